/*
 * Lists the user's orders in pages of ten, with pull-to-refresh, load-more and a cancel action on
 * each item. pageNo is the shared state: refresh and a successful cancel reset it to 1, load-more
 * increments it, and initData always requests the current value under code 101. onSuccess replaces
 * the list on page 1 and appends on later pages. A successful cancel (code 102) reloads from page
 * 1.
 */
package com.xm.mingservice.user;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DialogUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.bean.order.UserOrder;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.user.adapter.AdapterNoFinish;

import java.util.ArrayList;
import java.util.List;

public class UserNoFinishActivity extends BaseActivity {
    private static final String TAG = "UserNoFinishActivity";
    private ImageView ivDefaultBig;
    private SwipeRefreshLayout refresh;
    private RecyclerView listView;
    private AdapterNoFinish adapterOrder;
    /**
     * One-based page number sent with every list request; it is reset to 1 before any full reload.
     */
    private int pageNo=1;
    @Override
    protected void initView() {
        ivDefaultBig = findViewById(R.id.iv_default_big);
        refresh = findViewById(R.id.refresh);
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapterOrder=new AdapterNoFinish();
        listView.setAdapter(adapterOrder);

        // The first page is requested here, so the adapter must already be attached.
        initData();
    }
    private void initData(){
        // The page size of 10 must match the 10 that onSuccess uses to decide whether the first
        // page is the last one.
        doHttp(101, RetrofitHelper.getApiService().getUserOrderList(18,pageNo,10), getString(R.string.loading_text), null,this);
    }
    @Override
    public void onSuccess(int requestCode, DataBean dataBean, String msg) {
        super.onSuccess(requestCode, dataBean, msg);
        Log.d("json","======="+dataBean.getData());
        switch (requestCode){
            case 101:
                // The spinner is stopped for every list response, whether it came from refresh,
                // load-more or the initial load.
                refresh.setRefreshing(false);
                UserOrder userOrder = BaseBean.fromJson(dataBean.getData(), UserOrder.class);
                // Unparsable data returns early, leaving the adapter and its load-more state
                // unchanged.
                if (null == userOrder) return;
                Log.d(TAG,"======UserOrder===="+userOrder);
                List<Order> orders = userOrder.getList();
                // Page 1 replaces the adapter contents. A null or empty list shows the empty-state
                // image and clears the adapter.
                if (pageNo==1){
                    if (null==orders || orders.size()<=0){
                        ivDefaultBig.setVisibility(View.VISIBLE);
                        adapterOrder.setNewData(new ArrayList<>());
                    }else {
                        ivDefaultBig.setVisibility(View.GONE);
                        adapterOrder.setNewData(orders);
                        refresh.setRefreshing(false);
                        // A first page shorter than 10 means there are no more pages. For example,
                        // 7 orders calls loadMoreEnd, so page 2 is never requested.
                        if(orders.size() < 10){
                            adapterOrder.loadMoreEnd();
                        }
                    }
                }else {
                    // Later pages are appended and load-more is re-armed. An empty or null page
                    // ends load-more, and pageNo stays at the incremented value.
                    if (orders != null && !orders.isEmpty()) {
                        adapterOrder.addData(orders);
                        adapterOrder.loadMoreComplete();
                    } else {
                        adapterOrder.loadMoreEnd();
                    }
                }
                break;
                case 102://取消订单
                    ToastUtils.showToast("取消成功");
                    // After a cancel the whole list is fetched again from the first page.
                    pageNo=1;
                    initData();
                    break;
                default:break;
        }
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo=1;
                initData();
            }
        });
        adapterOrder.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is incremented before the fetch, so the response is handled as an
                // appended page.
                pageNo++;
                initData();
            }
        }, listView);
        adapterOrder.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // The order is taken from the adapter's data at the tapped position. Only taps on
                // tv_cancel act on it.
                Order order = (Order) adapter.getData().get(position);
                if (id== R.id.tv_cancel){
                    //取消
                    DialogUtils.getInstance().showCommonDialog(UserNoFinishActivity.this, "确认取消定吗？", null, -1, new DialogUtils.IdialogCallback() {
                        @Override
                        public void onSure(Object o) {
                            cancelOrder(order);
                        }

                        @Override
                        public void onCancle(Object o) {

                        }
                    });
                }
            }
        });
    }
    private void cancelOrder(Order order){
        // The order id is sent as a string, with null as the second argument.
        doHttp(102, RetrofitHelper.getApiService().cancelOrder(order.getId()+"",null), getString(R.string.loading_text), null,this);
    }
    @Override
    protected int layoutId() {
        return R.layout.activity_no_finish;
    }
}
