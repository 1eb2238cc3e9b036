/*
 * Lists the user's coupons in one of two states, chosen by a pair of radio buttons, and opens a
 * screen showing the items a coupon applies to. The field type holds the current state; initData
 * sends it with request code 101, and onSuccess either fills the adapter or shows the empty
 * placeholder. Checking the other radio button changes type and reloads, while pull-to-refresh
 * reloads with the current type. Tapping the iv_btn_sel child of a row starts CouponValueActivity
 * with that CouponUser under "bean".
 */
package com.xm.mingservice.coupon;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.CouponUser;
import com.xm.mingservice.http.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;

public class CouponUserActivity extends BaseActivity {


    private TextView tvTitle;

    private ImageView ivDefaultBig;


    private TextView tvNickName;
    private TextView tvName;

    private SwipeRefreshLayout refresh;

    private RecyclerView listView;

    private AdapterUserCoupon adapter;


    private RadioGroup rgSel;
    private RadioButton rbOne;
    private RadioButton rbTwo;

    //类型：第一个选项为 1，第二个选项为 0
    private int type = 1;

    @Override
    protected int layoutId() {
        return R.layout.activity_coupon_user;
    }

    @Override
    protected void initView() {

        tvTitle = findViewById(R.id.tv_title);


        ivDefaultBig = findViewById(R.id.iv_default_big);
        refresh = findViewById(R.id.refresh);
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterUserCoupon();
        listView.setAdapter(adapter);


        rgSel = findViewById(R.id.rg_sel);
        rbOne = findViewById(R.id.tv_one);
        rbTwo = findViewById(R.id.tv_two);
        // Checking the first button matches the initial type of 1, so the visible tab and the
        // first request agree. setListenner uses views assigned in this method, so this check
        // happens before the change listener exists and does not trigger a second load.
        rbOne.setChecked(true);

        initData();
    }

    private void initData() {

        // The second argument is always 0; only type differs between the two tabs.
        doHttp(101, RetrofitHelper.getApiService().getMyCouponList(type, 0), null, null, this);
    }


    @Override
    public void onSuccess(int requestType, DataBean dataBean, String msg) {
        super.onSuccess(requestType, dataBean, msg);
        Log.d("json", "=======" + dataBean.getData());
        switch (requestType) {
            case 101:
                // Stops the pull-to-refresh spinner for every list response, including loads
                // caused by a tab switch.
                refresh.setRefreshing(false);
                TypeToken<List<CouponUser>> typeToken = new TypeToken<List<CouponUser>>() {
                };
                List<CouponUser> coupons = BaseBean.fromListJson(dataBean.getData(), typeToken);
                // Replacing the data with an empty list matters when switching tabs. Without it, a
                // tab with no coupons would keep showing the previous tab's rows under the
                // placeholder.
                if (coupons != null && coupons.size() > 0) {
                    adapter.setNewData(coupons);
                    adapter.notifyDataSetChanged();
                    ivDefaultBig.setVisibility(View.GONE);
                } else {
                    adapter.setNewData(new ArrayList<CouponUser>());
                    ivDefaultBig.setVisibility(View.VISIBLE);
                }
                break;
            case 102:
                // Shows "claimed" and reloads the list for the tab currently selected.
                ToastUtils.showToast("已领取");
                initData();
                break;
            default:
                break;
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
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        rgSel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each branch sets type before reloading because initData reads the field. For
                // example, selecting tv_two sends type 0. Any other id leaves both type and the
                // list unchanged.
                switch (i) {
                    case R.id.tv_one:
                        type = 1;
                        initData();
                        break;
                    case R.id.tv_two:
                        type = 0;
                        initData();
                        break;
                    default:
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                CouponUser couponUser = adapter.getData().get(i);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                CouponUser couponUser = adapter.getData().get(i);
                // Only taps on iv_btn_sel open the next screen; other child views of the row do
                // nothing here. CouponValueActivity reads the coupon back with
                // getSerializableExtra("bean").
                if (view.getId() == R.id.iv_btn_sel) {
                    Intent intent = new Intent(CouponUserActivity.this, CouponValueActivity.class);
                    intent.putExtra("bean", couponUser);
                    startActivity(intent);

                }

            }
        });

    }

    /**
     * Sends a claim for one record under request code 102 with the loading text; its success
     * branch in onSuccess shows a toast and reloads.
     */
    private void claimCoupon(Long recordId) {

        doHttp(102, RetrofitHelper.getApiService().addCoupon(recordId), getString(R.string.loading_text), null, this);
    }

}
