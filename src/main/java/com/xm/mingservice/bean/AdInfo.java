/*
 * Read-only reply filled by Gson with three lists under the keys bannerList, userProductList and
 * arlist; each is null when its key is missing from the JSON.
 */
package com.xm.mingservice.bean;

import java.util.List;

public class AdInfo {
    private List<Ad> bannerList;
    private List<UserProduct> userProductList;
    private List<Article> arlist;

    public List<Ad> getBannerList() {
        return bannerList;
    }

    public List<UserProduct> getUserProductList() {
        return userProductList;
    }

    public List<Article> getArlist() {
        return arlist;
    }
}
