/*
 * Lists the service items of one category. When the passed category has children, it also shows
 * them in a horizontal strip that switches the list between them. initView reads the "bean" and
 * "cate" Category extras, picks a CategoryId and calls initData, which sends CategoryId, specValue
 * and tags under request code 101. onSuccess fills the list object that AdapterValue was given by
 * setNewData, so changes made to that list show in the adapter after a notify. Tapping a
 * sub-category resets the filters and reloads, and tapping an item opens SelectDetailActivity with
 * it.
 */
package com.xm.mingservice.services;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.Category;
import com.xm.mingservice.bean.service.CategoryAttribute;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.services.adapter.AdapterSub;
import com.xm.mingservice.services.adapter.AdapterValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 分类下的列表
 */
public class TypeSelectdActivity extends BaseActivity {
    private RecyclerView listview;
    /**
     * The same list object the adapter displays. It is filled in place and never replaced, so
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private ArrayList<CategoryAttribute> list;
    private AdapterValue adapter;
    private Category bean, cate;
    // 查询参数
    private Integer CategoryId;
    /**
     * specValue and tags start as null and become empty strings only after a sub-category tap.
     */
    private String specValue;
    private String tags;

    // 子分类
    private RecyclerView listSub;
    private AdapterSub adapterSub;
    private ArrayList<Category> sublist;
    private TextView tvTitle;


    @Override
    protected int layoutId() {
        return R.layout.activity_type_select;
    }

    @Override
    protected void initView() {
        // 获取父传过来的参数
        bean = (Category) getIntent().getSerializableExtra("bean");
        cate = (Category) getIntent().getSerializableExtra("cate");

        tvTitle = findViewById(R.id.tv_title);

        listview = findViewById(R.id.rcv_view);
        listview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterValue();
        listview.setAdapter(adapter);
        list = new ArrayList<>();
        // Handing over the field's list ties the adapter to it, which lets onSuccess and the
        // sub-category handler refresh rows by mutating that list.
        adapter.setNewData(list);

        listSub = findViewById(R.id.rcv_sub);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        listSub.setLayoutManager(manager);
        adapterSub = new AdapterSub();
        listSub.setAdapter(adapterSub);
        sublist = new ArrayList<>();
        adapterSub.setNewData(sublist);

        // Only a parent with at least one child fills the strip and sets the title. Otherwise
        // sublist stays empty and the title keeps its layout text.
        if (bean != null && bean.getChildren() != null && bean.getChildren().size() > 0) {
            // 有子分类
            tvTitle.setText(bean.getName());
            sublist.addAll(bean.getChildren());
            // 取第一个
            CategoryId = Integer.valueOf("" + sublist.get(0).getId());
            adapterSub.notifyDataSetChanged();
        }
        // This check runs after the children branch, so when both extras are present an explicit
        // "cate" overrides the first child's id.
        if (cate != null) {
            // 直接指定分类
            CategoryId = Integer.valueOf("" + cate.getId());
        }
        // If neither extra supplied an id, CategoryId is still null here and is passed to
        // getAllValue as it is.
        Log.d("TypeSelectdActivity", "CategoryId=1==" + CategoryId);
        initData();
    }

    private void initData() {
        Log.d("TypeSelectdActivity", "CategoryId===" + CategoryId);
        doHttp(101, RetrofitHelper.getApiService().getAllValue(CategoryId, specValue, tags),
                getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean response, String msg) {
        super.onSuccess(requestCode, response, msg);
        if (requestCode == 101) {
            TypeToken listType = new TypeToken<List<CategoryAttribute>>() {
            };
            List list = BaseBean.fromListJson(response.getData(), listType);
            // A non-empty result replaces the rows. An empty one keeps the old rows, except after
            // a sub-category tap, which has already cleared the list, so an empty reply then
            // leaves the screen empty.
            if (list != null && list.size() > 0) {
                this.list.clear();
                this.list.addAll(list);
                adapter.notifyDataSetChanged();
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

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer-class qualifier is needed because the callback parameter named adapter
                // hides the field.
                CategoryAttribute cattr = TypeSelectdActivity.this.adapter.getData().get(position);
                Intent intent = new Intent(TypeSelectdActivity.this, SelectDetailActivity.class);
                intent.putExtra("bean", cattr);
                startActivity(intent);
            }
        });

        adapterSub.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Category subCategory = adapterSub.getData().get(position);
                // Switches the query to the tapped child and empties both filters. It clears the
                // shown rows before the request so the previous sub-category's items don't linger
                // while loading.
                CategoryId = Integer.valueOf("" + subCategory.getId());
                specValue = "";
                tags = "";
                list.clear();
                TypeSelectdActivity.this.adapter.notifyDataSetChanged();
                initData();
            }
        });
    }
}
