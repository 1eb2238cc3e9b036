/*
 * Hosts five order-list tabs in a ViewPager, with a row of radio buttons and a sliding indicator
 * image. Each page is a UserOrderFragment: the first keeps its default status and the other four
 * get 5, 10, 20 and 25. A radio click sets the pager item, and pager scrolling moves the indicator
 * and checks the matching button, so the two stay in step in both directions. The "flag" extra
 * chooses the starting page.
 */
package com.xm.mingservice.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.utils.UiUtil;
import com.xm.mingservice.R;
import com.xm.mingservice.adapter.Adapter_ViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class UserOrderActivity extends BaseActivity {
    private ImageView ivRun;
    private ViewPager vpContent;
    private RadioButton tvOne;
    private RadioButton tvTwo;
    private RadioButton tvThree;
    private RadioButton tvFour;
    private RadioButton tvFive;
    private RadioGroup rg;
    private RelativeLayout.LayoutParams layoutParams;
    // 滑动图片的宽度
    private int imageViewW;
    /**
     * The last left margin computed by tabMove for the indicator.
     */
    private int moveI;
    // 屏幕宽度
    private int viewPagerW;
    private  int flag;

    private UserOrderFragment onefragment;//全部
    //待接单
    private UserOrderFragment twofragment;
    //进行中
    private UserOrderFragment threefragment;
    //已收货
    private UserOrderFragment fourfragment;
    //已退订
    private UserOrderFragment fivefragment;

    /**
     * Order in this list sets each page's position. It must match the order of buttons in rg,
     * because onPageScrolled looks a button up with rg.getChildAt(position).
     */
    private List<Fragment> fragments = new ArrayList<>();
    @Override
    protected void initView() {
        flag = getIntent().getIntExtra("flag",0);//flag 为 1~4 时跳转到对应页，否则到全部
        ivRun = findViewById(R.id.iv_run);
        vpContent = findViewById(R.id.vp_content);
        tvOne=findViewById(R.id.tv_one);
        tvTwo = findViewById(R.id.tv_two);
        tvThree = findViewById(R.id.tv_three);
        tvFour = findViewById(R.id.tv_four);
        tvFive = findViewById(R.id.tv_five);
        rg = findViewById(R.id.rg);
        // Clicks go to this activity's onClick, which maps each button to a page index.
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        tvFour.setOnClickListener(this);
        tvFive.setOnClickListener(this);

        layoutParams = (RelativeLayout.LayoutParams) ivRun.getLayoutParams();
        // 获取屏幕宽度
        viewPagerW = UiUtil.getScreenWidth(UserOrderActivity.this);
        // 滑动图片的宽度
        imageViewW = viewPagerW / 5;
        layoutParams.width = imageViewW;
        ivRun.setLayoutParams(layoutParams);
        initData();
    }

    private void initData() {
        onefragment = new UserOrderFragment();
        twofragment = new UserOrderFragment();
        twofragment.setStatus(5);
        threefragment = new UserOrderFragment();
        threefragment.setStatus(10);
        fourfragment = new UserOrderFragment();
        fourfragment.setStatus(20);
        fivefragment = new UserOrderFragment();
        fivefragment.setStatus(25);

        fragments.add(onefragment);
        fragments.add(twofragment);
        fragments.add(threefragment);
        fragments.add(fourfragment);
        fragments.add(fivefragment);
        // Pages are handed to the adapter in list order, so the list index is the page index.
        vpContent.setAdapter(new Adapter_ViewPagerFragment(getSupportFragmentManager(), fragments));
        //离屏加载个数
        vpContent.setOffscreenPageLimit(5);
        vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This fires on every scroll frame with the left-hand page as position. Mid-swipe,
                // the checked button stays on that page until position changes.
                tabMove(position, positionOffsetPixels);
                RadioButton childAt = (RadioButton) rg.getChildAt(position);
                childAt.setChecked(true);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Flags 1 to 4 open pages 1 to 4; any other value opens page 0. This runs after the page
        // listener is set, so the listener sees the jump too.
        if(flag==1){
            //待接单
            vpContent.setCurrentItem(1);
            tvTwo.setChecked(true);
        }else if(flag==2){
            //进行中
            vpContent.setCurrentItem(2);
            tvThree.setChecked(true);
        }else if (flag==3){
            //已收货
            vpContent.setCurrentItem(3);
            tvFour.setChecked(true);
        }else if (flag==4){
            //已退订
            vpContent.setCurrentItem(4);
            tvFive.setChecked(true);
        }else {
            vpContent.setCurrentItem(0);
            tvOne.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int position = 0;
        switch (v.getId()) {
            case R.id.tv_one:
                position = 0;
                break;
            case R.id.tv_two:
                position = 1;
                break;
            case R.id.tv_three:
                position = 2;
                break;
            case R.id.tv_four:
                position = 3;
                break;
            case R.id.tv_five:
                position = 4;
                break;
            default:
                // Views other than the five buttons leave the pager alone after the base class has
                // handled the click.
                return;
        }
        vpContent.setCurrentItem(position);
    }

    /**
     * 图片位移的动画
     */
    private void tabMove(int position, int positionOffsetPixels) {
        // The margin is position times imageViewW plus the scrolled fraction of a page times
        // imageViewW. For example, with a 1080 px screen, imageViewW 216, position 1 and offset
        // 540, the margin is 216 + 0.5 × 216 = 324. This assumes the pager is as wide as the
        // screen.
        moveI = (int) (position * imageViewW + ((double) positionOffsetPixels / viewPagerW) * imageViewW);
        layoutParams.leftMargin = moveI;
        ivRun.setLayoutParams(layoutParams);
    }
    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_user_order;
    }
}
