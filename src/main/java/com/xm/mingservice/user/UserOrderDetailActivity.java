/*
 * Shows one service order passed in through the launching intent, and lets the customer cancel it,
 * pay for it, comment on it, or buy more units of the service and pay for them through WeChat Pay.
 * initView fills the views from the Order and sets which buttons show by order status, then
 * fetches the latest log line. Requests go through doHttp with codes 101, 103 and 104, and
 * onSuccess branches on those codes. Adding units chains three steps: the amount picker sets count
 * and result, addOrderItem posts an OrderItems (103), payData posts an OrderPayment (104), and the
 * reply becomes a WeChat PayReq. An EventBus "finish" message closes the screen.
 */
package com.xm.mingservice.user;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DataTimePickUtils;
import com.unis.baselibs.utils.DateUtils;
import com.unis.baselibs.utils.StatusBarUtil;
import com.unis.baselibs.utils.ToastUtils;
import com.unis.baselibs.view.AmountZeroView;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.PayResponse;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.bean.order.OrderItems;
import com.xm.mingservice.bean.order.OrderLog;
import com.xm.mingservice.bean.order.OrderPayment;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.services.PayWayActivity;
import com.xm.mingservice.services.adapter.AdapterDate;
import com.xm.mingservice.wxapi.MessageWrap;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserOrderDetailActivity extends BaseActivity {

    private TextView tvName,tvPhone,tvAddres,tvStatus,tvTime,tvRemark,tvType,tvReceiveName,tvReceivePhone,
            tvTypeName,tvNum,tvPaynum,tvRealPay,tvNumber,tvProxyPhone,tvLog,tvUnit,tvAddPay;
    private LinearLayout llAddNum;
    private AmountZeroView amount;
    private Button btnCancel,btnComment,btnPay;
    private LinearLayout rlReceive;
    private ImageView ivDefault;
    /**
     * Read once from the "bean" extra in initView and never replaced; most handlers check it for
     * null before use.
     */
    private Order order;

    private PopupWindow popupWindow;
    private String selectedDate;    // 选中日期
    private String selectedTime;    // 选中时间
    /**
     * Extra units chosen in the amount picker; it starts at 0, so addOrderItem refuses to submit
     * until the picker has been moved.
     */
    private int count = 0;
    /**
     * Cost price times count as a double, used for display and for the zero check in addOrderItem;
     * the posted totals are recomputed in BigDecimal instead.
     */
    private double result;
    /**
     * Created at the end of initView and used in onSuccess code 104 to hand the signed PayReq to
     * the WeChat app.
     */
    private IWXAPI msgApi;

    @Override
    protected int layoutId() {
        return R.layout.activity_user_orderdetail;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.bg_main));
        // Registers for onGetMessage; onDestroy unregisters, so these two calls must stay paired.
        EventBus.getDefault().register(this);
        order = (Order) getIntent().getSerializableExtra("bean");

        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddres = findViewById(R.id.tv_address);
        tvStatus = findViewById(R.id.tv_status);
        tvTime = findViewById(R.id.tv_time);
        tvRemark = findViewById(R.id.tv_remark);
        tvType = findViewById(R.id.tv_type);
        tvReceiveName = findViewById(R.id.tv_receive_name);
        tvReceivePhone = findViewById(R.id.tv_receive_phone);
        tvTypeName = findViewById(R.id.tv_type_name);
        tvNum = findViewById(R.id.tv_num);
        tvPaynum = findViewById(R.id.tv_paynum);
        tvRealPay = findViewById(R.id.tv_real_pay);
        tvNumber = findViewById(R.id.tv_number);
        btnCancel = findViewById(R.id.btn_cancel);
        btnComment = findViewById(R.id.btn_comment);
        btnPay = findViewById(R.id.btn_pay);
        rlReceive = findViewById(R.id.ll_receive);
        ivDefault = findViewById(R.id.iv_default);
        tvProxyPhone = findViewById(R.id.tv_proxyphone);
        tvLog = findViewById(R.id.tv_log);
        llAddNum = findViewById(R.id.ll_add_num);
        tvUnit = findViewById(R.id.tv_unit);
        tvAddPay = findViewById(R.id.tv_add_pay);
        amount = findViewById(R.id.amount_view);
        // The extra-units picker starts at 0, with 1000 passed as its storage limit.
        amount.setAmount(0);
        amount.setGoods_storage(1000);

        if (order != null) {
            tvName.setText(order.getUsername());
            tvPhone.setText(order.getTelephone());
            tvAddres.setText(order.getAddress());
            tvReceiveName.setText(order.getReceiveName());
            tvReceivePhone.setText(order.getReceivePhone());
            tvTypeName.setText(order.getAttribute());
            tvNum.setText(order.getNum());
            // stripTrailingZeros alone would turn 100.00 into 1E+2; toPlainString brings it back
            // to "100", and 50.00 shows as "50".
            tvRealPay.setText(""+order.getPay().stripTrailingZeros().toPlainString());
            tvNumber.setText("X"+order.getNumber());
            tvProxyPhone.setText(order.getProxyPhonenumber());

            // Only orderType "0" shows the per-unit price and a starting extra cost of "0"; the
            // same test decides in the status switch whether the add-units row appears.
            if (!TextUtils.isEmpty(order.getOrderType()) && order.getOrderType().equals("0")) {
                tvUnit.setText(""+order.getCostPrice().stripTrailingZeros().toPlainString()+"/"+order.getUnit());
                tvAddPay.setText("0");
            }

            if (!TextUtils.isEmpty(order.getDetail())) {
                tvRemark.setText(order.getDetail());
            } else {
                tvRemark.setText("无");
            }
            // Reformats the order time from pattern12 into pattern11 before it is shown.
            tvTime.setText(""+ DataTimePickUtils.transDateFormat(order.getOrderTime(),DataTimePickUtils.pattern12,DataTimePickUtils.pattern11));

            if (!TextUtils.isEmpty(order.getImgUrl())) {
                // A path without "http" is treated as relative and prefixed with the CDN host; a
                // full URL is loaded as is.
                if (order.getImgUrl().contains("http")) {
                    Glide.with(this).load(order.getImgUrl()).into(ivDefault);
                } else {
                    Glide.with(this).load("https://cdn.orderapp.example"+order.getImgUrl()).into(ivDefault);
                }
            }

            if (!TextUtils.isEmpty(order.getTags())) {
                if (order.getTags().contains(",")) {
                    // Joins tags with " | " and trims the last two characters, so "a,b" becomes "a
                    // | b " with one trailing space left.
                    String[] tags = order.getTags().split(",");
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < tags.length; i++) {
                        buffer.append(tags[i]+" | ");
                    }
                    String joined = buffer.toString();
                    if (joined.length() > 1) {
                        tvType.setText(""+joined.substring(0,joined.length()-2));
                    }
                } else {
                    tvType.setText(order.getTags());
                }
            } else {
                // Empty or null tags are passed straight to the view.
                tvType.setText(order.getTags());
            }

            // Sets the status label, which buttons show, and whether the receiver block shows.
            // Only 0 shows Pay, only 0, 5 and 10 show Cancel, and only 20 shows Comment. A status
            // outside the listed codes leaves the layout's default visibility.
            switch (order.getStatus()) {
                case 0:
                    btnCancel.setVisibility(View.VISIBLE);
                    btnPay.setVisibility(View.VISIBLE);
                    rlReceive.setVisibility(View.GONE);
                    tvStatus.setText("已创建");
                    llAddNum.setVisibility(View.GONE);
                    break;
                case 5:
                    btnCancel.setVisibility(View.VISIBLE);
                    btnPay.setVisibility(View.GONE);
                    rlReceive.setVisibility(View.GONE);
                    tvStatus.setText("已支付");
                    llAddNum.setVisibility(View.GONE);
                    break;
                case 10:
                    btnCancel.setVisibility(View.VISIBLE);
                    btnPay.setVisibility(View.GONE);
                    rlReceive.setVisibility(View.VISIBLE);
                    tvStatus.setText("已接单");
                    // The add-units row appears only for an accepted order (status 10) whose
                    // orderType is "0".
                    if (order != null && !TextUtils.isEmpty(order.getOrderType()) && order.getOrderType().equals("0")) {
                        llAddNum.setVisibility(View.VISIBLE);
                    } else {
                        llAddNum.setVisibility(View.GONE);
                    }
                    break;
                case 15:
                    btnCancel.setVisibility(View.GONE);
                    btnPay.setVisibility(View.GONE);
                    rlReceive.setVisibility(View.VISIBLE);
                    tvStatus.setText("已检查");
                    llAddNum.setVisibility(View.GONE);
                    break;
                case 18:
                    btnCancel.setVisibility(View.GONE);
                    btnPay.setVisibility(View.GONE);
                    rlReceive.setVisibility(View.VISIBLE);
                    tvStatus.setText("未完成");
                    llAddNum.setVisibility(View.GONE);
                    break;
                case 20:
                    btnCancel.setVisibility(View.GONE);
                    btnPay.setVisibility(View.GONE);
                    btnComment.setVisibility(View.VISIBLE);
                    rlReceive.setVisibility(View.VISIBLE);
                    tvStatus.setText("服务完成");
                    llAddNum.setVisibility(View.GONE);
                    break;
                case 25:
                    btnCancel.setVisibility(View.GONE);
                    btnPay.setVisibility(View.GONE);
                    rlReceive.setVisibility(View.VISIBLE);
                    tvStatus.setText("客户已确认");
                    llAddNum.setVisibility(View.GONE);
                    break;
                case 30:
                    btnCancel.setVisibility(View.GONE);
                    btnPay.setVisibility(View.GONE);
                    rlReceive.setVisibility(View.VISIBLE);
                    tvStatus.setText("已取消");
                    llAddNum.setVisibility(View.GONE);
                    break;
            }

            // Runs only when an order was passed; the reply is handled by onSuccess case 101.
            getOrderLog();
        }

        // Needed before any PayReq is sent in onSuccess code 104.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the full log list for this order, keyed by its id under "orderId".
        findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null) {
                    Intent intent = new Intent(UserOrderDetailActivity.this,OrderLogActivity.class);
                    intent.putExtra("orderId",order.getId());
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the extra units chosen in the picker.
                addOrderItem();
            }
        });

        amount.setOnAmountChangeListener(new AmountZeroView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                count = amount;
                // The picker value times cost price, e.g. cost price 10 and 2 units gives result
                // 20.0, shown as "20.0" since it is a double.
                result = order.getCostPrice().multiply(BigDecimal.valueOf(amount)).doubleValue();
                tvAddPay.setText(""+result);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is passed as a String under "id", unlike the long under "orderId" used
                // for the log screen.
                Intent intent = new Intent(UserOrderDetailActivity.this,CancelOrderActivity.class);
                intent.putExtra("id",""+order.getId());
                startActivity(intent);
            }
        });

        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserOrderDetailActivity.this, UserOrderCommentActivity.class);
                intent.putExtra("bean",order);
                startActivityForResult(intent,100);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null) {
                    // Passes the order id and the full pay amount, both as Strings, to the
                    // payment-method screen.
                    Intent intent = new Intent(UserOrderDetailActivity.this, PayWayActivity.class);
                    intent.putExtra("orderId", "" + order.getId());
                    intent.putExtra("pay", "" + order.getPay());
                    startActivityForResult(intent,100);
                }
            }
        });

    }

    private void addOrderItem() {
        if (order != null) {
            // Rejects a zero count and also a zero result, so an order whose cost price is 0
            // cannot add units.
            if (result == 0 || count == 0) {
                ToastUtils.showToast("请选择增加服务数量");
                return;
            }

            // Copies the order's attribute, pricing and display fields into the new item line,
            // with count as its quantity.
            OrderItems items = new OrderItems();
            items.setOrderId(order.getId());
            items.setAttrId(order.getAttrId());
            items.setName(order.getAttribute());
            items.setNumber(count);
            items.setPrice(order.getPrice());
            items.setCostPrice(order.getCostPrice());
            items.setPicUrl(order.getImgUrl());
            items.setTags(order.getTags());
            items.setUnit(order.getUnit());
            items.setReceivePrice(order.getReceivePrice());
            items.setReceiveCompanyPrice(order.getReceiveCompanyPrice());
            // These totals are unit price times count, computed in BigDecimal. For example, a
            // receive price of 30.00 and a count of 2 give 60.00.
            items.setReceivePay(order.getReceivePrice().multiply(BigDecimal.valueOf(count)));
            items.setReceiveCompanyPay(order.getReceiveCompanyPrice().multiply(BigDecimal.valueOf(count)));
            items.setAmount(order.getCostPrice().multiply(BigDecimal.valueOf(count)));

            // Code 103 makes onSuccess parse the reply as an OrderPayment and continue into
            // payData.
            doHttp(103, RetrofitHelper.getApiService().addOrderItem(items),getString(R.string.loading_text),null,this);
        } else {
            ToastUtils.showToast("订单消息已失效");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap event) {
        // Only a "finish" message closes this screen; any other message is ignored.
        if (event.message.equals("finish")) {
            finish();
        }
    }

    private void getOrderLog() {
        if (order != null) {
            // Code 101 routes the reply to the log branch of onSuccess.
            doHttp(101,RetrofitHelper.getApiService().getOrderLog(order.getId()),getString(R.string.loading_text),null,this);
        } else {
            ToastUtils.showToast("订单消息已失效");
        }
    }

    @Override
    public void onSuccess(int type, DataBean data, String msg) {
        super.onSuccess(type, data, msg);
        // Each case matches a code given to doHttp. For 101, 103 and 104 the shown methods pass it
        // themselves; a code without a case, or a reply that parses to null, does nothing after
        // the base handling.
        switch (type) {
            case 101:
                TypeToken<List<OrderLog>> listType = new TypeToken<List<OrderLog>>() {
                };
                List<OrderLog> list = BaseBean.fromListJson(data.getData(), listType);
                // Only the first entry of the returned log list is shown, as its time followed by
                // its content.
                if (list != null && list.size() > 0) {
                    OrderLog log = list.get(0);
                    tvLog.setText(log.getOperTime()+"  "+log.getContent());
                }
                break;
            case 102:
                ToastUtils.showToast("订单取消成功");
                // Tells other EventBus subscribers to refresh before this screen closes.
                EventBus.getDefault().post(MessageWrap.getInstance("refresh"));
                finish();
                break;
            case 103:
                OrderPayment payment = BaseBean.fromJson(data.getData(),OrderPayment.class);
                if (payment != null) {
                    ToastUtils.showToast("数据提交成功");
                    // Continues the add-units flow by registering the payment for the server's
                    // OrderPayment.
                    payData(payment);
                }
                break;
            case 104:
                PayResponse response = BaseBean.fromJson(data.getData(),PayResponse.class);
                if (response != null) {
                    PayReq payReq = new PayReq();
                    payReq.appId = response.getWxPay().getAppid();
                    payReq.partnerId = response.getWxPay().getPartnerid();
                    payReq.prepayId = response.getWxPay().getPrepayid();
                    // A fixed package value; every other PayReq field comes from the server's
                    // wxPay block.
                    payReq.packageValue = "Sign=WXPay";
                    payReq.nonceStr = response.getWxPay().getNoncestr();
                    payReq.timeStamp = response.getWxPay().getTimestamp();
                    payReq.sign = response.getWxPay().getSign();
                    // Carries the order id with the payment request so it can be matched when the
                    // result comes back.
                    payReq.extData = ""+order.getId();
                    msgApi.sendReq(payReq);
                }
                break;
        }
    }

    private void payData(OrderPayment payment) {
        if (order != null) {
            // Converts the order id to a Long by way of its string form and fixes the method to
            // WeChat APP payment; code 104 sends the reply on to the PayReq step.
            payment.setOrderId(Long.valueOf(""+order.getId()));
            payment.setPayType("wxPay");
            payment.setPayWay("APP");

            doHttp(104, RetrofitHelper.getApiService().addOrderPayment(payment),getString(R.string.loading_text),null,this);
        } else {
            ToastUtils.showToast("订单信息已失效");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the bottom date and time picker: a date wheel from DateUtils.getLastFiveDays and a
     * time wheel from DateUtils.getLastDayTime. Save writes the choice into tvTime. It must run
     * before showPopWindow, which uses the popupWindow it creates.
     */
    @SuppressWarnings("deprecation")
    private void initPopupWindow() {
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popup_time_layout, null, false);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Gives the popup a background alongside outside-touchable so taps outside it can dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        WheelView wvDate = popupWindowView.findViewById(R.id.wv_date);
        WheelView wvTime = popupWindowView.findViewById(R.id.wv_time);

        final List<String> dateList = DateUtils.getLastFiveDays(); // 日期
        final List<String> timeList = DateUtils.getLastDayTime();   // 时间

        wvDate.setAdapter(new AdapterDate(dateList));     // 设置日期数据
        wvTime.setAdapter(new AdapterDate(timeList));     // 设置时间数据

        wvDate.setCyclic(false);
        wvTime.setCyclic(false);

        wvDate.setCurrentItem(0);
        wvTime.setCurrentItem(0);

        // Seeds the selection from the first item of each list, so Save works even if neither
        // wheel is scrolled.
        selectedDate = dateList.get(wvDate.getCurrentItem());
        selectedTime = timeList.get(wvTime.getCurrentItem());

        wvDate.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedDate = dateList.get(index);
            }
        });

        wvTime.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedTime = timeList.get(index);
            }
        });

        // 取消选择
        popupWindowView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the popup and restores full window alpha after showPopWindow dimmed it
                // to 0.6; the Save handler below does the same.
                popupWindow.dismiss();
                setBackgroundAlpha(UserOrderDetailActivity.this, 1.0f);
            }
        });

        // 保存选择结果
        popupWindowView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the chosen date and time into tvTime as "date time", replacing the order
                // time set in initView.
                tvTime.setText(selectedDate+" "+selectedTime);
                popupWindow.dismiss();
                setBackgroundAlpha(UserOrderDetailActivity.this, 1.0f);
            }
        });

    }

    private void showPopWindow() {
        // Dims the activity behind the popup to 0.6 alpha; both popup buttons set it back to 1.0.
        setBackgroundAlpha(this, 0.6f);

        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_order_detail, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置

    }

}
