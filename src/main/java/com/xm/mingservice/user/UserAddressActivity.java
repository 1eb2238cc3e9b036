/*
 * Lists the user's saved addresses and lets them add, edit, delete or pick one. Code 101 loads the
 * full list, and code 102 confirms a delete and reloads it. Add and edit both open
 * AddadressActivity with request code 100, and onActivityResult reloads only when that screen
 * returns result code 200. Picking a row writes the address as JSON under "address_default" and
 * its id under "ADDRESS_ID" in SPUtils storage, then closes the screen. Deleting the address whose
 * id matches "ADDRESS_ID" blanks both keys.
 */
package com.xm.mingservice.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.OrderAddress;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.user.adapter.AdapterAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的地址列表、包括删除、编辑，点击选择地址
 */

public class UserAddressActivity extends BaseActivity {
    private RecyclerView listview;
    private AdapterAddress adapter;

    @Override
    protected void initView() {
        listview = findViewById(R.id.rcv_view);
        listview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterAddress();
        listview.setAdapter(adapter);

        initData();
    }

    private void initData() {
        // Fetches every address at once; there is no paging.
        doHttp(101, RetrofitHelper.getApiService().getAddressList(),getString(R.string.loading_text),null,this);
    }

    private void delDataById(String addressId) {
        // The id arrives as a string, built from the address's id in the delete handler.
        doHttp(102, RetrofitHelper.getApiService().deleteAddress(addressId),getString(R.string.loading_text),null,this);
    }

    @Override
    public void onSuccess(int what, DataBean dataBean, String msg) {
        super.onSuccess(what, dataBean, msg);
        switch (what){
            case 101:
                TypeToken<List<OrderAddress>> listType = new TypeToken<List<OrderAddress>>() {};
                List<OrderAddress> list = BaseBean.fromListJson(dataBean.getData(), listType);
                if (list!=null&&list.size()>0){
                    adapter.setNewData(list);
                }else {
                    // An empty or unparsable list still clears the adapter, so deleting the last
                    // address leaves no stale row.
                    adapter.setNewData(new ArrayList<OrderAddress>());
                }
                break;
            case 102:
                ToastUtils.showToast("删除成功");
                // Reloads after a confirmed delete so the list matches the server.
                initData();
                break;
        }
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.rl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is shared with edit; onActivityResult checks only this code
                // plus result 200.
                startActivityForResult(new Intent(UserAddressActivity.this,AddadressActivity.class),100);
            }
        });

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderAddress address = UserAddressActivity.this.adapter.getData().get(position);
                // Gson serializes the whole OrderAddress, so a later reader can rebuild it from
                // the "address_default" string.
                String jsonAddress = new Gson().toJson(address);
                SPUtils.getInstance().putString("address_default",jsonAddress);
                // The id is also kept on its own as a string; the delete handler parses it back to
                // compare ids.
                SPUtils.getInstance().putString("ADDRESS_ID",""+address.getId());
                finish();
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Here the callback's own adapter argument is used, so the row needs a cast to
                // OrderAddress.
                OrderAddress address =(OrderAddress) adapter.getData().get(position);

                if (id == R.id.iv_edit){
                    Intent intent = new Intent(UserAddressActivity.this,AddadressActivity.class);
                    // The existing address goes in as the "address" extra, which putExtra accepts
                    // only as a Serializable or Parcelable value.
                    intent.putExtra("address",address);
                    startActivityForResult(intent,100);
                }else  if (id == R.id.iv_del){

                    // The delete request is sent first, and the stored default is cleared right
                    // after, without waiting for the 102 response.
                    delDataById(""+address.getId());

                    //删除存在默认地址里的数据
                    String defAddress = SPUtils.getInstance().getString("ADDRESS_ID","");
                    // The isEmpty check guards the parse, so an empty stored id, as written after
                    // an earlier delete, is skipped.
                    if (!TextUtils.isEmpty(defAddress)&&Integer.valueOf(defAddress) ==address.getId() ){
                        SPUtils.getInstance().putString("ADDRESS_ID","");
                        SPUtils.getInstance().putString("address_default","");
                    }

                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 is the only value that triggers a reload; backing out of the add or edit
        // screen leaves the list as it is.
        if (requestCode ==100 && resultCode == 200){
            initData();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_user_address;
    }
}
