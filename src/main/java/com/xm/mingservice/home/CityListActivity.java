/*
 * Lets the user pick a city from a grouped list fetched from the server, and stores the choice.
 * initView wires the RecyclerView to a CityAdapter over cityItems and starts request 101;
 * onSuccess flattens the returned groups into header rows, each followed by its area rows. Typing
 * in the search box swaps the adapter to a filtered copy of cityItems, or back to cityItems when
 * the text is blank. Tapping an area row stores its name, latitude and longitude and closes the
 * screen.
 */
package com.xm.mingservice.home;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.AreaVo;
import com.xm.mingservice.bean.CityBean;
import com.xm.mingservice.http.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity {
    private RecyclerView recyView;
    private EditText etSearch;
    private TextView tvName;

    /**
     * The complete flattened list from the last response; it is the adapter's first list and the
     * source every search filters.
     */
    private ArrayList<CityItem> cityItems;

    private CityAdapter adapter;

    @Override
    protected int layoutId() {
        return R.layout.activity_city_list;
    }

    @Override
    protected void initView() {
        etSearch = findViewById(R.id.et_search);
        recyView = findViewById(R.id.recy_view);

        cityItems = new ArrayList<>();
        recyView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CityAdapter(this, cityItems);
        recyView.setAdapter(adapter);

        // Runs after the adapter exists, because onSuccess fills cityItems and notifies the
        // adapter.
        initData();
    }

    private void initData(){
        // Request code 101 is the value onSuccess switches on to parse this response.
        doHttp(101, RetrofitHelper.getApiService().getCityList(null),
                getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean bean, String msg) {
        super.onSuccess(requestCode, bean, msg);
        switch (requestCode){
            case 101:
                // The anonymous subclass keeps the generic type List<CityBean>, so the JSON parses
                // into CityBean objects.
                TypeToken type = new TypeToken<List<CityBean>>() {
                };
                List<CityBean> listInfo = BaseBean.fromListJson(bean.getData(), type);
                // Cleared before the refill so that a repeated response does not stack duplicate
                // rows.
                cityItems.clear();
                if(listInfo != null && listInfo.size() > 0){
                    for (CityBean cityBean : listInfo){
                        // Each group becomes one header row with its name as title, followed by
                        // one row per area; for example, a group with three areas adds four items,
                        // with the header first.
                        CityItem item = new CityItem();
                        item.setTitle(cityBean.getName());
                        item.setName("");
                        item.setTitle(true);
                        cityItems.add(item);

                        if(cityBean.getList() != null && cityBean.getList().size() > 0){
                            for (AreaVo areaVo : cityBean.getList()){
                                // Area rows leave title empty, so the search's title check skips
                                // them and the adapter shows name instead.
                                CityItem city = new CityItem();
                                city.setTitle("");
                                city.setName(areaVo.getName());
                                city.setTitle(false);
                                city.setId(areaVo.getId());
                                city.setInitial(areaVo.getInitial());
                                city.setLatitude(areaVo.getLatitude());
                                city.setLongitude(areaVo.getLongitude());
                                city.setSpell(areaVo.getSpell());
                                city.setLogogram(areaVo.getLogogram());
                                city.setAdministrativeRegion(areaVo.getAdministrativeRegion());
                                cityItems.add(city);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Uses adapter and etSearch, which initView assigns, so this must run after initView.
     */
    @Override
    protected void setListenner() {
        // The back button closes the screen without storing a choice.
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only area rows reach this listener, because CityAdapter attaches click handlers to entry
        // rows alone.
        adapter.setOnGridClickListener(new CityAdapter.OnGridClickListener() {
            @Override
            public void setOnClick(View view, int pos) {
                // pos indexes the list the adapter shows now, which may be the filtered one. That
                // is why the item comes from the adapter, not from cityItems.
                CityItem item = adapter.getData(pos);
                if(item != null){
                    // The name and coordinates are written under three fixed keys before finish
                    // closes the screen.
                    SPUtils.getInstance().putString("sel_city", item.getName());
                    SPUtils.getInstance().putString("sel_latitude", item.getLatitude());
                    SPUtils.getInstance().putString("sel_longitude", item.getLongitude());
                    finish();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimmed, so text made only of spaces counts as empty and restores the full list.
                String keyWords = charSequence.toString().trim();
                if(!TextUtils.isEmpty(keyWords)){
                    List<CityItem> itemList = new ArrayList<>();
                    // An item matches when its title, name, logogram, spell or initial contains
                    // the keyword, compared case-sensitively; the else-if chain stops at the first
                    // match, so each item is added at most once. A matching header keeps only
                    // itself: its areas stay only if their own fields match, so an area can appear
                    // without its header.
                    for (CityItem item : cityItems){
                        if(!TextUtils.isEmpty(item.getTitle()) && item.getTitle().contains(keyWords)){
                            itemList.add(item);
                        }else if(!TextUtils.isEmpty(item.getName()) && item.getName().contains(keyWords)){
                            itemList.add(item);
                        }else if(!TextUtils.isEmpty(item.getLogogram()) && item.getLogogram().contains(keyWords)){
                            itemList.add(item);
                        }else if(!TextUtils.isEmpty(item.getSpell()) && item.getSpell().contains(keyWords)){
                            itemList.add(item);
                        }else if(!TextUtils.isEmpty(item.getInitial()) && item.getInitial().contains(keyWords)){
                            itemList.add(item);
                        }
                    }

                    // A new list is passed, so cityItems stays complete for the next search.
                    adapter.setData(itemList);
                    adapter.notifyDataSetChanged();
                }else{
                    // Hands back the full list object itself, so later clicks index into all rows
                    // again.
                    adapter.setData(cityItems);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
