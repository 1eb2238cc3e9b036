/*
 * Lets the user submit a check for an order passed in as the "bean" extra. The user picks an image
 * by camera or gallery through TakePhoto and chooses one of four results in a RadioGroup. The
 * check button first uploads the image as request 102. That reply stores the returned URL and
 * calls addData, which validates the input and posts an OrderCheck as request 101. On success it
 * returns result code 200 with "status" 15 (results 1 and 2) or 30 (results 3 and 4), posts a
 * "refresh" EventBus message and finishes. TakePhoto's state, activity results and permission
 * results are all forwarded to it from the matching lifecycle methods.
 */
package com.xm.mingservice.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.rxpremissions.PermissionsUtils;
import com.unis.baselibs.utils.DialogUtils;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Image;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.bean.order.OrderCheck;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.view.CustomHelper;
import com.xm.mingservice.wxapi.MessageWrap;

import java.io.File;
import java.math.BigDecimal;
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

/**
 * 订单检查：上传图片并提交检查结果
 */
public class ServiceCheckedActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = ServiceCheckedActivity.class.getName();
    /**
     * Created on first use by getTakePhoto, wrapped by TakePhotoInvocationHandler, with this
     * activity as both its result listener and its InvokeListener.
     */
    private TakePhoto takePhoto;
    /**
     * Kept by invoke while a permission is pending, then passed to PermissionManager when the
     * permission result arrives.
     */
    private InvokeParam invokeParam;
    private RadioButton rbOne, rbTwo, rbThree, rbFour;
    private RadioGroup rgOver;
    /**
     * Compressed path of the most recently picked image; set by takeSuccess and read by
     * upLoadImageOne.
     */
    private String imagePath;//图片

    /**
     * Server URL from the upload reply; addData will not submit while it is empty.
     */
    private String urlOne;

    private TextView tvAddress;
    private ImageView ivPic;
    private Order order;
    /**
     * Result code 1 to 4 set by the radio listener; it stays 1 if no button change is reported.
     */
    private int result=1;
    /**
     * Boxed values; addData unboxes them when comparing with 0.
     */
    private Double latitude;
    private Double longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TakePhoto gets the saved bundle before the base class's onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // May be null when the extra is missing; addData checks for that before building the
        // request.
        order = (Order) getIntent().getSerializableExtra("bean");
        tvAddress = findViewById(R.id.tv_address);
        rgOver = findViewById(R.id.rg_over);
        rbOne = findViewById(R.id.rb_one);
        rbTwo = findViewById(R.id.rb_two);
        rbThree = findViewById(R.id.rb_three);
        rbFour = findViewById(R.id.rb_four);
        ivPic = findViewById(R.id.iv_pic);
        // The text shown here is also sent as the check's address in addData.
        tvAddress.setText(SPUtils.getInstance().getString("AREA", "")+SPUtils.getInstance().getString("AREA_DESCRIBE", ""));
        // Missing coordinates default to "0", giving 0.0, which addData rejects.
        latitude = Double.valueOf(SPUtils.getInstance().getString("latitude", "0"));
        longitude = Double.valueOf(SPUtils.getInstance().getString("longitude", "0"));

    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_checked).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not submit directly. It starts the upload, and the submission
                // follows in onSuccess case 102.
                upLoadImageOne();
            }
        });
        rgOver.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_one:
                        result = 1;
                        break;
                    case R.id.rb_two:
                        result = 2;
                        break;
                    case R.id.rb_three:
                        result = 3;
                        break;
                    case R.id.rb_four:
                        result = 4;
                        break;
                    default:
                        break;
                }

            }
        });

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().showSelectPhoto(ServiceCheckedActivity.this, new DialogUtils.IPhotoCallback() {
                    @Override
                    public void onCamera(Object bean) {
                        // Both choices request photo permissions and then hand the shared
                        // TakePhoto instance to CustomHelper; the picked image comes back through
                        // takeSuccess.
                        PermissionsUtils.requestPhotoPermissions(ServiceCheckedActivity.this);
                        CustomHelper.of(1).onClick("camera", getTakePhoto());
                    }

                    @Override
                    public void onPhoto(Object bean) {
                        PermissionsUtils.requestPhotoPermissions(ServiceCheckedActivity.this);
                        CustomHelper.of(1).onClick("photo", getTakePhoto());
                    }

                    @Override
                    public void onCancle(Object bean) {

                    }
                });
            }
        });
    }

    private void addData() {

        // The checks run in order: order, then location, then image URL. The first one that fails
        // shows a toast and stops.
        if(order==null){
            ToastUtils.showToast("订单信息失效");
            return;
        }
        // A coordinate equal to 0 is treated as no stored location.
        if(latitude==0||longitude==0){
            ToastUtils.showToast("无法获取定位数据");
            return;
        }
        if(TextUtils.isEmpty(urlOne)){
            ToastUtils.showToast("请上传描述图片");
            return;
        }
        OrderCheck orderCheck = new OrderCheck();
        orderCheck.setAddress(tvAddress.getText().toString().trim() + "");
        // The id goes through a String into a Long; a value that is not numeric would throw
        // NumberFormatException.
        orderCheck.setOrderId(Long.valueOf(order.getId() + ""));
        // X carries the longitude and Y the latitude.
        orderCheck.setX(BigDecimal.valueOf(longitude));
        orderCheck.setY(BigDecimal.valueOf(latitude));
        orderCheck.setResult(result);
        orderCheck.setImgUrl(urlOne);
        // Sent with no loading text, unlike the upload request that comes before it.
        doHttp(101, RetrofitHelper.getApiService().getQiangCheck(orderCheck), null, null, this);

    }

    @Override
    public void onSuccess(int type, DataBean bean, String message) {
        super.onSuccess(type, bean, message);
        switch (type) {
            case 101:
                ToastUtils.showToast("检查完成");
                Intent intent = new Intent();
                // Example: a result of 3 returns status 30, and a result of 2 returns 15.
                if (result == 1 || result == 2) {
                    intent.putExtra("status", 15);
                } else {
                    intent.putExtra("status", 30);

                }

                setResult(200, intent);


                // Tells other subscribers to refresh before this screen closes.
                EventBus.getDefault().post(MessageWrap.getInstance("refresh"));
                finish();
                break;
            case 102:
                // If the upload reply does not parse, urlOne stays unchanged and nothing is
                // submitted.
                Image image = BaseBean.fromJson(bean.getData(), Image.class);
                if (image != null) {
                    urlOne = image.getUrl();
                    addData();
                }
                break;

        }

    }


    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // TakePhoto writes its own state into the bundle before the base class saves.
        getTakePhoto().onSaveInstanceState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto handles the camera or gallery result first, which leads to takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the raw grant results into a permission type and lets TakePhoto resume the call
        // kept in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
        // Only the first image is used; an empty or missing list leaves the previous pick in
        // place.
        List<TImage> list = result.getImages();
        if (list == null || list.size() <= 0)
            return;
        Log.d(TAG, "====list.get(0).getCompressPath()====" + list.get(0).getCompressPath());
        Glide.with(this).load(list.get(0).getCompressPath()).into(ivPic);
        // Each successful pick replaces the previous path, so only the latest image is uploaded.
        imagePath = list.get(0).getCompressPath();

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
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means the permission request is still pending, so the call is kept for
        // onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private void upLoadImageOne() {
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToast("请上传描述图片");
            return;
        }
        File tempFile = new File(imagePath);
        // The picked file is sent as the "file" part of a multipart/form-data body under its own
        // file name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), tempFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", tempFile.getName(), requestBody);
        doHttp(102, RetrofitHelper.getApiService().uploadImage(part), getString(R.string.loading_text), null, this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_checked;
    }

}
