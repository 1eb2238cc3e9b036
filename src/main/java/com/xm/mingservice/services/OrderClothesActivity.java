/*
 * Checkout screen for a laundry order. It reads a total and a serialized item list from the
 * launching Intent and shows them. The user picks an address (read back from SPUtils on every
 * resume), a service slot from a two-wheel popup, and a coupon returned by CouponSelectActivity.
 * The pay button first posts the order as request 101; the OrderPayment in that response is stored
 * and posted at once as request 103, whose WeChat payment parameters are sent through the WeChat
 * SDK. Once payment is stored, the same button opens PayWayActivity instead of posting another
 * order. EventBus registration runs from initView to onDestroy, so a MessageWrap "finish" event
 * can close the screen.
 */
package com.xm.mingservice.services;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DateUtils;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.CouponUser;
import com.xm.mingservice.bean.OrderAddress;
import com.xm.mingservice.bean.PayResponse;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.bean.order.OrderItems;
import com.xm.mingservice.bean.order.OrderPayment;
import com.xm.mingservice.coupon.CouponSelectActivity;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.services.adapter.AdapterDate;
import com.xm.mingservice.user.UserAddressActivity;
import com.xm.mingservice.view.PropertiesUtil;
import com.xm.mingservice.wxapi.MessageWrap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderClothesActivity extends BaseActivity {
    private static final String TAG = OrderClothesActivity.class.getName();
    private LinearLayout llClothes;
    private EditText etDetail;
    /**
     * Order total from the "sum" extra, 0 when absent; it is the payable amount and the base for
     * the coupon threshold.
     */
    private double sum;
    private List<OrderItems> list;
    private TextView tvRealPrice, tvName, tvArea, djjName, tvYh, tvTime;
    /**
     * Null until request 101 returns a parsable payment; whether it is set decides if the pay
     * button submits a new order or goes to payment.
     */
    private OrderPayment payment;
    private OrderAddress addressBean;
    private PopupWindow popupWindow;
    /**
     * Coupon chosen in CouponSelectActivity; null means no coupon is applied.
     */
    private CouponUser coubean;
    private IWXAPI msgApi;
    private String selectedDate;//选中的日期
    private String selectedTime;//选中的时间
    /**
     * Slot string sent as the order time; it stays empty until the popup's save button is pressed,
     * and submitData refuses to submit while it is empty.
     */
    private String datetime = "";

    @Override
    protected int layoutId() {
        return R.layout.activity_order_clothes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        sum = getIntent().getDoubleExtra("sum", 0);
        // Unchecked cast of the serialized extra; when the extra is missing, list is null and
        // neither the detail text nor the item rows are filled.
        list = (List<OrderItems>) getIntent().getSerializableExtra("list");

        // Paired with unregister in onDestroy so onGetMessage receives events only while the
        // screen exists.
        EventBus.getDefault().register(this);

        tvName = findViewById(R.id.tv_name);
        tvArea = findViewById(R.id.tv_area);
        djjName = findViewById(R.id.djj_name);
        tvYh = findViewById(R.id.tv_yh);
        tvTime = findViewById(R.id.tv_time);

        etDetail = findViewById(R.id.et_detail);
        tvRealPrice = findViewById(R.id.tv_real_price);
        llClothes = findViewById(R.id.ll_clothes);
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // Built once, so the wheel positions persist between openings; showPopWindow only displays
        // it.
        initPopupWindow();

        if (list != null && list.size() > 0) {
            Log.d("OrderClothesActivity", "=============" + list.get(0).getName());
            StringBuffer sb = new StringBuffer();
            for (OrderItems items : list) {
                // Appends "name(count)," per item, so two shirts and one pair of pants give
                // "Shirt(2),Pants(1)," with the suffix added right after the last comma.
                sb.append(items.getName() + "(" + items.getNumber() + "),");
            }
            etDetail.setText(sb.toString() + "请仔细查看");
            // Plain double-to-string conversion, so a sum of 58 shows as "58.0".
            tvRealPrice.setText(sum + "");
            initClothes();

        }
    }

    /**
     * One inflated row per item; removeAllViews first keeps a repeated call from duplicating rows.
     * stripTrailingZeros().toPlainString() trims the numbers, so a cost price of 12.50 with count
     * 2 reads "(12.5*2)" and an amount of 100.00 reads "100" rather than "1E+2".
     */
    private void initClothes() {
        llClothes.removeAllViews();
        for (OrderItems items : list) {
            View view = getLayoutInflater().inflate(R.layout.item_clothes, null);
            TextView tvItemName = view.findViewById(R.id.tv_name);
            TextView tvItemPrice = view.findViewById(R.id.tv_price);
            tvItemName.setText(items.getName() + "(" + items.getCostPrice().stripTrailingZeros().toPlainString() + "*" + items.getNumber() + ")");
            tvItemPrice.setText("" + items.getAmount().stripTrailingZeros().toPlainString());
            llClothes.addView(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume so an address picked in UserAddressActivity appears on return;
        // the stored value is OrderAddress JSON. When the key is empty only the area line is
        // hidden and addressBean keeps what it held before.
        String json = SPUtils.getInstance().getString("address_default", "");
        if (!TextUtils.isEmpty(json)) {
            addressBean = BaseBean.fromJson(json, OrderAddress.class);
            tvName.setText(addressBean.getUserName() + "  " + addressBean.getUserTelephone());
            tvArea.setText(addressBean.getArea() + " " + addressBean.getDetail());
            tvArea.setVisibility(View.VISIBLE);
        }else{
            tvArea.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // payment is set only after request 101 succeeds, so this branch keeps a second
                // tap from posting the same order again; the ids and amount travel as strings.
                if (payment != null) {
                    //支付
                    Intent intent = new Intent(OrderClothesActivity.this, PayWayActivity.class);
                    intent.putExtra("orderId", "" + payment.getOrderId());
                    intent.putExtra("orderPayId", "" + payment.getId());
                    intent.putExtra("pay", "" + payment.getAmount());
                    startActivity(intent);
                } else {
                    //提交数据
                    submitData();
                }
            }
        });
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.rl_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(OrderClothesActivity.this, UserAddressActivity.class));
            }
        });
        findViewById(R.id.rl_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow();
            }
        });
        findViewById(R.id.rl_djj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderClothesActivity.this, CouponSelectActivity.class);
                //衣物清洗（特殊处理）
                intent.putExtra("cateType", "35");
                // Request code 300 is the one onActivityResult accepts.
                startActivityForResult(intent, 300);
            }
        });
    }

    //提交数据
    private void submitData() {
        // Checks run in the order address, time slot, items; the first one that fails shows a
        // toast and nothing is sent.
        if (addressBean == null) {
            ToastUtils.showToast("请选择订单地址");
            return;
        }
        if (TextUtils.isEmpty(datetime)) {
            ToastUtils.showToast("请选择服务时间");
            return;
        }

        if (list == null || list.size() == 0) {
            ToastUtils.showToast("未选中商品");
            return;
        }

        final Order order = new Order();
        order.setOrderTime(datetime);
        order.setCategoryId(35L);
        order.setAttribute("衣物清洗");
        // The first item's picture stands for the whole order, which is why the empty list check
        // above must come first.
        order.setImgUrl(list.get(0).getPicUrl());
        order.setTags("清洗");
        order.setAddressId(addressBean.getId());
        order.setAddress(addressBean.getArea() + " " + addressBean.getDetail());
        order.setAreaCode(addressBean.getAreaCode());
        order.setX(addressBean.getX());
        order.setY(addressBean.getY());
        order.setTelephone(addressBean.getUserTelephone());
        order.setUsername(addressBean.getUserName());
        // Uses the area code as a key into area.properties through PropertiesUtil to get the
        // district name.
        String distric = PropertiesUtil.getValueForPrperties(OrderClothesActivity.this, "area.properties", addressBean.getAreaCode());
        order.setDistrict(distric);
        order.setNumber(1L);//数量默认为1
        order.setLimitType("5");
        order.setOrderType("3");
        order.setReceiveLimit(1);
        order.setDetail(etDetail.getText().toString().trim());
        // Payable and pay both start at sum; only pay is lowered by a coupon.
        order.setPayable(BigDecimal.valueOf(sum));
        order.setPay(BigDecimal.valueOf(sum));
        // Only a type 1 coupon whose minimum is met changes the order. With sum 58, min 50 and
        // discount 10, pay becomes 48.0 and the discount and couponId are attached. Below the
        // minimum, or for any other type, no coupon fields are sent and the full sum is charged.
        if (coubean != null) {
            if (coubean.getDtype().intValue() == 1) {
                //减免
                if (sum >= coubean.getMin().doubleValue()) {
                    order.setPay(BigDecimal.valueOf(sum).subtract(coubean.getDiscount()));
                    order.setDiscount(coubean.getDiscount());
                    order.setCouponId(coubean.getId());
                }
            }
        }
        // Per-item receive amounts are totalled in BigDecimal. Every item must carry non-null
        // receivePay and receiveCompanyPay.
        BigDecimal receivePay = BigDecimal.ZERO, receiveCompanyPay = BigDecimal.ZERO;
        for (OrderItems item : list) {
            receivePay = receivePay.add(item.getReceivePay());
            receiveCompanyPay = receiveCompanyPay.add(item.getReceiveCompanyPay());
        }
        order.setReceivePay(receivePay);
        order.setReceiveCompanyPay(receiveCompanyPay);
        order.setItemsList(list);
        // Code 101 routes the response to the first case of onSuccess; the loading text shows
        // while it runs.
        doHttp(101, RetrofitHelper.getApiService().addOrder(order), getString(R.string.loading_text), null, this);

    }

    @Override
    public void onSuccess(int requestCode, DataBean bean, String msg) {
        super.onSuccess(requestCode, bean, msg);
        switch (requestCode) {
            case 101:
                //返回订单信息是json对象  一定要做对象解析，大格式
                payment = BaseBean.fromJson(bean.getData(), OrderPayment.class);
                if (payment != null) {
                    ToastUtils.showToast("订单提交成功");
                    // Chains straight into the payment request; PayWayActivity is reached only on
                    // a later tap of the pay button.
                    payData(payment);
                }

                break;
            case 103:
                PayResponse data = BaseBean.fromJson(bean.getData(), PayResponse.class);
                if (data != null) {
                    PayReq req = new PayReq();
                    // Each field is copied one to one from the wxPay part of the response;
                    // packageValue is the fixed value the SDK uses for app payments.
                    req.appId = data.getWxPay().getAppid();
                    req.partnerId = data.getWxPay().getPartnerid();
                    req.prepayId = data.getWxPay().getPrepayid();
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = data.getWxPay().getNoncestr();
                    req.timeStamp = data.getWxPay().getTimestamp();
                    req.sign = data.getWxPay().getSign();
                    // Reads the order id from the stored payment; it is set here because code 103
                    // is sent only from payData, which is called only after case 101 stored a
                    // non-null payment.
                    req.extData = "" + payment.getOrderId();
                    msgApi.sendReq(req);
                }
                break;
        }


    }

    /**
     * Marks the payment as WeChat in-app and posts it as request 103; the null check only matters
     * for a caller that skips the check in onSuccess.
     */
    private void payData(OrderPayment payment) {
        if (payment == null) {
            ToastUtils.showToast("订单信息已失效");
            return;
        }
        payment.setPayType("wxPay");
        payment.setPayWay("APP");
        doHttp(103, RetrofitHelper.getApiService().addOrderPayment(payment), getString(R.string.loading_text), null, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection or another request code leaves coubean and the shown prices
        // unchanged.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            coubean = (CouponUser) data.getSerializableExtra("coupon");
            djjName.setText(coubean.getCouponName());
            // Shown without a discount, as submitData sends it, unless the type 1 check below
            // applies one.
            tvYh.setText("0元");
            tvRealPrice.setText(sum + "");
            // Same rule as submitData: with sum 58, min 50 and discount 10 the labels read "-10元"
            // and 48.0, while with sum 40 they stay "0元" and 40.0.
            if (coubean.getDtype().intValue() == 1) {
                if (sum >= coubean.getMin().doubleValue()) {
                    tvYh.setText("-" + coubean.getDiscount() + "元");
                    tvRealPrice.setText("" + BigDecimal.valueOf(sum).subtract(coubean.getDiscount()));
                } else {
                    tvYh.setText("0元");
                }
            }
        }
    }


    /**
     * MAIN delivery means finish() runs on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap msg) {
        // msg.message must be non-null; any other text is ignored.
        if (msg.message.equals("finish")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the slot picker. The date wheel lists DateUtils.getLastFiveDays(). For the entry
     * equal to the current date, the time wheel offers only the slots CompareHours accepts against
     * the current time (curlist); any other date offers the full timeList. selectedDate and
     * selectedTime follow the wheels and are committed to datetime only on save.
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_time_layout, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        WheelView wvDate, wvTime;
        wvDate = contentView.findViewById(R.id.wv_date);
        wvTime = contentView.findViewById(R.id.wv_time);
        final List<String> dateList = DateUtils.getLastFiveDays();
        final List<String> timeList = DateUtils.getLastDayTime();
        wvDate.setCyclic(false);
        wvTime.setCyclic(false);
        // getCurrentTime() must contain a space: the part before it is compared with date entries,
        // the part after it with time slots.
        final String[] timeArr = DateUtils.getCurrentTime().split(" ");
        final String date = timeArr[0];
        final String time = timeArr[1];
        //当前日期索引0    当前时间索引0
        wvDate.setCurrentItem(0);
        wvTime.setCurrentItem(0);
        //获取可选时间时间集合
        final List<String> curlist = new ArrayList<>();
        for (String hour : timeList) {
            if (DateUtils.CompareHours(hour, time)) {
                curlist.add(hour);
            }
        }
        //如果课选时间为空 移除当前日期  方便初始赋值
        if (curlist.size() == 0) {
            // Drops the first date entry when curlist is empty; this needs getLastFiveDays to
            // return a mutable list, or remove throws UnsupportedOperationException.
            dateList.remove(0);
        }
        wvDate.setAdapter(new AdapterDate(dateList));
        wvTime.setAdapter(new AdapterDate(timeList));
        //读取当前默认值
        selectedDate = dateList.get(wvDate.getCurrentItem());
        selectedTime = timeList.get(wvTime.getCurrentItem());

        // When the first date is the current date, the time wheel is narrowed to curlist so
        // selectedTime starts at its first entry.
        if (selectedDate.equals(date)) {
            if (curlist.size() > 0) {
                wvTime.setAdapter(new AdapterDate(curlist));
                wvTime.setCurrentItem(0);
                selectedTime = curlist.get(wvTime.getCurrentItem());


            }
        }

        wvDate.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                // Choosing a date swaps the time wheel's list and resets it to index 0, keeping
                // selectedTime in step with the list now shown; for the current date with an empty
                // curlist neither is changed.
                selectedDate = dateList.get(index);

                if (!TextUtils.isEmpty(date)) {
                    if (selectedDate.equals(date)) {

                        if (curlist.size() > 0) {
                            wvTime.setAdapter(new AdapterDate(curlist));
                            wvTime.setCurrentItem(0);

                            selectedTime = curlist.get(wvTime.getCurrentItem());
                        }
                    } else {
                        wvTime.setAdapter(new AdapterDate(timeList));
                        wvTime.setCurrentItem(0);
                        selectedTime = timeList.get(wvTime.getCurrentItem());
                    }
                } else {
                    wvTime.setAdapter(new AdapterDate(timeList));
                    wvTime.setCurrentItem(0);
                    selectedTime = timeList.get(wvTime.getCurrentItem());
                }
            }
        });

        wvTime.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                if (!TextUtils.isEmpty(date)) {
                    if (selectedDate.equals(date)) {

                        // The index is looked up in the list the date listener installed: curlist
                        // for the current date, timeList otherwise.
                        selectedTime = curlist.get(index);
                    } else {
                        selectedTime = timeList.get(index);
                    }
                } else {
                    selectedTime = timeList.get(index);
                }
            }
        });

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves datetime alone, so a slot saved earlier is kept.
                popupWindow.dismiss();
                setBackgroundAlpha(OrderClothesActivity.this, 1f);
            }
        });
        contentView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvTime.setText(selectedDate + " " + selectedTime);
                // The label shows date and time, while datetime adds ":00" after the time for the
                // order.
                datetime = selectedDate + " " + selectedTime + ":00";
                popupWindow.dismiss();
                setBackgroundAlpha(OrderClothesActivity.this, 1f);
            }
        });
    }


    private void showPopWindow() {
        // The background is dimmed to 0.6 here and set back to 1 by cancel and save. The freshly
        // inflated activity_order_detail view only serves as the parent argument; the content
        // shown is the one built in initPopupWindow, anchored to the bottom.
        setBackgroundAlpha(this,0.6f);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_order_detail, null);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

    }
}
