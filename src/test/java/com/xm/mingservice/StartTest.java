/*
 * Opens the launcher without logging in and waits until the home tab shows an article name. It
 * then checks the home fragment and tab bar against the server's data. Visible text from the first
 * fragment and from the tab group is gathered into one string, printed, and searched for both tab
 * labels.
 */
package com.xm.mingservice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xm.mingservice.home.MainHomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the launcher shows the tab bar and the home tab filled from the server's getAd. */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsHomeFromServer() {
        MainHomeActivity home = open(MainHomeActivity.class);
        // Waits until the server data has reached the article field before any text is read.
        await(() -> text(home, R.id.tv_article_name).length() > 0);
        StringBuilder screen = new StringBuilder();
        collect(home.getSupportFragmentManager().getFragments().get(0).getView(), screen);
        collect(home.findViewById(R.id.rg_main), screen);
        System.out.println("First screen:" + screen);
        assertEquals("空调深度清洗套餐", text(home, R.id.tv_title));
        assertEquals("夏季空调清洗小常识", text(home, R.id.tv_article_name));
        assertTrue(screen.toString().contains("首页") && screen.toString().contains("我的"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner).getVisibility());
    }

    /**
     * Walks the views depth-first and appends the text of each non-empty TextView on its own line.
     * A view that is not shown is skipped together with all its children.
     */
    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("\n  ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
