/*
 * Handles sign-in by SMS code or WeChat authorization, with each step tied to a request code.
 * Request 102 asks for a code and starts a 60-second resend countdown, 101 logs in with phone,
 * code and any known unionId, and 103 looks up a user by unionId. The WeChat path sends an
 * authorization request through the SDK; the unionId then arrives as a MessageLoginWrap event on
 * the main thread, which starts the 103 lookup. A successful 101 or 103 saves the reply JSON and
 * token to preferences and opens MainHomeActivity. The EventBus registration made in initView is
 * released in onDestroy, and the timer is cancelled there too.
 */
package com.xm.mingservice.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.WebViewActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.eventbus.MessageLoginWrap;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.LoginBody;
import com.xm.mingservice.bean.SysUser;
import com.xm.mingservice.home.MainHomeActivity;
import com.xm.mingservice.http.RetrofitHelper;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPwdActivity extends BaseActivity {
    private EditText etPhone, etCode;
    private TextView tvGetCode;

    private CheckBox cbBox;
    private String title = "百变零工用户协议及隐私政策";
    private String ccontent = "欢迎您使用百变零工APP！在您注册成为百变零工平台用户过程中，您需要通过点击下方统一的方式签署服务协议并完成注册流程。请您务必仔细阅读、充分理解并同意协议中的全部条款内容后在点击统一(尤其是以粗体标识的条款，因为这些条款可能会明确您应履行的义务或对您权利有所限制)。请您知悉，为了想念提供平台服务，平台需要获取您设备部分权限及部分个人信息，具体请详见平台的隐私政策。";


    /**
     * Set only by the WeChat event; for a pure SMS login it stays null and is passed as null to
     * setUnionId.
     */
    private String unionId;

    private IWXAPI api;

    /**
     * Counts down 60 s in 1 s steps, and integer division shows whole seconds: for example, 45999
     * ms left displays 45s. The button is disabled on every tick, and onFinish re-enables it and
     * restores its label.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode.setText((millisUntilFinished / 1000) + "s");
            tvGetCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            tvGetCode.setEnabled(true);
            tvGetCode.setText("获取验证码");
        }
    };

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tv_getcode);

        cbBox = findViewById(R.id.cb_box);
        // Any earlier token is blanked on entry, so only a successful 101 or 103 reply writes a
        // new one.
        SPUtils.getInstance().putString("token", "");
        regToWx();
    }



    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }





    @Override
    protected void setListenner() {
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginCode();
            }
        });
        findViewById(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginPwdActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://www.service-portal.example/html/agreement.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_pravicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginPwdActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://www.service-portal.example/html/privacy.html");
                startActivity(intent);
            }
        });
        findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, installed app first and then the agreement box; only when
                // both pass is an authorization request with the user-info scope sent.
                if (!api.isWXAppInstalled()) {//先判断是否安装微信APP
                    Toast.makeText(LoginPwdActivity.this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                } else if (!cbBox.isChecked()) {
                    ToastUtils.showToast("请选择阅读用户协议");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                }
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requesting a code needs only a non-empty phone, and the agreement box is not
                // checked here. The phone doubles as the uuid, matching what loginCode sends.
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("电话号码不能为空");
                    return;
                }

                LoginBody body = new LoginBody();
                body.setPhonenumber(phone);
                body.setUuid(phone);
                Observable<ResponseBody> obServable = RetrofitHelper.getApiService().getCode(body);
                doHttp(102, obServable, getString(R.string.loading_text), null, LoginPwdActivity.this);
            }
        });
    }



    /**
     * 手机号登陆
     */
    private void loginCode() {
        // Validation stops at the first failure, checking phone, then code, then the agreement
        // box, each with its own toast.
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("电话号码不能为空");
            return;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("验证码不能为空");
            return;
        } else if (!cbBox.isChecked()) {
            ToastUtils.showToast("请选择阅读用户协议");
            return;
        }

        LoginBody body = new LoginBody();
        body.setPhonenumber(phone);
        body.setUuid(phone);
        body.setCode(code);
        // unionId carries over from an earlier WeChat event, if any. A user whose 103 lookup found
        // no account, and who is told to log in by SMS, therefore sends that unionId with this
        // request.
        body.setUnionId(unionId);
        Observable<ResponseBody> obServable = RetrofitHelper.getApiService().loginCode(body);
        doHttp(101, obServable, getString(R.string.loading_text), null, LoginPwdActivity.this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean data, String msg) {
        super.onSuccess(requestCode, data, msg);
        switch (requestCode) {
            case 101:
                SysUser user = BaseBean.fromJson(data.getData(), SysUser.class);
                if (null != user) {
                    SPUtils.getInstance().putString("login_info", data.getData());
                    SPUtils.getInstance().putString("token", user.getToken());
                    startActivity(new Intent(LoginPwdActivity.this, MainHomeActivity.class));
                    finish();
                }
                break;
            case 102:
                // The countdown starts only when the code request reaches onSuccess; if it never
                // does, the button stays enabled.
                timer.start();
                break;
            case 103:
                SysUser sysUser = BaseBean.fromJson(data.getData(), SysUser.class);
                if (null != sysUser) {
                    SPUtils.getInstance().putString("login_info", data.getData());
                    SPUtils.getInstance().putString("token", sysUser.getToken());
                    startActivity(new Intent(LoginPwdActivity.this, MainHomeActivity.class));
                    finish();
                } else {
                    ToastUtils.showToast("未绑定手机，请先通过短信登录");
                }

                break;
        }
    }

    /**
     * Delivered on the main thread so it can start a request, and only while this activity is
     * registered, between initView and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageLoginWrap msg) {
        Log.d("login", msg.wx.getUnionid());
        unionId = msg.wx.getUnionid();
        getInfoByUnion(unionId);
    }


    /**
     * 根据unionId获取用户信息
     */
    private void getInfoByUnion(String unionId) {
        // An empty unionId skips the lookup with no message.
        if (TextUtils.isEmpty(unionId))
            return;
        doHttp(103, RetrofitHelper.getApiService().getInfoByUnion(unionId), getString(R.string.loading_text), null, LoginPwdActivity.this);
    }


    @Override
    protected int layoutId() {
        return R.layout.activity_login_pwd;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from touching tvGetCode after the screen is gone; the
        // unregister below ends event delivery to this instance.
        timer.cancel();
        timer = null;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
