/*
 * Write-only record with setters for seven fields and no getters, so nothing set here can be read
 * back through this class; result is a boxed Integer that stays null if not set.
 */
package com.xm.mingservice.bean.order;

import java.math.BigDecimal;

public class OrderService {
    private Long orderId;
    private Integer result;
    private String reason;
    /**
     * reason and remark are separate strings, and each is set on its own.
     */
    private String remark;
    private String imgUrl;
    private BigDecimal x;
    private BigDecimal y;

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setX(BigDecimal x) {
        this.x = x;
    }

    public void setY(BigDecimal y) {
        this.y = y;
    }
}
