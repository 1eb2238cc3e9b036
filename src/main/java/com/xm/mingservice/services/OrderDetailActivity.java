/*
 * Drives a single-item service order screen, from choosing quantity, address, time slot, coupon
 * and an optional photo to submitting the order and starting a WeChat app payment. The item
 * arrives as a serialized intent extra and fills the views in initView, and the shared fields
 * (count, datetime, addressBean, coubean, imagePath, urlOne, payment) gather the user's choices
 * until submitData reads them. Submission is a chain of requests told apart by code: 102 uploads a
 * pending photo and re-enters submitData, 101 creates the order and yields the payment record, and
 * 103 asks the server for the parameters that are handed to the WeChat SDK. Once a payment record
 * exists, the pay button opens the payment-method screen instead of submitting again. An EventBus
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.bean.order.OrderPayment;
import com.xm.mingservice.bean.service.CategoryAttrSpecValue;
import com.xm.mingservice.bean.service.CategoryAttribute;
import com.xm.mingservice.coupon.CouponSelectActivity;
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

public class OrderDetailActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = OrderDetailActivity.class.getName();
    private ImageView ivBigPic, ivPic;
    private AmountView mAmountView;
    private EditText etDetail;
    private Button btn;
    /**
     * djjName shows the chosen coupon's name and tvYh the discount line; tvRealPrice is rewritten
     * by the quantity listener, the coupon result and setListenner's initial setup.
     */
    private TextView tvGoodsName, tvPrice, tvPriceUnit, tvType, tvRealPrice, tvUnit, tvArea, tvName, tvTime, djjName, tvYh, tvNumberReminder;
    private IWXAPI msgApi;
    private CategoryAttribute bean;
    private String datetime = "";
    private OrderAddress addressBean;
    /**
     * Stays null until request 101 succeeds; from then on the pay button opens PayWayActivity with
     * this record instead of submitting a new order.
     */
    private OrderPayment payment;
    /**
     * The coupon returned from CouponSelectActivity; only a dtype of 1 is applied to prices, in
     * both the preview and the submitted order.
     */
    private CouponUser coubean;
    /**
     * Mirrors the AmountView value and is the multiplier for every total; it is reset to the
     * item's minimum in setListenner.
     */
    private int count=1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The TakePhoto helper gets the saved bundle before the base class runs its own setup, so
        // its state is back before any photo result can arrive.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        tvName = findViewById(R.id.tv_name);
        tvArea = findViewById(R.id.tv_area);
        djjName = findViewById(R.id.djj_name);
        tvYh = findViewById(R.id.tv_yh);
        tvNumberReminder = findViewById(R.id.tv_number_reminder);
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvPrice = findViewById(R.id.tv_price);
        tvPriceUnit = findViewById(R.id.tv_priceunit);
        tvTime = findViewById(R.id.tv_time);
        etDetail = findViewById(R.id.et_detail);
        tvType = findViewById(R.id.tv_type);
        tvRealPrice = findViewById(R.id.tv_real_price);
        tvUnit = findViewById(R.id.tv_unit);
        ivBigPic = findViewById(R.id.iv_big_pic);
        ivPic = findViewById(R.id.iv_pic);
        mAmountView = findViewById(R.id.amount_view);
        // Sets 1000 as the AmountView storage value.
        mAmountView.setGoods_storage(1000);

        // Every item-dependent view below is filled only when this extra is present; without it
        // the screen keeps its layout defaults.
        bean = (CategoryAttribute) getIntent().getSerializableExtra("bean");
        btn = findViewById(R.id.btn_pay);
        if(null!=bean) {
            tvGoodsName.setText(bean.getName());
            // stripTrailingZeros plus toPlainString shows a BigDecimal like 30.00 as "30" and 1E+2
            // as "100", never in scientific form.
            tvPrice.setText("" + bean.getCostPrice().stripTrailingZeros().toPlainString());
            tvPriceUnit.setText("元/" + bean.getUnit());
            tvRealPrice.setText("" + bean.getCostPrice().stripTrailingZeros().toPlainString());
            if (TextUtils.isEmpty(bean.getImgUrl())) {
                ivBigPic.setImageResource(R.mipmap.default_bx);
            } else {
                RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(10));
                Glide.with(this)
                        .load(bean.getImgUrl())
                        .apply(myOptions)
                        .into(ivBigPic);
            }
            // The reminder appears only when more than one unit is required; submitData enforces
            // the same minimum.
            if(bean.getMinNumber()>1){
                tvNumberReminder.setVisibility(View.VISIBLE);
                tvNumberReminder.setText("该服务数量至少是"+bean.getMinNumber()+bean.getUnit());
            }else{
                tvNumberReminder.setVisibility(View.GONE);
            }
            List<CategoryAttrSpecValue> list = bean.getAttrSpecValueList();
            if(list!=null&&list.size()>0){
                StringBuffer sbf = new StringBuffer();
                // Joins the non-empty spec values with " | ", so "A" and "B" give "A | B | ", and
                // the substring then cuts the last two characters.
                for (CategoryAttrSpecValue value : list) {
                    if (!TextUtils.isEmpty(value.getValue())) {
                        sbf.append(value.getValue() + " | ");
                    }
                }
                String specs = sbf.toString();
                if (specs.length() > 1) {
                    tvType.setText("" + specs.substring(0, specs.length() - 2));
                }
            }
            // The quantity row is shown only when hasNum is exactly "1"; otherwise it stays hidden
            // and count stays at the value set in setListenner.
            if(!TextUtils.isEmpty(bean.getHasNum())&&bean.getHasNum().equals("1")){
                tvUnit.setText("("+bean.getUnit()+")");
                findViewById(R.id.rl_count).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.rl_count).setVisibility(View.GONE);
            }

        }
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The time picker is built once here and then only shown or dismissed, so its date and
        // time lists reflect the moment the screen was created.
        initPopupWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default address is read again on each resume, so a default changed on another screen
        // shows up on return; it is stored as JSON under "address_default".
        String addStr = SPUtils.getInstance().getString("address_default", "");
        if(!TextUtils.isEmpty(addStr)){
            // addressBean is kept here so submitData can read it; when the stored string is empty,
            // any earlier addressBean is left as it was.
            addressBean = BaseBean.fromJson(addStr, OrderAddress.class);
            tvName.setText(addressBean.getUserName()+"  "+addressBean.getUserTelephone());
            tvArea.setText(addressBean.getArea()+" "+addressBean.getDetail());
            tvArea.setVisibility(View.VISIBLE);
        }else{
            tvArea.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击支付
                if(null!=payment){
                    Intent intent = new Intent(OrderDetailActivity.this, PayWayActivity.class);
                    intent.putExtra("orderId",payment.getOrderId()+"");
                    intent.putExtra("orderPayId",payment.getId()+"");
                    intent.putExtra("pay",payment.getAmount()+"");
                    startActivity(intent);
                }else{
                    submitData();
                }
            }
        });
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.this.finish();
            }
        });
        findViewById(R.id.rl_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrderDetailActivity.this, UserAddressActivity.class));
            }
        });
        findViewById(R.id.rl_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示弹框
                showPopWindow();
            }
        });
        findViewById(R.id.rl_djj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示优惠券
                if(null!=bean) {
                    Intent intent = new Intent(OrderDetailActivity.this, CouponSelectActivity.class);
                    intent.putExtra("cateType", "" + bean.getCategoryId());
                    intent.putExtra("itemId", "" + bean.getId());
                    startActivityForResult(intent, 300);
                }
            }
        });
        mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                //数量变化
                count = amount;
                if(null!=bean) {
                    BigDecimal price =bean.getCostPrice();
                    // Without a coupon the total is price times amount as a double, for example
                    // 12.5 x 2 shows "25.0".
                    double real = price.multiply(BigDecimal.valueOf(count)).doubleValue();
                    tvRealPrice.setText(""+real);
                }
                // A spend-threshold coupon (dtype 1) replaces the total when the threshold is met:
                // cost 20 x 3 = 60 with min 50 and discount 10 shows "-10元" and 50; below the
                // threshold the discount line shows 0 and the plain total stays.
                if(null!=coubean&&coubean.getDtype().intValue() ==1){
                    //满减
                    BigDecimal price =bean.getCostPrice();
                    double total = price.multiply(BigDecimal.valueOf(count)).doubleValue();
                    if(total>=coubean.getMin().doubleValue()){
                        tvYh.setText("-"+coubean.getDiscount()+"元");
                        tvRealPrice.setText(""+BigDecimal.valueOf(total).subtract(coubean.getDiscount()));
                    }else{
                        tvYh.setText("0元");
                    }
                }
            }
        });
        // Starts the amount, the count and the shown total at the item's minimum.
        if(null!=bean){
            mAmountView.setAmount(bean.getMinNumber());
            count = bean.getMinNumber();
            tvRealPrice.setText(""+bean.getCostPrice().multiply(BigDecimal.valueOf(count)).stripTrailingZeros().toPlainString());
        }
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹框
                DialogUtils.getInstance().showSelectPhoto(OrderDetailActivity.this, new DialogUtils.IPhotoCallback() {
                    @Override
                    public void onCamera(Object result) {
                        //拍照
                        PermissionsUtils.requestPhotoPermissions(OrderDetailActivity.this);
                        CustomHelper.of(1).onClick("camera",getTakePhoto());
                    }

                    @Override
                    public void onPhoto(Object result) {
                        PermissionsUtils.requestPhotoPermissions(OrderDetailActivity.this);
                        CustomHelper.of(1).onClick("photo",getTakePhoto());
                    }

                    @Override
                    public void onCancle(Object result) {

                    }
                });
            }
        });
    }

    /**
     * Checks run in a fixed order: address, item, time slot, pending photo, minimum quantity; each
     * failure shows a toast and returns without sending anything.
     */
    private void submitData() {
        if(addressBean ==null){
            ToastUtils.showToast("请选择订单地址");
            return;
        }
        if(bean ==null){
            ToastUtils.showToast("订单商品已失效");
            return;
        }
        if(TextUtils.isEmpty(datetime)){
            ToastUtils.showToast("请选择服务时间");
            return;
        }
        // A non-empty imagePath means a photo is still waiting to upload; the upload success
        // handler clears it and calls this method again, so the second pass skips this branch and
        // goes on to build the order.
        if(!TextUtils.isEmpty(imagePath)){
            ToastUtils.showToast("正在上传图片");
            upLoadImageOne();
            return;
        }
        // This check comes after the upload, so a photo can be uploaded even when the order is
        // then refused for too small a quantity.
        if(count< bean.getMinNumber()){
            ToastUtils.showToast("选择服务数量至少是"+bean.getMinNumber()+bean.getUnit());
            return;
        }
        Order order = new Order();
        order.setOrderTime(datetime);
        order.setAttrId(bean.getId());
        order.setPrice(bean.getPrice());
        order.setCostPrice(bean.getCostPrice());
        order.setReceivePrice(bean.getReceivePrice());
        order.setReceiveCompanyPrice(bean.getReceiveCompanyPrice());
        order.setUnit(bean.getUnit());
        // Tags start as the item's own tags and are replaced below by the comma-joined spec values
        // when there are any, for example "A" and "B" become "A,B".
        order.setTags(bean.getTags());
        order.setImgUrl(bean.getImgUrl());
        order.setCategoryId(bean.getCategoryId());
        order.setAttribute(bean.getName());
        List<CategoryAttrSpecValue> list = bean.getAttrSpecValueList();
        if(list!=null&&list.size()>0){
            StringBuffer sbf = new StringBuffer();
            for (CategoryAttrSpecValue value : list) {
                if (!TextUtils.isEmpty(value.getValue())) {
                    sbf.append(value.getValue() + ",");
                }
            }
            String specs = sbf.toString();
            if (specs.length() > 0) {
                order.setTags(""+specs.substring(0, specs.length() - 1));
            }
        }
        order.setAddressId(addressBean.getId());
        order.setAddress(addressBean.getArea()+" "+addressBean.getDetail());
        order.setAreaCode(addressBean.getAreaCode());
        order.setX(addressBean.getX());
        order.setY(addressBean.getY());
        order.setTelephone(addressBean.getUserTelephone());
        order.setUsername(addressBean.getUserName());
        // The district name is looked up in the area.properties asset using the address area code
        // as the key.
        order.setDistrict(PropertiesUtil.getValueForPrperties(this, "area.properties", addressBean.getAreaCode()));
        // The int count becomes a Long through its string form.
        order.setNumber(Long.valueOf(""+count));
        order.setLimitType(bean.getLimitType());
        order.setReceiveLimit(bean.getLimitNum());
        order.setOrderType("0");
        // urlOne holds the uploaded photo URL, or null when no photo was uploaded.
        order.setDescImgUrl(urlOne);
        order.setDetail(etDetail.getText().toString().trim());
        // Totals are unit prices times count, done in BigDecimal, for example cost 12.5 x 3 = 37.5.
        // Pay starts equal to payable, and a coupon only lowers it below.
        BigDecimal payable = bean.getCostPrice().multiply(BigDecimal.valueOf(count));
        order.setPayable(payable);
        BigDecimal receivePay = bean.getReceivePrice().multiply(BigDecimal.valueOf(count));
        order.setReceivePay(receivePay);
        BigDecimal receiveCompanyPay = bean.getReceiveCompanyPrice().multiply(BigDecimal.valueOf(count));
        order.setReceiveCompanyPay(receiveCompanyPay);
        order.setPay(payable);
        // The discount and coupon id are attached only when payable reaches the coupon minimum;
        // otherwise the order goes out at full price with no coupon.
        if(null!=coubean&&coubean.getDtype().intValue() ==1){
            //满减
            if(payable.compareTo(coubean.getMin())>=0){
                order.setPay(payable.subtract(coubean.getDiscount()));
                order.setDiscount(coubean.getDiscount());
                order.setCouponId(coubean.getId());
            }
        }
        // Request code 101 routes the reply to the order-created branch of onSuccess.
        doHttp(101, RetrofitHelper.getApiService().addOrder(order),getString(R.string.loading_text),null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean data, String msg) {
        super.onSuccess(requestCode, data, msg);
        // One callback serves all three requests, told apart by the request code passed to doHttp.
        switch (requestCode){
            case 101://提交订单成功
                // The payment is kept in the field before paying, so a later tap on the pay button
                // goes to PayWayActivity rather than creating another order.
                payment = BaseBean.fromJson(data.getData(), OrderPayment.class);
                if(null!=payment){
                    ToastUtils.showToast("订单提交成功");
                    payData(payment);
                }
                break;
            case 102://文件上传
                // After upload, urlOne takes the server URL and imagePath is cleared before
                // submitData runs again, so the upload branch is not taken a second time.
                Image image = BaseBean.fromJson(data.getData(), Image.class);
                if(null!=image){
                    urlOne = image.getUrl();
                    imagePath = "";
                    submitData();
                }
                break;
            case 103:
                // The server's WeChat fields are copied into a PayReq; packageValue is the fixed
                // "Sign=WXPay", and extData carries the order id so the payment result can be tied
                // to this order.
                PayResponse pay = BaseBean.fromJson(data.getData(), PayResponse.class);
                if(null!=pay){
                    PayReq req = new PayReq();
                    req.appId = pay.getWxPay().getAppid();
                    req.partnerId = pay.getWxPay().getPartnerid();
                    req.prepayId = pay.getWxPay().getPrepayid();
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = pay.getWxPay().getNoncestr();
                    req.timeStamp = pay.getWxPay().getTimestamp();
                    req.sign = pay.getWxPay().getSign();
                    req.extData = ""+payment.getOrderId();
                    msgApi.sendReq(req);
                }
                break;
        }
    }

    /**
     * Marks the payment as a WeChat app payment and posts it as request 103, whose reply fills the
     * PayReq in onSuccess.
     */
    private void payData(OrderPayment payment) {
        if(null!=payment){
            payment.setPayType("wxPay");
            payment.setPayWay("APP");
            doHttp(103, RetrofitHelper.getApiService().addOrderPayment(payment),getString(R.string.loading_text),null, this);
        }else{
            ToastUtils.showToast("订单信息已失效");
        }
    }
    /**
     * 接收到消息
     * @param messageWrap
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {
        // Any MessageWrap posted on the bus reaches this screen while it is registered, and only
        // the text "finish" closes it.
        if (messageWrap.message.equals("finish")) {
            OrderDetailActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initView so the finished activity no longer receives bus
        // events.
        EventBus.getDefault().unregister(this);
    }

    private TakePhoto takePhoto;
    private InvokeParam invokeParam;

    /**
     * Created lazily and cached; the invocation-handler proxy sends calls through the invoke
     * method below so permission checks run before a photo action.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            //创建TakePhoto对象，将Activity的实例和TakePhoto实现类关联
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The TakePhoto helper writes its state into the bundle before the base class saves, the
        // counterpart of its onCreate call.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to TakePhoto first, so camera and gallery results reach takeSuccess;
        // the coupon result uses its own request code.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== 300&&resultCode==RESULT_OK){
            // The new coupon replaces any earlier one, and the preview is first reset to the
            // undiscounted total.
            coubean = (CouponUser) data.getSerializableExtra("coupon");
            djjName.setText(coubean.getCouponName());
            // Shown without a discount unless the spend-threshold check below applies one.
            tvYh.setText("0元");
            tvRealPrice.setText(""+bean.getCostPrice().multiply(BigDecimal.valueOf(count)).doubleValue());
            //计算价格
            if(coubean.getDtype().intValue() ==1){
                //满减
                BigDecimal price =bean.getCostPrice();
                double total = price.multiply(BigDecimal.valueOf(count)).doubleValue();
                if(total>=coubean.getMin().doubleValue()){
                    tvYh.setText("-"+coubean.getDiscount()+"元");
                    tvRealPrice.setText(""+BigDecimal.valueOf(total).subtract(coubean.getDiscount()));
                }else{
                    tvYh.setText("0元");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // invokeParam, saved by invoke while waiting, lets the permission manager resume the photo
        // action once the user answers.
        PermissionManager.handlePermissionsResult(this,type, invokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        // This log line reads result.getImage() before the list is checked.
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
        List<TImage> list = result.getImages();
        if(list!=null&&list.size()>0){
            Log.d(TAG,"====list.get(0).getCompressPath()===="+list.get(0).getCompressPath());
            Log.d(TAG,"====list.get(0).getOriginalPath()===="+list.get(0).getOriginalPath());
            // The preview loads the original file, while the compressed path is what gets
            // uploaded; only the first image is used.
            Glide.with(this).load(list.get(0).getOriginalPath()).into(ivPic);
            // Setting imagePath makes the next submitData upload this photo first.
            imagePath = list.get(0).getCompressPath();
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // A failed or cancelled pick is only logged; imagePath keeps whatever it held before.
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // The param is stored only when the check returns WAIT, that is while the permission
        // dialog is pending.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
    private String imagePath,urlOne;
    /**
     * The file at imagePath is sent as a multipart part named "file" with its own name; request
     * code 102 brings the reply back to onSuccess.
     */
    private void upLoadImageOne() {
        File file = new File(imagePath);
        RequestBody fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"),file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileRQ);
        doHttp(102, RetrofitHelper.getApiService().uploadImage(part), getString(R.string.loading_text),null,this);
    }

    private PopupWindow popupWindow;
    private String selectedDate;
    private String selectedTime;
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_time_layout, null, false);

        // The popup fills the window; the background drawable and outside-touchable flag together
        // let a tap outside dismiss it.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);//点击外部可关闭
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        WheelView wheelViewDate = contentView.findViewById(R.id.wv_date);
        WheelView wheelViewTime = contentView.findViewById(R.id.wv_time);

        // Both lists come from DateUtils; the date wheel draws from dateList and the time wheel
        // from timeList or the filtered currentTimeList.
        final List<String> dateList = DateUtils.getLastFiveDays();
        final List<String> timeList = DateUtils.getLastDayTime();

        wheelViewDate.setCyclic(false);
        wheelViewTime.setCyclic(false);

        String currentTime = DateUtils.getCurrentTime();
        // The current time string is split on a space into date and time parts; date is later
        // compared with the chosen date to detect today.
        String[] timeArr = currentTime.split(" ");
        final String date = timeArr[0];
        final String time = timeArr[1];

        wheelViewDate.setCurrentItem(0);
        wheelViewTime.setCurrentItem(0);

        //判断时间是否能加入list中
        final List<String> currentTimeList = new ArrayList<>();
        // currentTimeList keeps each slot for which DateUtils.CompareHours returns true against
        // the current time, and it decides which slots are offered for today.
        for (String hour : timeList) {

            if (DateUtils.CompareHours(hour, time)) {
                currentTimeList.add(hour);
            }

        }
        //今天已没有可选时间时去掉今天
        if (currentTimeList.size()==0) {
            // Removes the first date when today has no slots left.
            dateList.remove(0);
        }
        wheelViewDate.setAdapter(new AdapterDate(dateList));
        wheelViewTime.setAdapter(new AdapterDate(timeList));
        // The first selection is read right after the adapters are set, so selectedDate and
        // selectedTime hold values before the user scrolls.
        selectedDate= dateList.get(wheelViewDate.getCurrentItem());
        selectedTime=timeList.get(wheelViewTime.getCurrentItem());
        // When the first date is today, the time wheel swaps to the filtered list so earlier slots
        // cannot be picked.
        if (selectedDate.equals(date)) {
            if(currentTimeList.size()>0){
                wheelViewTime.setAdapter(new AdapterDate(currentTimeList));
                wheelViewTime.setCurrentItem(0);
                selectedTime=currentTimeList.get(wheelViewTime.getCurrentItem());
            }
        }

        //监听滚轮
        wheelViewDate.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedDate = dateList.get(index);
                // An empty date part means no today filtering, so the full slot list is used;
                // otherwise the time wheel switches between the filtered list for today and the
                // full list for other days and resets to the first slot.
                if (TextUtils.isEmpty(date)) {
                    wheelViewTime.setAdapter(new AdapterDate(timeList));
                    wheelViewTime.setCurrentItem(0);
                    selectedTime = timeList.get(wheelViewTime.getCurrentItem());
                } else {
                    if (selectedDate.equals(date)) {
                        if(currentTimeList.size()>0){
                            wheelViewTime.setAdapter(new AdapterDate(currentTimeList));
                            wheelViewTime.setCurrentItem(0);
                            selectedTime=currentTimeList.get(wheelViewTime.getCurrentItem());
                        }
                    } else {
                        wheelViewTime.setAdapter(new AdapterDate(timeList));
                        wheelViewTime.setCurrentItem(0);
                        selectedTime= timeList.get(wheelViewTime.getCurrentItem());
                    }
                }
            }
        });
        // The index is mapped into the same list the time wheel is showing at that moment, so the
        // index and the chosen slot match.
        wheelViewTime.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (TextUtils.isEmpty(date)) {
                    selectedTime= timeList.get(index);
                } else {
                    if (selectedDate.equals(date)) {
                        selectedTime = currentTimeList.get(index);
                    } else {
                        selectedTime = timeList.get(index);
                    }
                }
            }
        });

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the earlier datetime as it was and restores full window
                // brightness.
                popupWindow.dismiss();
                setBackgroundAlpha(OrderDetailActivity.this, 1.0f);
            }
        });
        contentView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            //确定
                tvTime.setText(selectedDate+" "+selectedTime);
                // datetime is the submitted order time; ":00" is added after the chosen date and
                // time, and a non-empty value is what lets submitData pass its time check.
                datetime = selectedDate+" "+selectedTime+":00";
                popupWindow.dismiss();
                setBackgroundAlpha(OrderDetailActivity.this, 1.0f);
            }
        });
    }

    private void showPopWindow() {
        // Dims the activity while the popup is open; both popup buttons set the alpha back to 1.0.
        setBackgroundAlpha(this, 0.6f);

        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_order_detail, null);

        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

}
