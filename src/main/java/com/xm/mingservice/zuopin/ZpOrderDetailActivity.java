/*
 * Builds and pays for one service order from the product passed in the intent: the screen shows
 * the product and lets the user pick a quantity, a service date and time, an optional photo and a
 * coupon. Submission runs through submitData. If a photo is pending it is uploaded first (tag
 * 102), and submitData runs again with the returned URL. The order is then posted (tag 101), and
 * the returned payment record is posted back with its pay type set (tag 103); that response
 * becomes a WeChat PayReq. Once the payment field is set, the pay button opens PayWayActivity
 * instead of submitting again.
 */
package com.xm.mingservice.zuopin;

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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.rxpremissions.PermissionsUtils;
import com.unis.baselibs.utils.DateUtils;
import com.unis.baselibs.utils.DialogUtils;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.unis.baselibs.view.AmountView;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.CouponUser;
import com.xm.mingservice.bean.Image;
import com.xm.mingservice.bean.OrderAddress;
import com.xm.mingservice.bean.PayResponse;
import com.xm.mingservice.bean.UserProduct;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.bean.order.OrderPayment;
import com.xm.mingservice.coupon.CouponSelectActivity;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.services.PayWayActivity;
import com.xm.mingservice.services.adapter.AdapterDate;
import com.xm.mingservice.user.UserAddressActivity;
import com.xm.mingservice.view.CustomHelper;
import com.xm.mingservice.view.PropertiesUtil;
import com.xm.mingservice.wxapi.MessageWrap;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the TakePhoto result callbacks and InvokeListener so the photo library can report
 * picked images and send its runtime permission checks through invoke.
 */
public class ZpOrderDetailActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = ZpOrderDetailActivity.class.getName();
    private TextView tvName, tvArea, djjName, tvYh;
    private UserProduct bean;//服务项目
    private OrderAddress addressBean;//地址
    private TextView tvGoodsName, tvPrice, tvPriceUnit, tvTime,tvRealPrice;
    private EditText etDetail;
    private ImageView ivBigPic, ivPic;
    private AmountView mAmountView;
    private CouponUser coubean;//优惠卷

    private TakePhoto takePhoto;
    private InvokeParam invokeParam;

    private IWXAPI msgApi;
    /**
     * Server URL of the uploaded photo, set by the tag 102 response and copied into the order as
     * its description image.
     */
    private String urlOne;
    /**
     * Local compressed path of the picked photo; non-empty means an upload is still pending, and
     * it is cleared once the upload succeeds.
     */
    private String imagePath;
    /**
     * Stays null until the order is created; after that, pressing pay goes to PayWayActivity
     * instead of creating another order.
     */
    private OrderPayment payment;

    private PopupWindow popupWindow;
    /**
     * Tentative wheel selections; they are only copied into datetime when the popup's save button
     * is pressed.
     */
    private String selectedDate, selectedTime;
    /**
     * Empty until a time is saved, and submitData refuses to submit while it is empty.
     */
    private String datetime = "";

    /**
     * Quantity, starting at 1 to match the initial real price, which equals one unit price.
     */
    private int count = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the photo helper's saved state from the bundle; getTakePhoto creates that
        // helper lazily on this first call.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        // Paired with the unregister call in onDestroy; onGetMessage receives the posted
        // MessageWrap events.
        EventBus.getDefault().register(this);
        tvName = findViewById(R.id.tv_name);
        tvArea = findViewById(R.id.tv_area);
        djjName = findViewById(R.id.djj_name);
        tvYh = findViewById(R.id.tv_yh);

        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvPrice = findViewById(R.id.tv_price);
        tvPriceUnit = findViewById(R.id.tv_priceunit);
        tvTime = findViewById(R.id.tv_time);
        etDetail = findViewById(R.id.et_detail);
        tvRealPrice = findViewById(R.id.tv_real_price);
        ivBigPic = findViewById(R.id.iv_big_pic);
        ivPic = findViewById(R.id.iv_pic);
        mAmountView = findViewById(R.id.amount_view);
        // Sets the quantity stepper's storage limit to 1000.
        mAmountView.setGoods_storage(1000);

        // If the extra is missing, bean stays null: the product views keep their layout defaults
        // and submitData later refuses the order.
        bean = (UserProduct) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            tvGoodsName.setText(bean.getName());
            // The price is a BigDecimal (it is multiplied below), so it is turned into text by
            // concatenating it with an empty string.
            tvPrice.setText(bean.getPrice() + "");
            tvPriceUnit.setText("元/" + bean.getUnit());
            tvRealPrice.setText(bean.getPrice() + "");
            if (TextUtils.isEmpty(bean.getImgUrl())) {
                ivBigPic.setImageResource(R.mipmap.default_bx);
            } else {
                // Rounded corners with a radius of 10 px are applied to the product's large image.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
                Glide.with(this)
                        .load("https://cdn.example" + bean.getImgUrl())
                        .apply(options)
                        .into(ivBigPic);
            }
        }

        // Handle to the WeChat SDK, used in the tag 103 response to send the pay request.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The time popup is built once here; showPopWindow only displays it.
        initPopupWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that a default address saved in UserAddressActivity shows up
        // when the user returns; it is stored as JSON.
        String address = SPUtils.getInstance().getString("address_default", "");
        if (!TextUtils.isEmpty(address)) {
            addressBean = BaseBean.fromJson(address, OrderAddress.class);
            tvName.setText(addressBean.getUserName() + "  " + addressBean.getUserTelephone());
            tvArea.setText(addressBean.getArea() + " " + addressBean.getDetail());
            tvArea.setVisibility(View.VISIBLE);
        } else {
            tvArea.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null payment means the order already exists, so only its ids and amount
                // are passed on, as strings, to the payment chooser.
                if (payment != null) {
                    Intent intent = new Intent(ZpOrderDetailActivity.this, PayWayActivity.class);
                    intent.putExtra("orderId", "" + payment.getOrderId());
                    intent.putExtra("orderPayId", "" + payment.getId());
                    intent.putExtra("pay", "" + payment.getAmount());
                    startActivity(intent);
                } else {
                    submitData();
                }
            }
        });

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.rl_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ZpOrderDetailActivity.this, UserAddressActivity.class));
            }
        });

        findViewById(R.id.rl_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });

        findViewById(R.id.rl_djj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 300 is matched in onActivityResult to read the chosen coupon.
                startActivityForResult(new Intent(ZpOrderDetailActivity.this, CouponSelectActivity.class), 300);
            }
        });

        // The coupon row is hidden, so coubean stays null and the discount branches here and in
        // submitData have no effect.
        findViewById(R.id.rl_djj).setVisibility(View.GONE);

        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Example: at a price of 25.50 and a quantity of 3, 76.50 is shown. With a type 1
                // coupon (minimum 50, discount 10), 76.50 ≥ 50, so "-10元" and 66.50 are shown. At
                // a quantity of 1, 25.50 < 50, so "0元" is shown and the full 25.50 stays.
                count = amount;
                if (bean != null) {
                    BigDecimal allprice = bean.getPrice().multiply(BigDecimal.valueOf(count));
                    tvRealPrice.setText(""+allprice);
                }
                if (coubean!=null&&coubean.getDtype().intValue()==1) {
                    BigDecimal allprice = bean.getPrice().multiply(BigDecimal.valueOf(count));
                    if (allprice.compareTo(coubean.getMin())>=0) {
                        tvYh.setText("-" + coubean.getDiscount() + "元");
                        tvRealPrice.setText(""+allprice.subtract(coubean.getDiscount()));
                    }else {
                        tvYh.setText("0元");
                    }
                }
            }
        });

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().showSelectPhoto(ZpOrderDetailActivity.this, new DialogUtils.IPhotoCallback() {
                    @Override
                    public void onCamera(Object obj) {
                        // Asks for photo permissions, then hands the camera or gallery choice to
                        // CustomHelper with the lazy TakePhoto instance. The outcome arrives in
                        // takeSuccess, takeFail or takeCancel.
                        PermissionsUtils.requestPhotoPermissions(ZpOrderDetailActivity.this);
                        CustomHelper.of(1).onClick("camera", getTakePhoto());
                    }

                    @Override
                    public void onPhoto(Object obj) {
                        PermissionsUtils.requestPhotoPermissions(ZpOrderDetailActivity.this);
                        CustomHelper.of(1).onClick("photo", getTakePhoto());
                    }

                    @Override
                    public void onCancle(Object obj) {

                    }
                });
            }
        });
    }

    /**
     * Checks, in order, that an address, a product and a service time are set, and shows a toast
     * and returns at the first one missing.
     */
    private void submitData() {
        if (addressBean == null) {
            ToastUtils.showToast("请选择订单地址");
            return;
        }
        if (bean == null) {
            ToastUtils.showToast("订单商品已失效");
            return;
        }
        if (TextUtils.isEmpty(datetime)) {
            ToastUtils.showToast("请选择服务时间");
            return;
        }

        // A pending photo defers the order: the upload response (tag 102) stores urlOne, clears
        // imagePath and calls submitData again, which then takes the else branch.
        if (!TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToast("正在上传图片");
            upLoadImageOne();
        } else {
            Order order = new Order();
            // datetime already has the form "date time:00" from the popup's save button.
            order.setOrderTime(datetime);

            order.setProductId(bean.getId());
            order.setPrice(bean.getPrice());
            order.setTags(bean.getTags());
            order.setImgUrl(bean.getImgUrl());
            order.setCategoryId(bean.getCategoryId());
            order.setAttribute(bean.getName());

            order.setAddressId(addressBean.getId());
            order.setAddress(addressBean.getArea() + " " + addressBean.getDetail());
            order.setAreaCode(addressBean.getAreaCode());
            order.setX(addressBean.getX());
            order.setY(addressBean.getY());
            order.setTelephone(addressBean.getUserTelephone());
            order.setUsername(addressBean.getUserName());
            // The district is looked up in area.properties using the address's area code as the
            // key.
            order.setDistrict(PropertiesUtil.getValueForPrperties(this, "area.properties", addressBean.getAreaCode()));

            order.setLimitType(bean.getLimitType());
            // This screen always sends order type "2".
            order.setOrderType("2");
            order.setReceiveLimit(Integer.valueOf("" + bean.getLimitNum()));

            order.setDescImgUrl(urlOne);
            order.setDetail(etDetail.getText().toString().trim());
            // The quantity is converted to Long through its string form.
            order.setNumber(Long.valueOf(""+count));

            // Payable and pay both start at price × count. Example: 20 × 2 = 40; with a type 1
            // coupon (minimum 30, discount 5), pay becomes 35 and the discount and coupon id are
            // recorded. With a minimum of 50, pay stays 40 and no coupon is attached.
            BigDecimal yf = bean.getPrice().multiply(BigDecimal.valueOf(count));
            order.setPayable(yf);
            order.setPay(yf);

            if (coubean != null&&coubean.getDtype().intValue()==1) {
                if (yf.compareTo(coubean.getMin())>=0) {
                    order.setPay(yf.subtract(coubean.getDiscount()));
                    order.setDiscount(coubean.getDiscount());
                    order.setCouponId(coubean.getId());
                }
            }

            // Tag 101 routes the create-order response to the 101 case in onSuccess.
            doHttp(101, RetrofitHelper.getApiService().addOrder(order), null, null, this);
        }
    }

    @Override
    public void onSuccess(int tag, DataBean dataBean, String message) {
        super.onSuccess(tag, dataBean, message);
        // Dispatches on the request tag given to doHttp: 101 for order creation, 102 for the image
        // upload, 103 for the payment request.
        switch (tag) {
            case 101:
                // The payment is stored before payData runs, so a later press of pay reuses this
                // order instead of creating a new one.
                payment = BaseBean.fromJson(dataBean.getData(), OrderPayment.class);
                if (payment != null) {
                    ToastUtils.showToast("订单提交成功");
                    payData(payment);
                }
                break;
            case 102:
                Image imageBean = BaseBean.fromJson(dataBean.getData(), Image.class);
                if (imageBean != null) {
                    urlOne = imageBean.getUrl();
                    // Clearing the path makes the next submitData call build the order instead of
                    // uploading again.
                    imagePath = "";
                    submitData();
                }
                break;
            case 103:
                PayResponse responseBean = BaseBean.fromJson(dataBean.getData(), PayResponse.class);
                if (responseBean != null) {
                    // Copies the server's WeChat pay parameters into a PayReq; packageValue is the
                    // fixed value used for WeChat app payments.
                    PayReq request = new PayReq();
                    request.appId = responseBean.getWxPay().getAppid();
                    request.partnerId = responseBean.getWxPay().getPartnerid();
                    request.prepayId = responseBean.getWxPay().getPrepayid();
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = responseBean.getWxPay().getNoncestr();
                    request.timeStamp = responseBean.getWxPay().getTimestamp();
                    request.sign = responseBean.getWxPay().getSign();
                    // The order id is attached to the request as extData.
                    request.extData = payment.getOrderId() + "";
                    msgApi.sendReq(request);
                }
                break;
        }
    }

    /**
     * Marks the created payment as a WeChat payment made in the app and posts it with a loading
     * message; the reply comes back as tag 103.
     */
    private void payData(OrderPayment orderPayment) {
        if (orderPayment == null) {
            ToastUtils.showToast("订单信息已失效");
            return;
        }
        orderPayment.setPayType("wxPay");
        orderPayment.setPayWay("APP");
        doHttp(103, RetrofitHelper.getApiService().addOrderPayment(orderPayment), getString(R.string.loading_text), null, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap wrap) {
        // Closes this screen when a MessageWrap with the text "finish" is posted on the bus.
        if (wrap.message.equals("finish")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lazily creates the photo helper, wrapped by TakePhotoInvocationHandler so that
     * permission-guarded calls go through invoke first.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the photo helper's state so that a camera round trip can survive the activity
        // being recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to TakePhoto first, because camera and gallery results also
        // arrive here; only request code 300 is treated as a coupon.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 300 && resultCode == RESULT_OK) {
            coubean = (CouponUser) data.getSerializableExtra("coupon");
            djjName.setText(coubean.getCouponName());

            // Applies the same threshold rule as the quantity listener to the newly chosen coupon
            // and the current quantity.
            if (coubean.getDtype().intValue()==1) {
                BigDecimal allprice = bean.getPrice().multiply(BigDecimal.valueOf(count));
                if (allprice.compareTo(coubean.getMin())>=0) {
                    tvYh.setText("-" + coubean.getDiscount() + "元");
                    tvRealPrice.setText(""+allprice.subtract(coubean.getDiscount()));
                }else {
                    tvYh.setText("0元");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the grant result into a permission type and lets the library resume the stored
        // invokeParam call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        // The log uses getImage, while the list below supplies the path that is displayed and
        // uploaded; only the first image is used.
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
        List<TImage> list = result.getImages();
        if (null != list && list.size() > 0) {
            Log.d(TAG, "====list.get(0).getCompressPath()====" + list.get(0).getCompressPath());
            Glide.with(this).load(list.get(0).getCompressPath()).into(ivPic);
            // Recording the path is what makes submitData upload the photo before creating the
            // order.
            imagePath = list.get(0).getCompressPath();
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a permission request is in progress; invokeParam is kept so
        // onRequestPermissionsResult can resume the call.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private void upLoadImageOne() {
        File fileOne = new File(imagePath);
        // Sends the photo as the multipart form field "file" under its own file name; the reply
        // comes back as tag 102.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), fileOne);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileOne.getName(), requestFile);
        doHttp(102, RetrofitHelper.getApiService().uploadImage(body), getString(R.string.loading_text), null, this);
    }

    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_time_layout, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that, with outside touches enabled, tapping outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        WheelView wvDate = contentView.findViewById(R.id.wv_date);
        final WheelView wvTime = contentView.findViewById(R.id.wv_time);

        // dateList and timeList come from DateUtils. The first date entry is treated as today,
        // since it is the one dropped when today has no slots left.
        final List<String> dateList = DateUtils.getLastFiveDays();
        final List<String> timeList = DateUtils.getLastDayTime();
        wvDate.setCyclic(false);
        wvTime.setCyclic(false);

        // The current time string is split on a space: index 0 is the date, compared against the
        // date wheel, and index 1 is the time, compared against the slots.
        String timenew = DateUtils.getCurrentTime();
        String[] sysTime = timenew.split(" ");
        final String date = sysTime[0];
        final String time = sysTime[1];
        wvDate.setCurrentItem(0);
        wvTime.setCurrentItem(0);

        // time slots still available today
        final List<String> curlist = new ArrayList<>();
        for (String s : timeList) {
            if (DateUtils.CompareHours(s, time)) {
                curlist.add(s);
            }
        }
        if (curlist.size() == 0) {
            dateList.remove(0);
        }

        wvDate.setAdapter(new AdapterDate(dateList));
        wvTime.setAdapter(new AdapterDate(timeList));
        selectedDate = dateList.get(wvDate.getCurrentItem());
        selectedTime = timeList.get(wvTime.getCurrentItem());
        // At startup, if the first date is today and slots remain, the time wheel shows only
        // today's remaining slots.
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
                // Example: choosing today swaps the time wheel to curlist and resets it to the
                // first slot; any other date restores the full slot list.
                selectedDate = dateList.get(index);
                if (!TextUtils.isEmpty(date) && selectedDate.equals(date)) {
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
            }
        });

        wvTime.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index is read from whichever list currently backs the time wheel, matching
                // the choice made in the date listener.
                if (!TextUtils.isEmpty(date) && selectedDate.equals(date)) {
                    selectedTime = curlist.get(index);
                } else {
                    selectedTime = timeList.get(index);
                }
            }
        });


        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup and restores the window's alpha while leaving datetime
                // unchanged.
                popupWindow.dismiss();
                setBackgroundAlpha(ZpOrderDetailActivity.this, 1f);

            }
        });

        contentView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save commits the selection; with a slot such as "09:30", datetime ends with
                // "09:30:00".
                tvTime.setText(selectedDate + " " + selectedTime);
                datetime = selectedDate + " " + selectedTime + ":00";
                popupWindow.dismiss();
                setBackgroundAlpha(ZpOrderDetailActivity.this, 1f);
            }
        });
    }

    private void showPopWindow() {
        // Dims the window to 0.6 alpha; the cancel and save buttons set it back to 1.
        setBackgroundAlpha(this, 0.6f);
        // A fresh copy of the layout is inflated only to serve as the anchor view for showing the
        // popup at the bottom.
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_order_detail, null);
        popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
    }
}
