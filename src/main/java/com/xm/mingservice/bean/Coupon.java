/*
 * Read-only coupon record filled by Gson, with start and end times kept as text.
 */
package com.xm.mingservice.bean;

import java.math.BigDecimal;

public class Coupon {
    private Long id;
    private String name;
    private String descr;
    private String startTime;
    private String endTime;
    /**
     * BigDecimal keeps the discount exact when it is shown or added up.
     */
    private BigDecimal discount;
    /**
     * status is boxed and hasReceived is text, so a missing key leaves null, which callers must
     * handle before comparing.
     */
    private Integer status;
    private String hasReceived;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescr() {
        return descr;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public Integer getStatus() {
        return status;
    }

    public String getHasReceived() {
        return hasReceived;
    }
}
