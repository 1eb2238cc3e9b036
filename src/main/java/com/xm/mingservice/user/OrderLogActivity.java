/*
 * Shows the update history of one order as a single, unpaged list. The order id comes from the
 * "orderId" int extra, and the log is fetched once with request code 101 when the view is built.
 * onSuccess parses the returned data as a list of OrderLog and hands it to AdapterOrderLog, or
 * clears the adapter when nothing usable comes back.
 */
package com.xm.mingservice.user;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.StatusBarUtil;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.OrderLog;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.user.adapter.AdapterOrderLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的更新记录
 */

public class OrderLogActivity extends BaseActivity {
    private RecyclerView listview;
    private AdapterOrderLog adapter;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.bg_main));

        listview = findViewById(R.id.recy_view);
        listview.setLayoutManager(new LinearLayoutManager(this));

        adapter = new AdapterOrderLog();
        listview.setAdapter(adapter);
        initData();
    }

    private void initData() {
        // Defaults to 0 when the launching Intent has no "orderId" extra; the request is still
        // sent with that value.
        int orderId = getIntent().getIntExtra("orderId",0);
        doHttp(101, RetrofitHelper.getApiService().getOrderLog(orderId),getString(R.string.loading_text),null,this);
    }

    @Override
    public void onSuccess(int what, DataBean dataBean, String msg) {
        super.onSuccess(what, dataBean, msg);
        if (what== 101){
            // The anonymous TypeToken subclass keeps the generic List<OrderLog> type at runtime,
            // so the JSON array is parsed into typed elements.
            TypeToken<List<OrderLog>> listType = new TypeToken<List<OrderLog>>() {};
            List<OrderLog> list = BaseBean.fromListJson(dataBean.getData(),listType);
            if (list!=null&&list.size()>0){
                adapter.setNewData(list);
                adapter.notifyDataSetChanged();
            }else {
                // A null or empty result still resets the adapter to an empty list rather than
                // leaving older rows on screen.
                adapter.setNewData(new ArrayList<OrderLog>());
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
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_orderlog_list;
    }
}
