/*
 * Shows the invitation feature from the cached user record. If invitations are not yet open, the
 * open button sends request 101. Its reply becomes the new cached user, and setData runs again.
 * Once the invite flag is "1", the invite code is shown and the invite and order counts are
 * fetched with request 102. setData is the single place that decides which views are visible, both
 * at start and after opening.
 */
package com.xm.mingservice.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.InviteCount;
import com.xm.mingservice.bean.SysUser;
import com.xm.mingservice.http.RetrofitHelper;

/**
 * @ClassName: UserShareActivity
 * @Description: 邀请有礼
 */
public class UserShareActivity extends BaseActivity {

    private TextView tvKai, tvYao, tvUserCount, tvOrderCount;
    private RelativeLayout rlCount;
    /**
     * Parsed from the cached login JSON and reassigned each time setData runs.
     */
    private SysUser bean;

    @Override
    protected int layoutId() {
        return R.layout.activity_user_share;
    }

    @Override
    protected void initView() {
        tvKai = findViewById(R.id.tv_kai);
        tvYao = findViewById(R.id.tv_yao);
        rlCount = findViewById(R.id.rl_count);
        tvUserCount = findViewById(R.id.tv_usercount);
        tvOrderCount = findViewById(R.id.tv_ordercount);
        setData();
    }

    /**
     * Called from initView and again after a successful open; it does nothing if the cached record
     * is empty or cannot be parsed.
     */
    private void setData(){
        String strInfo = SPUtils.getInstance().getString("login_info", null);
        if (!TextUtils.isEmpty(strInfo)) {
            bean = BaseBean.fromJson(strInfo, SysUser.class);
            if (bean != null) {
                // Only an inviteFlag of exactly "1" counts as opened. In that case the code is
                // shown, the open button hidden, the counts row shown and the counts requested.
                if (!TextUtils.isEmpty(bean.getInviteFlag()) && bean.getInviteFlag().equals("1")) {
                    tvYao.setText("" + bean.getInviteCode());
                    tvKai.setVisibility(View.GONE);
                    rlCount.setVisibility(View.VISIBLE);
                    getShareData();
                } else {
                    rlCount.setVisibility(View.GONE);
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

        tvKai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The open button sends request 101; the screen changes only when its reply
                // arrives in onSuccess.
                submitData();
            }
        });

    }

    private void submitData() {
        doHttp(101, RetrofitHelper.getApiService().getInviteCode(), getString(R.string.loading_text), null, this);
    }

    private void getShareData() {
        doHttp(102, RetrofitHelper.getApiService().getInviteCount(), getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean result, String msg) {
        super.onSuccess(requestCode, result, msg);
        switch (requestCode) {
            case 101:
                ToastUtils.showToast("开通成功");
                SysUser bean = BaseBean.fromJson(result.getData(), SysUser.class);
                if (bean != null) {
                    // Storing the returned user and rerunning setData lets the flag check pass,
                    // which hides the open button and triggers the count request.
                    SPUtils.getInstance().putString("login_info", result.getData());
                    setData();
                }
                break;
            case 102:
                // Both counts are turned into text by concatenating them with an empty string
                // before display.
                InviteCount counbean = BaseBean.fromJson(result.getData(), InviteCount.class);
                    tvUserCount.setText("" + counbean.getUserCount());
                    tvOrderCount.setText("" + counbean.getOrderCount());
                break;
        }
    }
}
