/*
 * Lets the user pick a new avatar from the camera or album, preview it, upload it, and save its
 * URL to the profile. Tapping the image opens a choice dialog and drives the proxied TakePhoto.
 * Its result comes back through the forwarded onActivityResult and lands in takeSuccess, which
 * previews the file and stores its path in imagePath. The edit button then runs a two-step chain
 * in order. The file upload (request 102) yields urlOne. addData then sends it as the avatar
 * (request 101), and that reply replaces the cached login JSON before the screen closes.
 */
package com.xm.mingservice.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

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
import com.xm.mingservice.bean.SysUser;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.view.CircleImageView;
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
 * @ClassName: UserPicActivity
 * @Description: 头像
 */
public class UserPicActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = UserPicActivity.class.getName();

    private CircleImageView ivPic;

    private TakePhoto takePhoto;
    /**
     * Kept only when a TakePhoto permission check returns WAIT, so that onRequestPermissionsResult
     * can hand the pending call back to PermissionManager.
     */
    private InvokeParam invokeParam;
    /**
     * imagePath is the local compressed file chosen in takeSuccess; urlOne is the server URL
     * returned by the upload, which addData then saves as the avatar.
     */
    private String imagePath,urlOne;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TakePhoto reads back from the bundle what it stored in onSaveInstanceState, so a capture
        // started before the activity was recreated can still deliver its result.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_user_pic;
    }

    @Override
    protected void initView() {
        ivPic = findViewById(R.id.circle);
        // The cached login record is user JSON under "login_info"; nothing is loaded if it is
        // missing, fails to parse, or has no avatar.
        String strInfo = SPUtils.getInstance().getString("login_info", null);
        if (!TextUtils.isEmpty(strInfo)) {
            SysUser bean = BaseBean.fromJson(strInfo, SysUser.class);
            if (bean != null && !TextUtils.isEmpty(bean.getAvatar())) {
                // An avatar containing "http" is loaded as a full URL; anything else is treated as
                // a path and prefixed with the fixed image host.
                if(bean.getAvatar().contains("http")){
                    Glide.with(UserPicActivity.this).load(bean.getAvatar()).into(ivPic);
                }else{
                    Glide.with(UserPicActivity.this).load("https://cdn.example" + bean.getAvatar()).into(ivPic);
                }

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

        findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploading starts only from this button, so picking a photo just previews it
                // until the user confirms here.
                upLoadImageOne();
            }
        });

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.getInstance().showSelectPhoto(UserPicActivity.this, new DialogUtils.IPhotoCallback() {
                    @Override
                    public void onCamera(Object obj) {
                        PermissionsUtils.requestPhotoPermissions(UserPicActivity.this);
                        // Both choices go through the proxied TakePhoto, and the outcome arrives
                        // later in takeSuccess, takeFail or takeCancel rather than here.
                        CustomHelper.of(1).onClick("camera", getTakePhoto());  //拍照
                    }
                    @Override
                    public void onPhoto(Object obj) {
                        PermissionsUtils.requestPhotoPermissions(UserPicActivity.this);
                        CustomHelper.of(1).onClick("photo", getTakePhoto()); //相册
                    }
                    @Override
                    public void onCancle(Object obj) {
                    }
                });
            }
        });
    }

    /**
     * Second step of the save chain, run only from the 102 success branch; it stops with a toast
     * if the upload gave no URL.
     */
    private void addData() {
        Log.d("UserPicActivity","================"+urlOne);
        if(TextUtils.isEmpty(urlOne)){
            ToastUtils.showToast("请上传描述图片");
            return;
        }
        SysUser bean = new SysUser();
        bean.setAvatar(urlOne);
        // The request body sets only the avatar field; request code 101 routes the reply to the
        // caching branch of onSuccess.
        doHttp(101, RetrofitHelper.getApiService().userEdit(bean),null,null,this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean result, String msg) {
        super.onSuccess(requestCode, result, msg);
        switch (requestCode) {
            case 101:
                ToastUtils.showToast("修改成功");
                // The reply is the updated user; it replaces the cached login JSON only if it
                // parses, and only then does the screen close.
                SysUser bean = BaseBean.fromJson(result.getData(), SysUser.class);
                if(bean != null){
                    SPUtils.getInstance().putString("login_info", result.getData());
                    finish();
                }
                break;
            case 102:
                // The uploaded file's URL is kept and immediately sent as the new avatar, so one
                // button press performs both requests.
                Image imgbean = BaseBean.fromJson(result.getData(), Image.class);
                if(imgbean != null){
                    urlOne = imgbean.getUrl();
                    addData();
                }
                break;
        }
    }

    /**
     * Created lazily and wrapped by TakePhotoInvocationHandler with this activity as the
     * InvokeListener, so TakePhoto's permission checks go through invoke().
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
        // Forwarding camera and album results to TakePhoto is what makes takeSuccess, takeFail or
        // takeCancel fire.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //处理动态权限申请结果
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the invokeParam saved in invoke when the check returned WAIT, so
        // PermissionManager can continue that call once the user answers.
        PermissionManager.handlePermissionsResult(UserPicActivity.this, type, invokeParam, this);
    }

    //成功Take（拍照或取图）后，回调此方法
    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());

        // Only the first image is used; its compressed path is both previewed and kept for
        // upLoadImageOne.
        List<TImage> list = result.getImages();
        if(list!=null&&list.size()>0){
            Log.d(TAG,"====list.get(0).getCompressPath()===="+list.get(0).getCompressPath());
            Glide.with(UserPicActivity.this).load(list.get(0).getCompressPath()).into(ivPic);
            imagePath = list.get(0).getCompressPath();
        }
    }

    //失败Take（拍照或取图）后，回调此方法
    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    //Take（拍照或取图）取消操作后，回调此方法
    @Override
    public void takeCancel() {
        Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Any state other than WAIT is returned without storing the parameter, so invokeParam
        // keeps the last call that had to wait for a permission.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(UserPicActivity.this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private void upLoadImageOne() {
        if(TextUtils.isEmpty(imagePath)){
            ToastUtils.showToast("请选择描述图片");
            return;
        }
        // The file is sent as a multipart part named "file" with its own file name; request code
        // 102 sends the reply to the branch of onSuccess that keeps the URL.
        File file = new File(imagePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file",file.getName(), fileBody);
        doHttp(102, RetrofitHelper.getApiService().uploadImage(multipartBody),getString(R.string.loading_text),null,this);
    }

}
