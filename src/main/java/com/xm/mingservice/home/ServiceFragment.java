/*
 * Shows service categories as a two-pane picker: a left list of top-level categories and a
 * three-column grid. The grid flattens every category into a full-width title row followed by up
 * to six child cells. The category list comes from JSON cached under the "service_type"
 * preference, or from request 101 when that cache is empty; a successful reply is cached and
 * passed to setData. setData builds the grid rows and stores in each left-list category the grid
 * index to scroll to. Tapping a category scrolls the grid, scrolling the grid highlights the
 * category whose title row is on top, and grid taps open TypeSelectdActivity with the parent
 * category found by name.
 */
package com.xm.mingservice.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseFragment;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.UiUtil;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.Category;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.services.SearchValueActivity;
import com.xm.mingservice.services.TypeSelectdActivity;
import com.xm.mingservice.services.adapter.AdapterLeft;
import com.xm.mingservice.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：基础服务分类界面
 */
public class ServiceFragment extends BaseFragment {
    private RecyclerView listview, gv;
    private AdapterLeft adapter;
    /**
     * Working cursor reused by setData and the left-list click handler; after setData it holds the
     * last category, and after a click it holds the tapped one.
     */
    private Category bean;
    private TextView tvSubTitle;
    private GridLayoutManager gridManager;
    private ServiceAdapter serviceAdapter;
    /**
     * Flattened grid rows read by the span lookup, the grid adapter and the click handlers;
     * setData clears and refills this same list rather than replacing it.
     */
    private ArrayList<ServiceItem> serviceItems;

    @Override
    public int layoutId() {
        return R.layout.fg_service_all;
    }

    @Override
    protected void initView(View view) {
        tvSubTitle = view.findViewById(R.id.tv_sub_title);
        gv = view.findViewById(R.id.gv_view);
        // Created before the span lookup and the adapter, because both read from it.
        serviceItems = new ArrayList<>();
        //创建3列的布局管理器
        gridManager = new GridLayoutManager(getActivity(), 3);
        //标题项占满整行
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows fill all 3 columns so each group starts on a new line; child rows
                // take one column, so 6 children make two full lines.
                return serviceItems.get(position).isTitle ? 3 : 1;
            }
        });
        gv.setLayoutManager(gridManager);
        serviceAdapter = new ServiceAdapter(getActivity(), serviceItems);
        gv.setAdapter(serviceAdapter);
        SpaceItemDecoration decoration = new SpaceItemDecoration(3, UiUtil.dp2px(getActivity(), 0.0F));
        gv.addItemDecoration(decoration);

        listview = view.findViewById(R.id.rcv_left);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapterLeft();
        listview.setAdapter(adapter);
        // A non-null, non-empty parse of the cached JSON skips the network entirely; only a null
        // or empty result triggers initData.
        List<Category> categories = BaseBean.fromListJson(SPUtils.getInstance().getString("service_type", ""), new TypeToken<List<Category>>() {
        });
        if (null != categories && categories.size() > 0) {
            setData(categories);
        } else {
            initData();
        }
        setListenner();
    }

    private void setData(List<Category> categories) {
        // The first category is preselected and its name shown as the subtitle; the list must be
        // non-empty, which both callers check before calling.
        bean = categories.get(0);
        bean.setSelect(true);
        tvSubTitle.setText(bean.getName());
        adapter.setNewData(categories);
        serviceItems.clear();
        for (int i = 0; i < categories.size(); i++) {
            bean = categories.get(i);
            ServiceItem item = new ServiceItem();
            // setTitle is overloaded: the String call stores the group name, and the boolean call
            // below marks the row as a title.
            item.setTitle(bean.getName());
            item.setName("");
            item.setTitle(true);
            item.setId(bean.getId());
            item.setCate(bean);
            serviceItems.add(item);
            // Stores in the left-list category the grid index of its title row so a tap can scroll
            // there; adapter.getData() is indexed with the same i, relying on it holding the
            // categories in the order given to setNewData.
            adapter.getData().get(i).setPosition(serviceItems.size() - 1);
            if (null != bean.getChildren() && bean.getChildren().size() > 0) {
                // At most six children are shown per group; for example, a group with 8 children
                // adds a title plus 6 cells, 7 rows in all.
                if (bean.getChildren().size() > 6) {
                    List<Category> cats = bean.getChildren().subList(0, 6);
                    for (Category category : cats) {
                        ServiceItem serviceItem = new ServiceItem();
                        // Each child copies the group name from its title row, and the grid click
                        // handlers later use that name to find the parent category.
                        serviceItem.setTitle(item.getTitle());
                        serviceItem.setName(category.getName());
                        serviceItem.setTitle(false);
                        serviceItem.setId(category.getId());
                        serviceItem.setUrl(category.getIconUrl());
                        serviceItem.setCate(category);
                        serviceItems.add(serviceItem);
                    }
                } else {
                    for (Category category : bean.getChildren()) {
                        ServiceItem serviceItem = new ServiceItem();
                        serviceItem.setTitle(item.getTitle());
                        serviceItem.setName(category.getName());
                        serviceItem.setTitle(false);
                        serviceItem.setUrl(category.getIconUrl());
                        serviceItem.setId(category.getId());
                        serviceItem.setCate(category);
                        serviceItems.add(serviceItem);
                    }
                }
                // For the last category, when it has children, the stored position moves from its
                // title row to the final grid row. For example, groups A (8 children) and B (2
                // children) give rows 0 to 9: A keeps 0, while B is first set to 7 and then to 9.
                if (i == categories.size() - 1) {
                    adapter.getData().get(i).setPosition(serviceItems.size() - 1);
                }
            }

        }
        // Both adapters are refreshed once, after the whole list is built.
        adapter.notifyDataSetChanged();
        serviceAdapter.notifyDataSetChanged();
    }

    private void initData() {
        // Request code 101 routes the reply to the matching case in onSuccess.
        doHttp(101, RetrofitHelper.getApiService().getBigService(), getString(R.string.loading_text), null, this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onSuccess(int requestCode, DataBean data, String msg) {
        super.onSuccess(requestCode, data, msg);
        switch (requestCode) {
            case 101:
                TypeToken<List<Category>> listType = new TypeToken<List<Category>>() {
                };
                // The raw JSON is cached only when it parses to a non-empty list, so the next
                // initView can build the screen without a request; an empty reply leaves both the
                // screen and the cache unchanged.
                List<Category> categories = BaseBean.fromListJson(data.getData(), listType);
                if (null != categories && categories.size() > 0) {
                    SPUtils.getInstance().putString("service_type", data.getData());
                    setData(categories);
                }
                break;
        }
    }

    private void setListenner() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every selection is cleared before the tapped one is marked, so exactly one
                // category is highlighted; the grid then scrolls to that category's stored index.
                bean = ServiceFragment.this.adapter.getData().get(position);
                for (Category category : ServiceFragment.this.adapter.getData()) {
                    category.setSelect(false);
                }
                bean.setSelect(true);
                ServiceFragment.this.adapter.notifyDataSetChanged();
                gv.scrollToPosition(bean.getPosition());
            }
        });
        gv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //此处为调用方法获取第一个可见条目下标
                int pos = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                //获取分组信息
                if (serviceAdapter.getData().get(pos).isTitle) {
                    String group = serviceAdapter.getData().get(pos).getTitle();
                    if (!TextUtils.isEmpty(group)) {
                        out:
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            // Categories are matched by name, so the first one with that name wins
                            // when names repeat; the labeled break stops after that first match.
                            if (group.equals(adapter.getData().get(i).getName())) {
                                for (int j = 0; j < adapter.getData().size(); j++) {
                                    adapter.getData().get(j).setSelect(false);
                                }
                                adapter.getData().get(i).setSelect(true);
                                adapter.notifyDataSetChanged();
                                break out;
                            }
                        }
                    }
                }

            }
        });
        serviceAdapter.setOnGridClickListener(new ServiceAdapter.OnGridClickListener() {
            @Override
            public void setOnClick(View view, int position) {
                // The parent category is found by the group name copied into the cell, and nothing
                // opens if no left-list name matches. Both the parent and the tapped child
                // category are passed as extras.
                Category ca = null;
                ServiceItem serviceItem = serviceItems.get(position);
                String group = serviceItem.getTitle();
                if (!TextUtils.isEmpty(group)) {
                    out:
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (group.equals(adapter.getData().get(i).getName())) {
                            ca = adapter.getData().get(i);
                            break out;
                        }
                    }
                }
                if (null != ca) {
                    Intent intent = new Intent(getActivity(), TypeSelectdActivity.class);
                    intent.putExtra("bean", ca);
                    intent.putExtra("cate", serviceItem.getCate());
                    startActivity(intent);
                }
            }

            @Override
            public void setOnTitleClick(View view, int position) {
                Category ca = null;
                // Same name lookup as a cell tap, but only the parent category is passed.
                ServiceItem serviceItem = serviceItems.get(position);
                String group = serviceItem.getTitle();
                if (!TextUtils.isEmpty(group)) {
                    out:
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (group.equals(adapter.getData().get(i).getName())) {
                            ca = adapter.getData().get(i);
                            break out;
                        }
                    }
                }
                if (null != ca) {
                    Intent intent = new Intent(getActivity(), TypeSelectdActivity.class);
                    intent.putExtra("bean", ca);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchValueActivity.class));
            }
        });
    }
}
