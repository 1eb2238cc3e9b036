/*
 * Home screen fragment that binds its views in initView, wires navigation taps to other
 * activities, and fills its content from one ad request. The city label is kept in step with the
 * "city" and "sel_city" preference keys, both when the view is built and on every resume. onResume
 * sends the ad request only while adInfo is still null, so a successful response stops further
 * requests. The response (request ID 101) fills the banner or its fallback image, one product card
 * with a video, and one article card. The service category list cached under "service_type" lets
 * the category shortcuts open TypeSelectdActivity with the matching Category.
 */
package com.xm.mingservice.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseFragment;
import com.unis.baselibs.WebViewActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DialogUtils;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.Article.ArticleDetailActivity;
import com.xm.mingservice.Article.ArticleListActivity;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Ad;
import com.xm.mingservice.bean.AdInfo;
import com.xm.mingservice.bean.Article;
import com.xm.mingservice.bean.UserProduct;
import com.xm.mingservice.bean.service.Category;
import com.xm.mingservice.coupon.CouponListActivity;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.order.QiangActivity;
import com.xm.mingservice.services.CleanActivity;
import com.xm.mingservice.services.OrderAutoActivity;
import com.xm.mingservice.services.SearchValueActivity;
import com.xm.mingservice.services.ServiceFreeJobActivity;
import com.xm.mingservice.services.ServiceTypedActivity;
import com.xm.mingservice.services.TypeSelectdActivity;
import com.xm.mingservice.view.GlideImageLoader;
import com.xm.mingservice.view.ScrollChangeScrollView;
import com.xm.mingservice.zuopin.ZuopinActivity;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/*
* 首页
* */
public class HomeFragment extends BaseFragment {
    private LinearLayout llzp;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvDetail;
    private TextView tvSaleNum;
    private ImageView ivStart;
    private ImageView ivZhe;
    private TextView tvDistrct;
    private VideoView videoView;
    /**
     * Parsed ad response; a non-null value means data has arrived and keeps onResume from
     * requesting it again.
     */
    private AdInfo adInfo;
    /**
     * Banner entries from the last response; banner click positions index into this list, so it
     * must match list_banner in order and size.
     */
    private List<Ad> adList;
    private Banner banner;
    private ImageView imgBanner;
    /**
     * Image URLs handed to the banner, built from adList in the same order.
     */
    private ArrayList<String> list_banner;
    private LinearLayout llArticle;
    private TextView tvArticleName;
    private TextView tvArticleDetail;
    private TextView tvPraise;
    private TextView tvComment;
    private ImageView imgArt;
    private LinearLayout llArt;
    private LinearLayout llTitle;
    private ImageView ivBg;
    private ScrollChangeScrollView scroll;
    private int mPage = 1;

    @Override
    public int layoutId() {
        return R.layout.fg_home_main;
    }

    @Override
    protected void initView(View v) {
        tvDistrct = v.findViewById(R.id.tv_distrct);
        llzp = v.findViewById(R.id.ll_zp);
        tvTitle = v.findViewById(R.id.tv_title);
        tvPrice = v.findViewById(R.id.tv_price);
        tvDetail = v.findViewById(R.id.tv_detail);
        tvSaleNum = v.findViewById(R.id.tv_sale_num);
        ivStart = v.findViewById(R.id.iv_start);
        ivZhe = v.findViewById(R.id.iv_zhe);

        videoView = v.findViewById(R.id.vv);
        imgBanner = v.findViewById(R.id.img_banner);
        banner = v.findViewById(R.id.banner);
        // Created once per view and cleared before each refill, so repeated responses don't append
        // duplicates.
        list_banner = new ArrayList<>();
        llArticle = v.findViewById(R.id.ll_article);

        tvArticleName = v.findViewById(R.id.tv_article_name);
        tvArticleDetail = v.findViewById(R.id.tv_article_detail);
        tvPraise = v.findViewById(R.id.tv_praise);
        tvComment = v.findViewById(R.id.tv_comment);
        imgArt = v.findViewById(R.id.iv_default);
        llArt = v.findViewById(R.id.ll_art);

        llTitle = v.findViewById(R.id.ll_title);
        ivBg = v.findViewById(R.id.iv_bg);
        scroll = v.findViewById(R.id.scroll);
        scroll.setupTitleView(llTitle);
        scroll.setupByWhichView(ivBg);
        banner.setIndicatorGravity(6);
        // Auto-rotation interval passed to the Banner library, in milliseconds (5 seconds).
        banner.setDelayTime(5000);
        // The bounds check covers taps before any ad data has loaded, when adList is still null or
        // shorter. Only links containing "http" open in WebViewActivity under the "url" extra;
        // other entries ignore the tap.
        banner.setOnBannerListener((int position) -> {
            if (adList != null && adList.size() > position && adList.get(position).getLink().contains("http")) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", adList.get(position).getLink());
                startActivity(intent);
            }
        });
        // Must run after tvDistrct is found above, because setListenner attaches a click listener
        // to it.
        setListenner(v);
        String sel_city = SPUtils.getInstance().getString("sel_city", "");
        String city = SPUtils.getInstance().getString("city", "");
        // Asks only when a manually chosen city exists and differs from the stored city, e.g.
        // sel_city "A" and city "B"; if the two match or either is empty, no dialog appears.
        if (!TextUtils.isEmpty(sel_city) && !TextUtils.isEmpty(city) && !city.equals(sel_city)) {
            DialogUtils.getInstance().showCommonDialog(getActivity(), "是否切到当前换城市", null, -1, new DialogUtils.IdialogCallback() {
                @Override
                public void onSure(Object obj) {
                    // Clearing the chosen city and its coordinates makes onResume fall back to the
                    // stored city from then on.
                    SPUtils.getInstance().putString("sel_city", "");
                    SPUtils.getInstance().putString("sel_latitude", "");
                    SPUtils.getInstance().putString("sel_longitude", "");
                    tvDistrct.setText(city);
                }

                @Override
                public void onCancle(Object obj) {

                }
            });
        }
        // Category list parsed from the JSON cached under "service_type"; intentType searches it
        // by name.
        beanList = BaseBean.fromListJson(SPUtils.getInstance().getString("service_type", ""), new TypeToken<List<Category>>() {
        });
    }

    @Override
    protected void lazyLoad() {

    }

    private void getAd() {
        // ID 101 routes the response to the matching case in onSuccess, with this fragment as the
        // callback.
        doHttp(101, RetrofitHelper.getApiService().getAd(), null, null, this);
    }

    @Override
    public void onSuccess(int requestID, DataBean dataBean, String description) {
        // The base class handles the response first; then the request ID picks which part of the
        // page to fill.
        super.onSuccess(requestID, dataBean, description);
        switch (requestID) {
            case 101:
                adInfo = BaseBean.fromJson(dataBean.getData(), AdInfo.class);
                if (adInfo != null) {
                    // Shows the rotating banner when there is at least one entry; otherwise the
                    // fixed home_gg image stands in and the banner is hidden.
                    if (adInfo.getBannerList() != null && adInfo.getBannerList().size() > 0) {
                        adList = adInfo.getBannerList();
                        imgBanner.setVisibility(View.GONE);
                        banner.setVisibility(View.VISIBLE);
                        // Clear first, because the list object is reused across responses.
                        list_banner.clear();
                        for (Ad ad : adInfo.getBannerList()) {
                            list_banner.add(ad.getImgUrl());
                        }
                        banner.setImages(list_banner).setImageLoader(new GlideImageLoader()).start();
                    } else {
                        imgBanner.setVisibility(View.VISIBLE);
                        banner.setVisibility(View.GONE);
                        imgBanner.setImageResource(R.mipmap.home_gg);

                    }
                    // Only the first product is shown; the whole block is hidden when the list is
                    // null or empty.
                    if (adInfo.getUserProductList() != null && adInfo.getUserProductList().size() > 0) {
                        llzp.setVisibility(View.VISIBLE);
                        setProduct(adInfo.getUserProductList().get(0));
                    } else {
                        llzp.setVisibility(View.GONE);
                    }
                    // Same rule for articles: the first one fills the card, and an empty or null
                    // list hides it.
                    if (adInfo.getArlist() != null && adInfo.getArlist().size() > 0) {
                        llArticle.setVisibility(View.VISIBLE);
                        setArticle(adInfo.getArlist().get(0));
                    } else {
                        llArticle.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Fills the single article card and makes it open ArticleDetailActivity with the Article
     * passed under "bean".
     */
    private void setArticle(final Article bean) {
        tvArticleName.setText(bean.getTitle());
        tvArticleDetail.setText(bean.getSummary());
        // Concatenating with "" turns the numbers into text; TextView.setText(int) would treat a
        // bare int as a resource ID. The views count goes into the tvComment label.
        tvPraise.setText("" + bean.getLikes());
        tvComment.setText("" + bean.getViews());
        // Glide crops the image with corners rounded to a 10-pixel radius.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(10));
        Glide.with(getActivity())
                .load(bean.getImageHref())
                .apply(requestOptions)
                .into(imgArt);
        llArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("bean", bean);
                // Request code 100 identifies this launch when a result comes back to the
                // fragment.
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Fills the product card and prepares its video, with ivStart toggling play and pause. Each
     * call replaces the earlier listeners.
     */
    private void setProduct(final UserProduct bean) {
        tvTitle.setText(bean.getName());
        tvDetail.setText(bean.getDetail());
        // Price and unit are joined with 元/, so a price of 50 with unit X reads "50元/X".
        tvPrice.setText(bean.getPrice() + "元/" + bean.getUnit());
        tvSaleNum.setText("已售 " + bean.getSaleNum());
        // getVideoUrl is treated as a path and appended to a fixed host to form the full URI.
        Uri uri = Uri.parse("https://media.example" + bean.getVideoUrl());
        videoView.setVideoURI(uri);
        videoView.requestFocus();
        // play button is enabled once the video is prepared
        ivStart.setEnabled(false);
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing shows the ivZhe overlay and resuming hides it, so the overlay shows only
                // while playback is stopped.
                if (videoView.isPlaying()) {
                    ivZhe.setVisibility(View.VISIBLE);
                    videoView.pause();
                } else {
                    ivZhe.setVisibility(View.GONE);
                    videoView.start();
                }
            }
        });
        // Preparation finishes asynchronously after setVideoURI; only then can a tap start
        // playback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ivStart.setEnabled(true);
            }
        });
    }

    /**
     * Runs on every return to this screen, so a city picked in CityListActivity appears on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        String sel_city = SPUtils.getInstance().getString("sel_city", "");
        String city = SPUtils.getInstance().getString("city", "");
        Log.d("city", sel_city + "===========" + city);
        // Three cases: no chosen city shows the stored one; a chosen city equal to the stored one
        // is cleared along with its coordinates; any other chosen city is shown as is.
        if (TextUtils.isEmpty(sel_city)) {
            tvDistrct.setText(city);
        } else {
            if (sel_city.equals(city)) {
                SPUtils.getInstance().putString("sel_city", "");
                SPUtils.getInstance().putString("sel_latitude", "");
                SPUtils.getInstance().putString("sel_longitude", "");
                tvDistrct.setText(city);
            } else {
                tvDistrct.setText(sel_city);
            }
        }
        // Fetches only until a response has been parsed; after that, resumes reuse the loaded
        // data.
        if (adInfo == null) {
            getAd();
        }

    }


    /**
     * Attaches a tap handler to each home shortcut; most start an activity directly, and the
     * category shortcuts go through intentType.
     */
    private void setListenner(View v) {
        v.findViewById(R.id.ll_qiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), QiangActivity.class));
            }
        });
        v.findViewById(R.id.ll_dan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ServiceTypedActivity.class));
            }
        });
        v.findViewById(R.id.iv_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CouponListActivity.class));
            }
        });
        v.findViewById(R.id.ll_jian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ServiceFreeJobActivity.class));
            }
        });
        v.findViewById(R.id.ll_zp_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ZuopinActivity.class));
            }
        });
        v.findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchValueActivity.class));
            }
        });
        // The city label opens the city picker; onResume then reads the stored choice back.
        tvDistrct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CityListActivity.class));
            }
        });
        // Passes a category name that must equal a Category name in beanList exactly for the tap
        // to navigate.
        v.findViewById(R.id.ll_jdwx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentType("家电服务");
            }
        });
        v.findViewById(R.id.ll_sdwx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentType("水电维修");
            }
        });
        v.findViewById(R.id.ll_gdst).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentType("管道疏通");
            }
        });
        v.findViewById(R.id.ll_kshs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), OrderAutoActivity.class));
            }
        });
        v.findViewById(R.id.ll_jzbj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentType("家政保洁");
            }
        });
        v.findViewById(R.id.ll_jdqx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CleanActivity.class);
                startActivity(intent);
            }
        });
        v.findViewById(R.id.ll_jjyh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentType("家居养护");
            }
        });
        // Calls setAllService on the host activity, so this shortcut works only while the fragment
        // sits in a MainHomeActivity.
        v.findViewById(R.id.ll_service_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainHomeActivity) getActivity()).setAllService();
            }
        });
        v.findViewById(R.id.ll_article_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ArticleListActivity.class));
            }
        });
    }


    /**
     * Service categories cached from preferences; set in initView and reloaded by intentType when
     * null.
     */
    private List<Category> beanList;

    /**
     * Opens TypeSelectdActivity for the first category whose name equals type, passing it under
     * "bean". A name with no match starts nothing.
     */
    private void intentType(String type) {
        if (beanList != null) {
            for (Category bean : beanList) {
                if (bean.getName().equals(type)) {
                    Intent intent = new Intent(getActivity(), TypeSelectdActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                    return;
                }
            }
        } else {
            // When the list is null, this call only reloads it from preferences and starts
            // nothing; a later tap can then match.
            beanList = BaseBean.fromListJson(SPUtils.getInstance().getString("service_type", ""), new TypeToken<List<Category>>() {
            });
        }

    }

}
