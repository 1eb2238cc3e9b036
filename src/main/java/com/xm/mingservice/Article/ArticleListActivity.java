/*
 * Shows an article list with pull-to-refresh and paging of ten per page through AdapterArticle,
 * and opens ArticleDetailActivity with the tapped Article. pageNo is shared state: refresh resets
 * it to 1, load-more increments it, and initData always requests the current value. onSuccess then
 * uses pageNo to decide whether the reply replaces the list or is appended. The empty-state image
 * is shown only when the first page comes back empty.
 */
package com.xm.mingservice.Article;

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
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Article;
import com.xm.mingservice.bean.ArticleInfo;
import com.xm.mingservice.http.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseActivity {
    private ImageView ivDefaultBig;
    private SwipeRefreshLayout refresh;
    private RecyclerView listView;
    private AdapterArticle adapter;
    private TextView tvName,tvNickName;
    /**
     * One-based page index read by both initData and onSuccess. It must be set before initData is
     * called.
     */
    private int pageNo = 1;
    @Override
    protected void initView() {
        ivDefaultBig = findViewById(R.id.iv_default_big);
        refresh = findViewById(R.id.refresh);
        listView = findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterArticle();
        listView.setAdapter(adapter);
        initData();

    }

    private void initData() {
        // The page size 10 here must match the check in onSuccess that treats fewer than 10 items
        // as the last page.
        doHttp(101, RetrofitHelper.getApiService().getArticleList(null,pageNo,10), null, null,this);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_article_list;
    }

    @Override
    public void onSuccess(int requestCode, DataBean data, String msg) {
        super.onSuccess(requestCode, data, msg);
        Log.d("json", "=======" + data.getData());
        switch (requestCode) {
            case 101:
                // Stopped first, so the spinner ends even when the reply cannot be parsed and the
                // method returns below.
                refresh.setRefreshing(false);
                ArticleInfo info = BaseBean.fromJson(data.getData(), ArticleInfo.class);
                if (info == null) {
                    return;
                }
                List<Article> list = info.getList();
                if (pageNo == 1) {
                    if (list == null || list.size() <= 0) {
                        // An empty first page clears old rows and shows the empty-state image
                        // instead of the list.
                        adapter.setNewData(new ArrayList<>());
                        ivDefaultBig.setVisibility(View.VISIBLE);
                        return;
                    }
                    ivDefaultBig.setVisibility(View.GONE);
                    adapter.setNewData(list);
                    refresh.setRefreshing(false);
                    // A short first page is also the last. With 7 items, load-more is ended at
                    // once; with exactly 10 it stays on, and the next scroll to the end asks for
                    // page 2.
                    if (list.size() < 10) {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // Later pages end load-more only when they are empty. A short page, such as 4
                    // items, is appended, and the one further request that follows then ends
                    // loading.
                    if (list == null || list.isEmpty()) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    }
                }
                break;
            case 102:
                ToastUtils.showToast("已阅读");
                // After a read is reported, the list is reloaded from the first page.
                pageNo=1;
                initData();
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
                pageNo = 1;
                initData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request, so onSuccess sees a page above 1 and appends the
                // reply.
                pageNo++;
                initData();
            }
        }, listView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Article article = ArticleListActivity.this.adapter.getData().get(position);
                Intent intent = new Intent(ArticleListActivity.this, ArticleDetailActivity.class);
                intent.putExtra("bean", article);
                startActivityForResult(intent,100);
            }
        });

    }

    private void readMsg(Long id){
        // Shows the loading text while reporting the article id; success comes back to onSuccess
        // as request 102.
        doHttp(102, RetrofitHelper.getApiService().readNews(id),getString(R.string.loading_text), null,this);
    }
}
