/*
 * Sends the user's typed feedback to the server and closes the screen once the request succeeds.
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

/**
 * @ClassName: UserQuestionActivity
 * @Description: 反馈
 */
public class UserQuestionActivity extends BaseActivity {

    private EditText etContent;

    @Override
    protected int layoutId() {
        return R.layout.activity_user_question;
    }

    @Override
    protected void initView() {
        etContent = findViewById(R.id.et_content);
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitData();
            }
        });
    }


    private void submitData() {
        // The text is trimmed first, so input made only of spaces counts as empty and is stopped
        // with a toast before any request is sent.
        String content = etContent.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            ToastUtils.showToast("请输入反馈内容");
            return;
        }
        Feedback bean = new Feedback();
        bean.setContent(content);
        // The body carries only the content field; request code 101 is the one onSuccess matches.
        doHttp(101, RetrofitHelper.getApiService().addfeedback(bean),getString(R.string.loading_text),null,this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean result, String msg) {
        super.onSuccess(requestCode, result, msg);
        switch (requestCode) {
            // On success a confirmation toast is shown and the screen finishes; nothing is stored
            // locally.
            case 101:
                ToastUtils.showToast("反馈成功");
                finish();
                break;
        }
    }
}
