/*
 * Lists coupons through AdapterCoupon with pull-to-refresh and paging of ten per page, and lets
 * the user claim one by tapping its action image. pageNo is shared by the listeners and onSuccess:
 * refresh sets it to 1, load-more increments it, and onSuccess uses it to choose between replacing
 * and appending. A successful claim (request 102) shows a toast and reloads from page 1, so the
 * rows are redrawn from fresh data.
 */
package com.xm.mingservice.coupon;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Coupon;
import com.xm.mingservice.bean.CouponInfo;
import com.xm.mingservice.http.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseActivity {

    private ImageView ivDefaultBig;
    private SwipeRefreshLayout refresh;
    private RecyclerView listView;
    private AdapterCoupon adapter;
    private TextView tvName,tvNickName;
    /**
     * One-based page index, read by initData when the request is made and by onSuccess when the
     * reply arrives.
     */
    private int pageNo = 1;

    @Override
    protected void initView() {
        ivDefaultBig = findViewById(R.id.iv_default_big);
        refresh = findViewById(R.id.refresh);
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterCoupon();
        listView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        // The three leading arguments are passed as null. The page size 10 pairs with the test in
        // onSuccess for fewer than 10 items.
        doHttp(101, RetrofitHelper.getApiService().getCouponList(null,null,null,pageNo,10), null, null,this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_coupon_list;
    }

    @Override
    public void onSuccess(int requestCode, DataBean data, String msg) {
        super.onSuccess(requestCode, data, msg);
        Log.d("json", "=======" + data.getData());
        switch (requestCode) {
            case 101:
                // Turned off before parsing, so a reply that parses to null still stops the
                // spinner.
                refresh.setRefreshing(false);
                CouponInfo info = BaseBean.fromJson(data.getData(), CouponInfo.class);
                if (info == null) {
                    return;
                }
                List<Coupon> list = info.getList();
                if (pageNo == 1) {
                    // An empty first page clears any rows from an earlier load and shows the
                    // empty-state image.
                    if (list == null || list.size() <= 0) {
                        adapter.setNewData(new ArrayList<>());
                        ivDefaultBig.setVisibility(View.VISIBLE);
                        return;
                    }
                    ivDefaultBig.setVisibility(View.GONE);
                    adapter.setNewData(list);
                    refresh.setRefreshing(false);
                    // For example, 6 coupons on page 1 end load-more immediately, while 10 leave
                    // it open for page 2.
                    if (list.size() < 10) {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // On later pages only an empty reply ends loading. A partial page is appended,
                    // and the next request then finds the end.
                    if (list == null || list.isEmpty()) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    }
                }
                break;
            case 102:
                ToastUtils.showToast("已领取");
                pageNo=1;
                // Restarting at page 1 replaces the whole list, so each coupon's hasReceived is
                // read again from the reply.
                initData();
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
                pageNo = 1;
                initData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNo++;
                initData();
            }
        }, listView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read through the outer adapter field. Only a tap on the action image
                // of a coupon with status 0 sends a claim; any other status or child view does
                // nothing.
                Coupon coupon = CouponListActivity.this.adapter.getData().get(position);
                if (view.getId() == R.id.iv_btn_sel) {
                    if(coupon.getStatus().intValue()==0){
                        //领取
                        claimCoupon(coupon.getId());
                    }
                }
            }
        });

    }

    private void claimCoupon(Long id){
        // Shows the loading text during the claim; the reply comes back to onSuccess as request
        // 102.
        doHttp(102, RetrofitHelper.getApiService().addCoupon(id),getString(R.string.loading_text), null,this);
    }
}
