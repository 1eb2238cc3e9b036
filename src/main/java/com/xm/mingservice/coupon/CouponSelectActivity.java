/*
 * Shows the coupons the user may apply to one item and hands the one they pick back to the calling
 * screen. initData reads the "cateType" and "itemId" extras and requests the list under request
 * code 101. onSuccess then either fills the adapter or shows the empty placeholder. A row tap
 * keeps a single selected flag across the adapter's data. The save button finds that row, returns
 * it in the result Intent under "coupon" with RESULT_OK, and closes the screen. Request code 102
 * comes from claimCoupon and reloads the list once the claim succeeds.
 */
package com.xm.mingservice.coupon;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

public class CouponSelectActivity extends BaseActivity {


    private TextView tvTitle, tvSave;

    private ImageView ivDefaultBig;


    private TextView tvNickName;
    private TextView tvName;

    private SwipeRefreshLayout refresh;

    private RecyclerView listView;

    /**
     * The adapter's data list is what both the row-tap handler and the save handler read and
     * change, so it is the only record of the user's choice.
     */
    private AdapterSelCoupon adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_coupon_list;
    }

    @Override
    protected void initView() {

        tvTitle = findViewById(R.id.tv_title);
        tvSave = findViewById(R.id.tv_save);
        // The title reads "My usable coupons". The save button is made visible because this screen
        // returns a selection.
        tvTitle.setText("我的可用优惠券");
        tvSave.setVisibility(View.VISIBLE);

        ivDefaultBig = findViewById(R.id.iv_default_big);
        refresh = findViewById(R.id.refresh);
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterSelCoupon();
        listView.setAdapter(adapter);

        // The first load starts as soon as the views exist. The same method also serves
        // pull-to-refresh and the reload after a claim.
        initData();
    }

    private void initData() {
        // Both extras come from the caller's Intent; if either is absent it is null and goes into
        // the request unchanged.
        String cateType = getIntent().getStringExtra("cateType");
        String itemId = getIntent().getStringExtra("itemId");
        doHttp(101, RetrofitHelper.getApiService().getMySelCouponList(cateType, itemId), null, null, this);
    }


    @Override
    public void onSuccess(int requestType, DataBean dataBean, String msg) {
        super.onSuccess(requestType, dataBean, msg);
        Log.d("json", "=======" + dataBean.getData());
        switch (requestType) {
            case 101:
                // Stops the pull-to-refresh spinner on every list response; when no refresh
                // gesture started the load, this has no visible effect.
                refresh.setRefreshing(false);
                TypeToken<List<CouponUser>> typeToken = new TypeToken<List<CouponUser>>() {
                };
                List<CouponUser> coupons = BaseBean.fromListJson(dataBean.getData(), typeToken);
                // A null or empty result swaps in a new empty list so rows from an earlier load do
                // not linger, and it reveals the placeholder image.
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
                // Shows "claimed" and reloads so the list reflects the coupon just claimed.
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

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Clearing every flag before setting the tapped one keeps at most one row
                // selected. For example, tapping row 2 after row 0 leaves only row 2 selected, and
                // the full redraw repaints both rows.
                CouponUser couponUser = adapter.getData().get(i);
                for (CouponUser user : adapter.getData()) {
                    user.setSelect(false);
                }
                couponUser.setSelect(true);
                adapter.notifyDataSetChanged();
            }
        });


        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans every row; with the single-selection rule above there is at most one
                // match, and if several rows arrived flagged, the last one wins. With no match the
                // user sees "please select a coupon" and the screen stays open.
                CouponUser couponUser = null;
                for (CouponUser user : adapter.getData()) {
                    if (user.isSelect()) {
                        couponUser = user;
                    }
                }
                if (couponUser == null) {
                    ToastUtils.showToast("请选择优惠卷");
                    return;
                }
                Intent intent = new Intent();
                // The caller reads the chosen CouponUser back from the result Intent under the key
                // "coupon".
                intent.putExtra("coupon", couponUser);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Sends a claim for one record under request code 102 and passes the loading text, unlike the
     * list requests, which pass null there.
     */
    private void claimCoupon(Long recordId) {

        doHttp(102, RetrofitHelper.getApiService().addCoupon(recordId), getString(R.string.loading_text), null, this);
    }

}
