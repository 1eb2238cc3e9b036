/*
 * A two-pane browser of service categories: a left list of top-level categories and a right
 * two-column grid of the selected category's children. Categories come from a JSON string stored
 * under "service_type" when it holds entries, otherwise from a network request handled in
 * onSuccess tag 101; either way the first category is selected and its children fill the grid.
 * Tapping a left item moves the selection, tapping a child opens TypeSelectdActivity with both
 * child and parent, and the search icon opens SearchValueActivity. list, listGv and bean are
 * shared by these handlers and are edited in place before each adapter refresh.
 */
package com.xm.mingservice.services;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.Category;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.services.adapter.AdapterLeft;
import com.xm.mingservice.services.adapter.AdapterRight;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有服务
 */
public class ServiceAllActivity extends BaseActivity {


    private RecyclerView listview , gv;
    private AdapterLeft adapter;
    private AdapterRight adapterRight ;
    /**
     * Backing lists for the left and right adapters; the code mutates them and calls
     * notifyDataSetChanged rather than giving the adapters new lists.
     */
    private ArrayList<Category> list ,listGv ;
    /**
     * Currently selected top-level category, sent along with each child opened from the grid.
     */
    private Category bean ;
    private TextView tvSubTitle ;


    @Override
    protected void initView() {
        tvSubTitle = findViewById(R.id.tv_sub_title);
        gv = findViewById(R.id.gv_view);
        GridLayoutManager gridManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        gv.setLayoutManager(gridManager);
        // 创建适配器
        adapterRight = new AdapterRight();
        gv.setAdapter(adapterRight);
        listGv = new ArrayList<>() ;

        adapterRight.setNewData(listGv);


        listview = findViewById(R.id.rcv_left);
        //线性布局
        LinearLayoutManager linearManager = new LinearLayoutManager(this);
        listview.setLayoutManager(linearManager);

        adapter = new AdapterLeft();
        listview.setAdapter(adapter);

        list = new ArrayList<>() ;
        adapter.setNewData(list);

        // An empty string is the default when nothing is stored under the key.
        String data = SPUtils.getInstance().getString("service_type" , "" ) ;

        TypeToken<List<Category>> listType = new TypeToken<List<Category>>() {};
        List<Category> listData = BaseBean.fromListJson(data , listType) ;

        // Null or an empty list from the stored data triggers the network load instead.
        if (listData != null && listData.size() >0 ){

            // The first category starts selected, matching the initial grid contents and subtitle.
            bean = listData.get(0) ;
            bean.setSelect(true);
            tvSubTitle.setText(bean.getName());
            if (bean.getChildren() != null && bean.getChildren().size() >0){
                listGv.clear();
                listGv.addAll(bean.getChildren()) ;
                adapterRight.notifyDataSetChanged();
            }


            // Items are added after the selection flag is set, so the left adapter draws the first
            // item already marked.
            list.addAll(listData);
            adapter.notifyDataSetChanged();
        }else{
            initData();
        }

    }

    private void initData(){
        doHttp(101, RetrofitHelper.getApiService().getBigService() , getString(R.string.loading_text) , null ,this ) ;
    }

    @Override
    public void onSuccess(int tag, DataBean dataBean , String msg) {
        super.onSuccess(tag, dataBean , msg);
        switch (tag){
            case 101:
                TypeToken<List<Category>> listType = new TypeToken<List<Category>>() {};

                List<Category> listData = BaseBean.fromListJson(dataBean.getData() , listType) ;
                // The list is cleared before the reply is checked, so an empty reply leaves the
                // left list with no items.
                list.clear();
                if (listData != null && listData.size() >0){

                    bean = listData.get(0);
                    listData.get(0).setSelect(true);
                    tvSubTitle.setText(listData.get(0).getName());
                    if (listData.get(0).getChildren() != null && listData.get(0).getChildren().size() >0){
                        listGv.clear();
                        listGv.addAll(listData.get(0).getChildren()) ;
                        adapterRight.notifyDataSetChanged();
                    }

                    list.addAll(listData);
                    adapter.notifyDataSetChanged();
                }

                break;
        }
    }

    @Override
    protected void setListenner() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selection is exclusive: every flag is reset before the tapped item is marked, so
                // tapping index 2 leaves only item 2 selected.
                bean = ServiceAllActivity.this.adapter.getData().get(position) ;
                for ( Category c : list){
                    c.setSelect(false);
                }
                bean.setSelect(true);
                ServiceAllActivity.this.adapter.notifyDataSetChanged();

                tvSubTitle.setText(bean.getName());
                // The grid is cleared even when the new category has no children, so no children
                // of the previous category remain.
                listGv.clear();
                if (bean.getChildren() != null && bean.getChildren().size() >0){
                    listGv.addAll(bean.getChildren()) ;
                }
                adapterRight.notifyDataSetChanged();
            }
        });

        adapterRight.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Category cate = adapterRight.getData().get(position) ;
                Intent intent = new Intent(ServiceAllActivity.this , TypeSelectdActivity.class);
                intent.putExtra("cate" , cate);
                // The parent category is sent alongside the child so the next screen receives
                // both.
                intent.putExtra("bean" , bean);
                startActivity(intent);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索

                startActivity(new Intent(ServiceAllActivity.this , SearchValueActivity.class));
            }
        });

    }

    @Override
    protected int layoutId()  {
        return R.layout.activity_service_all;
    }


}
