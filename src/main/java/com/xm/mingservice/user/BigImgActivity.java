/*
 * Shows the image whose URL arrives as the "url" extra in a zoomable view loaded by Glide, with a
 * back row that closes the screen.
 */
package com.xm.mingservice.user;

import android.view.View;

import com.bumptech.glide.Glide;
import com.unis.baselibs.BaseActivity;
import com.xm.mingservice.R;
import com.xm.mingservice.view.ZoomImageView;

public class BigImgActivity extends BaseActivity {

    private ZoomImageView img;

    @Override
    protected int layoutId() {
        return R.layout.activity_big_img;
    }

    @Override
    protected void initView() {
        String url = getIntent().getStringExtra("url");
        img = findViewById(R.id.iv_zoom);
        // Glide loads asynchronously into the view, so the screen opens before the image arrives.
        Glide.with(this).load(url).into(img);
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
