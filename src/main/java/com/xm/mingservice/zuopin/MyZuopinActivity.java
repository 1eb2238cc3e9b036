/*
 * Shows the user's products as a paged list with pull-to-refresh, load-more, tap-to-edit and
 * long-press-to-delete. initView builds the list and requests the first page through initData with
 * request code 101, and a delete uses code 102; onSuccess handles both. The shared state is
 * pageNo: refresh and a successful delete reset it to 1, and load-more increments it before
 * requesting. onSuccess reads it to decide between replacing and appending. The listeners
 * registered in setListenner use refresh and adapter, which initView assigns.
 */
package com.xm.mingservice.zuopin;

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
import com.unis.baselibs.utils.DialogUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.ProductInfo;
import com.xm.mingservice.bean.UserProduct;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.zuopin.adapter.AdapterAuthZp;

import java.util.ArrayList;
import java.util.List;

public class MyZuopinActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvName;
    private TextView tvNickName;
    private ImageView ivDefaultBig;
    private SwipeRefreshLayout refresh;
    private RecyclerView listView;
    /**
     * One-based page index sent with each list request; the value 1 means the response replaces
     * the list instead of extending it.
     */
    private int pageNo = 1;
    private AdapterAuthZp adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_myzp_list;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("我的作品");
        ivDefaultBig = findViewById(R.id.iv_default_big);
        refresh = findViewById(R.id.refresh);
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterAuthZp();
        listView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        // The page size of 10 must match the size check in onSuccess, which treats a short first
        // page as the last page.
        doHttp(101, RetrofitHelper.getApiService().getMyProduct(pageNo, 10), null, null, this);
    }

    private void delDataById(Integer id) {
        // Shows the loading text while the delete runs, and routes the reply to the 102 branch of
        // onSuccess.
        doHttp(102, RetrofitHelper.getApiService().deleteProduct(id), getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean result, String msg) {
        super.onSuccess(requestCode, result, msg);
        Log.d("json", "=======" + result.getData());
        switch (requestCode) {
            case 101:
                // The spinner is stopped before parsing, so it also stops when the parsed bean is
                // null and the method returns early.
                refresh.setRefreshing(false);
                ProductInfo bean = BaseBean.fromJson(result.getData(), ProductInfo.class);
                if (bean == null) return;
                List<UserProduct> list = bean.getList();
                // Example: a first page with 7 items is fewer than 10, so loadMoreEnd disables
                // load-more. A first page of 10 keeps it open, and if the next page comes back
                // empty the else branch ends it.
                if (pageNo == 1) {
                    if (list == null || list.size() <= 0) {
                        // Replacing the data with an empty list clears entries left from before
                        // the refresh, while the placeholder image is shown.
                        adapter.setNewData(new ArrayList<>());
                        ivDefaultBig.setVisibility(View.VISIBLE);
                    } else {
                        ivDefaultBig.setVisibility(View.GONE);
                        adapter.setNewData(list);
                        refresh.setRefreshing(false);
                        if (list.size() < 10) {
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    if (list == null || list.isEmpty()) {
                        adapter.loadMoreEnd();
                    } else {
                        // loadMoreComplete after appending lets the adapter ask for the following
                        // page again.
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    }
                }
                break;
            case 102:
                ToastUtils.showToast("删除成功");
                // After a delete the list is reloaded from the first page, so it shows the
                // server's current data.
                pageNo = 1;
                initData();
                break;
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
                pageNo = 1;
                initData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is incremented before the call because initData reads it to choose the
                // page.
                pageNo++;
                initData();
            }
        }, listView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                UserProduct bean = ((AdapterAuthZp) (adapter)).getData().get(position);
                // status "1": the product is still under review and cannot be edited
                if (bean.getStatus() != null && bean.getStatus().equals("1")) {
                    ToastUtils.showToast("审核中");
                } else {
                    Intent intent = new Intent(MyZuopinActivity.this, EditZpActivity.class);
                    // Passing the whole bean as an extra requires UserProduct to be Serializable
                    // or Parcelable.
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read now so that the dialog callback can use its id after the user
                // confirms.
                UserProduct bean = ((AdapterAuthZp) (adapter)).getData().get(position);
                DialogUtils.getInstance().showCommonDialog(MyZuopinActivity.this, "确认是否删除作品？", null, -1, new DialogUtils.IdialogCallback() {
                    @Override
                    public void onSure(Object id) {
                        // Cancelling the dialog does nothing, so only onSure triggers the request.
                        delDataById(bean.getId().intValue());
                    }

                    @Override
                    public void onCancle(Object id) {

                    }
                });
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }
}
