/*
 * Set-only holder of an amount and bank details; with no getters, its values leave only through
 * reflection, such as Gson serialization.
 */
package com.xm.mingservice.bean;

import java.math.BigDecimal;

public class Cashout {
    /**
     * BigDecimal keeps the amount exact, so 0.1 stays 0.1 rather than becoming a binary fraction.
     */
    private BigDecimal amount;
    private String cardNo;
    private String account;
    private String bankName;
    private String address;

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
