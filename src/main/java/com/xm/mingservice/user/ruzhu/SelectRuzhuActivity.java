/*
 * Shows the signed-in user's onboarding status: personal verification, company verification,
 * certificates and service tags, and sends each tap to the matching follow-up screen. initView
 * finds the views and builds both adapters, then reads the cached profile from shared preferences.
 * If it parses, setData renders it and initData asks the server for a fresh copy. The reply
 * reaches onSuccess under code 101, which replaces the bean field, rewrites the cache and renders
 * again. Pull-to-refresh, and a result of 200 from any screen opened with request code 100, repeat
 * that request.
 */
package com.xm.mingservice.user.ruzhu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.SysUser;
import com.xm.mingservice.bean.UserCert;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.user.adapter.AdapterService;
import com.xm.mingservice.user.adapter.AdapterZheng;
import com.xm.mingservice.view.JueRecycleView;

import java.util.ArrayList;
import java.util.List;

public class SelectRuzhuActivity extends BaseActivity {


    /**
     * Personal-verification rows. The tv fields belong to the block shown when sex is "0" or "2",
     * and the tvWw fields to the block shown when sex is "1". setData writes both sets, so the
     * visible block is always current.
     */
    private TextView tvName, tvSex, tvIdcard, tvAuth;
    private TextView tvWwName, tvWwSex, tvWwIdcard, tvWwAuth;
    private TextView tvCompany, tvNum, tvCmpAuth;
    private RecyclerView gv;
    private JueRecycleView listview;
    private LinearLayout llMan, llwoMan;

    /**
     * adapterService fills the tag grid and certAdapter the certificate list. bean is the current
     * profile, which stays null until a cached or fetched one parses.
     */
    private AdapterService adapterService;
    private AdapterZheng certAdapter;
    private SysUser bean;
    private SwipeRefreshLayout refresh;

    @Override
    protected void initView() {
        refresh = findViewById(R.id.refresh);
        listview = findViewById(R.id.rcv_view);
        listview.setLayoutManager(new LinearLayoutManager(this));
        certAdapter = new AdapterZheng();
        listview.setAdapter(certAdapter);
        // Starting from an empty list leaves the certificate list blank until setData supplies
        // entries.
        certAdapter.setNewData(new ArrayList<UserCert>());

        llMan = findViewById(R.id.ll_man);
        tvName = findViewById(R.id.tv_name);
        tvSex = findViewById(R.id.tv_sex);
        tvIdcard = findViewById(R.id.tv_idcard);
        tvAuth = findViewById(R.id.tv_auth);

        llwoMan = findViewById(R.id.ll_woman);
        tvWwName = findViewById(R.id.tv_ww_name);
        tvWwSex = findViewById(R.id.tv_ww_sex);
        tvWwIdcard = findViewById(R.id.tv_ww_idcard);
        tvWwAuth = findViewById(R.id.tv_ww_auth);

        tvCompany = findViewById(R.id.tv_company);
        tvNum = findViewById(R.id.tv_company_num);
        tvCmpAuth = findViewById(R.id.tv_company_auth);

        gv = findViewById(R.id.rcv_service);
        GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);

        gv.setLayoutManager(manager);
        adapterService = new AdapterService();
        gv.setAdapter(adapterService);

        // Without a cached profile that parses, nothing is filled in and no request is made.
        // initData() then only stops the pull-to-refresh spinner, because bean stays null.
        String info = SPUtils.getInstance().getString("login_info", null);
        if (!TextUtils.isEmpty(info)) {
            bean = BaseBean.fromJson(info, SysUser.class);
            if (bean != null) {
                setData();
                initData();
            }
        }
    }

    /**
     * Writes the bean onto the views, so bean must be non-null. A switch on a null String throws
     * NullPointerException, so getAuthStatus and getSex must return non-null values. Name and ID
     * number are written only at status "2". Other statuses change only the status label, so text
     * set by an earlier call stays.
     */
    private void setData() {
        switch (bean.getAuthStatus()) {
            case "0":
                tvAuth.setText("未认证");
                tvWwAuth.setText("未认证");
                break;
            case "1":
                tvAuth.setText("待审核");
                tvWwAuth.setText("待审核");
                break;
            case "2":
                tvName.setText(bean.getRealName());
                tvIdcard.setText(bean.getIdcard());
                tvWwName.setText(bean.getRealName());
                tvWwIdcard.setText(bean.getIdcard());
                tvAuth.setText("已认证");
                tvWwAuth.setText("已认证");
                break;
            case "3":
                tvAuth.setText("已驳回");
                tvWwAuth.setText("已驳回");
                break;
            default:
                break;
        }
        // Sex "0" and "2" both show the first block and differ only in whether tvSex is visible.
        // "1" shows the second block with tvWwSex hidden. Any other value leaves visibility as it
        // was.
        switch (bean.getSex()) {
            case "0":
                llMan.setVisibility(View.VISIBLE);
                llwoMan.setVisibility(View.GONE);
                tvSex.setVisibility(View.VISIBLE);
                break;
            case "1":
                llMan.setVisibility(View.GONE);
                llwoMan.setVisibility(View.VISIBLE);
                tvWwSex.setVisibility(View.GONE);
                break;
            case "2":
                llMan.setVisibility(View.VISIBLE);
                llwoMan.setVisibility(View.GONE);
                tvSex.setVisibility(View.GONE);
                break;
        }
        // A missing company counts as unverified. An unrecognised state leaves the label
        // untouched.
        if (bean.getCompany() != null) {
            switch (bean.getCompany().getState()) {
                case "0":
                    tvCmpAuth.setText("未认证");
                    break;
                case "1":
                    tvCmpAuth.setText("待审核");
                    break;
                case "2":
                    tvCompany.setText(bean.getCompany().getName());
                    tvNum.setText(bean.getCompany().getXyCode());
                    tvCmpAuth.setText("已认证");
                    break;
                case "3":
                    tvCmpAuth.setText("已驳回");
                    break;
            }

        } else {
            tvCmpAuth.setText("未认证");
        }

        // A null or empty list keeps the adapter's current data, so a refresh that returns no
        // certificates still shows the earlier ones.
        List<UserCert> list = bean.getCertList();
        if (list != null && list.size() > 0) {
            certAdapter.setNewData(list);
        }
        // Tags are parsed only when the string contains ';'. For example, "a;;b;" splits into "a",
        // "" and "b", because split drops trailing empties, and the empty entry is skipped, giving
        // [a, b]. A lone "a" with no ';' leaves the grid unchanged.
        if (!TextUtils.isEmpty(bean.getTags()) && bean.getTags().contains(";")) {
            String[] tags = bean.getTags().split(";");
            List<String> tagList = new ArrayList<>();
            for (int i = 0; i < tags.length; i++) {
                if (!TextUtils.isEmpty(tags[i])) {
                    tagList.add(tags[i]);
                }
            }
            adapterService.setNewData(tagList);
        }
    }

    /**
     * Requests the profile for bean's userId under code 101, and onSuccess handles the reply. With
     * no profile it only clears the refresh spinner so the pull gesture ends.
     */
    private void initData() {
        if (bean == null) {
            refresh.setRefreshing(false);
            return;
        }
        doHttp(101, RetrofitHelper.getApiService().getUserInfo(bean.getUserId()), null, null, this);
    }

    /**
     * The parameter bean shadows the field, so the field is reached through this.bean.
     */
    @Override
    public void onSuccess(int what, DataBean bean, String msg) {
        super.onSuccess(what, bean, msg);
        switch (what) {
            case 101:
                // The spinner stops before parsing, so it stops even when the reply cannot be
                // read.
                refresh.setRefreshing(false);
                SysUser user = BaseBean.fromJson(bean.getData(), SysUser.class);
                if (user != null) {
                    this.bean = user;
                    // The raw JSON is cached only after it parses, so "login_info" always holds a
                    // profile that could be read. The next visit starts from it before the network
                    // answers. A reply that does not parse keeps the profile shown.
                    SPUtils.getInstance().putString("login_info", bean.getData());
                    setData();
                }
                break;
        }
    }

    /**
     * Registers on refresh and certAdapter, so initView must have run first or these calls hit
     * null fields.
     */
    @Override
    protected void setListenner() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Status "2" opens PeopleRuzhuActivity with the profile. Status "1" only shows a toast.
        // Any other status, or no profile, opens AllServiceActivity with flag 1 under request 100,
        // so a 200 result reloads the profile.
        findViewById(R.id.ll_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    if (bean.getAuthStatus().equals("2")) {
                        Intent intent = new Intent(SelectRuzhuActivity.this, PeopleRuzhuActivity.class);
                        intent.putExtra("user", bean);
                        startActivity(intent);
                    } else if (bean.getAuthStatus().equals("1")) {
                        ToastUtils.showToast("个人信息认证中");
                    } else {
                        Intent intent = new Intent(SelectRuzhuActivity.this, AllServiceActivity.class);
                        intent.putExtra("flag", 1);
                        startActivityForResult(intent, 100);
                    }
                } else {
                    Intent intent = new Intent(SelectRuzhuActivity.this, AllServiceActivity.class);
                    intent.putExtra("flag", 1);
                    startActivityForResult(intent, 100);
                }
            }
        });
        // Same routing as the first block, so the two sex-specific blocks act alike.
        findViewById(R.id.ll_woman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    if (bean.getAuthStatus().equals("2")) {
                        Intent intent = new Intent(SelectRuzhuActivity.this, PeopleRuzhuActivity.class);
                        intent.putExtra("user", bean);
                        startActivity(intent);
                    } else if (bean.getAuthStatus().equals("1")) {
                        ToastUtils.showToast("个人信息认证中");
                    } else {
                        Intent intent = new Intent(SelectRuzhuActivity.this, AllServiceActivity.class);
                        intent.putExtra("flag", 1);
                        startActivityForResult(intent, 100);
                    }
                } else {
                    Intent intent = new Intent(SelectRuzhuActivity.this, AllServiceActivity.class);
                    intent.putExtra("flag", 1);
                    startActivityForResult(intent, 100);
                }
            }
        });
        // With a profile, company onboarding needs personal status "2" first. With no profile this
        // check is skipped and the flag-2 service screen opens.
        findViewById(R.id.ll_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null && !bean.getAuthStatus().equals("2")) {
                    ToastUtils.showToast("请先个人认证成功后，在认证公司");
                    return;
                }
                // Company state "2" opens CompanyRuzhuActivity with the company. State "1" shows a
                // toast. Any other state, or no company, opens AllServiceActivity with flag 2
                // under request 100.
                if (bean != null && bean.getCompany() != null) {
                    if (bean.getCompany().getState().equals("2")) {
                        Intent intent = new Intent(SelectRuzhuActivity.this, CompanyRuzhuActivity.class);
                        intent.putExtra("company", bean.getCompany());
                        startActivity(intent);
                    } else if (bean.getCompany().getState().equals("1")) {
                        ToastUtils.showToast("公司信息认证中");
                    } else {
                        Intent intent = new Intent(SelectRuzhuActivity.this, AllServiceActivity.class);
                        intent.putExtra("flag", 2);
                        startActivityForResult(intent, 100);
                    }
                } else {
                    Intent intent = new Intent(SelectRuzhuActivity.this, AllServiceActivity.class);
                    intent.putExtra("flag", 2);
                    startActivityForResult(intent, 100);
                }
            }
        });
        // Certificate status "1" only shows a toast. Status "2" opens the editor without awaiting
        // a result, so nothing reloads afterwards. Any other status opens it under request 100, so
        // a 200 result refreshes the list.
        certAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserCert cert = certAdapter.getData().get(position);
                if (cert.getStatus().equals("1")) {
                    ToastUtils.showToast("证书审核中");
                } else if (cert.getStatus().equals("2")) {
                    Intent intent = new Intent(SelectRuzhuActivity.this, EditCertActivity.class);
                    intent.putExtra("cert", cert);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SelectRuzhuActivity.this, EditCertActivity.class);
                    intent.putExtra("cert", cert);
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

    /**
     * Refetches only for request 100 with result 200. Activity.RESULT_OK is -1, so only screens
     * that set 200 explicitly trigger a reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            initData();
        }
    }

    /**
     * Layout inflated for this screen; it must contain every view ID looked up in initView and
     * setListenner.
     */
    @Override
    protected int layoutId() {
        return R.layout.activity_select_ruzhu;
    }
}
