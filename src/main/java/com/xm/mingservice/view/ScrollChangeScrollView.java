package com.xm.mingservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that fades in the title bar's background while the page scrolls past the header
 * view: transparent at the top, opaque once the header's height has scrolled by.
 */
public class ScrollChangeScrollView extends ScrollView {
    private View titleView;
    private View byWhichView;

    public ScrollChangeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupTitleView(View view) {
        titleView = view;
        if (view.getBackground() != null) {
            view.getBackground().mutate();
        }
        fade(getScrollY());
    }

    public void setupByWhichView(View view) {
        byWhichView = view;
        fade(getScrollY());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        fade(t);
    }

    private void fade(int scrollY) {
        if (titleView == null || titleView.getBackground() == null) {
            return;
        }
        int height = byWhichView == null ? 0 : byWhichView.getHeight();
        float ratio = height > 0 ? Math.min(1f, Math.max(0f, (float) scrollY / height)) : (scrollY > 0 ? 1f : 0f);
        titleView.getBackground().setAlpha((int) (ratio * 255));
    }
}
