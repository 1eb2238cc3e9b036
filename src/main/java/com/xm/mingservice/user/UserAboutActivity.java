/*
 * Displays app information: the installed version name, a label, a badge shown when the server
 * reports a newer version, and rows leading to questions, web pages for privacy and help, and the
 * phone dialer. initView requests the version data with code 102. onSuccess stores the parsed
 * NewsCount in the bean field, which the version row's click handler reads later. Both places
 * compare the installed versionCode with the server's version string parsed as an integer. Only
 * when the server's number is larger does a click request storage permission and, once it is
 * granted, open UpdateManger's download dialog.
 */
package com.xm.mingservice.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.WebViewActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.NewsCount;
import com.xm.mingservice.home.UpdateManger;
import com.xm.mingservice.http.RetrofitHelper;

/**
 * 用户关于
 */

public class UserAboutActivity extends BaseActivity {
    private TextView tvVersionName,tvDebug,tvName;
    private ImageView ivVersion;
    /**
     * Null until the 102 response arrives; until then a tap on the version row does nothing.
     */
    private NewsCount bean;

    @Override
    protected void initView() {
        tvVersionName = findViewById(R.id.tv_version_name);
        tvDebug = findViewById(R.id.tv_debug);
        ivVersion = findViewById(R.id.iv_new_version);

        // Prefixes the versionName with "V"; this becomes "V1.0" when the package lookup fails.
        tvVersionName.setText("V"+getVersionName());

        if ("https://api.demosvc.example".contains("demosvc")){
            tvDebug.setText("正式");
        }else {
            tvDebug.setText("测试");
        }
        getCount();
    }

    private void getCount() {
        // The reply is routed to onSuccess by code 102.
        doHttp(102, RetrofitHelper.getApiService().getNewsCount("android",null),null,null,this);
    }

    @Override
    public void onSuccess(int what, DataBean dataBean, String msg) {
        super.onSuccess(what, dataBean, msg);
        if (what == 102){
            bean = BaseBean.fromJson(dataBean.getData(),NewsCount.class);
            // Each link of the chain is null-checked because the response may lack the version
            // object or its version string.
            if (bean!=null&&bean.getVersion()!=null&&!TextUtils.isEmpty(bean.getVersion().getVersion())) {
                // Numeric comparison of codes: an installed versionCode of 12 against a server
                // value of "13" shows the badge, while an equal or lower value hides it. If
                // getVersion fails it returns 0, so any positive server code shows the badge.
                if (getVersion()<Integer.valueOf(bean.getVersion().getVersion())){
                    ivVersion.setVisibility(View.VISIBLE);
                }else {
                    ivVersion.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.rl_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as in onSuccess, repeated at click time, so the download starts only
                // for a strictly newer server version.
                if (bean!=null&&bean.getVersion()!=null&&!TextUtils.isEmpty(bean.getVersion().getVersion())){
                    if (getVersion()<Integer.valueOf(bean.getVersion().getVersion())){

                        // Passes the server's download URL and size on to the permission flow.
                        requestEXTERNALPermissions(bean.getVersion().getAppUrl(),bean.getVersion().getSize());



                    }
                }


            }
        });

        findViewById(R.id.rl_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserAboutActivity.this,UserQuestionActivity.class));
            }
        });

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.rl_private).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserAboutActivity.this, WebViewActivity.class);
                // Opens the privacy page in the shared WebViewActivity through its "url" extra.
                intent.putExtra("url","https://www.demosvc.example/html/privacy.html");
                UserAboutActivity.this.startActivity(intent);
            }
        });

        findViewById(R.id.rl_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserAboutActivity.this, WebViewActivity.class);
                intent.putExtra("url","https://www.demosvc.example/html/question/question.html");
                UserAboutActivity.this.startActivity(intent);
            }
        });


        findViewById(R.id.rl_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission.
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01234567890"));
                startActivity(intent);
            }
        });
    }


    public void requestEXTERNALPermissions(String url, long size) {
        // requestEach emits one Permission result per requested permission; here there is exactly
        // one, write external storage.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).
                subscribe (permission -> {
                    if (permission.granted) {
                        // Only the granted branch starts the update; the two denied branches only
                        // log, so a denial leaves the screen unchanged.
                        new UpdateManger(UserAboutActivity.this, url, size).showDownloadDialog();
                        // `permission.name` is granted !
                        Log.d("RxPermissions", permission.name + " is granted.");
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        Log.d("RxPermissions", permission.name + " is denied. More info should be provided.");
                    } else {
                        // 用户拒绝了该权限，并且选中『不再询问』
                        Log.d("RxPermissions", permission.name + " is denied.");
                    }
                });
    }

    private int getVersion(){
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionCode is the integer compared against the server's version; the catch returns
            // 0 on any failure.
            return packageInfo.versionCode;
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    private String getVersionName(){
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        }catch (Exception e){
            e.printStackTrace();
            return "1.0";
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_user_about;
    }
}
