/*
 * Serializable bank card record in which id is read-only and every other field has a getter and a
 * setter. select is a primitive boolean flag.
 */
package com.xm.mingservice.bean;

import java.io.Serializable;

public class UserBankcard implements Serializable {
    /**
     * Boxed Long with no setter, so it reads null unless filled from outside the class.
     */
    private Long id;
    private String account;
    private String phone;
    private String bankName;
    private String cardNo;
    private String address;
    /**
     * Primitive boolean, so a card starts with select false until setSelect changes it.
     */
    private boolean select;

    public Long getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
