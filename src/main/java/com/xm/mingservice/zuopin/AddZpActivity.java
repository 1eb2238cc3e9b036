package com.xm.mingservice.zuopin;

import android.view.View;

import com.unis.baselibs.BaseActivity;
import com.xm.mingservice.R;

/**
 * Adds a product to the portfolio. Only the frame for now: its form comes later.
 */
public class AddZpActivity extends BaseActivity {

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
