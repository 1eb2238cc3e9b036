/*
 * Lets the user search service items by keyword and open one in SelectDetailActivity. A keyword
 * comes from typing in etContent, tapping the search button, or tapping one of six fixed chips in
 * a three-column grid, and each path calls initData, which sends the request under tag 101.
 * onSuccess hides the chip panel llSearch and replaces the result list; focusing the input shows
 * the panel again. setListenner attaches handlers to adapters built in initView, so it must run
 * after initView.
 */
package com.xm.mingservice.services;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.CategoryAttribute;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.services.adapter.AdapterSearch;
import com.xm.mingservice.services.adapter.AdapterValue;

import java.util.ArrayList;
import java.util.List;

public class SearchValueActivity extends BaseActivity {

    /**
     * listview shows the search results in one column; gv shows the fixed keyword chips.
     */
    private RecyclerView listview , gv;
    private AdapterValue adapter;
    private AdapterSearch adapterSearch ;
    private EditText etContent ;
    /**
     * Panel holding the keyword chips; visible while the user is choosing a keyword, hidden once
     * results arrive.
     */
    private LinearLayout llSearch ;

    @Override
    protected void initView() {
        llSearch = findViewById(R.id.ll_search);
        etContent = findViewById(R.id.et_search);

        listview = findViewById(R.id.rcv_view);
        //线性布局
        LinearLayoutManager linearManager = new LinearLayoutManager(this);
        listview.setLayoutManager(linearManager);
        adapter = new AdapterValue();
        listview.setAdapter(adapter);

        gv = findViewById(R.id.rcv_all_search);
        GridLayoutManager gridManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        gv.setLayoutManager(gridManager);
        // 创建适配器
        adapterSearch = new AdapterSearch();
        gv.setAdapter(adapterSearch);

        // Fixed chip keywords; the chip click handler reads words back from adapterSearch, so this
        // list is the only place to change them.
        List<String> list = new ArrayList<>() ;
        list.add("疏通");
        list.add("冰箱");
        list.add("洗衣机");
        list.add("家电");
        list.add("保洁");
        list.add("空调");
        adapterSearch.setNewData(list);
    }

    /**
     * Only the keyword is sent, with the first two arguments null; tag 101 routes the reply to the
     * matching case in onSuccess.
     */
    private void initData(String content){
        doHttp(101, RetrofitHelper.getApiService().getAllValue(null ,
                null , content ) , getString(R.string.loading_text) , null ,this ) ;
    }

    @Override
    public void onSuccess(int tag, DataBean dataBean , String msg) {
        super.onSuccess(tag, dataBean , msg);
        switch (tag){
            case 101:
                // Hide the chip panel so the results list is what the user sees.
                llSearch.setVisibility(View.GONE);
                TypeToken<List<CategoryAttribute>> listType = new TypeToken<List<CategoryAttribute>>() {};
                // The TypeToken carries the generic element type into fromListJson, which a plain
                // class literal cannot do for List<CategoryAttribute>.
                List<CategoryAttribute> list = BaseBean.fromListJson(dataBean.getData() , listType) ;
                // A null or empty result clears the previous results.
                if (list != null && list.size() >0){
                    adapter.setNewData(list);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setNewData(new ArrayList<CategoryAttribute>());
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

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The qualified name is needed because the callback parameter named adapter
                // shadows the field.
                CategoryAttribute bean = SearchValueActivity.this.adapter.getData().get(position);

                Intent intent = new Intent(SearchValueActivity.this , SelectDetailActivity.class);
                // CategoryAttribute travels as a Serializable extra; SelectDetailActivity reads it
                // back with getSerializableExtra under the same "bean" key.
                intent.putExtra("bean" , bean);
                startActivity(intent);

            }
        });

        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed, so blank or whitespace-only input such as "  " sends nothing.
                String content = etContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)){
                    initData( content);
                }
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit that leaves non-blank text starts a new search; typing "ab" issues one
                // request for "a" and another for "ab".
                String content = s.toString().trim();
                if (!TextUtils.isEmpty(content)){
                    initData( content);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        adapterSearch.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The chip's word is put into the input box and searched directly.
                String word = adapterSearch.getData().get(position);
                etContent.setText(word);
                initData(word);

            }
        });

        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus shows the panel; losing focus leaves it as it is.
                if (hasFocus){
                    llSearch.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected int layoutId()  {
        return R.layout.activity_search_value;
    }
}
