/*
 * Shows the user's saved bank cards and lets them add, open or delete one. The list is fetched
 * from the API service on start (request 101). Tapping the add row or a card opens AddBankActivity
 * for a result. A long press asks for confirmation before sending a delete (request 102). When a
 * delete succeeds, or AddBankActivity returns 200, the list is reloaded and 200 is set as this
 * screen's own result so the caller can refresh too.
 */
package com.xm.mingservice.user.money;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DialogUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.UserBankcard;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.user.adapter.AdapterBank;

import java.util.ArrayList;
import java.util.List;

public class UserBankActivity extends BaseActivity {

    private RecyclerView listview;
    private AdapterBank bankAdapter;

    @Override
    protected void initView() {
        // Views and the adapter are created before initData() runs, because onSuccess writes into
        // bankAdapter.
        listview = findViewById(R.id.rcv_view);
        listview.setLayoutManager(new LinearLayoutManager(this));
        bankAdapter = new AdapterBank();
        listview.setAdapter(bankAdapter);
        initData();
    }

    private void initData() {
        // Request code 101 marks the list fetch and 102 marks a delete; onSuccess dispatches on
        // these codes, so they must stay distinct.
        doHttp(101, RetrofitHelper.getApiService().getBankList(), getString(R.string.loading_text), null, this);
    }

    private void delDataById(String id){
        // Both requests pass this activity as the callback, so the response returns through
        // onSuccess below.
        doHttp(102, RetrofitHelper.getApiService().deleteBank(id), getString(R.string.loading_text), null, this);
    }


    @Override
    public void onSuccess(int requestCode, DataBean bean, String msg) {
        super.onSuccess(requestCode, bean, msg);
        switch (requestCode) {
            case 101: {
                // The anonymous subclass keeps the generic type List<UserBankcard>, which Gson
                // needs to build the list.
                TypeToken type = new TypeToken<List<UserBankcard>>() {
                };
                List<UserBankcard> list = BaseBean.fromListJson(bean.getData(), type);
                // A null or empty result still replaces the adapter data, so deleting the last
                // card clears the screen instead of leaving it shown.
                if (list != null && list.size() >0) {
                    bankAdapter.setNewData(list);
                    bankAdapter.notifyDataSetChanged();
                } else {
                    bankAdapter.setNewData(new ArrayList<>());
                }
            }
            break;
            case 102:{
                ToastUtils.showToast("删除成功");
                // Setting 200 before reloading tells the opener that the cards changed, even if
                // the user leaves right away.
                setResult(200);
                initData();
            }
            break;
        }
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.rl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the one onActivityResult checks for.
                startActivityForResult(new Intent(UserBankActivity.this, AddBankActivity.class), 100);
            }
        });
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bankAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped card is sent under the "bank" key to the same screen used for adding.
                UserBankcard bankcard = bankAdapter.getData().get(position);
                Intent intent = new Intent(UserBankActivity.this,AddBankActivity.class);
                intent.putExtra("bank",bankcard);
                startActivityForResult(intent,100);
            }
        });
        bankAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                UserBankcard bank = bankAdapter.getData().get(position);
                DialogUtils dialogUtils = DialogUtils.getInstance();
                dialogUtils.showCommonDialog(UserBankActivity.this, "确认是否删除银行卡？", null, -1, new DialogUtils.IdialogCallback() {
                    @Override
                    public void onSure(Object object) {
                        // The card id is turned into a string for deleteBank.
                        delDataById(bank.getId()+"");
                    }

                    @Override
                    public void onCancle(Object object) {

                    }
                });
                // consume the long press so the item click does not also fire
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 200 result from AddBankActivity triggers a reload; the 200 is passed on so the
        // caller refreshes as well.
        if (requestCode == 100&&resultCode==200) {
            setResult(200);
            initData();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_user_bank;
    }
}
