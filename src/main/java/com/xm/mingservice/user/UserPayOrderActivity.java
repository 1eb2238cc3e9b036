/*
 * Lists the user's payment records in pages of ten, fetched over HTTP, with swipe-to-refresh and
 * load-more. Each request goes through initData, and the reply reaches onSuccess, which replaces
 * rows on page 1 and appends them on later pages. The pay button on a row opens PayWayActivity
 * with that record's order id, payment id and amount. A "refresh" EventBus message reloads page 1.
 * The activity registers for the bus in initView and unregisters in onDestroy.
 */
package com.xm.mingservice.user;

import android.content.Intent;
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
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.OrderPayInfo;
import com.xm.mingservice.bean.order.OrderPayment;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.services.PayWayActivity;
import com.xm.mingservice.user.adapter.AdapterOrderPay;
import com.xm.mingservice.wxapi.MessageWrap;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPayOrderActivity extends BaseActivity {

    private ImageView ivDefaultBig;
    private SwipeRefreshLayout refresh;
    private RecyclerView listView;
    /**
     * One-based page of the latest request; onSuccess reads it to choose between replacing and
     * appending.
     */
    private int pageNo = 1;
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvNickName;
    private AdapterOrderPay adapter;

    @Override
    protected void initView() {
        // Registers without checking whether already registered. The unregister call in onDestroy
        // balances it for each instance.
        EventBus.getDefault().register(this);
        ivDefaultBig = findViewById(R.id.iv_default_big);
        refresh = findViewById(R.id.refresh);
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterOrderPay();
        listView.setAdapter(adapter);
        initData();

    }


    private void initData() {
        // Request id 101 routes the reply to the matching case in onSuccess, with this activity as
        // the callback. The "0" is passed to getPayList as-is, and page size 10 must match the
        // size check there.
        doHttp(101, RetrofitHelper.getApiService().getPayList("0", pageNo, 10),
                null, null, this);
    }

    @Override
    public void onSuccess(int requestId, DataBean result, String msg) {
        super.onSuccess(requestId, result, msg);
        Log.d("json", "=======" + result.getData());
        switch (requestId) {
            case 101:
                // The spinner is cleared before parsing, so a reply that fails to parse still ends
                // the refresh animation.
                refresh.setRefreshing(false);
                OrderPayInfo data = BaseBean.fromJson(result.getData(), OrderPayInfo.class);
                if (data == null) {
                    return;
                }
                List<OrderPayment> list = data.getList();
                // Reads the current pageNo when the reply arrives, not the page the request was
                // made for.
                if (pageNo == 1) {
                    if (list != null && list.size() > 0) {
                        ivDefaultBig.setVisibility(View.GONE);
                        adapter.setNewData(list);
                        refresh.setRefreshing(false);
                        // For example, 4 records on page 1 are shown and load-more ends, since 4 <
                        // 10. Ten records keep load-more open.
                        if (list.size() < 10) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page clears the rows and shows the placeholder image.
                        adapter.setNewData(new ArrayList<>());
                        ivDefaultBig.setVisibility(View.VISIBLE);
                    }

                } else {
                    // Later pages append. An empty page calls loadMoreEnd, so no further pages are
                    // requested.
                    if (list != null && !list.isEmpty()) {
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }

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
                // Pull-to-refresh restarts from page 1 so the reply replaces the rows.
                pageNo = 1;
                initData();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, and the reply is appended because
                // pageNo is now above 1.
                pageNo = pageNo + 1;
                initData();
            }
        }, listView);


        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position indexes the adapter's data directly to find the payment
                // record.
                OrderPayment bean = UserPayOrderActivity.this.adapter.getData().get(position);
                int id = view.getId();
                if (id == R.id.tv_pay) {
                    Intent intent = new Intent(UserPayOrderActivity.this, PayWayActivity.class);
                    // All three values are sent as Strings built by concatenation, so an amount of
                    // 12.5 arrives as "12.5".
                    intent.putExtra("orderId", "" + bean.getOrderId());
                    intent.putExtra("orderPayId", "" + bean.getId());
                    intent.putExtra("pay", "" + bean.getAmount());
                    UserPayOrderActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap wrap) {
        // A MessageWrap with the text "refresh" reloads from page 1 on the main thread.
        if (wrap.message.equals("refresh")) {
            pageNo = 1;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView so the bus stops delivering to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_pay_order;
    }
}
