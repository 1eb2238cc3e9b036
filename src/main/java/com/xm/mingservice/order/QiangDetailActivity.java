/*
 * Shows one order passed in under "bean" and lets the user call the customer, open navigation to
 * the order, request an extra payment, or open ServicedActivity with the order. initView fills the
 * views from the Order once and sends its status to initStatus, which sets the status text and
 * which rows and buttons show. The status button starts ServicedActivity with request code 100,
 * and a non-zero status it returns goes through initStatus again. A payment request is sent as
 * code 103. An EventBus "finish" message closes the screen, and the registration made in initView
 * is released in onDestroy.
 */
package com.xm.mingservice.order;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DataTimePickUtils;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.bean.order.OrderPayment;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.location.OpenLocationAppActivity;
import com.xm.mingservice.wxapi.MessageWrap;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QiangDetailActivity extends BaseActivity {

  private TextView tvName,tvTime,tvAddress,tvRemark,tvStatus,tvUserName, tvPhone,tvPrice,
      tvCancelTime,tvFinshTime,tvReceiveTime,tvProxyPhone,tvType;
  private Button btnStatus;
  private ImageView llNav;
  private LinearLayout llAddPrice, llFinishTime, llCancelTime;
  private EditText etPrice;

  /**
   * Order read from the intent in initView. When it is null the views keep their layout defaults,
   * the navigation click does nothing and payData shows a toast.
   */
  private Order order;

  private ImageView ivDefault;

  /**
   * Status last applied by initStatus, from either the order or ServicedActivity's result.
   */
  private int curStatus;


  @Override
  protected int layoutId() {
    return R.layout.activity_qiang_detail;
  }

  @Override
  protected void initView() {
    EventBus.getDefault().register(this);
    // OrderListFragment's item click puts the Order here as a Serializable extra.
    order = (Order) getIntent().getSerializableExtra("bean");
    tvName = findViewById(R.id.tv_name);
    tvTime = findViewById(R.id.tv_time);
    tvAddress = findViewById(R.id.tv_address);
    tvRemark = findViewById(R.id.tv_remark);
    tvStatus = findViewById(R.id.tv_status);
    tvUserName = findViewById(R.id.tv_username);
    tvPhone = findViewById(R.id.tv_phone);
    tvPrice = findViewById(R.id.tv_real_price);
    btnStatus = findViewById(R.id.btn_status);
    llNav = findViewById(R.id.ll_nav);
    llAddPrice = findViewById(R.id.ll_add_price);
    etPrice = findViewById(R.id.et_price);
    llFinishTime = findViewById(R.id.ll_finishtime);
    llCancelTime = findViewById(R.id.ll_canceltime);

    tvFinshTime = findViewById(R.id.tv_finish_time);
    tvCancelTime = findViewById(R.id.tv_cancel_time);
    tvReceiveTime = findViewById(R.id.tv_receive_time);
    tvProxyPhone = findViewById(R.id.tv_proxyphone);
    ivDefault = findViewById(R.id.iv_default);

    tvType = findViewById(R.id.tv_type);

    if (null != order) {
      tvName.setText(order.getAttribute());
      tvAddress.setText("" + order.getAddress());
      // The order time is converted from one DataTimePickUtils pattern to another for display.
      tvTime.setText("" + DataTimePickUtils.transDateFormat(order.getOrderTime(), DataTimePickUtils.pattern12, DataTimePickUtils.pattern11));
      tvReceiveTime.setText(order.getReceiveTime());
      tvCancelTime.setText(order.getCancelTime());
      tvFinshTime.setText(order.getFinishTime());
      tvProxyPhone.setText(order.getProxyPhonenumber());
      if (!TextUtils.isEmpty(order.getImgUrl())) {
        // A path containing "http" is loaded as it is; any other path is treated as relative and
        // prefixed with the CDN base.
        if (order.getImgUrl().contains("http")) {
          Glide.with(this).load(order.getImgUrl()).into(ivDefault);
        } else {
          Glide.with(this).load("https://cdn.example"+order.getImgUrl()).into(ivDefault);
        }

      }
      tvUserName.setText(order.getUsername());
      tvPhone.setText(order.getTelephone());

      // A login stored as "2" under "login_company" sees the company pay. Any other value,
      // including the default "0", sees the receive pay.
      String source = SPUtils.getInstance().getString("login_company", "0");
      if (!TextUtils.isEmpty(source) && source.equals("2")) {
        // stripTrailingZeros drops the scale and toPlainString avoids exponent form. So 150.00
        // shows as "150" rather than "1.5E+2", and 12.50 shows as "12.5".
        tvPrice.setText("￥" + order.getReceiveCompanyPay().stripTrailingZeros().toPlainString());
      } else {
        tvPrice.setText("￥" + order.getReceivePay().stripTrailingZeros().toPlainString());
      }

      if (!TextUtils.isEmpty(order.getTags())) {
        // Tags "a,b" build "a | b | ", and cutting the last two characters leaves "a | b " with
        // one trailing space. A single tag is shown unchanged.
        if (order.getTags().contains(",")) {
          StringBuffer sbBuffer = new StringBuffer();
          String[] datas = order.getTags().split(",");
          for (int i = 0; i < datas.length; i++) {
            sbBuffer.append(datas[i] + " | ");
          }
          String tagText = sbBuffer.toString();
          // Keeps substring in range. For example "," splits into no parts, which leaves an empty
          // buffer, so the text is not set.
          if (tagText.length() > 1) {
            tvType.setText("" + tagText.substring(0, tagText.length() - 2));
          }
        } else {
          tvType.setText(order.getTags());
        }
      } else {
        tvType.setText("");
      }
      initStatus(order.getStatus());
      tvRemark.setText(order.getDetail());
    }
  }



  /**
   * Only the six listed codes change the screen; any other value updates curStatus and leaves the
   * views as they were. The finish-time and cancel-time rows are only ever shown here, so their
   * hidden state comes from the layout.
   */
  private void initStatus(Integer status) {
    curStatus = status;
    switch (curStatus) {
      case 10:
        tvStatus.setText("已抢单");
        btnStatus.setText("确认完成");
        btnStatus.setVisibility(View.VISIBLE);
        // Only status 10 with order type "1" shows the add-price row that tv_pay reads.
        if (null != order && !TextUtils.isEmpty(order.getOrderType()) && order.getOrderType().equals("1")) {
          llAddPrice.setVisibility(View.VISIBLE);
        } else {
          llAddPrice.setVisibility(View.GONE);
        }
        break;
      case 15:
        tvStatus.setText("服务中");
        btnStatus.setVisibility(View.GONE);
        llAddPrice.setVisibility(View.GONE);
        break;
      case 20:
        tvStatus.setText("师傅完成");
        btnStatus.setVisibility(View.GONE);
        llFinishTime.setVisibility(View.VISIBLE);
        llAddPrice.setVisibility(View.GONE);
        break;
      case 25:
        tvStatus.setText("客户确认完成");
        btnStatus.setVisibility(View.GONE);
        llFinishTime.setVisibility(View.VISIBLE);
        llAddPrice.setVisibility(View.GONE);
        break;
      case 18:
        tvStatus.setText("未完成");
        btnStatus.setVisibility(View.GONE);
        llAddPrice.setVisibility(View.GONE);
        break;
      case 30:
        tvStatus.setText("已取消");
        btnStatus.setVisibility(View.GONE);
        llCancelTime.setVisibility(View.VISIBLE);
        llAddPrice.setVisibility(View.GONE);
        break;
    }
  }

  protected void setListenner() {
    findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    findViewById(R.id.iv_lianxi).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (! TextUtils.isEmpty(tvPhone.getText().toString().trim())) {
          // ACTION_DIAL opens the dialer with the number filled in and does not place the call
          // itself.
          Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tvPhone.getText().toString().trim()));
          startActivity(intent);
        }
      }
    });
    findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String price = etPrice.getText().toString().trim();
        // The amount must parse as a number greater than 0 before payData runs.
        if (!TextUtils.isEmpty(price) && Double.valueOf(price) > 0) {
          payData(price);
        } else {
          ToastUtils.showToast("请输入金额");
        }
      }
    });
    btnStatus.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(QiangDetailActivity.this, ServicedActivity.class);
        intent.putExtra("bean", order);
        // Request code 100 ties this launch to onActivityResult, which applies the returned
        // status.
        startActivityForResult(intent, 100);

      }
    });
    llNav.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (null != order) {
          Intent intent = new Intent(QiangDetailActivity.this, OpenLocationAppActivity.class);
          // The order's Y is sent as latitude and its X as longitude.
          intent.putExtra("latitude", order.getY().doubleValue());
          intent.putExtra("longitude", order.getX().doubleValue());
          startActivity(intent);
        }
      }
    });

  }


  /**
   * Builds a payment request from the order and the typed amount and sends it as code 103. In
   * onSuccess the reply only triggers a toast.
   */
  private void payData(String price) {
    if (order == null) {
      ToastUtils.showToast("订单信息已失效");
      return;
    }
    OrderPayment pay = new OrderPayment();
    pay.setOrderNo(order.getNum());
    // The amount passes through a double, so "12.5" becomes 12.5 through BigDecimal.valueOf.
    pay.setAmount(BigDecimal.valueOf(Double.valueOf(price)));
    pay.setSubject(order.getAttribute());
    pay.setBody("议价单");
    // The id is converted to a Long through its string form, and createId is cast to long for the
    // payer.
    pay.setOrderId(Long.valueOf(""+order.getId()));
    pay.setPayUser((long) order.getCreateId());
    pay.setImg(order.getImgUrl());
    doHttp(103, RetrofitHelper.getApiService().addPay(pay), getString(R.string.loading_text), null ,this);
  }


  @Override
  public void onSuccess(int code, DataBean response, String message) {
    super.onSuccess(code, response, message);
    switch (code) {
      case 103:
        ToastUtils.showToast("已发送给下单方支付");
        break;
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGetMessage(MessageWrap message) {
    // Only the exact "finish" message closes this screen.
    if (message.message.equals("finish")) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a result of 200 for request 100 is applied, and data must then be non-null.
    if (requestCode == 100 && resultCode == 200) {
      int status = data.getIntExtra("status", 0);
      // 0 is the default when "status" is absent, and it leaves the shown status unchanged.
      if (status != 0) {
        initStatus(status);
      }
    }
  }
}
