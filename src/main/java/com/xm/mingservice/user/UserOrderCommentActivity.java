/*
 * Collects a star rating, free text and one of three outcome choices for the order passed as the
 * "bean" extra, and submits them as a Comment. The rating and radio listeners keep value, result
 * and reason current, and addData reads them when submit is tapped. On success the screen posts
 * "refresh" and "finish" messages on EventBus and then closes itself.
 */
package com.xm.mingservice.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.order.Comment;
import com.xm.mingservice.bean.order.Order;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.wxapi.MessageWrap;

import org.greenrobot.eventbus.EventBus;

public class UserOrderCommentActivity extends BaseActivity {
    private static final String TAG = "UserOrderCommentActivity";
    private RatingBar rb;
    private EditText etComment;
    private RadioButton rbOne;
    private RadioButton rbTwo;
    private RadioButton rbThree;
    private ImageView ivDefault;
    private RadioGroup rgOver;
    /**
     * The last rating reported by the bar. It stays 0 until the rating changes.
     */
    private float value;
    /**
     * result and reason start as defaults for the first choice and keep them until the radio group
     * reports a change.
     */
    private int result = 1;
    private String reason = "服务人员，完美完成服务";
    private TextView tvName;
    private TextView tvPay;
    private Order order;//待评论订单

    @Override
    protected void initView() {
        // This is null when the extra is missing; addData checks for that before sending.
        order = (Order) getIntent().getSerializableExtra("bean");
        rb = findViewById(R.id.ratingBar);
        etComment = findViewById(R.id.et_comment);
        rgOver = findViewById(R.id.rg_over);
        rbOne = findViewById(R.id.rb_one);
        rbTwo = findViewById(R.id.rb_two);
        rbThree = findViewById(R.id.rb_three);

    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //星星评价
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser is ignored, so a rating set by code also updates value.
                value = rating;
            }
        });
        //提交
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });
        //评价结果
        rgOver.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_one:
                        // The number is what gets submitted as result; the chosen button's trimmed
                        // label becomes reason.
                        result = 1;//提交的是int值
                        reason = rbOne.getText().toString().trim();//文本
                        break;
                    case R.id.rb_two:
                        result = 2;
                        reason = rbTwo.getText().toString().trim();
                        break;
                    case R.id.rb_three:
                        result = 3;
                        reason = rbThree.getText().toString().trim();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void addData() {
        // A missing order shows a toast and sends nothing.
        if (null == order) {
            ToastUtils.showToast("订单信息失效");
            return;
        }
        Comment comment = new Comment();
        // The id goes through a string into Long.valueOf. A non-numeric id would throw
        // NumberFormatException.
        comment.setOrderId(Long.valueOf(order.getId() + ""));
        // The cast truncates fractional ratings, so 3.5 stars is sent as 3.
        comment.setScore((int) value);
        comment.setContent(etComment.getText().toString().trim());
        comment.setResult(result);
        comment.setReason(reason);
        doHttp(101, RetrofitHelper.getApiService().addOrderComment(comment), getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean dataBean, String msg) {
        super.onSuccess(requestCode, dataBean, msg);
        if (requestCode == 101) {
            ToastUtils.showToast("已确认任务");
            //发送消息通知刷新数据,和finish()界面
            EventBus.getDefault().post(MessageWrap.getInstance("refresh"));
            EventBus.getDefault().post(MessageWrap.getInstance("finish"));
            finish();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_user_ordercomment;
    }
}
