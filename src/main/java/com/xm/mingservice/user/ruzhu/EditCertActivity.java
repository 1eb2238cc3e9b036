/*
 * Shows one certificate passed in through the intent extra "cert" and replaces its image in two
 * chained requests. Tapping the picture opens a camera-or-gallery dialog whose result arrives in
 * takeSuccess and sets imagePath. The upload button then sends that file (request 102), and its
 * onSuccess branch passes the returned URL to uploadData. uploadData resubmits the certificate
 * (request 101), whose success returns result code 200 and closes the screen. One lazily built
 * TakePhoto instance receives every lifecycle, activity-result and permission callback.
 */
package com.xm.mingservice.user.ruzhu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.rxpremissions.PermissionsUtils;
import com.unis.baselibs.utils.DialogUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Image;
import com.xm.mingservice.bean.UserCert;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.view.CustomHelper;

import java.io.File;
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

/**
 * Implements TakeResultListener to receive picture results and InvokeListener so the TakePhoto
 * proxy can check permissions before each call.
 */
public class EditCertActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private final static String TAG = EditCertActivity.class.getName();
    private ImageView ivPic;
    private TextView tvTitle;
    private UserCert cert;
    private TakePhoto takePhoto;
    /**
     * Compressed local path of the latest picked image; stays empty until takeSuccess runs, and
     * upLoadImage refuses to send anything without it.
     */
    private String imagePath;
    //for Invoke
    private InvokeParam invokeParam;

    @Override
    protected int layoutId() {
        return R.layout.activity_edit_cert;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The TakePhoto instance is created and given the saved state before super.onCreate, so it
        // exists before the rest of the activity setup runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ivPic = findViewById(R.id.iv_pic);
        cert = (UserCert) getIntent().getSerializableExtra("cert");
        tvTitle = findViewById(R.id.tv_title);
        if (cert != null) {
            tvTitle.setText(cert.getName());

            // Status "2" hides the upload button; a picture can still be picked, but it can no
            // longer be sent.
            if (cert.getStatus().equals("2")) {
                findViewById(R.id.btn_upload).setVisibility(View.GONE);
            }

            // The stored file URL is a relative path and is appended to the fixed image host
            // prefix for both logging and loading.
            if (!TextUtils.isEmpty(cert.getFileUrl())) {
                Log.d(TAG, "========https://cdn.imagehost.example" + cert.getFileUrl());
                Glide.with(this).load("https://cdn.imagehost.example" + cert.getFileUrl()).into(ivPic);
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

        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upLoadImage();
            }
        });

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.getInstance().showSelectPhoto(EditCertActivity.this, new DialogUtils.IPhotoCallback() {
                    @Override
                    public void onCamera(Object tag) {
                        PermissionsUtils.requestPhotoPermissions(EditCertActivity.this);
                        // Asks for photo permissions, then starts the capture; the proxied
                        // TakePhoto reports back through invoke and takeSuccess.
                        CustomHelper.of(1).onClick("camera", getTakePhoto());
                    }

                    @Override
                    public void onPhoto(Object tag) {
                        PermissionsUtils.requestPhotoPermissions(EditCertActivity.this);
                        CustomHelper.of(1).onClick("photo", getTakePhoto());
                    }

                    @Override
                    public void onCancle(Object tag) {

                    }
                });
            }
        });
    }

    /**
     * First step of the chain: sends the file as multipart field "file" under request code 102;
     * the certificate itself is only changed once that upload succeeds.
     */
    private void upLoadImage() {
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToast("请上传图片");
            return;
        }
        File file = new File(imagePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        doHttp(102, RetrofitHelper.getApiService().uploadImage(part), getString(R.string.loading_text), null, this);
    }

    /**
     * Second step: marks the certificate status "1" with the uploaded URL and sends it under code
     * 101 with no loading text. It quietly returns when no certificate came with the intent.
     */
    private void uploadData(String url) {
        if (cert == null) {
            return;
        }
        cert.setStatus("1");
        cert.setFileUrl(url);
        doHttp(101, RetrofitHelper.getApiService().editCert(cert), null, null, this);
    }

    /**
     * Dispatches on the code given to doHttp: 102 chains the returned URL into uploadData, 101
     * ends the flow. A null parsed Image stops the chain with no message.
     */
    @Override
    public void onSuccess(int code, DataBean dataBean, String msg) {
        super.onSuccess(code, dataBean, msg);
        switch (code) {
            case 101:
                ToastUtils.showToast("上传成功，等待验证");
                setResult(200);
                finish();
                break;

            case 102:
                Image image = BaseBean.fromJson(dataBean.getData(), Image.class);
                if (image != null) {
                    uploadData(image.getUrl());
                }
                break;
        }
    }

    /**
     * Built lazily and cached, so every lifecycle forwarder and click handler works on the same
     * proxy, which routes calls through invoke for a permission check.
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
        // Forwarded first so camera and gallery results reach TakePhoto, which then calls
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets PermissionManager resume or abandon the invokeParam stored by invoke, based on the
        // grant results.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 拍照或选取图片成功
     *
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
        // The single-image path is taken first, then replaced by the first list entry when the
        // list is non-empty; the preview is only refreshed in that list case.
        imagePath = result.getImage().getCompressPath();
        List<TImage> list = result.getImages();
        if (list != null && list.size() > 0) {
            Log.d(TAG, "====list.get(0).getCompressPath()====" + list.get(0).getCompressPath());
            Glide.with(this).load(list.get(0).getCompressPath()).into(ivPic);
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
        // WAIT means a permission request is in flight, so the call is saved for replay instead of
        // running now.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

}
