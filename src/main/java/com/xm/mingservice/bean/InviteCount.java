/*
 * Read-only counters filled by Gson; each is an Integer that stays null when the reply lacks it,
 * so callers check it before unboxing.
 */
package com.xm.mingservice.bean;

public class InviteCount {
    private Integer userCount;
    private Integer orderCount;
    private Integer monthOrderCount;

    public Integer getUserCount() {
        return userCount;
    }

    public Integer getOrderCount() {
        return orderCount;
    }

    public Integer getMonthOrderCount() {
        return monthOrderCount;
    }
}
