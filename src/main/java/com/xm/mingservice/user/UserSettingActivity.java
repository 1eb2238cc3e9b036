/*
 * Handles logout, account cancellation and clearing cached choices by writing empty strings into
 * shared preferences. Logout happens only on the device. Cancellation asks for confirmation in a
 * dialog, then sends a user edit with status "1". It clears the same keys as logout, but only
 * after the server reports success.
 */
package com.xm.mingservice.user;

import android.view.View;
import android.widget.TextView;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DialogUtils;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.SysUser;
import com.xm.mingservice.http.RetrofitHelper;

/**
 * @ClassName: UserSettingActivity
 * @Description: 设置
 */
public class UserSettingActivity extends BaseActivity {

    private TextView tvName, tvNickName;

    @Override
    protected int layoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging out clears the stored user JSON, the token and both saved address keys
                // without any request, then closes the screen.
                SPUtils.getInstance().putString("login_info", "");
                SPUtils.getInstance().putString("token", "");
                SPUtils.getInstance().putString("address_default", "");
                SPUtils.getInstance().putString("ADDRESS_ID", "");
                finish();
            }
        });

        findViewById(R.id.rl_unregister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancellation runs only from the dialog's confirm callback; the cancel callback
                // does nothing.
                DialogUtils.getInstance().showCommonDialog(UserSettingActivity.this, "确认注销账号？", null,-1, new DialogUtils.IdialogCallback() {
                    @Override
                    public void onSure(Object obj) {
                        submitData();
                    }

                    @Override
                    public void onCancle(Object obj) {

                    }
                });
            }
        });

        findViewById(R.id.rl_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.getInstance().showCommonDialog(UserSettingActivity.this, "确认清除缓存？", null,-1, new DialogUtils.IdialogCallback() {
                    @Override
                    public void onSure(Object obj) {
                        // Clearing the cache resets the default address, the address id and the
                        // service type. The login record and token are left alone, so the user
                        // stays signed in.
                        SPUtils.getInstance().putString("address_default", "");
                        SPUtils.getInstance().putString("ADDRESS_ID", "");
                        SPUtils.getInstance().putString("service_type", "");
                        ToastUtils.showToast("清除成功");
                    }

                    @Override
                    public void onCancle(Object obj) {

                    }
                });
            }
        });
    }

    private void submitData(){
        SysUser bean = new SysUser();
        // Only the status field is set on the edit body; request code 101 is what onSuccess
        // matches.
        bean.setStatus("1");
        doHttp(101, RetrofitHelper.getApiService().userEdit(bean),getString(R.string.loading_text),null, this);
    }


    @Override
    public void onSuccess(int requestCode, DataBean result, String msg) {
        super.onSuccess(requestCode, result, msg);
        switch (requestCode) {
            case 101:
                ToastUtils.showToast("注销成功");
                // The four keys cleared on logout are cleared here too, but only after the server
                // confirms the cancellation.
                SPUtils.getInstance().putString("login_info", "");
                SPUtils.getInstance().putString("token", "");
                SPUtils.getInstance().putString("address_default", "");
                SPUtils.getInstance().putString("ADDRESS_ID", "");
                finish();
                break;
        }
    }
}
