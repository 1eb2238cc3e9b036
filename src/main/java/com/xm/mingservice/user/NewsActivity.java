/*
 * Lists the user's notification messages in pages of ten and marks a message read when it is
 * tapped. Two request codes flow through onSuccess. Code 101 carries a page of Message.Msg items
 * and either replaces the list (pageNo 1) or appends to it. Code 102 confirms a read, shows a
 * toast and reloads from page 1 so the list reflects the new read state. pageNo is shared by
 * refresh, load-more and that reload.
 */
package com.xm.mingservice.user;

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
import com.xm.mingservice.bean.Message;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.user.adapter.AdapterNews;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知
 */

public class NewsActivity extends BaseActivity {

    private TextView tvNickName,tvName;
    private ImageView ivDefaultBig;
    private SwipeRefreshLayout refresh;
    private RecyclerView listView;
    private AdapterNews adapter;
    /**
     * Current page, 1-based; onSuccess reads it to decide whether a 101 response replaces or
     * appends.
     */
    private int  pageNo = 1;

    @Override
    protected void initView() {
        ivDefaultBig = findViewById(R.id.iv_default_big);

        refresh = findViewById(R.id.refresh);

        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new AdapterNews();
        listView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        // Fixed page size of 10; onSuccess compares a first page against this to spot the last
        // page.
        doHttp(101, RetrofitHelper.getApiService().getNews(pageNo,10),null,null,this);
    }



    @Override
    public void onSuccess(int what, DataBean dataBean, String msg) {
        super.onSuccess(what, dataBean, msg);
        Log.d("json", "=======" + dataBean.getData());
        switch (what){
            case 101:
                // Runs before parsing, so the refresh spinner also stops when parsing yields null
                // and the method returns.
                refresh.setRefreshing(false);

                Message message = BaseBean.fromJson(dataBean.getData(),Message.class);
                if (message == null)
                    return;

                List<Message.Msg> dataList = message.getList();
                if (pageNo ==1){
                    if (dataList!=null&&dataList.size()>0){
                        ivDefaultBig.setVisibility(View.GONE);
                        adapter.setNewData(dataList);
                        refresh.setRefreshing(false);
                        // Fewer than 10 items on the first page, for example 4, means no second
                        // page exists, so load-more is closed.
                        if (dataList.size() <10){
                            adapter.loadMoreEnd();
                        }
                    }else {
                        adapter.setNewData(new ArrayList<>());
                        ivDefaultBig.setVisibility(View.VISIBLE);
                    }
                }else {
                    // For pages after the first, an empty result closes load-more; a non-empty one
                    // is appended.
                    if (dataList==null || dataList.isEmpty()){
                        adapter.loadMoreEnd();
                    }else {
                        adapter.addData(dataList);
                        adapter.loadMoreComplete();
                    }
                }


                break;

            case 102:
                ToastUtils.showToast("已阅读");
                // Resetting to page 1 makes the reload replace the whole list, dropping any pages
                // loaded past the first.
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
                // The increment happens before the request, so the 101 response is treated as a
                // later page.
                pageNo++;
                initData();
            }
        }, listView);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taking the row from the activity's adapter field rather than the callback
                // argument gives the typed Message.Msg.
                Message.Msg msg = NewsActivity.this.adapter.getData().get(position);
                // A tap opens no detail screen; it only sends the read request, whose reply is
                // handled as code 102.
                readMsg(msg.getId());
            }
        });

    }

    private void readMsg(Long id) {
        // Unlike the list requests, this one passes the loading text string as its message
        // argument.
        doHttp(102, RetrofitHelper.getApiService().readNews(id),getString(R.string.loading_text),null,this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_news_list;
    }
}
