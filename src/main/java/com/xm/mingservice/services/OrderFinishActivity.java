/*
 * Shows a placed order: initView reads the "orderId" extra and fetches the order as request 101,
 * and onSuccess fills the amount, order number, payment method and times from the response. Back
 * closes the screen; the order button opens UserOrderActivity and closes this one.
 */
package com.xm.mingservice.services;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.user.UserOrderActivity;

public class OrderFinishActivity extends BaseActivity {
    private TextView tvNum, tvPayMoney, tvPayType, tvXiaTime, tvOrderTime;
    private String orderId;
    private Order order;

    @Override
    protected int layoutId() {
        return R.layout.activity_order_finish;
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("orderId");


        tvNum = findViewById(R.id.tv_num);
        tvPayMoney = findViewById(R.id.tv_pay_money);
        tvPayType = findViewById(R.id.tv_paytype);
        tvXiaTime = findViewById(R.id.tv_xiatime);
        tvOrderTime = findViewById(R.id.tv_ordertime);

        initData();
    }

    private void initData() {
        // With no id nothing is requested and the fields keep their layout defaults.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showToast("订单id为空");
            return;
        }
        // orderId must parse as an Integer; a non-numeric id makes Integer.valueOf throw before
        // any request.
        doHttp(101, RetrofitHelper.getApiService().getOrderInfo(Integer.valueOf(orderId)), getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean bean, String msg) {
        super.onSuccess(requestCode, bean, msg);
        if (requestCode == 101) {
            order = BaseBean.fromJson(bean.getData(), Order.class);
            if (order != null) {
                tvPayMoney.setText("￥" + order.getPay());
                tvNum.setText(order.getNum());
                // Only the first payment entry names the method: "wxPay" and "aliPay" map to
                // labels and any other value shows "未知". getPayType() must be non-null. Both time
                // fields are filled only when the payment list is non-empty.
                if (order.getPaymentList() != null && order.getPaymentList().size() > 0) {
                    if (order.getPaymentList().get(0).getPayType().equals("wxPay")) {
                        tvPayType.setText("微信支付");
                    } else if (order.getPaymentList().get(0).getPayType().equals("aliPay")) {
                        tvPayType.setText("支付宝支付");
                    } else {
                        tvPayType.setText("未知");
                    }
                    tvXiaTime.setText(order.getCreateTime());
                    tvOrderTime.setText(order.getOrderTime());
                }

            }
        }
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btn_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderFinishActivity.this, UserOrderActivity.class);
                startActivity(intent);
                // Finishing after the start means Back from the order list does not return here.
                finish();
            }
        });
    }
}
