/*
 * Payment screen that reads an order id, payment id and amount as string extras from the launching
 * Intent. Its two checkboxes are disabled, so they change only through their row clicks, and once
 * a row is tapped exactly one box is checked. Pay posts an OrderPayment as request 101; a "wxPay"
 * response becomes a PayReq sent through the WeChat SDK. EventBus registration spans initView to
 * onDestroy, so a MessageWrap "finish" event closes the screen.
 */
package com.xm.mingservice.services;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.PayResponse;
import com.xm.mingservice.bean.order.OrderPayment;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.wxapi.MessageWrap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayWayActivity extends BaseActivity {

    private static final int SDK_AUTH_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;
    private String orderId, orderPayId, pay;
    private TextView payMoney;
    private CheckBox rbOne, rbTwo;
    private IWXAPI msgApi;

    @Override
    protected int layoutId() {
        return R.layout.activity_pay_way;
    }

    @Override
    protected void initView() {

        EventBus.getDefault().register(this);
        orderId = getIntent().getStringExtra("orderId");
        orderPayId = getIntent().getStringExtra("orderPayId");
        pay = getIntent().getStringExtra("pay");
        payMoney = findViewById(R.id.tv_pay_money);
        rbOne = findViewById(R.id.rb_one);
        rbTwo = findViewById(R.id.rb_two);
        // Disabled boxes ignore direct taps; the rl_wx and rl_ali rows set them instead, each
        // clearing the other.
        rbOne.setEnabled(false);
        rbTwo.setEnabled(false);
        // The amount is shown as received, so "58.0" becomes "￥58.0".
        payMoney.setText("￥" + pay);
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });
        findViewById(R.id.rl_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rbOne.isChecked()) {
                    rbOne.setChecked(true);
                    rbTwo.setChecked(false);
                }
            }
        });
        findViewById(R.id.rl_ali).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rbTwo.isChecked()) {
                    rbTwo.setChecked(true);
                    rbOne.setChecked(false);
                }
            }
        });
    }

    private void submitData() {
        OrderPayment op = new OrderPayment();
        // orderId must be a decimal number string; a missing or non-numeric value makes
        // Long.valueOf throw before any request is made.
        op.setOrderId(Long.valueOf("" + orderId));
        op.setPayType("wxPay");//微信支付
        // An empty or missing orderPayId leaves the payment id unset in the request.
        if (!TextUtils.isEmpty(orderPayId)){
            op.setId(Long.valueOf(""+orderPayId));
        }
        op.setPayWay("APP");
        doHttp(101, RetrofitHelper.getApiService().addOrderPayment(op), getString(R.string.loading_text), null, this);

    }

    @Override
    public void onSuccess(int requestCode, DataBean bean, String msg) {
        super.onSuccess(requestCode, bean, msg);
        switch (requestCode) {
            case 101:
                PayResponse data = BaseBean.fromJson(bean.getData(), PayResponse.class);
                if (data != null) {
                    // getType() must be non-null. Fields are copied one to one from the response's
                    // wxPay part, packageValue is the fixed value the SDK uses for app payments,
                    // and extData tags the request with orderId.
                    if (data.getType().equals("wxPay")) {
                        PayReq req = new PayReq();
                        req.appId = data.getWxPay().getAppid();
                        req.partnerId = data.getWxPay().getPartnerid();
                        req.prepayId = data.getWxPay().getPrepayid();
                        req.packageValue ="Sign=WXPay";
                        req.nonceStr = data.getWxPay().getNoncestr();
                        req.timeStamp = data.getWxPay().getTimestamp();
                        req.sign = data.getWxPay().getSign();
                        req.extData = "" + orderId;
                        msgApi.sendReq(req);
                    } else if (data.getType().equals("aliPay")) {

                    }
                }

                break;
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap msg) {
        // msg.message must be non-null; only "finish" closes the screen.
        if (msg.message.equals("finish")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initView so the closed screen no longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
