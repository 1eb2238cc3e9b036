/*
 * Set-only invoice holder: contact, title, bank and content fields, the ids of the orders it
 * covers, a type and an amount, with no getters.
 */
package com.xm.mingservice.bean;

import java.math.BigDecimal;

public class Invoice {
    private String email;
    private String phonenumber;
    private String userName;
    private String title;
    private String registerno;
    private String bankName;
    private String cardNo;
    private String address;
    private String telephone;
    private String content;
    /**
     * orderIds is a single string, so the caller joins several orders into it; the class does not
     * split or check it.
     */
    private String orderIds;
    /**
     * type is free text; nothing in the class limits it to particular values.
     */
    private String type;
    /**
     * The amount is BigDecimal, so the invoiced sum keeps exact decimal digits.
     */
    private BigDecimal amount;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRegisterno(String registerno) {
        this.registerno = registerno;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
