/*
 * Shows the user's balance figures and a paged list of fee records for one month. Figures first
 * come from the user JSON cached under "login_info" in SPUtils. The fee list is then fetched 10
 * per page (request 101). After each first page, the user is fetched again (request 102),
 * re-cached and redrawn. The shared fields pageNo and searchDate decide every list request:
 * pull-to-refresh, month picks and returning child screens reset pageNo to 1, and load-more
 * increments it.
 */
package com.xm.mingservice.user.money;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DateUtils;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Fee;
import com.xm.mingservice.bean.SysUser;
import com.xm.mingservice.bean.UserFee;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.user.adapter.AdapterFee;
import com.xm.mingservice.view.DoubleDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserMoneyActivity extends BaseActivity {

    private TextView tvMoney, tvYue;
    private TextView tvTuie, tvShoue, tvZhie;
    /**
     * The cached or refreshed user; null when no login info is cached, and then user refreshes are
     * skipped.
     */
    private SysUser bean;
    private ImageView ivTuan;
    private SwipeRefreshLayout refresh;
    private RecyclerView listView;
    private AdapterFee adapter;
    /**
     * 1-based page of the fee list. Page 1 replaces the adapter data and higher pages append to
     * it.
     */
    private int pageNo = 1;
    private TextView tvDate;
    /**
     * Month filter as year-dash-two-digit-month, set by setData or by the picker.
     */
    private String searchDate;
    private ImageView ivDefaultBig;
    private TextView tvBankCount;

    @Override
    protected void initView() {
        refresh = findViewById(R.id.refresh);
        tvMoney = findViewById(R.id.tv_money);
        tvYue = findViewById(R.id.tv_yue);
        tvTuie = findViewById(R.id.tv_tui_e);
        tvShoue = findViewById(R.id.tv_shou_e);
        tvZhie = findViewById(R.id.tv_zhi_e);
        ivTuan = findViewById(R.id.iv_tuan);
        tvDate = findViewById(R.id.tv_date);
        tvBankCount = findViewById(R.id.tv_bank_count);
        listView = findViewById(R.id.rcv_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterFee();
        listView.setAdapter(adapter);
        ivDefaultBig = findViewById(R.id.iv_default_big);
        // With no cached login, setData never runs, so searchDate stays null for the first list
        // request.
        String loginInfo = SPUtils.getInstance().getString("login_info", null);
        if (!TextUtils.isEmpty(loginInfo)) {
            bean = BaseBean.fromJson(loginInfo, SysUser.class);
            if (bean != null) {
                setData();
            }
        }
        initData();
    }

    private void setData() {
        // stripTrailingZeros plus toPlainString drops needless decimals without scientific
        // notation, e.g. 12.50 shows as "12.5" and 100.00 as "100".
        tvMoney.setText("￥"+ bean.getAmount().stripTrailingZeros().toPlainString());
        tvBankCount.setText(bean.getCardCount()+ "");
        tvYue.setText("￥"+bean.getAmount().stripTrailingZeros().toPlainString());
        tvTuie.setText("￥"+bean.getInviteAmount().stripTrailingZeros().toPlainString());
        tvShoue.setText("￥"+bean.getInFee().stripTrailingZeros().toPlainString());
        tvZhie.setText("￥"+bean.getOutFee().stripTrailingZeros().toPlainString());
        // The current month is only a default. A month the user picked survives the setData call
        // made after each user refresh.
        if (TextUtils.isEmpty(searchDate)) {
            searchDate = DateUtils.getCurrentMonth();
        }
        Log.d("UserMoneyActivity","==========="+searchDate);
        tvDate.setText(searchDate);
        // ivTuan is shown only when peopleType is exactly "1"; a null or empty type hides it.
        if (!TextUtils.isEmpty(bean.getPeopleType())&&bean.getPeopleType().equals("1")) {
            ivTuan.setVisibility(View.VISIBLE);
        } else {
            ivTuan.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The page size is fixed at 10; the load-end check in onSuccess compares against the same
        // number.
        doHttp(101, RetrofitHelper.getApiService().getOutFee(null,searchDate,pageNo ,10), null, null, this);
    }

    private void userData() {
        // Needs bean to be non-null; the only caller checks this first.
        doHttp(102, RetrofitHelper.getApiService().getUserInfo(bean.getUserId()), null, null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean bean, String msg) {
        super.onSuccess(requestCode, bean, msg);
        switch (requestCode) {
            case 101: {
                refresh.setRefreshing(false);
                Fee fee = BaseBean.fromJson(bean.getData(), Fee.class);
                // A response that cannot be parsed stops here after hiding the refresh spinner,
                // leaving the list unchanged.
                if (fee == null) return;
                List<UserFee> list = fee.getList();

                if (pageNo == 1) {
                    if (list != null && list.size() > 0) {
                        ivDefaultBig.setVisibility(View.GONE);
                        adapter.setNewData(list);
                        refresh.setRefreshing(false);
                        // A first page with fewer than 10 rows means there are no more, e.g. 7
                        // rows ends load-more. Exactly 10 rows leaves it open, and an empty next
                        // page ends it.
                        if (list.size() < 10) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        adapter.setNewData(new ArrayList<>());
                        ivDefaultBig.setVisibility(View.VISIBLE);
                    }
                    // Re-fetching the user after page 1 keeps the totals and card count in step
                    // with the list, e.g. after a card change or withdrawal.
                    if (this.bean != null) {
                        userData();
                    }

                } else {
                    if (list != null && !list.isEmpty()) {
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }

            }
            break;
            case 102:{
                // The fresh user JSON overwrites the "login_info" cache, so later screens start
                // from it.
                this.bean = BaseBean.fromJson(bean.getData(), SysUser.class);
                if (this.bean != null) {
                    SPUtils.getInstance().putString("login_info", bean.getData());
                    setData();
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bank-card screen and the withdrawal screen both use request 100 and return 200 on
        // change. The page-1 reload then also refreshes the user.
        if (requestCode==100&&resultCode==200) {
            pageNo = 1;
            initData();
        }
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                initData();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo moves forward before the request. onSuccess uses it to decide between
                // append and replace.
                pageNo++;
                initData();
            }
        }, listView);
        findViewById(R.id.tv_bound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserMoneyActivity.this, UserBankActivity.class), 100);
            }
        });
        findViewById(R.id.ll_tui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserMoneyActivity.this, TuiMoneyActivity.class));
            }
        });
        findViewById(R.id.tv_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserMoneyActivity.this, GetMoneyActivity.class), 100);
            }
        });
        findViewById(R.id.ll_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DoubleDatePickerDialog datePickerDialog = new DoubleDatePickerDialog(UserMoneyActivity.this, 0,
                        new DoubleDatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is 0-based and is padded to two digits, e.g. 2 gives
                                // "-03" and 10 gives "-11".
                                int months = (monthOfYear + 1);
                                if (months > 9) searchDate = year + "-" + months;
                                else searchDate = year + "-0" + months;
                                tvDate.setText(searchDate);
                                // A new month restarts paging so the old month's rows are
                                // replaced, not appended to.
                                pageNo = 1;
                                initData();
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
                datePickerDialog.show();
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_money;
    }
}
