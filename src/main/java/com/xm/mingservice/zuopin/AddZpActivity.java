/*
 * Collects the product fields, a compressed photo from TakePhoto and a video chosen from the
 * device's media store, then saves in steps. submitData validates the form and uploads one pending
 * file. onSuccess stores the returned URL on bean, clears that path and calls submitData again,
 * until no file is left and the product itself is sent. imagePath and videoPath carry the state of
 * this chain. TakePhoto is wired through the activity's lifecycle and permission callbacks, and
 * the videos are listed once storage read permission is granted.
 */
package com.xm.mingservice.zuopin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.rxpremissions.PermissionsUtils;
import com.unis.baselibs.utils.DialogUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Image;
import com.xm.mingservice.bean.UserProduct;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.view.CustomHelper;
import com.xm.mingservice.zuopin.adapter.AdapteVideo;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The product form: name, price, unit, detail, a cover photo and a local video. The picked files
 * are uploaded first (102 photo, 103 video), then the product is sent (101) and waits for review.
 * A bean with an id (EditZpActivity) is saved with editProduct, a new one with addProduct.
 */
public class AddZpActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = AddZpActivity.class.getName();
    /**
     * Protected so a subclass can swap in a loaded product; its id decides between add and edit at
     * save time.
     */
    protected UserProduct bean = new UserProduct();
    protected EditText etName, etPrice, etUnit, etDetail;
    protected ImageView ivPic;
    private AdapteVideo adapter;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * Local files still waiting for upload; empty or null once uploaded or never picked.
     */
    private String imagePath, videoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TakePhoto is created and given any saved state before the base onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_zp;
    }

    @Override
    protected void initView() {
        etName = findViewById(R.id.et_name);
        etPrice = findViewById(R.id.et_price);
        etUnit = findViewById(R.id.et_unit);
        etDetail = findViewById(R.id.et_detail);
        ivPic = findViewById(R.id.iv_pic);
        RecyclerView rcvVideo = findViewById(R.id.rcv_video);
        rcvVideo.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AdapteVideo();
        rcvVideo.setAdapter(adapter);
        // Without storage permission the grid stays empty until onRequestPermissionsResult finds
        // the permission granted and loads it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            PermissionsUtils.requestPhotoPermissions(this);
        }
    }

    /** The device's videos, newest first, each with its thumbnail file when the store has one. */
    private void loadVideos() {
        List<VideoInfo> list = new ArrayList<>();
        // Columns are read by position: 0 is the id, 1 the file path, 2 the duration in
        // milliseconds.
        Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                VideoInfo info = new VideoInfo();
                info.path = c.getString(1);
                info.duration = c.getLong(2);
                // One thumbnail query per video, matched by the video's id; a video without a
                // stored thumbnail leaves thumbnailData unset.
                Cursor thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                        new String[]{"" + c.getLong(0)}, null);
                if (thumbCursor != null) {
                    if (thumbCursor.moveToFirst()) info.thumbnailData = thumbCursor.getString(0);
                    thumbCursor.close();
                }
                list.add(info);
            }
            c.close();
        }
        // Replaces whatever the grid showed, so a second load after a permission result doesn't
        // duplicate rows.
        adapter.setNewData(list);
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().showSelectPhoto(AddZpActivity.this, new DialogUtils.IPhotoCallback() {
                    @Override
                    public void onCamera(Object obj) {
                        PermissionsUtils.requestPhotoPermissions(AddZpActivity.this);
                        // A limit of 1 matches takeSuccess, which keeps only the first image.
                        CustomHelper.of(1).onClick("camera", getTakePhoto());
                    }

                    @Override
                    public void onPhoto(Object obj) {
                        PermissionsUtils.requestPhotoPermissions(AddZpActivity.this);
                        CustomHelper.of(1).onClick("photo", getTakePhoto());
                    }

                    @Override
                    public void onCancle(Object obj) {

                    }
                });
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Only the path is kept; tapping another video replaces the choice, and nothing
                // marks it in the grid.
                videoPath = adapter.getData().get(position).path;
                ToastUtils.showToast("已选择视频");
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    /** Runs again after each upload; a cleared path means that file is done. */
    private void submitData() {
        String name = etName.getText().toString().trim();
        String price = etPrice.getText().toString().trim();
        String unit = etUnit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("请输入作品名称");
            return;
        }
        // Accepts digits with an optional fractional part, such as 12 or 12.50; "12.", ".5" and
        // "-3" are rejected, so new BigDecimal(price) below cannot fail.
        if (!price.matches("\\d+(\\.\\d+)?")) {
            ToastUtils.showToast("请输入价格");
            return;
        }
        if (TextUtils.isEmpty(unit)) {
            ToastUtils.showToast("请输入单位");
            return;
        }
        // The photo is uploaded before the video, and each upload's success clears its path and
        // comes back here, so with both picked the requests run 102, then 103, then 101.
        if (!TextUtils.isEmpty(imagePath)) {
            upload(102, imagePath);
        } else if (!TextUtils.isEmpty(videoPath)) {
            upload(103, videoPath);
        } else {
            // The fields are read again on each pass, so edits made during an upload are what gets
            // saved.
            bean.setName(name);
            bean.setPrice(new BigDecimal(price));
            bean.setUnit(unit);
            bean.setDetail(etDetail.getText().toString().trim());
            // A null id means the product is new.
            doHttp(101, bean.getId() == null ? RetrofitHelper.getApiService().addProduct(bean)
                    : RetrofitHelper.getApiService().editProduct(bean), getString(R.string.loading_text), null, this);
        }
    }

    private void upload(int tag, String path) {
        File file = new File(path);
        // The whole file goes as the multipart part named file, under its own file name;
        // uploadImage is used for both photo and video.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        doHttp(tag, RetrofitHelper.getApiService().uploadImage(body), getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int tag, DataBean dataBean, String message) {
        super.onSuccess(tag, dataBean, message);
        switch (tag) {
            case 101:
                ToastUtils.showToast("提交成功，请等待审核");
                finish();
                break;
            case 102:
            case 103:
                // Both uploads answer with an Image whose url is stored on bean; if it can't be
                // parsed, the chain stops here and the product is not sent.
                Image image = BaseBean.fromJson(dataBean.getData(), Image.class);
                if (image != null) {
                    if (tag == 102) {
                        bean.setImgUrl(image.getUrl());
                        // Clearing the path is what moves submitData on to the next step; without
                        // it the same file would upload again.
                        imagePath = "";
                    } else {
                        bean.setVideoUrl(image.getUrl());
                        videoPath = "";
                    }
                    submitData();
                }
                break;
        }
    }

    public TakePhoto getTakePhoto() {
        // Created once and wrapped by TakePhotoInvocationHandler, so each pick passes through
        // invoke() for its permission check.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto save its own state together with the activity's.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto gets the camera and gallery results first and reports them through
        // takeSuccess, takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // TakePhoto resumes the pick it parked in invokeParam if the permission it was waiting for
        // is now granted.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
        // The same result also serves the video list, which loads as soon as storage read is
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        List<TImage> list = result.getImages();
        // Only the first image is used; its compressed path is set because CustomHelper turns
        // compression on.
        if (null != list && list.size() > 0) {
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
        // WAIT means a permission request is under way; the call is kept in invokeParam so that
        // onRequestPermissionsResult can resume it.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
