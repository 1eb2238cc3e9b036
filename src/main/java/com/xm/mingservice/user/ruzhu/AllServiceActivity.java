/*
 * Loads service categories from the server and shows them in a four-column grid, where each
 * category is a full-width header row followed by its children as single cells. The user toggles
 * cells, and the selected ones are passed on to the next screen. initView reads the "flag" extra,
 * binds the grid and adapter to the shared items list, then requests data. onSuccess rebuilds that
 * list. The click handlers read and toggle isSelect on the same list by adapter position. A result
 * of 200 from the next screen is passed back, and this screen then finishes.
 */
package com.xm.mingservice.user.ruzhu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.ToastUtils;
import com.unis.baselibs.utils.UiUtil;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.Category;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.user.adapter.JueeAdapter;
import com.xm.mingservice.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AllServiceActivity extends BaseActivity {

    private TextView tvName;
    /**
     * Read from the intent in initView: 1 makes Next open PeopleRuzhuActivity, 2 opens
     * CompanyRuzhuActivity, and it defaults to 0.
     */
    private int flag = 0;
    private RecyclerView recyView;
    private GridLayoutManager gridManager;
    private JueeAdapter adapter;

    /**
     * Flat list shared by the adapter, the span lookup and both click handlers, so adapter
     * positions index it directly.
     */
    private ArrayList<FunctionItem> items;

    @Override
    protected int layoutId() {
        return R.layout.activity_all_service;
    }

    @Override
    protected void initView() {

        flag = getIntent().getIntExtra("flag",0);

        recyView = findViewById(R.id.recy_view);
        items = new ArrayList<>();

        gridManager = new GridLayoutManager(this, 4);
        // Header items take all 4 spans, so each category starts on its own row. For example, a
        // header with 5 children gives a header row, a row of 4 cells and a row of 1.
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (items.get(position).isTitle && true) ? 4 : 1;
            }
        });

        //菜单
        recyView.setLayoutManager(gridManager);

        //adapter
        adapter = new JueeAdapter(this, items);

        recyView.setAdapter(adapter);

        // The 4 matches the grid's span count. The 7 dp gap is converted to pixels for this
        // device.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(4,UiUtil.dp2px(this,7));
        recyView.addItemDecoration(spaceItemDecoration);

        initData();

    }

    private void initData() {
        // Request code 101 is the one onSuccess checks for this response.
        doHttp(101, RetrofitHelper.getApiService().getAllService(),getString(R.string.loading_text),null,this);

    }

    @Override
    public void onSuccess(int what, DataBean data, String msg) {
        super.onSuccess(what, data, msg);
        if (what == 101){
            TypeToken<List<Category>> type = new TypeToken<List<Category>>() {};
            List<Category> list = BaseBean.fromListJson(data.getData(),type);
            // Cleared before rebuilding, so a repeated response replaces the grid instead of
            // appending to it.
            items.clear();
            if (list != null && list.size()>0){
                for (Category category : list) {
                    // Header item: it carries the category id and an empty name. Only one level of
                    // children is added under it.
                    FunctionItem item = new FunctionItem();
                    item.setTitle(category.getName());
                    item.setName("");
                    item.setTitle(true);
                    item.setId(category.getId());
                    items.add(item);

                    if (category.getChildren() != null && category.getChildren().size()>0){
                        for (Category child : category.getChildren()) {
                            FunctionItem childItem = new FunctionItem();
                            childItem.setTitle("");
                            childItem.setName(child.getName());
                            childItem.setTitle(false);
                            childItem.setId(child.getId());
                            items.add(childItem);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllServiceActivity.this.finish();
            }
        });

        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds "id=name;" for each selected item in list order. For example, picks with
                // ids 3 and 7 give "3=A;7=B;".
                StringBuffer buffer = new StringBuffer();
                for (FunctionItem item : items) {
                    if (item.isSelect){
                        buffer.append(item.getId()+"="+item.getName()+";");
                    }
                }

                // An empty buffer means nothing is selected, so a toast is shown and the screen
                // stays.
                if (TextUtils.isEmpty(buffer.toString())){
                    ToastUtils.showToast("请选择服务类别");
                    return;
                }

                Intent intent = null;
                if (flag == 1){
                    intent = new Intent(AllServiceActivity.this,PeopleRuzhuActivity.class);
                    intent.putExtra("tags",buffer.toString());
                }
                else if (flag == 2){
                    intent = new Intent(AllServiceActivity.this,CompanyRuzhuActivity.class);
                    intent.putExtra("tags",buffer.toString());
                }
                // Request code 100 is matched in onActivityResult when the form returns.
                startActivityForResult(intent,100);
            }
        });

        adapter.setOnGridClickListener(new JueeAdapter.OnGridClickListener() {
            @Override
            public void setOnClick(View view, int position) {
                // Flips the selection of the tapped cell, then redraws the whole grid to show it.
                FunctionItem item = items.get(position);
                if (item.isSelect){
                    item.setSelect(false);
                }else {
                    item.setSelect(true);
                }
                adapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 200 from the form means the submission succeeded. It is passed on to this screen's
        // caller and the screen closes.
        if (requestCode == 100 && resultCode == 200){
            setResult(200);
            finish();
        }
    }
}
