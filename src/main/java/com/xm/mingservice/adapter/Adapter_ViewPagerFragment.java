/*
 * Supplies a ViewPager with pages taken by position from a caller's list, so the page count is the
 * list size.
 */
package com.xm.mingservice.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each.
 */
public class Adapter_ViewPagerFragment extends FragmentPagerAdapter {
    /**
     * The list is held, not copied; FragmentPagerAdapter calls getItem only when a page has not
     * been created yet, so later changes to the list do not replace pages that already exist.
     */
    private List<Fragment> list;

    public Adapter_ViewPagerFragment(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
