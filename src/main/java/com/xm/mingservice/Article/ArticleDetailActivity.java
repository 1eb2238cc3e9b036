/*
 * Shows one article. The Article passed in the launching Intent under "bean" is drawn at once,
 * then its id is sent for the full record, whose reply replaces the bean and redraws the page.
 * Tapping the like icon sends either a like or an unlike request depending on hasLiked. Every
 * reply returns to onSuccess keyed by request code (101 detail, 102 unlike, 103 like), and the
 * local count and icon change only after a success.
 */
package com.xm.mingservice.Article;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Article;
import com.xm.mingservice.http.RetrofitHelper;

public class ArticleDetailActivity extends BaseActivity {

    private WebView tvContent;
    private TextView tvTitle;
    private TextView tvLikeNum;
    private TextView tvRead;
    /**
     * Current article. It is replaced by the detail reply and edited in place by the like replies,
     * so the like button always reads the latest hasLiked.
     */
    private Article bean;
    private ImageView ivLike;

    @Override
    protected void initView() {
         bean= (Article) getIntent().getSerializableExtra("bean");
        tvContent=findViewById(R.id.tv_content);
        tvTitle=findViewById(R.id.tv_title);
        tvLikeNum=findViewById(R.id.tv_like_num);
        tvRead=findViewById(R.id.tv_read);
        ivLike=findViewById(R.id.iv_like);

        // Draws the passed-in data first, so the page is filled while the detail request is still
        // pending.
        setData();
        if(bean!=null){
            readData(bean.getId().intValue());
        }
    }

    private void setData(){

        if(bean!=null) {
            // The article's link is a path appended to a fixed service host and loaded into the
            // WebView.
            tvContent.loadUrl("https://api.service.example" + bean.getLink());
            tvLikeNum.setText(bean.getLikes()+"");
            tvRead.setText(bean.getViews()+"");

            // A null hasLiked is treated the same as not liked.
            if(bean.getHasLiked()!=null&&bean.getHasLiked()==1)
            {
                ivLike.setImageResource(R.mipmap.ic_collection);
            }else {
                ivLike.setImageResource(R.mipmap.ic_collection_);
            }
        }
    }
    @Override
    protected void setListenner() {

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(bean!=null){
                    // The choice follows the bean's hasLiked, which the success handlers flip, so
                    // a second tap sends the opposite request.
                    if(bean.getHasLiked()!=null&&bean.getHasLiked().intValue()==1)
                    {
                        cancelLike(bean.getId().intValue());
                    }else {
                        Like(bean.getId().intValue());
                    }
                }
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_article_detail;
    }

    //取消点赞
    private void cancelLike(Integer id){
        // Second argument 1 marks the cancel request; Like uses the same endpoint with 0.
        doHttp(102, RetrofitHelper.getApiService().getarticleLike(id,1), null, null,this);
    }
    //点赞
    private void Like(Integer id){
        doHttp(103, RetrofitHelper.getApiService().getarticleLike(id,0), null, null,this);
    }

    private void readData(Integer id){
        doHttp(101, RetrofitHelper.getApiService().getarticleDetail(id), null, null,this);
    }
    @Override
    public void onSuccess(int requestCode, DataBean data, String msg) {
        super.onSuccess(requestCode, data, msg);
        switch (requestCode) {
            case 101:
                bean= BaseBean.fromJson(data.getData(),Article.class);
                setData();
                break;
            case 102:
                if(bean!=null){
                    bean.setHasLiked(0);
                    // The count is adjusted locally rather than refetched. For example, 5 likes
                    // becomes 4, and the text and unliked icon are updated together.
                    bean.setLikes(bean.getLikes()-1L);
                    tvLikeNum.setText(bean.getLikes()+"");
                    ivLike.setImageResource(R.mipmap.ic_collection_);
                }
                break;
            case 103:
                if(bean!=null){
                    bean.setHasLiked(1);
                    bean.setLikes(bean.getLikes()+1L);
                    tvLikeNum.setText(bean.getLikes()+"");
                    ivLike.setImageResource(R.mipmap.ic_collection);
                }
                break;
            default:
                break;
        }
    }

}
