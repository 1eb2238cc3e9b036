/*
 * Serializable coupon record filled by Gson, plus a local select flag that only the app changes.
 */
package com.xm.mingservice.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class CouponUser implements Serializable {
    private Long id;
    private String couponName;
    private String descr;
    private String startTime;
    private String endTime;
    private BigDecimal discount;
    /**
     * min and discount are BigDecimal, whose equals also compares scale (2.0 differs from 2.00),
     * so compareTo is the check for equal values.
     */
    private BigDecimal min;
    /**
     * dtype, status and type are boxed, so a missing key leaves null, and unboxing that null
     * throws.
     */
    private Integer dtype;
    private Integer status;
    private Integer type;
    private String cateType;
    private String limitItems;
    /**
     * select is a primitive, so it is false unless it is set, including when it is missing from
     * the JSON; because it is not transient, it is serialized along with the record.
     */
    private boolean select;

    public Long getId() {
        return id;
    }

    public String getCouponName() {
        return couponName;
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

    public BigDecimal getMin() {
        return min;
    }

    public Integer getDtype() {
        return dtype;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getType() {
        return type;
    }

    public String getCateType() {
        return cateType;
    }

    public String getLimitItems() {
        return limitItems;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
