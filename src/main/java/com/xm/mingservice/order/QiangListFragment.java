/*
 * Shows a paged list of orders for the stored area code and coordinates, and lets the user claim
 * one. onResume, pull-to-refresh and load-more set pageNo and call initData, which sends request
 * 101 for that page. The reply goes through onSuccess, where page 1 replaces the adapter data and
 * later pages are appended. Tapping the tv_qiang child view sends request 102 for that order. A
 * reply code of 200 reloads from page 1, and 300 or 400 opens SelectRuzhuActivity with the code as
 * the "code" extra. pageNo is shared by the request side and the reply side, so a reply is applied
 * against whatever page is current when it arrives.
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
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.ReqQiang;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.bean.order.UserOrder;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.order.adapter.AdapterQiang;
import com.xm.mingservice.user.ruzhu.SelectRuzhuActivity;

import java.util.ArrayList;
import java.util.List;

public class QiangListFragment extends BaseFragment {

    private static final String TAG = "QiangListFragment";
    private SwipeRefreshLayout refresh;
    private RecyclerView listView;
    private Integer status;
    /**
     * 1-based index of the page most recently requested; onSuccess reads it to decide between
     * replacing and appending.
     */
    private int pageNo = 1;
    private AdapterQiang adapterOrder;
    private ImageView ivDefaultBig;
    /**
     * Set once views exist; lazyLoad checks it together with the base class's isVisible flag.
     */
    private boolean isPrepared;


    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    protected void initView(View rootView) {
        isPrepared = true;
        ivDefaultBig = rootView.findViewById(R.id.iv_default_big);
        refresh = rootView.findViewById(R.id.refresh);

        listView = rootView.findViewById(R.id.rcv_view);
        // A LinearLayoutManager with no orientation given lays the rows out vertically.
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterOrder = new AdapterQiang();
        listView.setAdapter(adapterOrder);

        // Must run after refresh, adapterOrder and listView are assigned, because the listeners
        // are attached to those objects.
        setListenner();

    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            Log.d("lazyLoad", "===========return===" + isPrepared + "=======" + isVisible);

            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isAdded guards getString and the request against a detached fragment. Every resume
        // reloads from page 1, so the reply replaces the list.
        if (isAdded()) {
            pageNo = 1;
            initData();

        }
    }


    @Override
    protected int layoutId() {
        return R.layout.fragment_order_list;
    }


    private void initData() {
        // With no stored value the default "0" parses to 0.0; a stored string that is not a number
        // makes Double.valueOf throw NumberFormatException.
        double latitude = Double.valueOf(SPUtils.getInstance().getString("latitude", "0"));
        double longitude = Double.valueOf(SPUtils.getInstance().getString("longitude", "0"));
        String areaCode = SPUtils.getInstance().getString("AREA_CODE", "");
        // The page size 10 here must match the "< 10" last-page check in onSuccess. A reply for a
        // page that is no longer current, such as a later page that returns after a reload from
        // page 1, is dropped.
        final int page = pageNo;
        // Code 101 sends the reply to the first case of onSuccess. The arguments go in the order
        // area code, longitude, latitude, page, size.
        doHttp(101, RetrofitHelper.getApiService().getQiangReceiveList(areaCode,longitude,latitude, pageNo, 10), getString(R.string.loading_text), null, new IHttpResult() {
            @Override
            public void onSuccess(int requestCode, DataBean data, String msg) {
                // Example: pages 1 and 2 are loaded and pageNo becomes 3 on load-more, then a
                // pull-to-refresh sets pageNo to 1 before page 3 returns. That reply captured page
                // 3, 3 does not equal 1, and it is ignored.
                if (page == pageNo) {
                    QiangListFragment.this.onSuccess(requestCode, data, msg);
                }
            }
        });
    }

    @Override
    public void onSuccess(int requestCode, DataBean data, String message) {
        // The base class handles the reply first, then this class dispatches on the request code.
        super.onSuccess(requestCode, data, message);
        Log.d("json", "======="+data.getData());

        switch (requestCode) {
            case 101:
                // Stops the refresh spinner for every list reply, first page or not.
                refresh.setRefreshing(false);
                // If the payload does not parse, the method returns and the list is left as it
                // was.
                UserOrder page = BaseBean.fromJson(data.getData(), UserOrder.class);
                if (page == null)
                    return;
                Log.d(TAG, "======UserOrder====" + page);

                List<Order> list = page.getList();

                // Page 1 replaces the adapter data and later pages append to it. pageNo is set by
                // onResume and the refresh and load-more listeners before the request.
                if (pageNo == 1) {
                    // An empty or missing first page shows the placeholder image and clears the
                    // adapter.
                    if (list == null || list.size() <= 0) {
                        ivDefaultBig.setVisibility(View.VISIBLE);
                        adapterOrder.setNewData(new ArrayList<Order>());
                        return;
                    } else {
                        ivDefaultBig.setVisibility(View.GONE);
                        adapterOrder.setNewData(list);
                        refresh.setRefreshing(false);
                        // Example: a first page of 7 orders gives 7 < 10, so load-more is closed.
                        // With exactly 10 it stays open, and if the next page comes back empty,
                        // the branch below closes it.
                        if (list.size() < 10) {
                            adapterOrder.loadMoreEnd();
                        }
                    }
                } else {
                    if (list == null || list.isEmpty()) {
                        adapterOrder.loadMoreEnd();
                    } else {
                        adapterOrder.addData(list);
                        adapterOrder.loadMoreComplete();
                    }
                }
                break;

            // Reply to qiangdan, which passes this fragment as the callback, so it arrives here
            // without the page check.
            case 102:
                ReqQiang reqQiang = BaseBean.fromJson(data.getData(), ReqQiang.class);
                if (reqQiang != null) {
                    // The intent is built for every parsed reply but is started only for codes 300
                    // and 400. Any other code only shows the toast.
                    Intent intent = new Intent(getActivity(), SelectRuzhuActivity.class);
                    ToastUtils.showToast(reqQiang.getMsg());
                    if (reqQiang.getCode() == 200) {
                        // A successful claim reloads from page 1, so the list shows the server's
                        // current state.
                        pageNo = 1;
                        initData();
                    } else if (reqQiang.getCode() == 300) {
                        intent.putExtra("code",300);
                        startActivity(intent);
                    }else if(reqQiang.getCode() == 400){
                        intent.putExtra("code",400);
                        startActivity(intent);
                    }
                }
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
                // The page number goes up before the request. The reply is then appended only
                // while pageNo still equals that page.
                pageNo = pageNo + 1;
                initData();
            }
        }, listView);
        //设置Item条目点击监听
        adapterOrder.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Order bean = adapterOrder.getData().get(position);

            }
        });
        //设置Item条目子控件点击监听
        adapterOrder.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                // Reads the row from the adapter's own data at the tapped position and casts it to
                // Order.
                Order bean = (Order) adapter.getData().get(position);
                if (viewId == R.id.tv_qiang) {
                    qiangdan(bean);
                }
            }
        });
    }

    private void qiangdan(Order order) {
        // Only the order id is sent; the loading text is shown while the request runs.
        doHttp(102, RetrofitHelper.getApiService().getQiangReceive(order.getId()), getString(R.string.loading_text), null, this);
    }

}
