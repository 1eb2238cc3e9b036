/*
 * Shows one service item's details, lets the user favourite or unfavourite it, claim coupons, and
 * go on to ordering. The item arrives as a serialized "bean" extra, an "attrId" extra, or both;
 * setData renders whatever bean is present, then initData fetches the full record by id. Replies
 * arrive in onSuccess by tag: 101 replaces bean and re-renders, then requests coupons (104); 102
 * and 103 flip the favourite state; 105 confirms a claimed coupon. bean, attrId and couponList are
 * shared between these handlers, so the favourite and coupon actions depend on the earlier loads.
 */
package com.xm.mingservice.services;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DialogUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Coupon;
import com.xm.mingservice.bean.service.CategoryAttrSpecValue;
import com.xm.mingservice.bean.service.CategoryAttribute;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.view.UtilDialog;

import java.util.List;

public class SelectDetailActivity extends BaseActivity {


    /**
     * tvJuan is the coupon entry, hidden until coupons are found; tvColl and ivColl show the
     * favourite state.
     */
    private TextView tvContent, tvName, tvPrice, tvUnit , tvType , tvColl , tvJuan;
    private ImageView goodsPic , ivColl ;
    /**
     * Current item; starts as the intent extra and is replaced by the fetched record in onSuccess
     * tag 101.
     */
    private CategoryAttribute bean;
    /**
     * Coupons for this item from tag 104; while null or empty the coupon dialog is not opened.
     */
    private List<Coupon> couponList ;
    private WebView mWebView;
    private int flag; // 为 1 时隐藏底部栏
    /**
     * Item id as text, used by the detail fetch and by both favourite calls.
     */
    private String attrId ;

    /**
     * HTML head wrapped around the item's detail fragment so images fit the width and paragraph
     * and bold text get fixed colours and sizes.
     */
    private String startHtml = "<html><head>\n" +
            "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">\n" +
            "    <style>\n" +
            "        img {\n" +
            "            width: 100%;\n" +
            "        }\n" +
            "        body {\n" +
            "            padding: 4px;\n" +
            "        }\n" +
            "        p {\n" +
            "            color: #666666 !important;\n" +
            "            font-size: 14px !important;\n" +
            "        }\n" +
            "        strong {\n" +
            "            color: #333333 !important;\n" +
            "            font-size: 16px !important;\n" +
            "        }\n" +
            "    </style></head><body>" ;

    /**
     * Closes the document opened by startHtml.
     */
    private String stopHtml = "</body></html>";

    @Override
    protected void initView() {
        // Any extra may be absent: bean and attrId then stay null, and flag defaults to 0.
        bean = (CategoryAttribute) getIntent().getSerializableExtra("bean");
        flag = getIntent().getIntExtra("flag" , 0 );
        attrId = getIntent().getStringExtra("attrId") ;
        tvContent = findViewById(R.id.tv_content);
        tvName = findViewById(R.id.tv_name);
        tvPrice = findViewById(R.id.tv_price);
        tvUnit = findViewById(R.id.tv_unit);
        tvType = findViewById(R.id.tv_type);
        tvColl = findViewById(R.id.tv_coll);
        ivColl = findViewById(R.id.iv_coll);
        tvJuan = findViewById(R.id.tv_juan);

        mWebView = findViewById(R.id.mWebView);

        // JavaScript and DOM storage let the detail HTML run scripts; wide viewport plus overview
        // mode scale the page to the screen width.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (flag == 1 ){
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        }

        // The passed-in bean is rendered first so the screen fills before the fetch finishes;
        // setData also sets attrId from the bean.
        setData();

        initData();


    }

    /**
     * 设置数据
     */
    private void setData() {
        if (bean != null) {
            // When a bean was passed, its id overrides any attrId extra, so initData fetches the
            // item being shown.
            attrId = ""+ bean.getId();

            // The detail fragment is placed between startHtml and stopHtml to form a complete
            // page.
            mWebView.loadDataWithBaseURL(null, startHtml + bean.getDetail() + stopHtml , "text/html", "utf-8", null);

            tvName.setText(bean.getName());
            // Trailing zeros are dropped without exponent form, so 120.00 shows as "120" and 99.50
            // as "99.5".
            tvPrice.setText(""+bean.getCostPrice().stripTrailingZeros().toPlainString());
            tvUnit.setText("元/"+bean.getUnit());

            goodsPic = findViewById(R.id.iv_goods_pic);
            // A missing image URL falls back to a bundled default picture.
            if(TextUtils.isEmpty(bean.getImgUrl())) {
                goodsPic.setImageResource(R.mipmap.default_bx);
            }else{
                Glide.with(this).load(bean.getImgUrl()).into(goodsPic);
            }

            List<CategoryAttrSpecValue> list = bean.getAttrSpecValueList();
            if (list != null && list.size()>0){
                // Non-empty spec values are joined with " | "; values A and B build "A | B | " (8
                // characters), and cutting the last two gives "A | B ".
                StringBuffer sb = new StringBuffer();
                for ( CategoryAttrSpecValue c : list){
                    if (!TextUtils.isEmpty(c.getValue())) {
                        sb.append(c.getValue() + " | ");
                    }
                }
                String lastString = sb.toString() ;
                // With no non-empty values the buffer stays empty and tvType keeps its layout
                // text.
                if (lastString .length() >1){
                    tvType.setText(""+lastString .substring(0 , lastString.length()-2)) ;
                }
            }

            // Favourite state is the string "1"; null, empty or any other value counts as not
            // favourited.
            if (!TextUtils.isEmpty(bean.getHasFav()) && bean.getHasFav().equals("1")){
                tvColl.setText("已收藏");
                ivColl.setImageResource(R.mipmap.ic_collection);
            }else{
                tvColl.setText("收藏");
                ivColl.setImageResource(R.mipmap.ic_collection_);
            }

        }
    }


    private void initData(){
        // Without an id there is nothing to fetch, so the screen shows only what setData rendered.
        if (TextUtils.isEmpty(attrId)){
            return;
        }
        doHttp(101, RetrofitHelper.getApiService().getAttrInfo( Integer.valueOf(attrId)) , getString(R.string.loading_text) , null ,this ) ;
    }

    private void getCouponData(){
        if (bean == null){
            return;
        }
        // Category id and item id are sent as strings, with an empty loading text unlike the other
        // requests.
        doHttp(104, RetrofitHelper.getApiService().getCouponData( bean.getCategoryId() +"" , bean.getId() +""  ) , ""  , null ,this) ;
    }

    @Override
    public void onSuccess(int tag, DataBean dataBean , String msg) {
        super.onSuccess(tag, dataBean , msg);
        switch (tag){
            case 101:
                // The fetched record replaces the intent copy, so later favourite and order
                // actions use it.
                bean = BaseBean.fromJson(dataBean.getData() , CategoryAttribute.class);
                setData();

                // Coupons are requested only after the full record arrives, since getCouponData
                // needs bean.
                getCouponData();
                break;
            case 102: {
                // Replies 102 and 103 change the display only when an item is loaded.
                if (bean == null){
                    return;
                }
                ToastUtils.showToast("取消收藏");
                // The bean's flag is kept in step with the display so the next tap on ll_coll
                // picks the opposite action.
                bean.setHasFav("0");
                tvColl.setText("收藏");
                ivColl.setImageResource(R.mipmap.ic_collection_);
                break;
            }
            case 103: {
                if (bean == null){
                    return;
                }
                ToastUtils.showToast("成功收藏");
                bean.setHasFav("1");
                tvColl.setText("已收藏");
                ivColl.setImageResource(R.mipmap.ic_collection);
                break;
            }
            case 104:
                TypeToken<List<Coupon>> listType = new TypeToken<List<Coupon>>() {};
                couponList = BaseBean.fromListJson(dataBean.getData() , listType) ;
                // The coupon entry is made visible only here; an empty reply leaves it as it was.
                if (couponList != null && couponList.size() >0){
                    tvJuan.setVisibility(View.VISIBLE);
                }

                break;

            case 105:
                ToastUtils.showToast("领取成功");
                break;
        }
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 领取优惠券
        tvJuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards taps before coupons have loaded; the dialog is shown only with a
                // non-empty list.
                if (couponList == null || couponList.size() ==0){
                    return;
                }

                UtilDialog.getInstance().showCoupon(SelectDetailActivity.this, couponList, new DialogUtils.IdialogCallback() {
                    @Override
                    public void onSure(Object object) {

                        // The dialog hands back the chosen coupon as an Object; a null choice
                        // claims nothing.
                        Coupon coupon = (Coupon)object ;
                        if (coupon != null){
                            claimCoupon(coupon.getId());
                        }

                    }
                    @Override
                    public void onCancle(Object object) { }
                }) ;
            }
        });

        findViewById(R.id.btn_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectDetailActivity.this, OrderDetailActivity.class);
                // Passes whichever bean is current: the fetched record once tag 101 has arrived,
                // otherwise the intent copy.
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });

        findViewById(R.id.ll_coll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bean != null){

                    // The current state picks the call: a favourited item sends type 1 through
                    // collcancel, otherwise type 0 through colladd, and the reply tag tells
                    // onSuccess which way the state moved.
                    if (!TextUtils.isEmpty(bean.getHasFav()) && bean.getHasFav().equals("1") ){
                        collcancel(1);
                    }else{
                        colladd(0);
                    }
                }
            }
        });
    }

    // 领取优惠券
    private void claimCoupon(Long id) {
        // Tag 105 only shows a toast; couponList is not refreshed afterwards.
        doHttp(105, RetrofitHelper.getApiService().addCoupon(id) ,  getString(R.string.loading_text) , null ,this) ;
    }
    // 添加收藏
    private void colladd(int  type ){
        // Same endpoint as collcancel; only the type argument and the reply tag differ. attrId
        // must hold a number because Integer.valueOf parses it.
        doHttp(103, RetrofitHelper.getApiService().addColl(Integer.valueOf(attrId) , type ) , getString(R.string.loading_text) , null ,this ) ;
    }

    private void collcancel(int type){
        doHttp(102, RetrofitHelper.getApiService().addColl( Integer.valueOf(attrId),  type ) , getString(R.string.loading_text) , null ,this) ;
    }
    @Override
    protected int layoutId()  {
        return R.layout.activity_select_detail;
    }


}
