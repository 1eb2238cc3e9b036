/*
 * Collects a company's details and two document images, uploads each image on its own, then
 * submits the company with the image paths the server returned. initView prefills area and
 * location from SPUtils. When a Company extra is passed, it also fills the fields and stored
 * images, and a state of "2" hides the submit, area and upload controls. Picking a photo with
 * TakePhoto stores a local path and clears the matching uploaded path. The upload buttons send
 * that file, and onSuccess saves the returned path by request code 102 or 103. Submit (101) then
 * sends everything and returns result 200. The area picker (request 100) replaces the location
 * fields.
 */
package com.xm.mingservice.user.ruzhu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.xm.mingservice.bean.Company;
import com.xm.mingservice.bean.Image;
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

public class CompanyRuzhuActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private static final String TAG = CompanyRuzhuActivity.class.getName();
    private EditText etName,etNumber,etFaname,etFaphone,etIdcaretd,etAreaDetail;
    private TextView tvArea,tvUpOne,tvUpTwo;
    /**
     * Selection string from the category screen, in the form "id=name;". It is sent unchanged in
     * the submit.
     */
    private String tags;
    /**
     * Server paths of the uploaded images for the first and second slot. An empty value means the
     * slot has no uploaded image yet.
     */
    private String urlOne;
    private String urlTwo;
    /**
     * Area code sent with the submit. It comes from SPUtils at start, or from area.properties
     * after the area picker returns.
     */
    private String areaCode;
    /**
     * Sent as the company's y (latitude) and x (longitude) in addData.
     */
    private Double latitude;
    private Double longitude;
    private ImageView ivOne,ivTwo;
    private TakePhoto takePhoto;
    /**
     * Saved only while a permission request is pending, so handlePermissionsResult can resume the
     * pending TakePhoto call.
     */
    private InvokeParam invokeParam;
    // which image the picked photo goes to: 1 = ivOne, 2 = ivTwo
    private int flag = 0;
    /**
     * Local compressed paths of the photos picked for each slot. They are the files the upload
     * buttons send.
     */
    private String imagePath1;
    private String imagePath2;
    private Company company;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its saved state first, matching onSaveInstanceState, which saves it
        // before super.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_ruzhu_company;
    }

    @Override
    protected void initView() {
        tags = getIntent().getStringExtra("tags");
        company = (Company) getIntent().getSerializableExtra("company");
        etName = findViewById(R.id.et_name);
        etNumber = findViewById(R.id.et_number);
        etFaname = findViewById(R.id.et_fa_name);
        etFaphone = findViewById(R.id.et_fa_phone);
        etIdcaretd = findViewById(R.id.et_idcard);
        tvArea = findViewById(R.id.tv_area);
        etAreaDetail = findViewById(R.id.tv_area_detail);
        ivOne = findViewById(R.id.iv_one);
        ivTwo = findViewById(R.id.iv_two);
        tvUpOne = findViewById(R.id.tv_up_one);
        tvUpTwo = findViewById(R.id.tv_up_two);
        tvArea.setText(SPUtils.getInstance().getString("AREA",""));
        etAreaDetail.setText(SPUtils.getInstance().getString("AREA_DESCRIBE",""));
        areaCode = SPUtils.getInstance().getString("AREA_CODE","");
        // Stored values default to "0", so with no stored location both coordinates start at 0.0.
        latitude = Double.valueOf(SPUtils.getInstance().getString("latitude","0"));
        longitude = Double.valueOf(SPUtils.getInstance().getString("longitude","0"));


        if (company != null){
            // addData saves the area and the detail joined by a space, so an address that starts
            // with the area shown shows only its detail here.
            String address = company.getAddress();
            String area = tvArea.getText() + " ";
            etAreaDetail.setText(address != null && address.startsWith(area) ? address.substring(area.length()) : address);
            etName.setText(company.getName());
            etNumber.setText(company.getXyCode());
            etFaname.setText(company.getFrName());
            etFaphone.setText(company.getFrPhone());
            etIdcaretd.setText(company.getIdcard());

            // State "2" shows the company read-only: no submit, no area picker and no upload
            // buttons.
            if (company.getState().equals("2")){
                findViewById(R.id.btn_next).setVisibility(View.GONE);
                findViewById(R.id.ll_area).setVisibility(View.GONE);
                tvUpOne.setVisibility(View.GONE);
                tvUpTwo.setVisibility(View.GONE);
            }else {
                findViewById(R.id.btn_next).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_area).setVisibility(View.VISIBLE);
                tvUpOne.setVisibility(View.VISIBLE);
                tvUpTwo.setVisibility(View.VISIBLE);
            }

            // The image fields hold paths, which are appended to the fixed host to build the load
            // address. They are also the uploaded images that a submit sends again.
            urlOne = company.getCardZheng();
            urlTwo = company.getCardFan();
            // The image views still accept taps here, but with the upload buttons hidden, a new
            // photo cannot be uploaded.
            Glide.with(this).load("https://cdn.serviceapp.example" + company.getCardZheng()).into(ivOne);
            Glide.with(this).load("https://cdn.serviceapp.example" + company.getCardFan()).into(ivTwo);

        }

    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompanyRuzhuActivity.this.finish();
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addData();
            }
        });

        tvUpOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upLoadImageOne();
            }
        });
        tvUpTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upLoadImageTwo();
            }
        });

        tvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CompanyRuzhuActivity.this,IndoorLocationActivity.class);
                startActivityForResult(intent,100);
            }
        });

        ivOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the dialog opens, so takeSuccess knows which slot the result belongs
                // to.
                flag =1;
                DialogUtils.getInstance().showSelectPhoto(CompanyRuzhuActivity.this, new DialogUtils.IPhotoCallback() {
                    @Override
                    public void onCamera(Object object) {
                        PermissionsUtils.requestPhotoPermissions(CompanyRuzhuActivity.this);
                        // Asks for photo permissions, then starts TakePhoto's camera or gallery
                        // flow through CustomHelper.
                        CustomHelper.of(1).onClick("camera", getTakePhoto());
                    }

                    @Override
                    public void onPhoto(Object object) {
                        PermissionsUtils.requestPhotoPermissions(CompanyRuzhuActivity.this);
                        CustomHelper.of(1).onClick("photo", getTakePhoto());
                    }

                    @Override
                    public void onCancle(Object object) {

                    }
                });
            }
        });

        ivTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first slot, but flag 2 routes the result to ivTwo and
                // imagePath2.
                flag = 2;
                DialogUtils.getInstance().showSelectPhoto(CompanyRuzhuActivity.this, new DialogUtils.IPhotoCallback() {
                    @Override
                    public void onCamera(Object object) {
                        PermissionsUtils.requestPhotoPermissions(CompanyRuzhuActivity.this);
                        CustomHelper.of(1).onClick("camera", getTakePhoto());
                    }

                    @Override
                    public void onPhoto(Object object) {
                        PermissionsUtils.requestPhotoPermissions(CompanyRuzhuActivity.this);
                        CustomHelper.of(1).onClick("photo", getTakePhoto());
                    }

                    @Override
                    public void onCancle(Object object) {

                    }
                });
            }
        });
    }

    private void addData() {
        String name = etName.getText().toString().trim();
        String number = etNumber.getText().toString().trim();
        String faname = etFaname.getText().toString().trim();
        String faphone = etFaphone.getText().toString().trim();
        String idcaretd = etIdcaretd.getText().toString().trim();
        String areaDetail = etAreaDetail.getText().toString().trim();
        String area = tvArea.getText().toString().trim();
        // All five text fields are required after trimming. The area and detail are not checked
        // here.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number) || TextUtils.isEmpty(faname) || TextUtils.isEmpty(faphone) || TextUtils.isEmpty(idcaretd)){
            ToastUtils.showToast("请输入完整信息");
            return;
        }
        // urlOne is set by a passed-in company or a successful upload (102). Picking a new image
        // clears it, so an image that was picked but not uploaded blocks submit.
        if (TextUtils.isEmpty(urlOne)){
            ToastUtils.showToast("请上传营业执照");
            return;
        }
        if (TextUtils.isEmpty(urlTwo)){
            ToastUtils.showToast("请上传相关资质");
            return;
        }



        Company company = new Company();
        company.setName(name);
        company.setXyCode(number);
        company.setFrName(faname);
        company.setFrPhone(faphone);
        company.setIdcard(idcaretd);
        // Area and detail joined by one space. For example, "A" and "B" become "A B", which
        // initView splits back apart.
        company.setAddress(area+" "+areaDetail);
        // Longitude goes to x and latitude to y, both as BigDecimal built from the double.
        company.setX(BigDecimal.valueOf(longitude));
        company.setY(BigDecimal.valueOf(latitude));
        company.setArea(areaCode);
        company.setTags(tags);
        company.setCardZheng(urlOne);
        company.setCardFan(urlTwo);

        // Request code 101 routes the response to the finish branch in onSuccess.
        doHttp(101, RetrofitHelper.getApiService().addCompany(company),getString(R.string.loading_text),null,this);



    }

    @Override
    public void onSuccess(int what, DataBean data, String msg) {
        super.onSuccess(what, data, msg);
        switch (what){
            case 101:
                // Result 200 tells the category screen to finish as well.
                setResult(200);
                finish();
                break;
            case 102:
                // A null parse keeps the previous path and label, so the slot still counts as not
                // uploaded.
                Image image = BaseBean.fromJson(data.getData(),Image.class);
                if (image !=null){
                    urlOne = image.getUrl();
                    tvUpOne.setText("已上传");
                }
                break;
            case 103:
                Image image1 = BaseBean.fromJson(data.getData(),Image.class);
                if (image1 !=null){
                    urlTwo = image1.getUrl();
                    tvUpTwo.setText("已上传");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // TakePhoto sees every result first, because its camera and gallery flows return here.
        // After that, request code 100 handles the area picker.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200){
            // The picker returns the district name, coordinates, area text and detail text as
            // extras.
            String distrct = data.getStringExtra("distrct");
            latitude = data.getDoubleExtra("latitude",0);
            longitude = data.getDoubleExtra("longitude",0);
            tvArea.setText(data.getStringExtra("area"));
            etAreaDetail.setText(data.getStringExtra("detail"));
            // The area code is looked up in area.properties using the district name as the key.
            areaCode = PropertiesUtil.getKeyForPrperties(this,"area.properties",distrct);
        }

    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Created once, on first use. Binding through TakePhotoInvocationHandler sends its
            // calls through invoke for the permission check.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        // Turns the grant result into a permission type and resumes the call stored in
        // invokeParam.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Logs the single image's compressed path. The slot itself is updated from the list below.
        Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());
        List<TImage> list = result.getImages();
        if (list!=null && list.size()>0){
            Log.d(TAG, "====list.get(0).getCompressPath()====" + list.get(0).getCompressPath());

            // flag picks the slot. With any other value, the picked image is ignored.
            if (flag == 1){
                Glide.with(this).load(list.get(0).getCompressPath()).into(ivOne);
                imagePath1 = list.get(0).getCompressPath();
                tvUpOne.setText("待上传");
                // Clearing the uploaded path makes addData refuse to submit until this new image
                // is uploaded.
                urlOne = "";
            }else if (flag == 2){
                Glide.with(this).load(list.get(0).getCompressPath()).into(ivTwo);
                imagePath2 = list.get(0).getCompressPath();
                tvUpTwo.setText("待上传");
                urlTwo = "";
            }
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
        // Only a WAIT result keeps the parameter, because that call has to be resumed after the
        // permission dialog.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private void upLoadImageOne() {
        // No photo picked for this slot yet, so a toast is shown and nothing is sent.
        if (TextUtils.isEmpty(imagePath1)){
            ToastUtils.showToast("请上传营业执照");
            return;
        }
        File file = new File(imagePath1);
        // Sends the whole file as one multipart part named "file", using its own file name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // Request code 102 makes onSuccess store the returned path in urlOne.
        doHttp(102,RetrofitHelper.getApiService().uploadImage(body),getString(R.string.loading_text),null,this);
    }

    private void upLoadImageTwo() {
        if (TextUtils.isEmpty(imagePath2)){
            ToastUtils.showToast("请上传开户许可证");
            return;
        }
        File file = new File(imagePath2);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // Request code 103 makes onSuccess store the returned path in urlTwo.
        doHttp(103,RetrofitHelper.getApiService().uploadImage(body),getString(R.string.loading_text),null,this);
    }

}
