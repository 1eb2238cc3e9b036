/*
 * Shows a vertical, page-by-page feed of products in which each page holds a video, with a header
 * describing whichever page is current. Requests for a page of 10 go out on start, on
 * pull-to-refresh, on load-more and on each search keystroke, all through initData, and their
 * replies arrive in onSuccess under code 101. When a swipe settles, the scroll listener switches
 * playback and calls setData, which records that product as curData and fills the header. The
 * praise button votes or unvotes curData, and replies 102 and 103 adjust its count locally.
 */
package com.xm.mingservice.zuopin;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.IHttpResult;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DataTimePickUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.ProductInfo;
import com.xm.mingservice.bean.UserProduct;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.view.CircleImageView;
import com.xm.mingservice.view.MyVideoPlayer;
import com.xm.mingservice.zuopin.adapter.AdapterZp;

import java.util.ArrayList;
import java.util.List;

public class ZuopinActivity extends BaseActivity {
    private RecyclerView listView;
    private AdapterZp adapter;
    private LinearLayoutManager layoutManager;

    /**
     * 1-based page of the latest request. Refresh and search reset it to 1 and load-more raises
     * it. onSuccess compares it to 1 to choose between replacing the list and appending to it.
     */
    private int pageNo = 1;
    private SwipeRefreshLayout refresh;
    private ImageView ivDefaultBig;
    private TextView tvTiTle;
    private TextView tvUnit;
    private TextView tvPrice;
    private TextView tvPraise;
    private TextView tvTime;
    private ImageView ivPraise;
    private ImageView ivShop;
    private CircleImageView ivUser;
    private EditText etSearch;
    private TextView tvSaleNum;
    private TextView tvNickName, tvName, tvDetail;
    /**
     * Trimmed search text, or null when the box is empty or blank, so that the request carries no
     * filter.
     */
    private String searchValue;
    private PagerSnapHelper snapHelper;

    @Override
    protected int layoutId() {
        return R.layout.activity_zp_list;
    }

    @Override
    protected void initView() {
        ivDefaultBig = findViewById(R.id.iv_default_big);
        refresh = findViewById(R.id.refresh);
        listView = findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        adapter = new AdapterZp();
        listView.setAdapter(adapter);
        // Snaps each fling to a single item, which makes the list behave as one page per swipe.
        // The scroll listener asks it which view it settled on.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(listView);
        tvTiTle = findViewById(R.id.tv_title);
        tvUnit = findViewById(R.id.tv_unit);
        tvPrice = findViewById(R.id.tv_price);
        tvPraise = findViewById(R.id.tv_praise);
        tvSaleNum = findViewById(R.id.tv_sale_num);
        tvTime = findViewById(R.id.tv_time);
        tvDetail = findViewById(R.id.tv_detail);
        ivPraise = findViewById(R.id.iv_paise);
        ivShop = findViewById(R.id.iv_shop);
        ivUser = findViewById(R.id.circle);
        etSearch = findViewById(R.id.et_search);
        // The first request is sent only after the views are found, because its reply writes into
        // the header views above.
        initData();
    }


    /**
     * A null searchValue requests the list without a filter. The response comes back through
     * onSuccess with code 101, unless the page or the search text has changed since it was asked
     * for: such a stale reply is dropped.
     */
    private void initData() {
        // Example: typing "a" then "ab" sends two requests. If the reply for "a" lands after
        // searchValue has become "ab", TextUtils.equals fails and that reply is ignored.
        final int page = pageNo;
        final String search = searchValue;
        // Page size is 10. onSuccess uses the same number to tell when a first page is also the
        // last.
        doHttp(101, RetrofitHelper.getApiService().getProduct(searchValue, pageNo, 10), null, null, new IHttpResult() {
            @Override
            public void onSuccess(int which, DataBean data, String json) {
                if (page == pageNo && TextUtils.equals(search, searchValue)) {
                    ZuopinActivity.this.onSuccess(which, data, json);
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Calls MyVideoPlayer.releaseAllVideos when the screen leaves the foreground, so no feed
        // video is left playing.
        MyVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onSuccess(int which, DataBean data, String json) {
        super.onSuccess(which, data, json);
        Log.d("json", "=======" + data.getData());
        switch (which) {
            case 101:
                // The spinner stops for every 101 reply, even one that fails to parse below.
                refresh.setRefreshing(false);
                ProductInfo info = BaseBean.fromJson(data.getData(), ProductInfo.class);
                if (info == null) {
                    return;
                }
                List<UserProduct> list = info.getList();
                if (pageNo == 1) {
                    if (list != null && list.size() > 0) {
                        ivDefaultBig.setVisibility(View.GONE);
                        adapter.setNewData(list);
                        refresh.setRefreshing(false);
                        // A first page shorter than 10 means no more data, so load-more is closed.
                        // For example, 7 results give 7 pages and no load-more footer.
                        if (list.size() < 10) {
                            adapter.loadMoreEnd();
                        }
                        // The new first page is shown from its top, the item the header shows.
                        listView.scrollToPosition(0);
                        currentPosition = 0;
                        // adapter.getData() now holds this non-empty list, so index 0 exists.
                        setData(adapter.getData().get(0));
                    } else {
                        // When there are no results, the list is emptied and the large default
                        // image is shown instead. The header keeps showing the previous curData.
                        adapter.setNewData(new ArrayList<>());
                        ivDefaultBig.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (list != null && !list.isEmpty()) {
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    } else {
                        // An empty later page ends load-more. pageNo stays on that empty page
                        // number until a refresh or search resets it.
                        adapter.loadMoreEnd();
                    }
                }
                break;
            case 102:
                // Reply to collcancel. The vote is withdrawn locally and the count is lowered,
                // never below 0, then the header is redrawn. The list is not reloaded.
                curData.setHasVote("0");
                if (curData.getVoteNum() > 0) {
                    curData.setVoteNum(curData.getVoteNum() - 1);
                }
                setData(curData);
                break;
            case 103:
                // Reply to colladd. The product is marked voted, its count is raised by one, and
                // the header is redrawn.
                curData.setHasVote("1");
                curData.setVoteNum(curData.getVoteNum() + 1);
                setData(curData);
                break;
        }
    }

    /**
     * Product shown in the header and acted on by the praise and shop buttons. It is null until a
     * first non-empty page arrives or a swipe settles.
     */
    private UserProduct curData;
    /**
     * Adapter position of the last settled page. Each loaded first page sets it to 0, which
     * matches the item setData shows then.
     */
    private int currentPosition;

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
                // Goes back to page 1 and keeps the current searchValue.
                pageNo = 1;
                initData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request, so the stale check in initData captures the new page.
                pageNo++;
                initData();
            }
        }, listView);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Work happens only once a swipe has settled, not while it scrolls.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // the page the snap helper settled on becomes the current one
                        View coverView = snapHelper.findSnapView(layoutManager);
                        int positionNow = recyclerView.getChildAdapterPosition(coverView);
                        // Playback changes only when the page really changed; settling back on the
                        // same page leaves its video running. Example: swiping from 0 to 1
                        // releases all videos, then starts item 1's player if it has a video URL.
                        if (currentPosition != positionNow) {
                            MyVideoPlayer.releaseAllVideos();
                            if (coverView != null) {
                                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(coverView);
                                if (viewHolder != null && viewHolder instanceof BaseViewHolder) {
                                    if (!TextUtils.isEmpty(adapter.getData().get(positionNow).getVideoUrl())) {
                                        MyVideoPlayer player = ((BaseViewHolder) viewHolder).getView(R.id.mp_video);
                                        player.startVideo();
                                    }
                                }
                            }
                        }
                        // The header is redrawn on every idle state, even when the page stayed the
                        // same.
                        currentPosition = positionNow;
                        if (adapter.getData().size() > 0) {
                            setData(adapter.getData().get(positionNow));
                        }
                        Log.d("ZuopinActivity", currentPosition + "========");

                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text that is only whitespace counts as empty.
                String s = charSequence.toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    searchValue = s;
                } else {
                    searchValue = null;
                }
                // Each keystroke restarts from page 1 and sends its own request. Replies for older
                // text are dropped by the check in initData.
                pageNo = 1;
                initData();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ivPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curData != null) {
                    // hasVote "1" means already voted, so the click cancels (type 1, reply 102).
                    // Any other value, including null, casts a vote (type 0, reply 103).
                    if (!TextUtils.isEmpty(curData.getHasVote()) && curData.getHasVote().equals("1")) {
                        collcancel(curData.getId(), 1);
                    } else
                        colladd(curData.getId(), 0);

                }
            }
        });
        ivShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curData != null) {
                    Intent i = new Intent(ZuopinActivity.this, ZpOrderDetailActivity.class);
                    // The whole current product is handed to the detail screen under the key
                    // "bean".
                    i.putExtra("bean", curData);
                    startActivity(i);
                }
            }
        });
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ZuopinActivity.this, AddZpActivity.class));
            }
        });
    }

    private void setData(UserProduct bean) {
        // Stored first, so the praise and shop buttons act on the product now displayed.
        curData = bean;
        tvTiTle.setText(bean.getName());
        tvUnit.setText("元/" + bean.getUnit());
        tvPrice.setText("" + bean.getPrice());
        tvPraise.setText("" + bean.getVoteNum());
        tvSaleNum.setText("" + bean.getSaleNum());
        // createTime is converted from pattern12 to pattern11 by DataTimePickUtils.
        tvTime.setText("" + DataTimePickUtils.transDateFormat(bean.getCreateTime(),
                DataTimePickUtils.pattern12, DataTimePickUtils.pattern11));
        // Filled praise icon for hasVote "1", outline icon for anything else, including null.
        if (!TextUtils.isEmpty(bean.getHasVote()) && bean.getHasVote().equals("1")) {
            ivPraise.setImageResource(R.mipmap.ic_zp_praise_);
        } else {
            ivPraise.setImageResource(R.mipmap.ic_zp_praise);
        }
        if (TextUtils.isEmpty(bean.getDetail())) {
            tvDetail.setVisibility(View.GONE);
        } else {
            tvDetail.setVisibility(View.VISIBLE);
            tvDetail.setText("" + bean.getDetail());
        }
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            // Avatar paths are relative and get the media host prefixed. An empty path falls back
            // to the default user icon.
            Glide.with(this).load("https://cdn.media-store.example" + bean.getAvatar()).into(ivUser);
        } else {
            ivUser.setImageResource(R.mipmap.ic_user);
        }

    }

    /**
     * colladd and collcancel call the same endpoint and differ only in type and in the request
     * code that routes the reply. Both replies reach this activity's onSuccess directly, without
     * the stale check used by initData.
     */
    private void colladd(long id, int type) {
        doHttp(103, RetrofitHelper.getApiService().addProductPraise(id, type), null, null, this);
    }

    private void collcancel(long id, int type) {
        doHttp(102, RetrofitHelper.getApiService().addProductPraise(id, type), null, null, this);
    }
}
