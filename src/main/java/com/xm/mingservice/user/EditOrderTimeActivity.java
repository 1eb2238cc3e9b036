/*
 * Lets the user pick a new appointment date and time for the order given by the "id" extra, and
 * sends it to the API. initView builds a bottom popup with two wheels once. Its listeners keep
 * selectedDate and selectedTime in step, and its save button copies them into datetime, which
 * submitData requires before sending. On success the screen posts events and closes.
 */
package com.xm.mingservice.user;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DateUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.services.adapter.AdapterDate;
import com.xm.mingservice.wxapi.MessageWrap;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditOrderTimeActivity extends BaseActivity {

    private TextView tvTime;
    /**
     * Current wheel choices; they become the submitted value only when save is pressed.
     */
    private String selectedDate;
    private String selectedTime;
    private PopupWindow popupWindow;
    /**
     * Full value sent to the server: the date, a space, the time slot and ":00" for seconds. It
     * stays empty until save is pressed.
     */
    private String datetime;
    private String orderId;
    private EditText etContent;

    @Override
    protected int layoutId() {
        return R.layout.activity_edit_ordertime;
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("id");
        tvTime = findViewById(R.id.tv_time);
        initPopupWindow();

    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
        findViewById(R.id.rl_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });
    }

    private void submitData() {
        if (TextUtils.isEmpty(datetime)){
            ToastUtils.showToast("请选择预约时间");
            return;
        }
        if (TextUtils.isEmpty(orderId)){
            ToastUtils.showToast("订单信息失效");
            return;
        }
        // orderId arrives as a string extra and is converted with Integer.valueOf for
        // editOrderTime; request code 101 is matched in onSuccess.
        doHttp(101, RetrofitHelper.getApiService().editOrderTime(Integer.valueOf(orderId),datetime), getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean m, String msg) {
        super.onSuccess(requestCode, m, msg);
        if (requestCode==101){
            ToastUtils.showToast("修改成功");
            // Same events as after a cancellation, "finish" then "refresh", for subscribers on the
            // default EventBus.
            EventBus.getDefault().post(MessageWrap.getInstance("finish"));
            EventBus.getDefault().post(MessageWrap.getInstance("refresh"));
            finish();
        }
    }

    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_time_layout, null, false);
        // MATCH_PARENT both ways, so the popup covers the whole window.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set together with outside touchability, so that a touch outside
        // the content dismisses the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);// 外部PopupWindow的dismiss
        popupWindow.setTouchable(true);//设置是否可点击
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

        WheelView wvDate = contentView.findViewById(R.id.wv_date);
        WheelView wvTime = contentView.findViewById(R.id.wv_time);
        // The date wheel lists the days from DateUtils.getLastFiveDays and the time wheel the
        // slots from getLastDayTime; both start at index 0.
        List<String> lastFiveDays = DateUtils.getLastFiveDays();
        List<String> lastDayTime = DateUtils.getLastDayTime();

        //设置适配器
        wvDate.setAdapter(new AdapterDate(lastFiveDays));
        wvTime.setAdapter(new AdapterDate(lastDayTime));


        wvDate.setCyclic(false);// 循环 false不循环
        wvTime.setCyclic(false);
        String currentTime = DateUtils.getCurrentTime();
        // The current time is split on spaces. The date part is compared with the wheel dates to
        // detect today, and the time part is used to filter slots.
        String[] split = currentTime.split(" ");
        String date = split[0];
        String time = split[1];

        wvDate.setCurrentItem(0);
        wvTime.setCurrentItem(0);
        selectedDate = lastFiveDays.get(wvDate.getCurrentItem());
        selectedTime = lastDayTime.get(wvTime.getCurrentItem());

        // Holds the slots that DateUtils.CompareHours accepts against the current time. It is
        // built once here, so the cutoff stays at the time the screen was created.
        List<String> curlist = new ArrayList<>();
        for (String slot : lastDayTime) {
            if (DateUtils.CompareHours(slot, time))
                curlist.add(slot);
        }
        // If the first listed day is today and some slots remain, the time wheel starts with only
        // those; with none left, it keeps the full list.
        if (selectedDate.equals(date) && curlist.size() > 0) {
            //今天
            wvTime.setAdapter(new AdapterDate(curlist));
            wvTime.setCurrentItem(0);
            selectedTime = curlist.get(wvTime.getCurrentItem());
        }


        wvDate.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedDate = lastFiveDays.get(index);
                // Any day other than today restores the full slot list and resets the time to its
                // first entry.
                if (TextUtils.isEmpty(date) || !selectedDate.equals(date)) {
                    //非今日
                    wvTime.setAdapter(new AdapterDate(lastDayTime));
                    wvTime.setCurrentItem(0);
                    selectedTime = lastDayTime.get(wvTime.getCurrentItem());

                } else {
                    // Today with no remaining slots changes nothing, leaving the wheel and
                    // selectedTime as they were.
                    if (curlist.size() > 0) {
                        //今天
                        wvTime.setAdapter(new AdapterDate(curlist));
                        wvTime.setCurrentItem(0);
                        selectedTime = curlist.get(wvTime.getCurrentItem());
                    }
                }
            }
        });
        wvTime.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index refers to whichever list the wheel shows, so the same today-or-not
                // test picks the list to read from; with no slots left today the full list stays.
                if (TextUtils.isEmpty(date) || !selectedDate.equals(date) || curlist.isEmpty()) {
                    //非今日
                    selectedTime = lastDayTime.get(index);
                } else {
                    //今天
                    selectedTime = curlist.get(index);

                }
            }
        });

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Dismissing through cancel or save restores full window alpha after showPopWindow
                // dimmed it to 0.6.
                setBackgroundAlpha(EditOrderTimeActivity.this, 1f);
            }
        });
        //确定
        contentView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTime.setText(selectedDate + " " + selectedTime);
                // If slots are hour:minute strings, a slot of 14:30 becomes 14:30:00, appended
                // after the date and a space.
                datetime = selectedDate + " " + selectedTime + ":00";
                popupWindow.dismiss();
                setBackgroundAlpha(EditOrderTimeActivity.this, 1f);
            }
        });

    }

    private void showPopWindow() {
        setBackgroundAlpha(this, 0.6f);
        // A fresh inflation of the screen layout serves as the parent passed to showAtLocation;
        // the popup is placed at the bottom with no offset.
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_edit_ordertime, null);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }
}
