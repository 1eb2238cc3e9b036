/*
 * Serializable payment record for an order. It holds ids, an order number, a BigDecimal amount, a
 * payment type and way, a payer id, and subject, body and image strings. Every field has a setter,
 * but payWay and payUser have no getters, so they can be written here yet not read back through
 * this class.
 */
package com.xm.mingservice.bean.order;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderPayment implements Serializable {
    private Long id;
    /**
     * orderId is a Long while Order.id is an Integer, so linking a payment to an order needs a
     * type conversion.
     */
    private Long orderId;
    private String orderNo;
    /**
     * amount is BigDecimal, keeps exact decimal digits and reads null when unset.
     */
    private BigDecimal amount;
    private String payType;
    private String payWay;
    private Long payUser;
    private String subject;
    private String body;
    private String img;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPayUser(Long payUser) {
        this.payUser = payUser;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
