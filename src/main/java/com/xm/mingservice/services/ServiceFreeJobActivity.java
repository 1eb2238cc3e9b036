/*
 * Shows a two-column grid of free service items loaded once when the screen opens, and opens
 * SelectDetailActivity for a tapped item. initView builds the grid over listGv and calls initData;
 * the reply under tag 101 refills listGv in place; the click handler reads the tapped item back
 * from the adapter.
 */
package com.xm.mingservice.services;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.CategoryAttribute;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.services.adapter.AdapterJob;

import java.util.ArrayList;
import java.util.List;

public class ServiceFreeJobActivity extends BaseActivity {


    private RecyclerView  gv;
    private AdapterJob adapterall ;
    private ArrayList<CategoryAttribute> listGv ;


    @Override
    protected void initView() {
        gv = findViewById(R.id.rvc_gv);
        GridLayoutManager gridManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        gv.setLayoutManager(gridManager);
        // 创建适配器
        adapterall = new AdapterJob();
        // The same list the adapter is given below; onSuccess refills it rather than replacing it.
        listGv = new ArrayList<>() ;
        gv.setAdapter(adapterall);

        adapterall.setNewData(listGv);

        initData();

    }

    private void initData(){
        // Tag 101 routes the reply to the matching case in onSuccess.
        doHttp(101, RetrofitHelper.getApiService().getFreeJob() , getString(R.string.loading_text) , null ,this) ;
    }

    @Override
    public void onSuccess(int tag, DataBean dataBean , String msg) {
        super.onSuccess(tag, dataBean , msg);
        switch (tag){
            case 101:

                TypeToken<List<CategoryAttribute>> listType = new TypeToken<List<CategoryAttribute>>() {};
                List<CategoryAttribute> list = BaseBean.fromListJson(dataBean.getData() , listType) ;
                // Old items are cleared before new ones are added, so repeated replies do not
                // stack.
                listGv.clear();
                if (list != null && list.size() >0){
                    listGv.addAll(list) ;
                    adapterall.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void setListenner() {
        adapterall.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position indexes the adapter's current data, which holds listGv's contents.
                CategoryAttribute bean = adapterall.getData().get(position) ;

                Intent intent = new Intent(ServiceFreeJobActivity.this , SelectDetailActivity.class);
                // Sent as Serializable under "bean", the key SelectDetailActivity reads; with a
                // bean present that screen takes the item id from it.
                intent.putExtra("bean" , bean);
                startActivity(intent);



            }
        });

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int layoutId()  {
        return R.layout.activity_service_job;
    }
}
