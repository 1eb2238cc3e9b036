/*
 * Builds the personal-center screen and refreshes it on every resume. It reads the stored login
 * JSON under "login_info", parses it into the SysUser held in bean, and shows the name, avatar and
 * two verification badges. When nothing is stored, it resets to a logged-out header instead. It
 * keeps the stored "login_company" flag in line with the parsed company state. Each resume also
 * requests order counts under code 108, and onSuccess uses the reply to show or hide three
 * indicators. The click handlers set once in initView all start other activities, and only the
 * header handler reads bean.
 */
package com.xm.mingservice.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.unis.baselibs.BaseFragment;
import com.xm.mingservice.login.LoginPwdActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.SysUser;
import com.xm.mingservice.bean.order.OrderCount;
import com.xm.mingservice.coupon.CouponUserActivity;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.order.QiangOrderActivity;
import com.xm.mingservice.user.CommentListActivity;
import com.xm.mingservice.user.MyCollectionActivity;
import com.xm.mingservice.user.UserAboutActivity;
import com.xm.mingservice.user.UserAddressActivity;
import com.xm.mingservice.user.UserDetailActivity;
import com.xm.mingservice.user.UserNoFinishActivity;
import com.xm.mingservice.user.UserOrderActivity;
import com.xm.mingservice.user.UserPayOrderActivity;
import com.xm.mingservice.user.UserSettingActivity;
import com.xm.mingservice.user.UserShareActivity;
import com.xm.mingservice.user.invoice.InvoiceOrderActivity;
import com.xm.mingservice.user.money.UserMoneyActivity;
import com.xm.mingservice.user.ruzhu.SelectRuzhuActivity;
import com.xm.mingservice.view.CircleImageView;
import com.xm.mingservice.zuopin.MyZuopinActivity;

public class MeFragment extends BaseFragment {

    private TextView tvName;
    private CircleImageView ivPic;
    private LinearLayout llOrder, llEvent;
    /**
     * Parsed login user from the most recent onResume; null means logged out, and the header click
     * handler branches on it.
     */
    private SysUser bean;
    private ImageView ivUserAuth, ivCompanyAuth;
    /**
     * Indicators beside the order shortcuts; onSuccess toggles each one by its own count from
     * OrderCount.
     */
    private TextView tvDqiang,tvDpay,tvDsave;

    @Override
    public int layoutId() {
        return R.layout.fg_user_info;
    }

    /**
     * Nothing is loaded here; all refreshing happens in onResume instead.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Runs once per view, so listeners set here read bean when clicked, not its value at setup
     * time.
     */
    @Override
    protected void initView(View view) {
        tvName = view.findViewById(R.id.tv_name);
        ivPic = view.findViewById(R.id.circle);
        llOrder = view.findViewById(R.id.ll_order);
        llEvent = view.findViewById(R.id.ll_user_event);

        ivUserAuth = view.findViewById(R.id.iv_user_auth);
        ivCompanyAuth = view.findViewById(R.id.iv_company_auth);
        tvDqiang = view.findViewById(R.id.dian_qiang_tv);
        tvDpay = view.findViewById(R.id.dian_pay_tv);
        tvDsave = view.findViewById(R.id.dian_save_tv);

        setListenner(view);
    }

    /**
     * Fills name and avatar from bean and does nothing when bean is null; an empty avatar string
     * leaves whatever image the view already holds.
     */
    private void setData() {
        if (bean != null) {
            tvName.setText(bean.getNickName());
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                // Any avatar containing "http" anywhere is loaded unchanged; a value without it,
                // such as "/a.png", takes the prefixed branch below.
                if (bean.getAvatar().contains("http")) {
                    Glide.with(getActivity()).load(bean.getAvatar()).into(ivPic);
                } else {
                    // relative avatar paths are served from the image CDN
                    Glide.with(getActivity()).load("https://cdn.shop.example" + bean.getAvatar()).into(ivPic);
                }
            }
        }
    }

    /**
     * Runs on each return to this screen, so a login or logout done in another activity shows here
     * without recreating the view.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d("MeFragment", "==========12312===========");
        // A missing key yields null, which TextUtils.isEmpty treats like an empty string, so both
        // cases take the logged-out branch.
        String userInfo = SPUtils.getInstance().getString("login_info", null);
        if (!TextUtils.isEmpty(userInfo)) {
            // If fromJson returns null, bean stays null and no view is touched, so the header
            // keeps what it showed before.
            bean = BaseBean.fromJson(userInfo, SysUser.class);
            if (bean != null) {
                // The company badge shows only when a company is attached and its state is exactly
                // "2"; the stored flag becomes "2" or "" to match.
                if (bean.getCompany() != null && !TextUtils.isEmpty(bean.getCompany().getState()) && bean.getCompany().getState().equals("2")) {
                    SPUtils.getInstance().putString("login_company", "2");
                    ivCompanyAuth.setVisibility(View.VISIBLE);
                } else {
                    SPUtils.getInstance().putString("login_company", "");
                    ivCompanyAuth.setVisibility(View.GONE);
                }
                // The user badge likewise needs an auth status of exactly "2"; null, empty or any
                // other value hides it.
                if (!TextUtils.isEmpty(bean.getAuthStatus()) && bean.getAuthStatus().equals("2")) {
                    ivUserAuth.setVisibility(View.VISIBLE);
                } else {
                    ivUserAuth.setVisibility(View.GONE);
                }
                // Called after the badges so name and avatar come from the same freshly parsed
                // bean.
                setData();
            }
        }else {
            // With bean cleared, tapping the header opens the login screen instead of the detail
            // screen. The avatar, badges and stored company flag are reset too.
            bean = null;
            tvName.setText("点击登录认证");
            Glide.with(getActivity()).load(R.mipmap.ic_user).into(ivPic);
            ivUserAuth.setVisibility(View.GONE);
            ivCompanyAuth.setVisibility(View.GONE);
            SPUtils.getInstance().putString("login_company", "");
        }
        // Order counts are requested on every resume, whether or not a user was found.
        initData();
    }

    private void initData() {
        // Request code 108 ties this call to the branch in onSuccess.
        doHttp(108, RetrofitHelper.getApiService().getOrdedrCount(), null, null, this);
    }

    /**
     * Calls super first, then handles only code 108; any other code leaves these views untouched.
     */
    @Override
    public void onSuccess(int requestCode, DataBean bean, String msg) {
        super.onSuccess(requestCode, bean, msg);
        if(requestCode == 108){
            // Here bean is the DataBean parameter, which shadows the SysUser field of the same
            // name.
            OrderCount count = BaseBean.fromJson(bean.getData(), OrderCount.class);
            Log.d("MeFragment", "==========12312====102=======");
            if(count !=null){
                // Each indicator is visible for any nonzero count: nonPayment 2 shows tvDpay, and
                // 0 hides it.
                if(count.getNonPayment() == 0){
                    tvDpay.setVisibility(View.GONE);
                }else {
                    tvDpay.setVisibility(View.VISIBLE);
                }
                if(count.getReceiveOrder() == 0){
                    tvDqiang.setVisibility(View.GONE);
                }else {
                    tvDqiang.setVisibility(View.VISIBLE);
                }
                if(count.getWaitConfirm() == 0){
                    tvDsave.setVisibility(View.GONE);
                }else {
                    tvDsave.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Every handler only starts an activity; some add an int "flag" extra, and that value is the
     * only difference between the four QiangOrderActivity entries.
     */
    private void setListenner(View view) {
        view.findViewById(R.id.ll_userinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so after a resume that found no login, the header leads
                // to the login screen.
                if (bean != null) {
                    startActivity(new Intent(getActivity(), UserDetailActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginPwdActivity.class));
                }
            }
        });

        // ll_pay and ll_serviced both open UserOrderActivity; only ll_serviced adds flag 3.
        view.findViewById(R.id.ll_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserOrderActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.ll_servive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserPayOrderActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.ll_serviced).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserOrderActivity.class);
                intent.putExtra("flag", 3);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserNoFinishActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.ll_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserMoneyActivity.class));
            }
        });

        view.findViewById(R.id.ll_zuopin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyZuopinActivity.class));
            }
        });

        view.findViewById(R.id.ll_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
            }
        });

        view.findViewById(R.id.ll_djj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CouponUserActivity.class));
            }
        });
        view.findViewById(R.id.rl_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserAboutActivity.class));
            }
        });

        view.findViewById(R.id.ll_yao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserShareActivity.class));
            }
        });

        view.findViewById(R.id.rl_ruzhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SelectRuzhuActivity.class));
            }
        });

        view.findViewById(R.id.rl_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CommentListActivity.class));
            }
        });
        view.findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserSettingActivity.class));
            }
        });

        // The four QiangOrderActivity entries pass flag 1, 5, 3 and 4 in that order.
        view.findViewById(R.id.ll_order_received).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QiangOrderActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.ll_order_serviced).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QiangOrderActivity.class);
                intent.putExtra("flag", 5);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.ll_order_over).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QiangOrderActivity.class);
                intent.putExtra("flag", 3);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.ll_order_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QiangOrderActivity.class);
                intent.putExtra("flag", 4);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.ll_fapiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InvoiceOrderActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserAddressActivity.class));
            }
        });
    }
}
