/*
 * Shows the user's invite and order counts and three reward tasks whose fees can be claimed.
 * Requests run in a chain: initView asks for the counts (102), and their success asks for the fees
 * (101). setEvent then labels and colours one button per task from the fee response kept in fee.
 * Tapping a claimable button sends a claim (103), whose success fetches the fees again so the
 * buttons reflect the claim. A date row opens a picker that writes the chosen month into tvDate.
 */
package com.xm.mingservice.user.money;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.InviteCount;
import com.xm.mingservice.bean.InviteFee;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.view.DoubleDatePickerDialog;

import java.util.Calendar;

public class TuiMoneyActivity extends BaseActivity {
    private TextView tvDate;
    private TextView tvBankCount;
    private TextView tvOneGet;
    private TextView tvTwoGet;
    private TextView tvThreeGet;
    private TextView tvMoney;
    /**
     * Month picked in the date dialog, formatted as year, dash and two-digit month.
     */
    private String searchDate;
    private TextView tvMonthOrder;
    /**
     * Last fee response. It stays null until request 101 succeeds, so the claim listeners check it
     * before reading any task.
     */
    private InviteFee fee;

    @Override
    protected void initView() {
        tvDate = findViewById(R.id.tv_date);
        tvBankCount = findViewById(R.id.tv_bank_count);
        tvMoney = findViewById(R.id.tv_money);
        tvMonthOrder = findViewById(R.id.tv_month_count);
        tvOneGet = findViewById(R.id.tv_one_get);
        tvTwoGet = findViewById(R.id.tv_two_get);
        tvThreeGet = findViewById(R.id.tv_three_get);
        // Only the count request starts here. The fee request follows from its success, so the
        // task buttons are filled after the counters.
        userData();
    }

    private void initData() {
        doHttp(101, RetrofitHelper.getApiService().getTuiFee(), null, null, this);
    }

    private void userData() {
        doHttp(102, RetrofitHelper.getApiService().getInviteCount(), null, null, this);
    }

    private void addFeeData(Integer id) {
        doHttp(103, RetrofitHelper.getApiService().addTuiFeeById(id), null, null, this);

    }

    @Override
    public void onSuccess(int requestCode, DataBean bean, String msg) {
        super.onSuccess(requestCode, bean, msg);
        switch (requestCode) {
            case 101:
                fee = BaseBean.fromJson(bean.getData(), InviteFee.class);
                if (fee != null)
                    setEvent(fee);
                break;
            case 102:
                // tvMoney takes the user count, tvBankCount the order count and tvMonthOrder the
                // monthly order count. The fee request sent next continues the chain from 102 into
                // 101.
                InviteCount count = BaseBean.fromJson(bean.getData(), InviteCount.class);
                tvMoney.setText(count.getUserCount() + "");
                tvBankCount.setText(count.getOrderCount() + "");
                tvMonthOrder.setText(count.getMonthOrderCount() + "");
                initData();
                break;
            case 103:
                ToastUtils.showToast("领取成功");
                // Fetching the fees again after a claim lets setEvent redraw the buttons from the
                // server's new status instead of changing them locally.
                initData();
                break;
        }
    }

    /**
     * task1, task5 and task10 each drive one button in the same way. A missing task shows the
     * in-progress label on blue, status "0" shows the claim label on red, and any other status
     * shows the claimed label on blue.
     */
    private void setEvent(InviteFee fee) {
        if (fee.getTask1() != null) {
            if (fee.getTask1().getStatus().equals("0")) {
                tvOneGet.setText("领取");
                tvOneGet.setBackgroundResource(R.drawable.red_radius_10);
            } else {
                tvOneGet.setText("已领取");
                tvOneGet.setBackgroundResource(R.drawable.blue_radius_10);
            }
        } else {
            tvOneGet.setText("任务中");
            tvOneGet.setBackgroundResource(R.drawable.blue_radius_10);
        }
        if (fee.getTask5() != null) {
            if (fee.getTask5().getStatus().equals("0")) {
                tvTwoGet.setText("领取");
                tvTwoGet.setBackgroundResource(R.drawable.red_radius_10);
            } else {
                tvTwoGet.setText("已领取");
                tvTwoGet.setBackgroundResource(R.drawable.blue_radius_10);
            }
        } else {
            tvTwoGet.setText("任务中");
            tvTwoGet.setBackgroundResource(R.drawable.blue_radius_10);
        }
        if (fee.getTask10() != null) {
            if (fee.getTask10().getStatus().equals("0")) {
                tvThreeGet.setText("领取");
                tvThreeGet.setBackgroundResource(R.drawable.red_radius_10);
            } else {
                tvThreeGet.setText("已领取");
                tvThreeGet.setBackgroundResource(R.drawable.blue_radius_10);
            }
        } else {
            tvThreeGet.setText("任务中");
            tvThreeGet.setBackgroundResource(R.drawable.blue_radius_10);
        }
    }

    @Override
    protected void setListenner() {

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A claim is sent only for a present task whose status is "0", so tapping a claimed or
        // in-progress task, or any task before the fees have loaded, does nothing. The id is
        // narrowed to int before sending.
        tvOneGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fee != null && fee.getTask1() != null) {
                    if (fee.getTask1().getStatus().equals("0")) {
                        addFeeData(fee.getTask1().getId().intValue());
                    }
                }
            }
        });

        tvTwoGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fee != null && fee.getTask5() != null) {
                    if (fee.getTask5().getStatus().equals("0")) {
                        addFeeData(fee.getTask5().getId().intValue());
                    }
                }
            }
        });

        tvThreeGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fee != null && fee.getTask10() != null) {
                    if (fee.getTask10().getStatus().equals("0")) {
                        addFeeData(fee.getTask10().getId().intValue());
                    }
                }
            }
        });

        findViewById(R.id.ll_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(
                        TuiMoneyActivity.this, 0, new DoubleDatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker startDatePicker,
                                          int startYear, int startMonthOfYear,
                                          int startDayOfMonth) {
                        // DatePicker months count from 0, so one is added first. Months below ten
                        // get a leading zero, so index 2 becomes 3 and gives "-03", while index 10
                        // becomes 11 and gives "-11".
                        startMonthOfYear = startMonthOfYear + 1;
                        if (startMonthOfYear > 9) {
                            searchDate = startYear + "-" + startMonthOfYear;
                        } else {
                            searchDate = startYear + "-0" + startMonthOfYear;
                        }
                        tvDate.setText(searchDate);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), false);

                dialog.show();
            }
        });

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_money_tui;
    }

}
