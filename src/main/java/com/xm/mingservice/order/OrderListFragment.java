/*
 * Lists orders for one status filter in a pull-to-refresh, load-more list and opens a detail or
 * cancel screen from a row. Each reload path sets pageNo and calls initData: resume, pull,
 * load-more, an EventBus "refresh" message and a code-102 success. initData requests ten orders
 * for that page and status and passes the reply into onSuccess. A first page replaces the
 * adapter's data and later pages append. A first page under ten items, or an empty later page,
 * ends paging. The EventBus registration made in initView is released in onDestroy.
 */
package com.xm.mingservice.order;

import android.content.Intent;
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
import com.xm.mingservice.order.adapter.AdapterQiangOrder;
import com.xm.mingservice.user.CancelOrderActivity;
import com.xm.mingservice.wxapi.MessageWrap;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListFragment extends BaseFragment {

  private static final String TAG = "OrderListFragment";


  /**
   * Page being requested. It starts at 1, each reload path sets it back to 1, and only load-more
   * raises it by one; initData captures it to drop out-of-date replies.
   */
  private int pageNo = 1;

  /**
   * Set once the views exist; lazyLoad returns early until then.
   */
  private boolean isPrepared;


  private ImageView ivDefaultBig;

  private RecyclerView listView;
  private SwipeRefreshLayout refresh;
  private AdapterQiangOrder adapterOrder;


  /**
   * Order status sent as the list filter. It stays null until setStatus is called and is read on
   * every initData, so set it before the fragment resumes.
   */
  private Integer status;

  public void setStatus(Integer curStatus) {
    status = curStatus;
  }

  @Override
  protected int layoutId() {
    return R.layout.fragment_order_list;
  }

  @Override
  protected void initView(View rootView) {
    // Registered here and unregistered in onDestroy, so onGetMessage receives reload events for as
    // long as the fragment exists.
    EventBus.getDefault().register(this);
    isPrepared = true;
    ivDefaultBig = rootView.findViewById(R.id.iv_default_big);
    refresh = rootView.findViewById(R.id.refresh);
    listView = rootView.findViewById(R.id.rcv_view);
    listView.setLayoutManager(new LinearLayoutManager(getContext()));
    adapterOrder = new AdapterQiangOrder();
    listView.setAdapter(adapterOrder);
    setListenner();
  }

  @Override
  protected void lazyLoad() {
    // Whichever way this check goes, no request is made here; the list is loaded from onResume.
    if (!isPrepared || !isVisible) {
      return;
    }
  }

  /**
   * Reloads from page 1, so the reply replaces the list.
   */
  public void onResume() {
    super.onResume();
    // isAdded keeps initData, which calls getString, from running while the fragment is not
    // attached to an activity.
    if (this.isAdded()) {
      pageNo = 1;
      initData();
    }
  }

  private void initData() {
    Log.d(TAG, "======initData======" + status);
    // Request code 101 sends the result to onSuccess case 101; the page size 10 must match the
    // size check used there to end paging. A reply for a page that is no longer current, such as
    // a later page that returns after a reload from page 1, is dropped.
    final int page = pageNo;
    doHttp(101, RetrofitHelper.getApiService().getQiangOrderList(status, pageNo, 10)
        , getString(R.string.loading_text), null, new IHttpResult() {
          @Override
          public void onSuccess(int requestCode, DataBean data, String msg) {
            // Example: load-more sets pageNo to 3 and sends page 3, then a pull-to-refresh sets
            // pageNo to 1. When page 3 answers, 3 != 1, so its items are not appended to the fresh
            // list.
            if (page == pageNo) {
              OrderListFragment.this.onSuccess(requestCode, data, msg);
            }
          }
        });
  }

  @Override
  public void onSuccess(int code, DataBean response, String message) {
    super.onSuccess(code, response, message);
    Log.d("json", "=======" + response.getData());
    switch (code) {
      case 101:
        // Stopped before parsing, so the spinner also stops when the reply does not parse and the
        // method returns early.
        refresh.setRefreshing(false);
        UserOrder bean = BaseBean.fromJson(response.getData(), UserOrder.class);
        Log.d(TAG, "======result======" + status);
        if (bean == null) {
          return;
        }
        Log.d(TAG, "======bean======" + bean);
        List<Order> orderList = bean.getList();
        // pageNo matches the page of this reply, because the wrapper in initData forwards only
        // replies whose page still equals pageNo.
        if (pageNo == 1) {
          if (orderList != null && orderList.size() > 0) {
            ivDefaultBig.setVisibility(View.GONE);
            adapterOrder.setNewData(orderList);
            refresh.setRefreshing(false);
            // A first page under ten items, for example 7, means there is no page 2, so load-more
            // is ended at once instead of asking for it.
            if (orderList.size() < 10) {
              adapterOrder.loadMoreEnd();
            }
          } else {
            // An empty or missing first page shows the placeholder image and clears the old rows
            // with an empty list.
            ivDefaultBig.setVisibility(View.VISIBLE);
            adapterOrder.setNewData(new ArrayList<Order>());
          }
        } else {
          // Later pages append. Only an empty page ends load-more, so a last full page of exactly
          // 10 costs one extra request that returns nothing.
          if (orderList != null && !orderList.isEmpty()) {
            adapterOrder.addData(orderList);
            adapterOrder.loadMoreComplete();
          } else {
            adapterOrder.loadMoreEnd();
          }
        }
        break;
      case 102:
        ToastUtils.showToast("订单取消成功");
        // After a successful cancel the list is fetched again from page 1.
        pageNo = 1;
        initData();
        break;
      default:
        break;
    }
  }


  protected void setListenner() {
    refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        pageNo = 1;
        initData();
      }
    });
    adapterOrder.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // pageNo is raised before initData, so the request and the page it captures are the next
        // page, for example 2 after the first.
        pageNo++;
        initData();
      }
    }, listView);
    adapterOrder.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Order order = adapterOrder.getData().get(position);
        Intent intent = new Intent(getActivity(), QiangDetailActivity.class);
        // The whole Order goes under "bean"; QiangDetailActivity reads it back with
        // getSerializableExtra.
        intent.putExtra("bean", order);
        startActivity(intent);
      }
    });
    adapterOrder.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final Order order = adapterOrder.getData().get(position);
        if (view.getId() == R.id.tv_cancel) {
          Intent intent = new Intent(getActivity(), CancelOrderActivity.class);
          // The id is sent as a string built by concatenation.
          intent.putExtra("id", order.getId()+"");
          startActivity(intent);
        }
      }
    });

  }



  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGetMessage(MessageWrap message) {
    // Only the exact "refresh" message reloads from page 1; other messages are ignored.
    if (message.message.equals("refresh")) {
      pageNo = 1;
      initData();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

}
