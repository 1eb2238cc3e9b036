package com.unis.baselibs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.unis.baselibs.bean.DataBean;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * Base of the app's fragments: inflates layoutId() into view, then initView(view); lazyLoad() runs
 * when the fragment becomes visible in a ViewPager.
 */
public abstract class BaseFragment extends Fragment implements IHttpResult {
    protected View view;
    protected boolean isVisible;
    private final HttpHelper http = new HttpHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(layoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract int layoutId();

    protected abstract void initView(View view);

    protected abstract void lazyLoad();

    /**
     * Runs the call; a non-empty loadingText shows the loading dialog meanwhile. extra is unused.
     */
    protected void doHttp(int requestCode, Observable<ResponseBody> call, String loadingText, Object extra,
                          IHttpResult listener) {
        http.doHttp(getActivity(), requestCode, call, loadingText, listener);
    }

    @Override
    public void onSuccess(int requestCode, DataBean bean, String msg) {
    }

    @Override
    public void onDestroy() {
        http.clear();
        super.onDestroy();
    }
}
