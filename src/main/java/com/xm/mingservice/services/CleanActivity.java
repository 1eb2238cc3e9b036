/*
 * Shows a two-pane price list for a clothes-cleaning service and turns the chosen counts into an
 * order. A request with code 101 fetches the categories. setData flattens them into one list of
 * header and attribute rows for the right pane, and fills the left pane with the categories.
 * Clicking a category scrolls the right pane to it, and scrolling the right pane highlights the
 * category whose header is on top. Count changes call setOnFresh, which recomputes sum; paying
 * reads sum and clothesList, so both must be current.
 */
package com.xm.mingservice.services;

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
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.OrderItems;
import com.xm.mingservice.bean.service.Category;
import com.xm.mingservice.bean.service.CategoryAttribute;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.services.adapter.AdapterLeft;
import com.xm.mingservice.services.adapter.ClothesAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CleanActivity extends BaseActivity {
    private RecyclerView listview;
    private AdapterLeft adapter;
    private GridLayoutManager gridManager;
    /**
     * Shares clothesList with this activity, so refresh and pay read the same rows and counts that
     * the adapter shows.
     */
    private ClothesAdapter serviceAdapter;
    /**
     * Flat rows for the right pane: each category's header row (isTitle true) followed by one row
     * per attribute; setData clears and refills it in place rather than replacing it.
     */
    private ArrayList<ClothesItem> clothesList;
    private RecyclerView gv;
    /**
     * Scratch reference, reassigned by setData and by category clicks.
     */
    private Category bean;
    private TextView tvPay;
    /**
     * Running total written only by setOnFresh; it stays 0 until the first grid refresh, so paying
     * before any count change shows the minimum-spend toast.
     */
    private double sum = 0;
    private TextView tvSum;

    @Override
    protected void initView() {
        tvPay = findViewById(R.id.tv_pay);
        tvSum = findViewById(R.id.tv_sum);
        gv = findViewById(R.id.gv_view);
        clothesList = new ArrayList<>();
        gv.setLayoutManager(new LinearLayoutManager(this));
        serviceAdapter = new ClothesAdapter(this, clothesList);
        gv.setAdapter(serviceAdapter);

        listview = findViewById(R.id.rcv_left);
        listview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterLeft();
        listview.setAdapter(adapter);
        // Runs last so both adapters exist before the response can reach setData.
        initData();
    }


    /**
     * Needs a non-empty list, which onSuccess checks, because the first category is selected
     * before the loop.
     */
    private void setData(List<Category> list) {
        bean = list.get(0);
        bean.setSelect(true);
        adapter.setNewData(list);
        clothesList.clear();
        for (int i = 0; i < list.size(); i++) {
            bean = list.get(i);
            ClothesItem item = new ClothesItem();
            item.setTitle(bean.getName());
            item.setName("");
            item.setTitle(true);
            clothesList.add(item);
            // Indexes the adapter's data by i, relying on setNewData holding the same list in the
            // same order. It records the header row's index: with 3 attributes under category A at
            // rows 1-3, A gets 0 and B gets 4.
            adapter.getData().get(i).setPosition(clothesList.size() - 1);
            if (bean.getAttributeList() != null && bean.getAttributeList().size() > 0) {
                for (CategoryAttribute ca : bean.getAttributeList()) {
                    ClothesItem sub = new ClothesItem();
                    // Attribute rows copy the category name so every row carries its category.
                    sub.setTitle(item.getTitle());
                    sub.setName(ca.getName());
                    sub.setTitle(false);
                    sub.setId(ca.getId());
                    sub.setUrl(ca.getImgUrl());
                    sub.setCate(ca);
                    clothesList.add(sub);
                }
                // The last category with attributes points at the final row instead of its header.
                // For example, header 4 with rows 5-6 becomes 6, so clicking it scrolls to the
                // very end.
                if (i == list.size() - 1) {
                    adapter.getData().get(i).setPosition(clothesList.size() - 1);
                }
            }
        }
        adapter.notifyDataSetChanged();
        serviceAdapter.notifyDataSetChanged();
    }

    private void initData() {
        // Code 101 is how onSuccess recognises this reply; the loading text is shown while it
        // runs.
        doHttp(101, RetrofitHelper.getApiService().getClothesService(35), getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean result, String msg) {
        super.onSuccess(requestCode, result, msg);
        if (101 == requestCode) {
            // An anonymous TypeToken keeps the generic element type, so Gson can build Category
            // objects instead of raw maps.
            TypeToken listType = new TypeToken<List<Category>>() {
            };
            List<Category> lists = BaseBean.fromListJson(result.getData(), listType);
            if (lists != null && lists.size() > 0) {
                setData(lists);
            }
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
        //点击条目触发
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The next three steps keep exactly one category selected, then jump the right
                // pane to the row index saved by setData.
                bean = CleanActivity.this.adapter.getData().get(position);
                for (Category cate : CleanActivity.this.adapter.getData()) {
                    cate.setSelect(false);
                }
                bean.setSelect(true);
                CleanActivity.this.adapter.notifyDataSetChanged();
                gv.scrollToPosition(bean.getPosition());
            }

        });
        //滚动触发
        gv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Layout position of the topmost attached child, which is the first visible row of
                // the right pane.
                int pos = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                // Only header rows change the selection; it matches the header's title against
                // category names and stops at the first match.
                if (serviceAdapter.getData().get(pos).isTitle) {
                    String name = serviceAdapter.getData().get(pos).getTitle();
                    if (!TextUtils.isEmpty(name)) {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (name.equals(adapter.getData().get(i).getName())) {
                                for (int k = 0; k < adapter.getData().size(); k++) {
                                    adapter.getData().get(k).setSelect(false);
                                }
                                adapter.getData().get(i).setSelect(true);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        });
        serviceAdapter.setOnGridClickListener(new ClothesAdapter.OnGridClickListener() {
            @Override
            public void setOnFresh() {
                // Reset before summing so the total reflects the current counts instead of
                // accumulating across refreshes.
                sum = 0;
                for (ClothesItem item : clothesList) {
                    if (!item.isTitle) {
                        // Each addition is done in BigDecimal and converted back to double. For
                        // example, 0 + 12.5 × 2 = 25.0, then 25.0 + 8 × 10 = 105.0, which shows
                        // "105.0元".
                        sum = BigDecimal.valueOf(sum).add(item.getCate().getCostPrice().multiply(BigDecimal.valueOf(item.getCount()))).doubleValue();
                    }
                }
                if (sum >= 100) {
                    tvSum.setText(sum + "元");
                } else {
                    tvSum.setText("最低消费100元");
                }
            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same 100 threshold as the refresh, applied to the last computed sum.
                if (sum >= 100)  {
                    ArrayList<OrderItems> items = new ArrayList<>();
                    for (ClothesItem item : clothesList) {
                        // Rows with a zero count are left out, so the order lists only items the
                        // user picked.
                        if (!item.isTitle && item.getCount() > 0) {
                            CategoryAttribute cate = item.getCate();
                            OrderItems orderItems = new OrderItems();
                            orderItems.setAttrId(cate.getId());
                            orderItems.setName(cate.getName());
                            orderItems.setNumber(item.getCount());
                            orderItems.setPrice(cate.getPrice());
                            orderItems.setCostPrice(cate.getCostPrice());
                            orderItems.setPicUrl(cate.getImgUrl());
                            orderItems.setTags(cate.getTags());
                            orderItems.setUnit(cate.getUnit());
                            orderItems.setReceivePrice(cate.getReceivePrice());
                            orderItems.setReceiveCompanyPrice(cate.getReceiveCompanyPrice());

                            // Each line total is unit price times count in BigDecimal, e.g. 12.5 × 3 =
                            // 37.5.
                            orderItems.setReceivePay(cate.getReceivePrice().multiply(BigDecimal.valueOf(item.getCount())));
                            orderItems.setReceiveCompanyPay(cate.getReceiveCompanyPrice().multiply(BigDecimal.valueOf(item.getCount())));
                            orderItems.setAmount(cate.getCostPrice().multiply(BigDecimal.valueOf(item.getCount())));
                            items.add(orderItems);
                        }
                    }
                    // OrderClothesActivity receives the double total under "sum" and the line
                    // items under "list".
                    Intent intent = new Intent(CleanActivity.this, OrderClothesActivity.class);
                    intent.putExtra("sum", sum);
                    intent.putExtra("list", items);
                    startActivity(intent);
                }else {
                    ToastUtils.showToast("清洗衣物未超过100元");
                }
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.activity_clothes_clean;
    }
}
