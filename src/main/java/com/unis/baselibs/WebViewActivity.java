/*
 * Loads the page named by the "url" intent extra in a WebView with JavaScript enabled, and shows
 * each title the page reports in the title bar; the back control finishes the screen.
 */
package com.unis.baselibs;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.xm.mingservice.R;

/**
 * Shows the page of the "url" extra; the page title goes to the title bar.
 */
public class WebViewActivity extends BaseActivity {
    private TextView tvTitle;

    @Override
    protected int layoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(v -> finish());
    }
}
