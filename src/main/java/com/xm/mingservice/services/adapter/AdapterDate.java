/*
 * Serves the wheel straight from the list it is given, kept by reference: later changes to that
 * list show in the wheel, and indexOf gives -1 for absent text.
 */
package com.xm.mingservice.services.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

/**
 * Wheel adapter over a list of date or time texts.
 */
public class AdapterDate implements WheelAdapter<String> {
    private List<String> list;

    public AdapterDate(List<String> list) {
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public String getItem(int index) {
        return list.get(index);
    }

    @Override
    public int indexOf(String o) {
        return list.indexOf(o);
    }
}
