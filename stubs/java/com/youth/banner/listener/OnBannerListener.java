// Stand-in for the youth Banner library's tap listener: only the members this app calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position is 0-based, in the order of the images given to the banner. */
    void OnBannerClick(int position);
}
