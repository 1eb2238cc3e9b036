/*
 * Shows a paged list of comments from the API, ten per page, with pull-to-refresh and load-more at
 * the end of the list. pageNo is the shared state: refresh resets it to 1, load-more increments
 * it, and initData always requests the current value. onSuccess therefore treats page 1 as a
 * replacement of the list and later pages as appends. An empty first page shows a placeholder
 * image.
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
import com.xm.mingservice.R;
import com.xm.mingservice.bean.RespComment;
import com.xm.mingservice.bean.order.Comment;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.user.adapter.AdapterComment;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_comment_list;
    }

    private ImageView ivDefaultBig;
    private SwipeRefreshLayout refresh;
    private RecyclerView listView;
    private AdapterComment adapter;
    /**
     * 1-based number of the page last requested.
     */
    private int pageNo = 1;

    @Override
    protected void initView() {
        ivDefaultBig = findViewById(R.id.iv_default_big);
        refresh = findViewById(R.id.refresh);
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterComment();
        listView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        // Page size 10 matches the size-below-10 test in onSuccess that ends load-more on the
        // first page.
        doHttp(101, RetrofitHelper.getApiService().getCommentList(pageNo, 10), null, null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean m, String msg) {
        super.onSuccess(requestCode, m, msg);
        Log.d("json","======="+m.getData());
        switch (requestCode) {
            case 101:
                // The spinner is stopped before parsing, so it also stops when the data cannot be
                // parsed and the method returns early.
                refresh.setRefreshing(false);
                RespComment respComment = BaseBean.fromJson(m.getData(), RespComment.class);
                if (respComment == null) {

                    return;
                }
                List<Comment> commentList = respComment.getList();
                if (pageNo == 1) {
                    if (commentList != null && commentList.size() > 0) {
                        ivDefaultBig.setVisibility(View.GONE);
                        adapter.setNewData(commentList);
                        refresh.setRefreshing(false);
                        // A first page of fewer than ten items means nothing more to fetch; for
                        // example, 7 comments end load-more at once.
                        if (commentList.size() < 10) {
                            adapter.loadMoreEnd();
                        }
                    }else{
                        adapter.setNewData(new ArrayList<>());
                        ivDefaultBig.setVisibility(View.VISIBLE);
                    }
                } else {
                    //加载完毕
                    if (commentList == null || commentList.isEmpty()) {
                        adapter.loadMoreEnd();
                        return;
                    }
                    // Later pages end load-more only on an empty response. With 23 comments, page
                    // 3 adds 3 and completes, then page 4 returns none and ends it.
                    adapter.addData(commentList);
                    adapter.loadMoreComplete();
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
                pageNo = 1;
                initData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request, so page 2 is requested after the
                // first load.
                pageNo++;
                initData();
            }
        }, listView);
    }
}
