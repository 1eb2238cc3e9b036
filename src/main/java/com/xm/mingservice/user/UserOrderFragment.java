/*
 * Shows the user's orders for one status as a paged list, fetched ten at a time over HTTP into an
 * order adapter. initView binds the views, registers for EventBus and makes the first request.
 * Visibility (lazyLoad), swipe-to-refresh, load-more, a cancel reply and a "refresh" event each
 * set pageNo and call initData, whose reply reaches onSuccess. pageNo is the shared state that
 * decides whether a reply replaces the rows or is appended to them. Item taps open the detail,
 * cancel, comment and edit-time screens or the phone dialer.
 */
package com.xm.mingservice.user;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.unis.baselibs.BaseFragment;
import com.unis.baselibs.IHttpResult;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.bean.order.UserOrder;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.user.adapter.AdapterOrder;
import com.xm.mingservice.wxapi.MessageWrap;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserOrderFragment extends BaseFragment {

    private final static String TAG = "OrderListFragment";
    private ImageView ivDefaultBig;
    private SwipeRefreshLayout refresh;
    private RecyclerView listView;
    private AdapterOrder adapterOrder;
    /**
     * One-based page number of the latest request; onSuccess reads it to choose between replacing
     * and appending.
     */
    private int pageNo = 1;
    /**
     * Passed as-is to getUserOrderList on every request; it stays null unless setStatus is called.
     */
    private Integer status;
    /**
     * Set once the views are bound, so lazyLoad never touches views that do not exist yet.
     */
    private boolean isPrepared;

    public UserOrderFragment() {
    }

    /**
     * Must be called before the view is created, because initView sends the first request with
     * whatever value is set then.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_user_orderlist;
    }

    @Override
    protected void initView(View view) {
        // Registration here is paired with the unregister call in onDestroy, so a view created
        // again for the same fragment keeps the one registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isPrepared = true;
        ivDefaultBig = view.findViewById(R.id.iv_default_big);
        refresh = view.findViewById(R.id.refresh);
        listView = view.findViewById(R.id.rcv_view);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterOrder = new AdapterOrder();
        listView.setAdapter(adapterOrder);
        initData();
        setListenner();
    }

    @Override
    protected void lazyLoad() {
        // Returns until initView has run and the fragment is visible, so a hidden tab does no
        // work.
        if (!isPrepared || !isVisible) {
            return;
        }
        // getString in initData needs the fragment to be attached to a context. Showing the tab
        // again reloads from page 1, so the reply replaces the list.
        if (isAdded()) {
            pageNo = 1;
            initData();
        }

    }

    private void initData() {
        Log.d("json", "===initData====" + status);
        // Request id 101 routes the reply to the list branch of onSuccess. Page size 10 must match
        // the size check there. A reply for a page that is no longer current, such as a later
        // page that returns after a reload from page 1, is dropped.
        final int page = pageNo;
        doHttp(101, RetrofitHelper.getApiService().getUserOrderList(status, pageNo, 10),
                getString(R.string.loading_text), null, new IHttpResult() {
                    @Override
                    public void onSuccess(int which, DataBean data, String msg) {
                        if (page == pageNo) {
                            UserOrderFragment.this.onSuccess(which, data, msg);
                        }
                    }
                });
    }

    @Override
    public void onSuccess(int requestId, DataBean result, String msg) {
        super.onSuccess(requestId, result, msg);
        Log.d("json", "=======" + result.getData());
        switch (requestId) {
            case 101:
                // The spinner is stopped before parsing, so a reply that fails to parse still ends
                // the refresh animation.
                refresh.setRefreshing(false);
                UserOrder bean = BaseBean.fromJson(result.getData(), UserOrder.class);
                Log.d("json", "===result====" + status);
                // A reply that does not parse leaves the rows and the load-more state as they
                // were.
                if (bean == null) {
                    return;
                }
                List<Order> list = bean.getList();
                // Page 1 replaces all rows. For example, 7 orders are set and, since 7 < 10,
                // load-more ends at once. Exactly 10 orders leave load-more open for page 2.
                if (pageNo == 1) {
                    if (list != null && list.size() > 0) {
                        ivDefaultBig.setVisibility(View.GONE);
                        adapterOrder.setNewData(list);
                        refresh.setRefreshing(false);
                        if (list.size() <10){
                            adapterOrder.loadMoreEnd();
                        }
                    } else {
                        // An empty first page clears the rows and shows the placeholder image
                        // instead.
                        ivDefaultBig.setVisibility(View.VISIBLE);
                        adapterOrder.setNewData(new ArrayList<>());
                    }
                } else {
                    // Later pages are appended. A page with 1 to 9 orders still reports
                    // completion, so one more request is made, and only the empty page after it
                    // calls loadMoreEnd.
                    if (list != null && !list.isEmpty()) {
                        adapterOrder.addData(list);
                        adapterOrder.loadMoreComplete();
                    } else {
                        adapterOrder.loadMoreEnd();
                    }
                }
                break;
            // A request-id 102 reply shows a cancel-success toast and then reloads from page 1 so
            // the list shows the change.
            case 102:
                ToastUtils.showToast("订单取消成功");
                pageNo = 1;
                initData();
                break;
        }
    }


    protected void setListenner() {

        // Pull-to-refresh goes back to page 1, so the reply replaces the rows instead of
        // appending.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                initData();
            }
        });

        // pageNo is advanced before the request. If a refresh resets it to 1 while this request is
        // pending, the page check in initData drops the late reply.
        adapterOrder.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNo = pageNo + 1;
                initData();
            }
        }, listView);

        adapterOrder.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position indexes the adapter's data directly, and the whole Order is
                // handed to the detail screen as an extra.
                Order bean = adapterOrder.getData().get(position);
                Intent intent = new Intent(getActivity(), UserOrderDetailActivity.class);
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });

        adapterOrder.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                Order bean = adapterOrder.getData().get(position);
                Log.d("UserOrderFragment", "====adapterOrder============");
                // The dialer opens only when the order has a receive phone. ACTION_DIAL fills in
                // the number but leaves placing the call to the user.
                if (id == R.id.ll_phone) {
                    if (!TextUtils.isEmpty(bean.getReceivePhone())) {
                        //用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getReceivePhone()));
                        startActivity(intent);
                    }
                } else if (id == R.id.tv_cancel) {
                    Intent intent = new Intent(getActivity(), CancelOrderActivity.class);
                    // The id is sent as a String built by concatenation, so an id of 42 arrives as
                    // "42".
                    intent.putExtra("id", ""+bean.getId());
                    startActivity(intent);
                } else if (id == R.id.tv_pay) {
                    // The tv_pay button opens the comment screen with the whole order, started for
                    // a result under request code 100.
                    if (bean == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), UserOrderCommentActivity.class);
                    intent.putExtra("bean", bean);
                    startActivityForResult(intent, 100);
                } else if (id == R.id.tv_edittime) {
                    Intent intent = new Intent(getActivity(), EditOrderTimeActivity.class);
                    intent.putExtra("id", ""+bean.getId());
                    startActivity(intent);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap wrap) {
        if (wrap.message.equals("refresh")) {
            pageNo = 1;
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register call in initView so the bus drops this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
