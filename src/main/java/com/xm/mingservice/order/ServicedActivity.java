/*
 * Records how a service order ended and reports it to the server, in a fixed order of steps. The
 * user picks a photo through TakePhoto, and takeSuccess keeps the compressed file path and shows a
 * preview. Pressing the finish button uploads that file (request 102). When the upload succeeds,
 * the returned URL is stored in urlOne and addData sends the outcome, remark, photo URL and saved
 * coordinates (request 101). The radio group sets the outcome code and the reason text beforehand.
 * When the second request succeeds, the caller gets the order's new status through setResult.
 */
package com.xm.mingservice.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.xm.mingservice.bean.order.OrderService;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.view.CustomHelper;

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

public class ServicedActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The TakePhoto instance is created lazily here and gets the saved bundle before the base
        // setup runs, so it can restore what it wrote in onSaveInstanceState.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_serviced;
    }

    @Override
    protected void initView() {
        // The order can be null if the caller passed no "bean" extra; addData checks for this
        // before it builds a request.
        order = (Order) getIntent().getSerializableExtra("bean");
        ivPic = findViewById(R.id.iv_pic);
        etComment = findViewById(R.id.et_comment);
        rgOver = findViewById(R.id.rg_over);
        rbOne = findViewById(R.id.rb_one);
        rbTwo = findViewById(R.id.rb_two);
        rbThree = findViewById(R.id.rb_three);

        // Coordinates are stored as strings; when none are saved the "0" default gives 0.0, and a
        // non-numeric stored value would make Double.valueOf throw NumberFormatException.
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
        findViewById(R.id.btn_over).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting starts with the image upload only; the order itself is sent later,
                // from onSuccess, once the upload has returned a URL.
                upLoadImageOne();
            }
        });

        rgOver.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to outcome code 1, 2 or 3, and that button's label becomes the
                // reason. If the user never touches the group, the field defaults below stay in
                // effect.
                switch (checkedId) {
                    case R.id.rb_one:
                        result = 1;
                        reason = rbOne.getText().toString().trim();
                        break;
                    case R.id.rb_two:
                        result = 2;
                        reason = rbTwo.getText().toString().trim();
                        break;
                    case R.id.rb_three:
                        result = 3;
                        reason = rbThree.getText().toString().trim();
                        break;
                }
            }
        });
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().showSelectPhoto(ServicedActivity.this, new DialogUtils.IPhotoCallback() {
                    @Override
                    public void onCamera(Object data) {
                        //启动权限申请
                        PermissionsUtils.requestPhotoPermissions(ServicedActivity.this);
                        CustomHelper.of(1).onClick("camera", getTakePhoto());
                    }

                    @Override
                    public void onPhoto(Object data) {
                        //启动权限申请
                        PermissionsUtils.requestPhotoPermissions(ServicedActivity.this);
                        CustomHelper.of(1).onClick("photo", getTakePhoto());
                    }

                    @Override
                    public void onCancle(Object data) {

                    }
                });
            }
        });
    }

    /**
     * The defaults stand for the first outcome; a result of 1 later maps to status 20, any other
     * value to 18.
     */
    private int result = 1;
    private String reason = "按照用户要求，完美完成服务";
    private EditText etComment;
    private RadioGroup rgOver;
    private RadioButton rbOne;
    private Double latitude, longitude;
    private RadioButton rbTwo;
    private RadioButton rbThree;
    private Order order;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * imagePath is the local compressed file set by takeSuccess; urlOne is the server URL parsed
     * from the upload response.
     */
    private String imagePath, urlOne;
    private ImageView ivPic;
    private static final String TAG = "ServicedActivity";

    /**
     * This is reached only from the upload callback, so urlOne is normally set; the check still
     * guards against an empty URL in the response. Longitude goes into x and latitude into y.
     */
    private void addData() {
        if (order == null) {
            ToastUtils.showToast("订单信息失效");
            return;
        }
        if (TextUtils.isEmpty(urlOne)) {
            ToastUtils.showToast("请上传描述图片");
            return;
        }
        OrderService service = new OrderService();
        service.setResult(result);
        service.setReason(reason);
        // The id is converted through its string form, so whatever numeric type getId returns ends
        // up as a Long.
        service.setOrderId(Long.valueOf(order.getId() + ""));
        service.setRemark(etComment.getText().toString().trim());
        service.setImgUrl(urlOne);
        service.setX(BigDecimal.valueOf(longitude));
        service.setY(BigDecimal.valueOf(latitude));
        doHttp(101, RetrofitHelper.getApiService().getQiangService(service), getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean data, String message) {
        super.onSuccess(requestCode, data, message);
        // 101 is the order submission and 102 is the image upload, matching the codes passed to
        // doHttp.
        switch (requestCode) {
            case 101:
                ToastUtils.showToast("已确认");
                Intent intent = new Intent();
                // Example: choosing the second button sets result 2, so the caller receives status
                // 18 with result code 200; the default choice yields 20.
                if (result == 1) {
                    intent.putExtra("status", 20);
                } else {
                    intent.putExtra("status", 18);
                }
                setResult(200, intent);
                finish();
                break;
            case 102:
                // If parsing gives null, nothing is submitted and no message is shown, so the user
                // stays on the screen.
                Image img = BaseBean.fromJson(data.getData(), Image.class);
                if (img != null) {
                    urlOne = img.getUrl();
                    addData();
                }
                break;
        }
    }

    /**
     * Binding through TakePhotoInvocationHandler routes each TakePhoto call through invoke() for a
     * permission check first. The one cached instance is what every lifecycle forward uses.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding lets TakePhoto receive the camera or gallery result and answer through
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The invokeParam saved in invoke() lets TakePhoto resume the operation that was waiting
        // for this permission answer.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
        List<TImage> list = result.getImages();
        // Only the first image is used. Picking again replaces both the preview and imagePath, so
        // only the latest photo is uploaded.
        if (list != null && list.size() > 0) {
            Log.d(TAG, "====list.get(0).getCompressPath()====" + list.get(0).getCompressPath());
            Glide.with(this)
                    .load(list.get(0).getCompressPath())
                    .into(ivPic);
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
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission dialog is pending; the parameter is kept until
        // onRequestPermissionsResult hands it back.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    //上传图片一
    private void upLoadImageOne() {
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToast("请上传描述图片");
            return;
        }
        File file = new File(imagePath);
        // The file goes as a multipart part named "file" with its own file name. Success with code
        // 102 chains into addData.
        RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), photo);
        doHttp(102, RetrofitHelper.getApiService().uploadImage(body), getString(R.string.loading_text), null, this);
    }
}
