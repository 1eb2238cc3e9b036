/*
 * One edit screen serves four profile fields, chosen by the "flag" extra: 1 nickname, 2 real name,
 * 3 invite code, 4 WeChat ID. Submitting sends either the invite-code request (code 102) or a
 * partial SysUser edit (code 101) through doHttp, and onSuccess branches on that code. Both
 * success paths rewrite the "login_info" cache that UserDetailActivity reads in onResume, then
 * close this screen.
 */
package com.xm.mingservice.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.SysUser;
import com.xm.mingservice.http.RetrofitHelper;

public class UserEditActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvName;
    private TextView tvNickName;
    private EditText etContent;
    private TextView tvReminder;
    private int flag;

    @Override
    protected void initView() {
        // A missing flag defaults to 0. That keeps the default reminder text and makes submitData
        // return without sending anything.
        flag = getIntent().getIntExtra("flag", 0);
        String title = getIntent().getStringExtra("title");

        tvTitle = findViewById(R.id.tv_title);
        tvReminder = findViewById(R.id.tv_reminder);
        etContent = findViewById(R.id.et_edit);

        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);
        // Only flags 3 and 4 replace the reminder; flags 1 and 2 keep the layout's text.
        if (flag == 3)
            tvReminder.setText("请输入邀请人的邀请码");
        else if (flag == 4)
            tvReminder.setText("请输入微信号");
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //提交修改
        findViewById(R.id.edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 3 goes to its own endpoint, which takes just the code string. Every other
                // flag goes through submitData.
                if (flag == 3)
                    codeData();
                else
                    submitData();
            }
        });
    }

    /**
     * 绑定邀请码
     */
    private void codeData() {
        String code = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("输入不能为空");
            return;
        }
        // Code 102 tells onSuccess to patch the cached user locally instead of parsing a returned
        // user.
        doHttp(102, RetrofitHelper.getApiService().userEditCode(code), getString(R.string.loading_text), null, this);
    }

    private void submitData() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("输入不能为空");
            return;
        }

        // Only the single field chosen by flag is set on a fresh SysUser; the others stay unset.
        // Flag 3 never reaches here because the click handler routes it elsewhere.
        SysUser sysUser = new SysUser();
        if (flag == 1)
            sysUser.setNickName(content);
        else if (flag == 2)
            sysUser.setRealName(content);
        else if (flag == 4)
            sysUser.setWechat(content);
        else
            return;

        doHttp(101, RetrofitHelper.getApiService().userEdit(sysUser), getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean dataBean, String msg) {
        super.onSuccess(requestCode, dataBean, msg);

        switch (requestCode) {
            case 101://修改成功
                ToastUtils.showToast("修改成功");
                // The response data is parsed as a SysUser and stored verbatim as the new cache
                // only if it parses. Otherwise the toast still shows but the screen stays open.
                SysUser sysUser = BaseBean.fromJson(dataBean.getData(), SysUser.class);
                if (null != sysUser) {
                    //保存到本地
                    SPUtils.getInstance().putString("login_info", dataBean.getData());
                    finish();
                }
                break;
            case 102://绑定邀请码
                ToastUtils.showToast("绑定成功");
                // An empty or unparsable cache is left untouched, but the screen still closes.
                String json = SPUtils.getInstance().getString("login_info", null);
                if (!TextUtils.isEmpty(json)) {
                    SysUser cachedUser = BaseBean.fromJson(json, SysUser.class);
                    if (null != cachedUser) {
                        // The code is read from the input field again at response time, not
                        // captured when the request was sent.
                        cachedUser.setInviteUserCode(etContent.getText().toString().trim());
                        Gson gson = new Gson();
                        SPUtils.getInstance().putString("login_info", gson.toJson(cachedUser));
                    }
                }
                finish();
                break;
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_user_edit;
    }
}
