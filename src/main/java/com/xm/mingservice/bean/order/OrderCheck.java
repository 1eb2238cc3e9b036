/*
 * Holds one order check, filled only through its setters: the order id, a result code, an address,
 * an image url and the coordinates x and y.
 */
package com.xm.mingservice.bean.order;

import java.math.BigDecimal;

public class OrderCheck {
    private Long orderId;
    private Integer result;
    private String address;
    private String imgUrl;
    /**
     * BigDecimal keeps the coordinates exact, with no double rounding.
     */
    private BigDecimal x;
    private BigDecimal y;

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public void setAddress(String address) {
        this.address = address;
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
