/*
 * Shows the coordinates passed in and, on the open button, hands them to whichever app handles geo
 * URIs.
 */
package com.xm.mingservice.location;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;

/**
 * Shows the point of extras "latitude"/"longitude" and opens it in an installed map app.
 */
public class OpenLocationAppActivity extends BaseActivity {
    private double latitude;
    private double longitude;

    @Override
    protected int layoutId() {
        return R.layout.activity_open_location;
    }

    @Override
    protected void initView() {
        // Missing extras default to 0, so both the text and the map then point at 0,0.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        TextView tvLocation = findViewById(R.id.tv_location);
        tvLocation.setText("纬度：" + latitude + "  经度：" + longitude);
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The point goes both as the geo position and as the q query, which asks map apps
                // to place a marker there.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude));
                // With no matching app, startActivity would throw ActivityNotFoundException, so a
                // toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    ToastUtils.showToast("未安装地图应用");
                }
            }
        });
    }
}
