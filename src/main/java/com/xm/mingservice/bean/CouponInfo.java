/*
 * Reply wrapper whose "list" key Gson turns into Coupon records.
 */
package com.xm.mingservice.bean;

import java.util.List;

public class CouponInfo {
    private List<Coupon> list;

    public List<Coupon> getList() {
        return list;
    }
}
