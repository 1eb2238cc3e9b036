/*
 * Signs a user in by phone number alone. The typed number is sent in a LoginBody with request code
 * 101. A reply that parses to a SysUser is saved to preferences as raw "login_info" JSON plus its
 * "token", and the screen then closes. The token is blanked when the screen is built, so it stays
 * empty unless that login succeeds.
 */
package com.xm.mingservice.login;

import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.rxpremissions.PermissionsUtils;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.LoginBody;
import com.xm.mingservice.bean.SysUser;
import com.xm.mingservice.http.RetrofitHelper;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class LoginActivity extends BaseActivity {

    private EditText tvPhone;
    private String nativePhoneNumber;
    private String newNativePhoneNumber;
    private TelephonyManager telephonyManager;
    private static final String ACTION_SMS_DELIVERY = "lab.sodino.sms.delivery";
    private static final String ACTION_SMS_SEND = "lab.sodino.sms.send";

    private static final String TAG = "LoginActivity";
    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }



    @Override
    protected void initView() {
        tvPhone = findViewById(R.id.tv_phone);
        SPUtils.getInstance().putString("token","");
        // Permissions are requested as soon as the screen is built, separately from the login
        // flow.
        PermissionsUtils.requestAllPermissions(this);




    }

    @Override
    protected void setListenner() {
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked after trimming; no format check is done on the number
                // here.
                String  username=tvPhone.getText().toString().trim();
                if(TextUtils.isEmpty(username)){
                    ToastUtils.showToast("电话号码不能为空");
                    return;
                }
                LoginBody body=new LoginBody();
                body.setPhonenumber(username);
                Observable<ResponseBody> obServable=RetrofitHelper.getApiService().LoginPhone(body);
                doHttp(101,obServable,getString(R.string.loading_text), null, LoginActivity.this);
            }
        });
    }




    @Override
    public void onSuccess(int requestCode, DataBean data, String msg) {
        super.onSuccess(requestCode, data, msg);
        switch (requestCode){
            case 101:
                SysUser user= BaseBean.fromJson(data.getData(),SysUser.class);
                // A null parse leaves the screen open and saves nothing.
                if(null!=user){
                    SPUtils.getInstance().putString("login_info",data.getData());
                    SPUtils.getInstance().putString("token",user.getToken());
                    finish();
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
