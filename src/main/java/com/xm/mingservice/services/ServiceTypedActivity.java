/*
 * Shows a two-column grid of hot service items fetched from the API and lets the user open one, go
 * back, or open search. initView builds the grid with an AdapterHot and then calls initData. The
 * request that initData sends uses code 101, and onSuccess matches that code to parse the reply
 * into CategoryAttribute items. setListenner wires a row tap that hands the tapped item to
 * SelectDetailActivity under the extra key "bean". It uses adapterHot, so it only works after
 * initView has created the adapter.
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
import com.xm.mingservice.services.adapter.AdapterHot;

import java.util.List;

/**
 * Describe: 服务分类
 */
public class ServiceTypedActivity extends BaseActivity {
    private AdapterHot adapterHot;
    private RecyclerView listHot;

    @Override
    protected int layoutId() {
        return R.layout.activity_service_type;
    }

    @Override
    protected void initView() {
        listHot = findViewById(R.id.rvc_gv);
        // Two spans, vertical and not reversed, so items fill the left cell and then the right
        // one, row by row.
        GridLayoutManager gridLayoutmanager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        listHot.setLayoutManager(gridLayoutmanager);
        adapterHot = new AdapterHot();
        listHot.setAdapter(adapterHot);

        initData();
    }

    private void initData() {
        // Request code 101 is the only code onSuccess handles, so changing it here means changing
        // the check there as well.
        doHttp(101, RetrofitHelper.getApiService().getHotService(), getString(R.string.loading_text),
                null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean response, String msg) {
        super.onSuccess(requestCode, response, msg);
        if (requestCode == 101) {
            // The anonymous subclass keeps the full List<CategoryAttribute> type at runtime, so
            // the JSON in response.getData() is parsed into that element type.
            TypeToken listType = new TypeToken<List<CategoryAttribute>>() {
            };
            List list = BaseBean.fromListJson(response.getData(), listType);
            // A null or empty result leaves the grid as it was (empty on the first load) rather
            // than clearing it.
            if (list != null && list.size() > 0) {
                adapterHot.setNewData(list);
            }
        }
    }

    @Override
    protected void setListenner() {
        adapterHot.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's current data, so the position indexes the same list the
                // grid displays.
                CategoryAttribute cattr = adapterHot.getData().get(position);
                Intent intent = new Intent(ServiceTypedActivity.this, SelectDetailActivity.class);
                intent.putExtra("bean", cattr);
                startActivity(intent);

            }
        });

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索
                startActivity(new Intent(ServiceTypedActivity.this, SearchValueActivity.class));
            }
        });
    }
}
