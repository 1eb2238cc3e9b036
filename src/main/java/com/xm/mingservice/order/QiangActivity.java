/*
 * Lists orders for the user's stored coordinates in a pull-to-refresh, load-more list and lets the
 * user take one after a confirm dialog. initData sends request 101 with the current pageNo, a page
 * size of 10 and the saved latitude and longitude. onSuccess then fills or extends the adapter: a
 * first page replaces the data and later pages append. Taking an order sends request 102 with its
 * id. That reply either reloads from page 1 or opens SelectRuzhuActivity with a code.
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
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DialogUtils;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.ReqQiang;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.bean.order.UserOrder;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.order.adapter.AdapterQiang;
import com.xm.mingservice.user.BigImgActivity;
import com.xm.mingservice.user.ruzhu.SelectRuzhuActivity;

import java.util.ArrayList;
import java.util.List;

public class QiangActivity extends BaseActivity {

  private static final String TAG = "QiangActivity";

  /**
   * Page being requested. It is 1 on start, on pull-to-refresh and after a 200 result from request
   * 102, and load-more raises it by one.
   */
  private int pageNo = 1;

  private ImageView ivDefaultBig;

  @Override
  protected int layoutId() {
    return R.layout.activity_qiang;
  }

  private RecyclerView listView;
  private SwipeRefreshLayout refresh;
  private AdapterQiang adapterOrder;

  @Override
  protected void initView() {
    ivDefaultBig = findViewById(R.id.iv_default_big);
    refresh = findViewById(R.id.refresh);
    listView = findViewById(R.id.list);
    listView.setLayoutManager(new LinearLayoutManager(this));
    adapterOrder = new AdapterQiang();
    listView.setAdapter(adapterOrder);
    initData();
  }

  private void initData() {
    // Coordinates are stored as strings under "latitude" and "longitude". A missing key gives "0",
    // so the request falls back to 0.0, 0.0; a stored value must parse as a number.
    double latitude = Double.valueOf(SPUtils.getInstance().getString("latitude", "0"));
    double longitude = Double.valueOf(SPUtils.getInstance().getString("longitude", "0"));
    // The reply comes back to this activity's onSuccess as code 101. The page size 10 is the same
    // size used there to end paging.
    doHttp(101, RetrofitHelper.getApiService().getQiangReceiveList(null, longitude, latitude, pageNo, 10)
        , getString(R.string.loading_text), null, this);
  }

  @Override
  public void onSuccess(int code, DataBean response, String message) {
    super.onSuccess(code, response, message);
    Log.d("json", "=======" + response.getData());
    switch (code) {
      case 101:
        // Stopped first, so the spinner stops even when the reply does not parse.
        refresh.setRefreshing(false);
        UserOrder bean = BaseBean.fromJson(response.getData(), UserOrder.class);
        if (bean == null) {
          return;
        }
        Log.d(TAG, "======UserOrder====" + bean);
        List<Order> orderList = bean.getList();
        if (pageNo == 1) {
          if (orderList != null && orderList.size() > 0) {
            ivDefaultBig.setVisibility(View.GONE);
            adapterOrder.setNewData(orderList);
            refresh.setRefreshing(false);
            // A first page under 10 items, for example 4, ends load-more. A later page ends it
            // only when it comes back empty.
            if (orderList.size() < 10) {
              adapterOrder.loadMoreEnd();
            }
          } else {
            ivDefaultBig.setVisibility(View.VISIBLE);
            // An empty or missing first page shows the placeholder and clears the list.
            adapterOrder.setNewData(new ArrayList());
          }
        } else {
          if (orderList != null && !orderList.isEmpty()) {
            adapterOrder.addData(orderList);
            adapterOrder.loadMoreComplete();
          } else {
            adapterOrder.loadMoreEnd();
          }
        }
        break;
      case 102:
        // Request 102's reply carries its own code and message inside the data. The message is
        // toasted for every reply that parses.
        ReqQiang req = BaseBean.fromJson(response.getData(), ReqQiang.class);
        if (req != null) {
          Intent intent = new Intent(this, SelectRuzhuActivity.class);
          ToastUtils.showToast(req.getMsg());
          // 200 reloads from page 1, and 300 or 400 opens SelectRuzhuActivity with that code under
          // "code". Any other code shows only the toast. The intent is built up front but started
          // only for 300 or 400.
          if (req.getCode() == 200) {
            pageNo = 1;
            initData();
          } else if (req.getCode() == 300) {
            intent.putExtra("code", 300);
            startActivity(intent);
          } else if (req.getCode() == 400) {
            intent.putExtra("code", 400);
            startActivity(intent);
          }
        }
        break;
      default:
        break;
    }
  }


  protected void setListenner() {
    findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    findViewById(R.id.tv_event).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(QiangActivity.this, QiangOrderActivity.class));
      }
    });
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
        // pageNo is raised before the request, so initData asks for the next page, for example 2.
        pageNo++;
        initData();
      }
    }, listView);
    adapterOrder.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Order order = adapterOrder.getData().get(position);
      }
    });
    adapterOrder.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        // final, so the dialog callback can still use it after this method has returned.
        final Order item = (Order) adapter.getData().get(position);
        if (viewId == R.id.tv_qiang) {
          // The order is taken only from onSure; cancelling the dialog does nothing.
          DialogUtils.getInstance().showCommonDialog(QiangActivity.this,
              "确认是否选择接单？", null, -1, new DialogUtils.IdialogCallback() {
                @Override
                public void onSure(Object s) {
                  qiangdan(item);
                }

                @Override
                public void onCancle(Object s) {

                }
              });
        } else if (viewId == R.id.iv_remark) {
          Intent intent = new Intent(QiangActivity.this, BigImgActivity.class);
          // The description image path is appended to the CDN base to form the full URL passed as
          // "url".
          intent.putExtra("url", "https://cdn.example" + item.getDescImgUrl());
          startActivity(intent);
        }

      }
    });

  }

  /**
   * 抢单
   */
  private void qiangdan(Order item) {
    // Sends request 102 with the order id; onSuccess case 102 handles the reply.
    doHttp(102, RetrofitHelper.getApiService().getQiangReceive(item.getId()), getString(R.string.loading_text),
        null, this);
  }


}
