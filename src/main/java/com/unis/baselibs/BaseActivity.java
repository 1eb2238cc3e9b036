package com.unis.baselibs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.SPUtils;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * Base of the app's screens: setContentView(layoutId()), then initView(), then setListenner().
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, IHttpResult {
    private final HttpHelper http = new HttpHelper();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        SPUtils.init(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        initView();
        setListenner();
    }

    protected abstract int layoutId();

    protected abstract void initView();

    protected abstract void setListenner();

    /**
     * Runs the call; a non-empty loadingText shows the loading dialog meanwhile. extra is unused.
     */
    protected void doHttp(int requestCode, Observable<ResponseBody> call, String loadingText, Object extra,
                          IHttpResult listener) {
        http.doHttp(this, requestCode, call, loadingText, listener);
    }

    @Override
    public void onSuccess(int requestCode, DataBean bean, String msg) {
    }

    @Override
    public void onClick(View v) {
    }

    /** Dims (alpha below 1) or restores the window behind a popup. */
    protected void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /** Lets a subclass without its own @Subscribe method register with EventBus. Never posted. */
    @Subscribe
    public void onBaseEvent(NoEvent event) {
    }

    private static final class NoEvent {
    }

    @Override
    protected void onDestroy() {
        http.clear();
        super.onDestroy();
    }
}
