// Stand-in for the contrarywind WheelView library's selection listener: only the members this app calls.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
