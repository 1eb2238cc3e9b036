/*
 * Hosts five order-list tabs in a ViewPager, each a UserOrderFragment with its own status filter.
 * A row of radio buttons switches pages on click. Pager scrolling moves a sliding indicator image
 * and checks the radio button that matches. The intent extra "flag" chooses which tab opens first.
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

public class UserOrderListActivity extends BaseActivity {

    private ImageView ivRun;
    private ViewPager vpContent;
    private RadioButton tvOne, tvTwo, tvThree, tvFour, tvFive;
    private RadioGroup rg;
    /**
     * Width of one tab and of the indicator: one fifth of the screen width.
     */
    private int imageViewW;
    /**
     * Screen width in pixels, used as the pager's width when scroll offsets are converted into
     * indicator movement.
     */
    private int viewPagerW;
    private int moveI;
    private RelativeLayout.LayoutParams layoutParams;
    private UserOrderFragment onefragment, twofragment, threefragment,fourfragment, fivefragment;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Starting tab index from the intent, 0 when absent. Values 1 to 4 pick that tab and any other
     * value opens the first.
     */
    private int flag;

    @Override
    protected void initView() {
        flag = getIntent().getIntExtra("flag", 0);
        ivRun = findViewById(R.id.iv_run);
        vpContent =  findViewById(R.id.vp_content);
        tvOne =  findViewById(R.id.tv_one);
        tvTwo = findViewById(R.id.tv_two);
        tvThree = findViewById(R.id.tv_three);
        tvFour = findViewById(R.id.tv_four);
        tvFive = findViewById(R.id.tv_five);
        rg = findViewById(R.id.rg);
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        tvFour.setOnClickListener(this);
        tvFive.setOnClickListener(this);
        layoutParams = (RelativeLayout.LayoutParams) ivRun.getLayoutParams();
        viewPagerW = UiUtil.getScreenWidth(this);
        // For example, a 1080 px wide screen gives a 216 px indicator, so it spans exactly one of
        // the five tabs.
        imageViewW = viewPagerW / 5;
        layoutParams.width = imageViewW;
        ivRun.setLayoutParams(layoutParams);
        initData();
    }

    private void initData() {
        // The first tab never gets a status, so its requests send null. The other four send 5, 10,
        // 20 and 25 in tab order.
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
        vpContent.setAdapter(new Adapter_ViewPagerFragment(getSupportFragmentManager(), fragments));
        // A limit of 5 keeps all five fragments alive, so switching tabs does not recreate their
        // views and requests.
        vpContent.setOffscreenPageLimit(5);
        vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Runs on every scroll frame. The cast assumes the RadioGroup's children are the
                // five radio buttons in tab order, so child n matches page n.
                tabMove(position, positionOffsetPixels);
                ((RadioButton) rg.getChildAt(position)).setChecked(true);

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page 0 is selected first, then the flag branch may move to another tab and check its
        // button.
        vpContent.setCurrentItem(0);
        tvOne.setChecked(true);
        if (flag==1){
            vpContent.setCurrentItem(1);
            tvTwo.setChecked(true);
        }else if (flag==2){
            vpContent.setCurrentItem(2);
            tvThree.setChecked(true);
        }else if (flag==3){
            vpContent.setCurrentItem(3);
            tvFour.setChecked(true);
        }else if (flag==4){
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
        int id = v.getId();
        // Maps each radio button to its page index. The scroll listener then moves the indicator
        // and checks the button.
        if (id == R.id.tv_one) {
            vpContent.setCurrentItem(0);
        } else if (id == R.id.tv_two) {
            vpContent.setCurrentItem(1);
        } else if (id == R.id.tv_three) {
            vpContent.setCurrentItem(2);
        } else if (id == R.id.tv_four) {
            vpContent.setCurrentItem(3);
        } else if (id == R.id.tv_five) {
            vpContent.setCurrentItem(4);
        }
    }

    private void tabMove(int position, int positionOffsetPixels) {

        // Offset pixels over pager width gives the fraction of one tab scrolled, and the double
        // division keeps that fraction. For example, position 1, offset 540, width 1080 and tab
        // width 216 give 216 + 0.5 × 216 = 324.
        moveI = (int) (position * imageViewW + positionOffsetPixels
                / (double) viewPagerW * imageViewW);
        layoutParams.leftMargin = moveI;
        ivRun.setLayoutParams(layoutParams);

    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_user_order;
    }
}
