/*
 * Sends a cancellation reason for the order whose id came in the "id" extra. Once the server
 * accepts it, the screen broadcasts events and closes. A reason must be typed before the request
 * goes out.
 */
package com.xm.mingservice.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Feedback;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.wxapi.MessageWrap;

import org.greenrobot.eventbus.EventBus;

public class CancelOrderActivity extends BaseActivity {

    private EditText etContent;
    private String orderId;

    @Override
    protected int layoutId() {
        return R.layout.activity_cancel_order;
    }

    @Override
    protected void initView() {
        orderId = getIntent().getStringExtra("id");
        etContent = findViewById(R.id.et_content);
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    /**
     * The reason is checked before the order id, so an empty field reports the missing reason even
     * when the id is also missing. The content is trimmed, so spaces alone count as empty.
     */
    private void submitData() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            ToastUtils.showToast("请输入订单取消原因");
            return;
        }
        if (TextUtils.isEmpty(orderId)){
            ToastUtils.showToast("订单信息失效");
            return;
        }
        Feedback feedback = new Feedback();
        feedback.setContent(content);
        // The reason and the id go as separate arguments to cancelOrder, with request code 101,
        // which onSuccess matches.
        doHttp(101, RetrofitHelper.getApiService().cancelOrder(orderId,content), getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean m, String msg) {
        super.onSuccess(requestCode, m, msg);
        if (requestCode==101){
            ToastUtils.showToast("订单取消成功");
            // Posting "finish" and then "refresh" on the default EventBus lets other screens
            // subscribed to MessageWrap events react; this screen then closes itself.
            EventBus.getDefault().post(MessageWrap.getInstance("finish"));
            EventBus.getDefault().post(MessageWrap.getInstance("refresh"));
            finish();
        }
    }
}
