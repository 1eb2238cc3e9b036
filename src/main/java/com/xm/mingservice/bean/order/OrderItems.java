/*
 * Serializable line item of an order, holding a name, a quantity, a picture and a set of
 * BigDecimal prices and amounts. orderId, attrId, tags, unit, price, receivePrice and
 * receiveCompanyPrice are write-only. name, number, picUrl, costPrice, receivePay,
 * receiveCompanyPay and amount are read-write.
 */
package com.xm.mingservice.bean.order;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderItems implements Serializable {
    /**
     * orderId is an Integer, the same type as Order.id, while OrderPayment.orderId is a Long.
     */
    private Integer orderId;
    private Long attrId;
    private String name;
    /**
     * number is an Integer here but a Long in Order; unboxing a null number to int throws
     * NullPointerException.
     */
    private Integer number;
    private String picUrl;
    private String tags;
    private String unit;
    /**
     * price can only be written, but costPrice also has a getter, so only the latter can be read
     * back through this class.
     */
    private BigDecimal price;
    private BigDecimal costPrice;
    private BigDecimal receivePrice;
    private BigDecimal receiveCompanyPrice;
    private BigDecimal receivePay;
    private BigDecimal receiveCompanyPay;
    /**
     * amount is stored as given; nothing in this class derives it from price and number, so it can
     * disagree with them.
     */
    private BigDecimal amount;

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setAttrId(Long attrId) {
        this.attrId = attrId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public void setReceivePrice(BigDecimal receivePrice) {
        this.receivePrice = receivePrice;
    }

    public void setReceiveCompanyPrice(BigDecimal receiveCompanyPrice) {
        this.receiveCompanyPrice = receiveCompanyPrice;
    }

    public BigDecimal getReceivePay() {
        return receivePay;
    }

    public void setReceivePay(BigDecimal receivePay) {
        this.receivePay = receivePay;
    }

    public BigDecimal getReceiveCompanyPay() {
        return receiveCompanyPay;
    }

    public void setReceiveCompanyPay(BigDecimal receiveCompanyPay) {
        this.receiveCompanyPay = receiveCompanyPay;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
