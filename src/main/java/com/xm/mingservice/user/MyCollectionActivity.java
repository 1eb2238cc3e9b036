/*
 * Shows the user's collected items as a paged list of CategoryAttribute entries, ten per request.
 * initView builds the RecyclerView with an AdapterValue and requests page 1. onSuccess routes
 * response code 101 into either replacing the list (page 1) or appending to it (later pages). The
 * shared pageNo field ties the request paths together: pull-to-refresh resets it to 1, load-more
 * increments it, and onSuccess reads it to choose between replace and append. Tapping a row opens
 * SelectDetailActivity with that entry under the "bean" extra.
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
import com.xm.mingservice.bean.ValueInfo;
import com.xm.mingservice.bean.service.CategoryAttribute;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.services.SelectDetailActivity;
import com.xm.mingservice.services.adapter.AdapterValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表
 */

public class MyCollectionActivity extends BaseActivity {

    private TextView tvNickName,tvTitle,tvName;
    /**
     * Large placeholder image, made visible only when the first page comes back empty.
     */
    private ImageView ivDefaultBig;
    private SwipeRefreshLayout refresh;
    private RecyclerView listView;
    private AdapterValue adapter;
    /**
     * 1-based page number sent with each request; onSuccess reads it to decide whether a response
     * replaces the rows or is appended to them.
     */
    private int  pageNo = 1;

    @Override
    protected void initView() {
        ivDefaultBig = findViewById(R.id.iv_default_big);

        refresh = findViewById(R.id.refresh);
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new AdapterValue();
        listView.setAdapter(adapter);
        // Loads page 1 as soon as the views exist, before any user action.
        initData();
    }

    private void initData() {
        // 101 is the request code onSuccess switches on; the page size is fixed at 10, which
        // onSuccess relies on to detect the last page.
        doHttp(101, RetrofitHelper.getApiService().getMyColl(pageNo,10),null,null,this);
    }

    @Override
    public void onSuccess(int what, DataBean dataBean, String msg) {
        super.onSuccess(what, dataBean, msg);
        Log.d("json", "=======" + dataBean.getData());
        switch (what){
            case 101:
                // Stops the pull-to-refresh spinner before parsing, so it also stops when the body
                // parses to null and the method returns early.
                refresh.setRefreshing(false);
                ValueInfo valueInfo = BaseBean.fromJson(dataBean.getData(),ValueInfo.class);
                if (valueInfo == null)
                    return;

                List<CategoryAttribute> dataList = valueInfo.getList();
                // Page 1 replaces the adapter contents; any later page is appended.
                if (pageNo ==1){
                    if (dataList!=null&&dataList.size()>0){
                        ivDefaultBig.setVisibility(View.GONE);
                        adapter.setNewData(dataList);
                        refresh.setRefreshing(false);
                        // A first page shorter than the page size means there is nothing more:
                        // with 7 items loadMoreEnd is called, so scrolling down sends no request
                        // for page 2.
                        if (dataList.size() <10){
                            adapter.loadMoreEnd();
                        }
                    }else {
                        // An empty or missing first page clears any old rows and shows the
                        // placeholder.
                        adapter.setNewData(new ArrayList<>());
                        ivDefaultBig.setVisibility(View.VISIBLE);
                    }
                }else {
                    // A later page with no items ends paging, for example page 3 returning an
                    // empty list; otherwise its rows are appended and the load-more footer is
                    // reset for the next load.
                    if (dataList==null || dataList.isEmpty()){
                        adapter.loadMoreEnd();
                    }else {
                        adapter.addData(dataList);
                        adapter.loadMoreComplete();
                    }
                }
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
                // Resetting to 1 makes the response replace the list rather than append to it.
                pageNo = 1;
                initData();
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before requesting, so onSuccess sees the new page number and
                // appends.
                pageNo++;
                initData();
            }
        }, listView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the activity's adapter field, the AdapterValue holding the loaded
                // rows, to get the typed CategoryAttribute at the tapped position.
                CategoryAttribute bean = MyCollectionActivity.this.adapter.getData().get(position);
                Intent intent = new Intent(MyCollectionActivity.this, SelectDetailActivity.class);
                // The entry goes in as the "bean" extra, which putExtra accepts only as a
                // Serializable or Parcelable value.
                intent.putExtra("bean",bean);
                MyCollectionActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_my_collection;
    }
}
