package com.xm.mingservice.zuopin;

import android.view.View;

import com.unis.baselibs.BaseActivity;
import com.xm.mingservice.R;

/**
 * Edits a product of the portfolio (extra "bean", a UserProduct). Only the frame for now: its form comes later.
 */
public class EditZpActivity extends BaseActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_add_zp;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
