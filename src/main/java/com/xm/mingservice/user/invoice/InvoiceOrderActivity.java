/*
 * Shows orders returned by getInvoiceOrderList in a paged, pull-to-refresh list and lets the user
 * pick one. The picked order ids and their summed pay are passed to AddInvoiceActivity. initData
 * requests the page held in pageNo, and onSuccess either replaces the list for page 1 or appends
 * later pages, telling the adapter when paging has ended. The refresh listener resets pageNo to 1
 * and the load-more listener increments it before each request, so pageNo is the shared state that
 * decides how each response is applied.
 */
package com.xm.mingservice.user.invoice;

import android.content.Intent;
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
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.bean.order.UserOrder;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.user.adapter.AdapterInvoiceOrder;

import java.util.ArrayList;
import java.util.List;

public class InvoiceOrderActivity extends BaseActivity {

    private static final String TAG = "InvoiceOrderActivity";
    private AdapterInvoiceOrder adapterOrder;


    /**
     * Page to request next. A value of 1 means the response replaces the list instead of being
     * appended.
     */
    private int pageNo = 1;// 页码
    private RecyclerView listView;
    private SwipeRefreshLayout refresh;
    private ImageView ivDefaultBig;

    @Override
    protected int layoutId() {
        return R.layout.activity_invoice_order;
    }

    @Override
    protected void initView() {
        ivDefaultBig = findViewById(R.id.iv_default_big);
        refresh = findViewById(R.id.refresh);
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapterOrder = new AdapterInvoiceOrder();
        listView.setAdapter(adapterOrder);

        // The first page is requested as soon as the adapter is attached to the list.
        initData();
    }

    private void initData() {
        Log.d("json", "===initData====" + pageNo);
        // The 10 requested per page matches the size check in onSuccess, where a first page
        // shorter than 10 ends paging at once.
        doHttp(101, RetrofitHelper.getApiService().getInvoiceOrderList(25, pageNo, 10, 0),
                getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean bean, String msg) {
        super.onSuccess(requestCode, bean, msg);
        Log.d("json", "=======" + bean.getData());
        if (requestCode == 101) {
            // The refresh spinner is stopped before parsing, so it does not keep spinning when the
            // body fails to parse into a UserOrder.
            refresh.setRefreshing(false);
            UserOrder userOrder = BaseBean.fromJson(bean.getData(), UserOrder.class);
            if (userOrder == null) {
                return;
            }
            Log.d(TAG, "======UserOrder====" + userOrder);
            List<Order> list = userOrder.getList();

            // Page 1 is a fresh load. An empty result shows the placeholder image and clears the
            // adapter, so a refresh that returns nothing leaves no stale rows.
            if (pageNo == 1) {
                if (list != null && list.size() > 0) {
                    ivDefaultBig.setVisibility(View.GONE);

                    adapterOrder.setNewData(list);
                    refresh.setRefreshing(false);
                    if (list.size() < 10) {
                        adapterOrder.loadMoreEnd();
                    }
                } else {
                    ivDefaultBig.setVisibility(View.VISIBLE);
                    adapterOrder.setNewData(new ArrayList<Order>());
                }
            } else {
                // Later pages are appended. An empty page calls loadMoreEnd, which tells the
                // adapter there is nothing more to load.
                if (list != null && !list.isEmpty()) {
                    adapterOrder.addData(list);
                    adapterOrder.loadMoreComplete();
                } else {
                    adapterOrder.loadMoreEnd();
                }
            }
        }
    }

    @Override
    protected void setListenner() {
        //返回
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //刷新
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes onSuccess replace the list rather than append to it.
                pageNo = 1;
                initData();
            }
        });

        //加载更多
        adapterOrder.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is incremented before the request so the response is handled as a later
                // page; after page 1, this fetches page 2.
                pageNo++;
                initData();
            }
        }, listView);

        adapterOrder.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Every flag is cleared before the tapped order is set, so taps leave at most one
                // order selected. The full refresh redraws the cleared rows as well.
                Order model = adapterOrder.getData().get(position);
                for (Order order : adapterOrder.getData()) {
                    order.setSelect(false);
                }
                model.setSelect(true);
                adapterOrder.notifyDataSetChanged();
            }
        });


        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected id is appended with a trailing comma and its pay is added to the
                // total. Selected ids 7 and 9 give "7,9,", which the substring below trims to
                // "7,9".
                StringBuffer buffer = new StringBuffer();
                double money = 0;
                for (Order order : adapterOrder.getData()) {
                    if (order.isSelect()) {
                        buffer.append(order.getId() + ",");
                        money += order.getPay().doubleValue();
                    }
                }
                String orders = buffer.toString();
                // An empty buffer means no order is selected, so the user is asked to pick one
                // instead of opening the form.
                if (orders.length() > 0) {
                    Intent intent = new Intent(InvoiceOrderActivity.this, AddInvoiceActivity.class);
                    intent.putExtra("orders", orders.substring(0, orders.length() - 1));
                    intent.putExtra("money", money);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast("请选择开发票订单");
                }
            }
        });
    }
}
