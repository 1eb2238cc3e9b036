/*
 * Screen for placing a custom service order: the user picks an address, a time slot from a popup
 * wheel picker, enters a title and detail, and may attach one photo. Pressing pay runs submitData,
 * which validates the form and, if a photo is pending, uploads it first (request 102) and
 * re-enters itself with the returned URL. It then posts the order (101), stores the returned
 * OrderPayment and requests payment data (103), which is sent to the WeChat SDK. Once payment
 * exists, pressing pay opens PayWayActivity instead of creating another order, and an EventBus
 * "finish" message closes the screen.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Image;
import com.xm.mingservice.bean.OrderAddress;
import com.xm.mingservice.bean.PayResponse;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.bean.order.OrderPayment;
import com.xm.mingservice.http.RetrofitHelper;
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
 * describe:自定义服务
 */
public class OrderAutoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = OrderAutoActivity.class.getName();
    private TextView tvName, tvArea, tvTime, tvRealPrice;
    private EditText etDetail, etTitle;
    private TakePhoto takePhoto;
    /**
     * Set only by the popup's save button; submitData refuses to build an order while it is empty.
     */
    private String datetime = "";//预约的时间
    /**
     * Held only while TakePhoto's permission check returns WAIT, so onRequestPermissionsResult can
     * resume the pending camera or gallery call.
     */
    private InvokeParam invokeParam;
    private PopupWindow popupWindow;//选择时间
    private IWXAPI msgApi;
    private ImageView ivPic;
    /**
     * A non-empty imagePath means a picked photo is still waiting to upload; urlOne receives the
     * uploaded URL and stays null if no photo was chosen.
     */
    private String imagePath,urlOne;
    private OrderAddress addressBean;
    /**
     * Current wheel selections, copied into tvTime and datetime only when save is pressed.
     */
    private String selectedDate, selectedTime;
    /**
     * Null until the order is created; afterwards the pay button skips order creation and goes to
     * PayWayActivity.
     */
    private OrderPayment payment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        // Registration lets onGetMessage receive events; it is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        tvName = findViewById(R.id.tv_name);
        tvArea = findViewById(R.id.tv_area);
        tvTime = findViewById(R.id.tv_time);
        etDetail = findViewById(R.id.et_detail);
        etTitle = findViewById(R.id.et_title);
        tvRealPrice = findViewById(R.id.tv_real_price);
        ivPic = findViewById(R.id.iv_pic);
        // msgApi is used later to send the PayReq built in the 103 response.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // The popup and its wheel contents are built once here, so the date and slot lists reflect
        // the time this screen was created.
        initPopupWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so the default address chosen in UserAddressActivity shows up when
        // the user returns.
        String json = SPUtils.getInstance().getString("address_default", "");
        if (!TextUtils.isEmpty(json)) {
            addressBean = BaseBean.fromJson(json, OrderAddress.class);
            tvName.setText(addressBean.getUserName() + "  " + addressBean.getUserTelephone());
            tvArea.setText(addressBean.getArea() + " " + addressBean.getDetail());
            tvArea.setVisibility(View.VISIBLE);
        } else {
            tvArea.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListenner() {
        // The same button either submits a new order or, once payment exists, reuses it, so a
        // repeated press does not create a second order.
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(payment!=null){
                    Intent intent = new Intent(OrderAutoActivity.this, PayWayActivity.class);
                    intent.putExtra("orderId", "" + payment.getOrderId());
                    intent.putExtra("orderPayId", "" + payment.getId());
                    intent.putExtra("pay", "" + payment.getAmount());
                    startActivity(intent);
                }else {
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
                startActivity(new Intent(OrderAutoActivity.this, UserAddressActivity.class));
            }
        });
        findViewById(R.id.rl_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow();
            }
        });

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both choices request photo permissions and then start TakePhoto; the picked
                // image arrives later in takeSuccess.
                DialogUtils.getInstance().showSelectPhoto(OrderAutoActivity.this, new DialogUtils.IPhotoCallback() {

                    @Override
                    public void onCamera(Object o) {
                        PermissionsUtils.requestPhotoPermissions(OrderAutoActivity.this);
                        CustomHelper.of(1).onClick("camera", getTakePhoto());
                    }

                    @Override
                    public void onPhoto(Object o) {
                        PermissionsUtils.requestPhotoPermissions(OrderAutoActivity.this);
                        CustomHelper.of(1).onClick("photo", getTakePhoto());
                    }

                    @Override
                    public void onCancle(Object o) {

                    }
                });
            }
        });
    }

    /**
     * Checks address, time and title in that order and stops at the first missing one with a
     * toast.
     */
    private void submitData() {
        if (addressBean == null) {
            ToastUtils.showToast("请选择订单地址");
            return;
        }
        if (TextUtils.isEmpty(datetime)) {
            ToastUtils.showToast("请选择服务时间");
            return;
        }
        String title = etTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToast("请输入需要服务");
            return;
        }
        // With a photo pending, the upload runs first and this method returns; the 102 response
        // clears imagePath and calls submitData again, so the second pass falls through to
        // building the order.
        if(!TextUtils.isEmpty(imagePath)){
            ToastUtils.showToast("正在上传图片");
            upLoadImageOne();
            return;
        }

        // The order copies its address, coordinates, contact details and area code from
        // addressBean; the district name is looked up from area.properties by that area code.
        Order order = new Order();
        order.setOrderTime(datetime);
        order.setAttribute(title);
        order.setImgUrl(urlOne);
        order.setDescImgUrl(urlOne);
        order.setTags("自定义");
        order.setAddressId(addressBean.getId());
        order.setAddress(addressBean.getArea() + " " + addressBean.getDetail());
        order.setAreaCode(addressBean.getAreaCode());
        order.setX(addressBean.getX());
        order.setY(addressBean.getY());
        order.setTelephone(addressBean.getUserTelephone());
        order.setUsername(addressBean.getUserName());
        order.setDistrict(PropertiesUtil.getValueForPrperties(this, "area.properties", addressBean.getAreaCode()));
        order.setNumber(1L);
        order.setLimitType("6");
        order.setOrderType("1");
        order.setReceiveLimit(1);
        order.setDetail(etDetail.getText().toString().trim());
        // Payable and pay use the same price of 30.
        int price = 30;
        order.setPayable(BigDecimal.valueOf(price));
        order.setPay(BigDecimal.valueOf(price));
        order.setReceivePay(BigDecimal.valueOf(24));
        // BigDecimal.valueOf(double) goes through the double's string form, so this yields exactly
        // 25.5.
        order.setReceiveCompanyPay(BigDecimal.valueOf(25.5));
        // Request code 101 is the one onSuccess switches on to handle the created order's payment
        // record.
        doHttp(101, RetrofitHelper.getApiService().addOrder(order), getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean bean, String message) {
        super.onSuccess(requestCode, bean, message);
        switch (requestCode) {
            case 101:
                // The parsed OrderPayment is kept in the field so later pay presses and the
                // extData in the 103 branch can use it.
                payment = BaseBean.fromJson(bean.getData(),OrderPayment.class);
                if(payment!=null){
                    ToastUtils.showToast("订单提交成功");
                    payData(payment);
                }

                break;
            case 102:
                Image image = BaseBean.fromJson(bean.getData(), Image.class);
                if (image != null) {
                    // Storing the URL and clearing imagePath before calling submitData is what
                    // stops the upload from repeating and lets the order go out.
                    urlOne = image.getUrl();
                    imagePath="";
                    submitData();
                }
                break;
            case 103:
                // Each PayReq field is copied from the server's wxPay block; only packageValue is
                // a fixed constant.
                PayResponse payResponse = BaseBean.fromJson(bean.getData(), PayResponse.class);
                if (payResponse != null) {
                    PayReq request = new PayReq();
                    request.appId = payResponse.getWxPay().getAppid();
                    request.partnerId = payResponse.getWxPay().getPartnerid();
                    request.prepayId = payResponse.getWxPay().getPrepayid();
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = payResponse.getWxPay().getNoncestr();
                    request.timeStamp = payResponse.getWxPay().getTimestamp();
                    request.sign = payResponse.getWxPay().getSign();
                    // extData carries the order id through the payment call, taken from the
                    // payment stored in the 101 branch.
                    request.extData = "" + payment.getOrderId();
                    msgApi.sendReq(request);
                }
                break;
        }
    }

    /**
     * Sets the pay type and pay way on the payment record and posts it; the reply is handled as
     * request 103.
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

    /**
     * Runs on the main thread, so finish can be called directly when a "finish" message is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap msg) {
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
    protected int layoutId() {
        return R.layout.activity_order_auto;
    }

    private void initPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_time_layout, null, false);
        // The popup fills the window; with a background drawable set and outside touch enabled, a
        // tap outside the sheet dismisses it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);//这里是底部菜单的样式
        final WheelView wvDate = view.findViewById(R.id.wv_date);
        final WheelView wvTime = view.findViewById(R.id.wv_time);
        // dateList gives the wheel's days and timeList the daily slots; both come from DateUtils.
        final List<String> dateList = DateUtils.getLastFiveDays();
        final List<String> timeList = DateUtils.getLastDayTime();
        wvDate.setCyclic(false);
        wvTime.setCyclic(false);
        String currentTime = DateUtils.getCurrentTime();
        String[] timeArr = currentTime.split(" ");
        final String date = timeArr[0];
        String time = timeArr[1];
        wvDate.setCurrentItem(0);
        wvTime.setCurrentItem(0);
        // curlist keeps the slots from timeList that pass CompareHours against the current time,
        // and the wheel shows them on today's date.
        final List<String> curlist = new ArrayList<>();
        for (String hour : timeList) {
            if (DateUtils.CompareHours(hour, time)) {
                curlist.add(hour);
            }
        }
        if (curlist.size() == 0) {//当天时间都过期了，则第一天为第二天
            dateList.remove(0);
        }
        wvDate.setAdapter(new AdapterDate(dateList));
        wvTime.setAdapter(new AdapterDate(timeList));
        // Both wheels start at index 0, so the first date and first slot are the initial
        // selection.
        selectedDate = dateList.get(wvDate.getCurrentItem());
        selectedTime = timeList.get(wvTime.getCurrentItem());
        // When the first date is today and some slots remain, the time wheel is switched to
        // curlist at once so it matches what onItemSelected would show.
        if (selectedDate.equals(date) && curlist.size() > 0) {
            wvTime.setAdapter(new AdapterDate(curlist));
            wvTime.setCurrentItem(0);
            selectedTime = curlist.get(wvTime.getCurrentItem());
        }

        wvDate.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedDate = dateList.get(index);
                // Changing the date swaps the time wheel between today's remaining slots and the
                // full slot list and resets it to the first entry.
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
                // The index points into whichever list the time wheel currently shows, chosen by
                // the same test used when the date changed.
                if (!TextUtils.isEmpty(date) && selectedDate.equals(date)) {
                    selectedTime = curlist.get(index);
                } else {
                    selectedTime = timeList.get(index);
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                setBackgroundAlpha(OrderAutoActivity.this, 1f);
            }
        });
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // datetime appends seconds to the shown text; with a slot of 14:00 it ends in
                // "14:00:00".
                tvTime.setText(selectedDate + " " + selectedTime);
                datetime = selectedDate + " " + selectedTime + ":00";
                popupWindow.dismiss();
                setBackgroundAlpha(OrderAutoActivity.this, 1f);
            }
        });

    }

    /**
     * 显示选择时间
     */
    private void showPopWindow() {
        // The window is dimmed to 0.6 while the picker is open; cancel and save restore it to 1.
        setBackgroundAlpha(this, 0.6f);
        // The inflated view is only passed to showAtLocation as its parent view.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_order_detail, null);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // TakePhoto is created lazily and wrapped by TakePhotoInvocationHandler, which calls
            // invoke before each operation to check permissions.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its own state before the activity's, so a camera capture can resume
        // after the activity is recreated.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to TakePhoto first so that it can deliver the picked or captured image to
        // takeSuccess.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is turned into a type and handed back to TakePhoto together with
        // the invokeParam saved in invoke.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
        List<TImage> list = result.getImages();
        if (null != list && list.size() > 0) {
            Log.d(TAG, "====list.get(0).getCompressPath()====" + list.get(0).getCompressPath());
            Log.d(TAG, "====list.get(0).getOriginalPath()====" + list.get(0).getOriginalPath());
            // The preview loads the original file, while the compressed path is what
            // upLoadImageOne later sends.
            Glide.with(this).load(list.get(0).getOriginalPath()).into(ivPic);
            // Only the first image is used, even if the result holds several.
            imagePath=list.get(0).getCompressPath();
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
        // When the check says WAIT, the call is kept so it can run after the user answers the
        // permission dialog.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private void upLoadImageOne() {
        File file = new File(imagePath);
        // The file at imagePath is sent as the multipart part named "file"; the reply comes back
        // as request 102.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        int requestCode = 102;
        doHttp(requestCode, RetrofitHelper.getApiService().uploadImage(part), getString(R.string.loading_text), null, this);
    }
}
