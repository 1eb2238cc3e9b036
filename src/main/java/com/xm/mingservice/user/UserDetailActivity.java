/*
 * Shows the signed-in user's profile from the "login_info" JSON cached in SPUtils, and sends each
 * row tap to an edit, address, avatar or invoice screen. setListenner uses ivPic, so it relies on
 * initView having bound the views first. The fields are refilled in onResume rather than once, so
 * values that UserEditActivity writes back to the cache appear as soon as that screen closes. The
 * four edit rows all open UserEditActivity with request code 100 and differ only in the "flag"
 * extra, which chooses the field to change.
 */
package com.xm.mingservice.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.SysUser;
import com.xm.mingservice.user.invoice.InvoiceOrderActivity;
import com.xm.mingservice.view.CircleImageView;

public class UserDetailActivity extends BaseActivity {
    private TextView tvNickName;
    private TextView tvName;
    private TextView tvWx;
    private TextView tvYqm;
    private TextView tvPhone;
    private CircleImageView ivPic;
    @Override
    protected void initView() {
        tvNickName=findViewById(R.id.tv_nickname);
        tvName = findViewById(R.id.tv_name);
        tvWx = findViewById(R.id.tv_wx);
        tvYqm = findViewById(R.id.tv_yqm);
        tvPhone = findViewById(R.id.tv_phone);
        ivPic = findViewById(R.id.circle);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A null default plus the isEmpty check means a missing or empty cache leaves every view
        // at its layout default, and nothing is parsed.
        String json = SPUtils.getInstance().getString("login_info", null);
        if (!TextUtils.isEmpty(json)) {
            SysUser sysUser = BaseBean.fromJson(json, SysUser.class);
            // The null check covers a parse that yields no user, in which case nothing is shown.
            if (null != sysUser) {
                tvName.setText(sysUser.getRealName());  //真实姓名
                tvNickName.setText(sysUser.getNickName());
                tvWx.setText(sysUser.getWechat());
                tvYqm.setText(sysUser.getInviteUserCode());
                tvPhone.setText(sysUser.getPhonenumber());
                // An avatar value containing "http" is loaded as given. Any other non-empty value
                // is treated as a path and appended to the fixed host, so "/a/1.png" becomes that
                // host followed by "/a/1.png". An empty avatar loads nothing, so the view keeps
                // whatever image it already holds.
                if (!TextUtils.isEmpty(sysUser.getAvatar())) {
                    if (sysUser.getAvatar().contains("http")) {
                        Glide.with(this).load(sysUser.getAvatar()).into(ivPic);
                    } else {
                        Glide.with(this).load("https://cdn.avatar-host.example" + sysUser.getAvatar()).into(ivPic);
                    }
                }
            }
        }
    }
    @Override
    protected void setListenner() {
        //地址
        findViewById(R.id.rl_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result, because this screen reads nothing back from it.
                Intent intent = new Intent(UserDetailActivity.this, UserAddressActivity.class);
                startActivity(intent);
            }
        });

        //返回
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //昵称
        findViewById(R.id.rl_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserDetailActivity.this, UserEditActivity.class);
                intent.putExtra("title", "修改昵称");
                // Flag 1 edits the nickname, 2 the real name and 4 the WeChat ID through the same
                // user-edit request. Flag 3 takes a separate invite-code request.
                intent.putExtra("flag", 1);
                startActivityForResult(intent, 100);
            }
        });
        //真实姓名
        findViewById(R.id.rl_real_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserDetailActivity.this, UserEditActivity.class);
                intent.putExtra("title", "修改真实姓名");
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 100);
            }
        });
        //邀请码
        findViewById(R.id.rl_yqm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserDetailActivity.this, UserEditActivity.class);
                intent.putExtra("title", "绑定邀请人");
                intent.putExtra("flag", 3);
                // This activity has no result handler for code 100; returning simply triggers
                // onResume, which re-reads the cache.
                startActivityForResult(intent, 100);
            }
        });
        //微信号
        findViewById(R.id.rl_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserDetailActivity.this, UserEditActivity.class);
                intent.putExtra("title", "绑定微信号");
                intent.putExtra("flag", 4);
                startActivityForResult(intent, 100);
            }
        });

        //头像
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A changed avatar shows here only if it reaches the cached login_info before
                // onResume runs again.
                Intent intent = new Intent(UserDetailActivity.this, UserPicActivity.class);
                startActivity(intent);
            }
        });
        //开发票
        findViewById(R.id.rl_invoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserDetailActivity.this, InvoiceOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_user_detail;
    }

}
