/*
 * Shows a message-center menu whose order-news badge is refreshed from the stored "NEWS_ORDER"
 * value each time the fragment resumes. Its rows open the news, coupon, article and help-page
 * screens.
 */
package com.xm.mingservice.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.unis.baselibs.BaseFragment;
import com.unis.baselibs.WebViewActivity;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.Article.ArticleListActivity;
import com.xm.mingservice.R;
import com.xm.mingservice.coupon.CouponListActivity;
import com.xm.mingservice.user.NewsActivity;

public class MsgFragment extends BaseFragment {

    private int mPage = 1;
    private TextView tvOrderRead;

    @Override
    public int layoutId() {
        return R.layout.fg_news_list;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView(View view) {
        tvOrderRead = view.findViewById(R.id.tv_order_read);
        setListenner(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNews();
    }

    /**
     * Public, so the badge can be refreshed outside onResume too. The stored value is a count kept
     * as text: "3" shows the badge reading 3, while "", "0" or a negative number hides it.
     */
    public void updateNews() {
        String news = SPUtils.getInstance().getString("NEWS_ORDER", "");
        // The isEmpty check guards only against empty text; a non-numeric value such as "3a" makes
        // Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(news) && Integer.valueOf(news) > 0) {
            tvOrderRead.setVisibility(View.VISIBLE);
            tvOrderRead.setText(news);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so the row does
            // not shift.
            tvOrderRead.setVisibility(View.INVISIBLE);
        }
    }

    private void setListenner(View view) {
        view.findViewById(R.id.rl_order_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewsActivity.class));
            }
        });
        view.findViewById(R.id.rl_order_you).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CouponListActivity.class));
            }
        });
        view.findViewById(R.id.rl_article).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ArticleListActivity.class));
            }
        });
        view.findViewById(R.id.rl_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page opens in WebViewActivity, with its address passed as the "url"
                // extra.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "https://www.shop.example/html/question/question.html");
                startActivity(intent);
            }
        });
    }
}
