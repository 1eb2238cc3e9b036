/*
 * Collects personal verification details: name, ID number, sex, an area with coordinates and
 * free-text detail, and photos of both ID card sides. The form is first filled with area and
 * coordinates from stored preferences, then overwritten from a SysUser extra when one is passed.
 * Each card side is picked into a slot chosen by flag, then uploaded by its own button under
 * request code 102 or 103. The returned URLs land in urlOne and urlTwo. The next button checks the
 * form and sends everything as a SysUser under code 101, returning result 200 on success. The area
 * comes from IndoorLocationActivity via request 100.
 */
package com.xm.mingservice.user.ruzhu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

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
import com.xm.mingservice.location.IndoorLocationActivity;
import com.xm.mingservice.view.CustomHelper;
import com.xm.mingservice.view.PropertiesUtil;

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

public class PeopleRuzhuActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    private EditText tvName, tvCard, etAreaDetail;
    private TextView tvArea, tvUpzheng, tvUpfan;
    private ImageView ivZheng, ivFan;
    private RadioGroup rgSex;
    private RadioButton rbMan, rbWoman;
    /**
     * Starts from the "tags" intent extra and is replaced by the user's tags when a user is
     * passed; addData sends it unchanged.
     */
    private String tags;
    private String areaCode;
    /**
     * Default to 0.0 when the preference keys are missing, since the fallback "0" parses to zero.
     */
    private Double longitude, latitude;
    /**
     * Server URLs of the uploaded front and back images; only the 102 and 103 success branches
     * fill them, and a new pick clears them.
     */
    private String urlOne, urlTwo;
    /**
     * "0" for man and "1" for woman, kept in step with the radio group.
     */
    private String sex = "0";
    private TakePhoto takePhoto;
    /**
     * Chooses which slot the next photo result fills: 1 is the front, 2 is the back, and with 0
     * takeSuccess drops the picture.
     */
    private int flag = 0;
    /**
     * Local compressed paths of picked images that are still waiting for their upload button.
     */
    private String imagePath1, imagePath2;
    //for Invoke
    private InvokeParam invokeParam;
    private SysUser user;
    private final static String TAG = PeopleRuzhuActivity.class.getName();

    @Override
    protected int layoutId() {
        return R.layout.activity_ruzhu_people;
    }

    @Override
    protected void initView() {
        tags = getIntent().getStringExtra("tags");
        user = (SysUser) getIntent().getSerializableExtra("user");
        tvName = findViewById(R.id.tv_name);
        tvCard = findViewById(R.id.tv_idcard);
        ivZheng = findViewById(R.id.img_zheng);
        ivFan = findViewById(R.id.img_fan);
        rgSex = findViewById(R.id.rg_sex);
        rbMan = findViewById(R.id.rb_man);
        rbWoman = findViewById(R.id.rb_woman);
        tvArea = findViewById(R.id.tv_area);
        etAreaDetail = findViewById(R.id.tv_area_detail);
        tvUpzheng = findViewById(R.id.tv_up_zheng);
        tvUpfan = findViewById(R.id.tv_up_fan);

        // Preference values act only as defaults; a passed user overwrites the area, area code and
        // coordinates below.
        tvArea.setText(SPUtils.getInstance().getString("AREA", "")+SPUtils.getInstance().getString("AREA_DESCRIBE", ""));
        areaCode = SPUtils.getInstance().getString("AREA_CODE", "");
        latitude = Double.valueOf(SPUtils.getInstance().getString("latitude", "0"));
        longitude = Double.valueOf(SPUtils.getInstance().getString("longitude", "0"));

        if (user != null) {
            tags = user.getTags();
            if (!TextUtils.isEmpty(user.getAddress())) {
                // A limit of 2 splits only at the first slash, so "A/B/C" gives area "A" and
                // detail "B/C", which reverses how addData joins them.
                if(user.getAddress().contains("/")){
                    final String[] areas=user.getAddress().split("/", 2);
                    tvArea.setText(areas[0]);
                    etAreaDetail.setText(areas[1]);
                }else{
                    tvArea.setText(user.getAddress());
                }
            }
            // The user's existing card images are only displayed; urlOne and urlTwo stay empty, so
            // submitting still needs both uploads.
            areaCode = user.getArea();
            latitude = user.getY().doubleValue();
            longitude = user.getX().doubleValue();
            tvName.setText(user.getRealName());
            tvCard.setText(user.getIdcard());
            // Any value other than "1", including empty, is shown and sent as man.
            if (!TextUtils.isEmpty(user.getSex()) && user.getSex().equals("1")) {
                sex = "1";
                rbWoman.setChecked(true);
            } else {
                sex = "0";
                rbMan.setChecked(true);
            }
            // Auth status "2" hides the submit button and both upload buttons; any other status
            // shows them again.
            if (user.getAuthStatus().equals("2")) {
                findViewById(R.id.btn_next).setVisibility(View.GONE);
                tvUpzheng.setVisibility(View.GONE);
                tvUpfan.setVisibility(View.GONE);
            } else {
                findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
                tvUpzheng.setVisibility(View.VISIBLE);
                tvUpfan.setVisibility(View.VISIBLE);
            }
            Glide.with(this).load("https://cdn.imagehost.example" + user.getCardZheng()).into(ivZheng);
            Glide.with(this).load("https://cdn.imagehost.example" + user.getCardFan()).into(ivFan);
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

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addData();
            }
        });

        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PeopleRuzhuActivity.this, IndoorLocationActivity.class);
                // Request code 100 is matched in onActivityResult, which also requires result code
                // 200.
                startActivityForResult(intent, 100);
            }
        });

        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_man:
                        sex = "0";
                        break;

                    case R.id.rb_woman:
                        sex = "1";
                        break;
                }
            }
        });

        tvUpzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadImageOne();
            }
        });

        tvUpfan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadImageTwo();
            }
        });

        ivZheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog opens so takeSuccess knows the picture belongs to the
                // front side; the back side uses 2.
                flag = 1;
                DialogUtils.getInstance().showSelectPhoto(PeopleRuzhuActivity.this, new DialogUtils.IPhotoCallback() {
                    @Override
                    public void onCamera(Object tag) {
                        PermissionsUtils.requestPhotoPermissions(PeopleRuzhuActivity.this);
                        CustomHelper.of(1).onClick("camera", getTakePhoto());
                    }

                    @Override
                    public void onPhoto(Object tag) {
                        PermissionsUtils.requestPhotoPermissions(PeopleRuzhuActivity.this);
                        CustomHelper.of(1).onClick("photo", getTakePhoto());
                    }

                    @Override
                    public void onCancle(Object tag) {

                    }
                });
            }
        });

        ivFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                DialogUtils.getInstance().showSelectPhoto(PeopleRuzhuActivity.this, new DialogUtils.IPhotoCallback() {
                    @Override
                    public void onCamera(Object tag) {
                        PermissionsUtils.requestPhotoPermissions(PeopleRuzhuActivity.this);
                        CustomHelper.of(1).onClick("camera", getTakePhoto());
                    }

                    @Override
                    public void onPhoto(Object tag) {
                        PermissionsUtils.requestPhotoPermissions(PeopleRuzhuActivity.this);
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
     * Checks run in order (name and ID number, then the front URL, then the back URL), and the
     * first failure shows a toast and stops. The area and its detail are not required.
     */
    private void addData() {
        String name = tvName.getText().toString().trim();
        String idCard = tvCard.getText().toString().trim();
        String detail=etAreaDetail.getText().toString().trim();
        String area=tvArea.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ToastUtils.showToast("请输入完整信息");
            return;
        }
        if (TextUtils.isEmpty(urlOne)) {
            ToastUtils.showToast("请上传身份证正面");
            return;
        }
        if (TextUtils.isEmpty(urlTwo)) {
            ToastUtils.showToast("请上传身份证反面");
            return;
        }
        // stored as "area/detail" so initView can split it back
        if(!TextUtils.isEmpty(detail)){
            detail="/"+detail;
        }

        SysUser sysUser = new SysUser();
        sysUser.setRealName(name);
        sysUser.setIdcard(idCard);
        sysUser.setSex(sex);
        sysUser.setArea(areaCode);
        // With area "X" and detail "Y" this stores "X/Y"; with an empty detail it stores just "X",
        // which initView shows entirely as the area.
        sysUser.setAddress(area+detail);
        sysUser.setX(BigDecimal.valueOf(longitude));
        sysUser.setY(BigDecimal.valueOf(latitude));
        sysUser.setTags(tags);
        sysUser.setCardZheng(urlOne);
        sysUser.setCardFan(urlTwo);
        // Request code 101 routes the reply to the branch in onSuccess that returns result 200 and
        // closes the screen.
        doHttp(101, RetrofitHelper.getApiService().addAuthUser(sysUser), getString(R.string.loading_text), null, this);
    }

    /**
     * Codes match the doHttp calls: 101 is the final submit, while 102 and 103 store the front or
     * back URL and mark that side as uploaded.
     */
    @Override
    public void onSuccess(int code, DataBean dataBean, String msg) {
        super.onSuccess(code, dataBean, msg);
        switch (code) {
            case 101:
                setResult(200);
                finish();
                break;

            case 102:
                Image image = BaseBean.fromJson(dataBean.getData(), Image.class);
                if (image != null) {
                    urlOne = image.getUrl();
                    tvUpzheng.setText("已上传");
                }
                break;

            case 103:
                Image image2 = BaseBean.fromJson(dataBean.getData(), Image.class);
                if (image2 != null) {
                    urlTwo = image2.getUrl();
                    tvUpfan.setText("已上传");
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwarded first so TakePhoto sees its own results; the area-picker result is handled
        // after.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only the area picker with result 200 updates the location. The area text joins area and
        // detail without a slash here, unlike addData.
        if (requestCode == 100 && resultCode == 200) {
            String code = data.getStringExtra("distrct");
            latitude = data.getDoubleExtra("latitude", 0.0);
            longitude = data.getDoubleExtra("longitude", 0.0);
            tvArea.setText(data.getStringExtra("area")+data.getStringExtra("detail"));
            // The returned district value is resolved to an area code through the
            // "area.properties" lookup.
            areaCode = PropertiesUtil.getKeyForPrperties(PeopleRuzhuActivity.this, "area.properties", code);
        }
    }

    /**
     * Built lazily and cached so every click handler and lifecycle forwarder shares one proxy,
     * whose calls pass through invoke for a permission check.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its own state along with the activity.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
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
        List<TImage> list = result.getImages();
        if (list != null && list.size() > 0) {
            Log.d(TAG, "====list.get(0).getCompressPath()====" + list.get(0).getCompressPath());
            // The flag set by the tapped image decides which preview and path receive the first
            // picked image.
            if (flag == 1) {
                Glide.with(this).load(list.get(0).getCompressPath()).into(ivZheng);
                imagePath1 = list.get(0).getCompressPath();
                tvUpzheng.setText("待上传");
                // Clearing the URL makes addData demand a new upload of this side, so the picked
                // image replaces the earlier upload.
                urlOne = "";
            } else if (flag == 2) {
                Glide.with(this).load(list.get(0).getCompressPath()).into(ivFan);
                imagePath2 = list.get(0).getCompressPath();
                tvUpfan.setText("待上传");
                urlTwo = "";
            }
        }
    }

    /**
     * Failures are only logged; flag and the stored paths stay as they were.
     */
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
        // WAIT means a permission request is in flight, so the call is saved for replay in
        // onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Uploads the front image under code 102; onSuccess uses that code to store the URL in urlOne.
     */
    private void upLoadImageOne() {
        if (TextUtils.isEmpty(imagePath1)) {
            ToastUtils.showToast("请选择图片后在上传");
            return;
        }
        File file = new File(imagePath1);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        doHttp(102, RetrofitHelper.getApiService().uploadImage(part), getString(R.string.loading_text), null, this);
    }

    /**
     * Same as the front upload but with code 103, so the result fills urlTwo and the back-side
     * label.
     */
    private void upLoadImageTwo() {
        if (TextUtils.isEmpty(imagePath2)) {
            ToastUtils.showToast("请选择图片后在上传");
            return;
        }
        File file = new File(imagePath2);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        doHttp(103, RetrofitHelper.getApiService().uploadImage(part), getString(R.string.loading_text), null, this);
    }
}
