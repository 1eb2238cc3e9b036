/*
 * Hosts four OrderListFragment pages in a ViewPager, with RadioButtons acting as tabs. An
 * indicator image, a quarter of the screen wide, slides under the tabs as the pages scroll. The
 * first three fragments get statuses 10, 20 and 30 before they are added. The "flag" intent extra
 * picks the starting page: 1 or any unknown value gives page 0, and 3, 4 and 5 give pages 1, 2 and
 * 3. Tapping a tab moves the pager, and scrolling the pager checks the RadioButton at the current
 * position.
 */
package com.xm.mingservice.order;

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

public class QiangOrderActivity extends BaseActivity {

    private RadioButton tvOne;
    private RadioButton tvThree;
    private RadioButton tvFour;
    private OrderListFragment onefragment, threefragment, fourfragment, fivefragment;
    private ImageView ivRun;
    private ViewPager vpContent;
    private RadioButton tvFive;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Indicator width in pixels, set to a quarter of the screen width in initView.
     */
    private int imageViewW;
    /**
     * Screen width, used by tabMove as the width of one page.
     */
    private int viewPagerW;
    private int moveI;
    private RadioGroup rg;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Starting-tab selector read from the launching intent; 0 when absent.
     */
    private int flag;

    @Override
    protected void initView() {
        flag = getIntent().getIntExtra("flag", 0);
        ivRun = findViewById(R.id.iv_run);
        vpContent = findViewById(R.id.vp_content);
        tvOne = findViewById(R.id.tv_one);
        tvThree = findViewById(R.id.tv_three);
        tvFour = findViewById(R.id.tv_four);
        tvFive = findViewById(R.id.tv_five);
        rg = findViewById(R.id.rg);
        tvOne.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        tvFour.setOnClickListener(this);
        tvFive.setOnClickListener(this);

        // The cast needs ivRun to sit in a RelativeLayout, or it throws ClassCastException. The
        // same params object is later changed in tabMove.
        layoutParams = (RelativeLayout.LayoutParams) ivRun.getLayoutParams();
        viewPagerW = UiUtil.getScreenWidth(this);
        // Example: a 1080-pixel screen gives a 270-pixel indicator, one quarter for each of the
        // four tabs.
        imageViewW = viewPagerW / 4;
        layoutParams.width = imageViewW;
        ivRun.setLayoutParams(layoutParams);
        initData();
    }

    private void initData() {
        onefragment = new OrderListFragment();
        onefragment.setStatus(10);

        threefragment = new OrderListFragment();
        threefragment.setStatus(20);

        fourfragment = new OrderListFragment();
        fourfragment.setStatus(30);
        fivefragment = new OrderListFragment();
        fragments.add(onefragment);
        fragments.add(threefragment);
        fragments.add(fourfragment);
        fragments.add(fivefragment);
        vpContent.setAdapter(new Adapter_ViewPagerFragment(getSupportFragmentManager(), fragments));
        // Keeps one page on each side of the current page alive.
        vpContent.setOffscreenPageLimit(1);
        vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i) {
                // The third argument is the scroll offset in pixels, which tabMove converts into
                // an indicator position.
                tabMove(position, i);
                // The RadioGroup's child at each index must be the RadioButton for the page with
                // the same index; any other view type there would throw ClassCastException.
                RadioButton radioButton = (RadioButton) rg.getChildAt(position);
                radioButton.setChecked(true);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }

        });
        // Page 0 is set first as the default, and the flag branches below may then change it.
        vpContent.setCurrentItem(0);
        tvOne.setChecked(true);
        if (flag == 1) {
            vpContent.setCurrentItem(0);
            tvOne.setChecked(true);
        } else if (flag == 3) {
            vpContent.setCurrentItem(1);
            tvThree.setChecked(true);
        } else if (flag == 4) {
            vpContent.setCurrentItem(2);
            tvFour.setChecked(true);
        } else if (flag == 5) {
            vpContent.setCurrentItem(3);
            tvFive.setChecked(true);
        } else {
            vpContent.setCurrentItem(0);
            tvOne.setChecked(true);
        }

    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; the id then maps each tab to its page index.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_one) {
            vpContent.setCurrentItem(0);
        } else if (id == R.id.tv_three) {
            vpContent.setCurrentItem(1);
        } else if (id == R.id.tv_four) {
            vpContent.setCurrentItem(2);
        } else if (id == R.id.tv_five) {
            vpContent.setCurrentItem(3);
        }


    }

    /**
     * 随页面滑动移动导航指示条
     */
    private void tabMove(int position, int offset) {
        // Example: position 1, offset 540, viewPagerW 1080, imageViewW 270 gives 270 +
        // 540/1080·270 = 405. The double cast keeps offset/viewPagerW from being cut to 0 by
        // integer division.
        moveI = (int) (position * imageViewW + (double) offset / viewPagerW * imageViewW);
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
        return R.layout.qiang_order;
    }
}
