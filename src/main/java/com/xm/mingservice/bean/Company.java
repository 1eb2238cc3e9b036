/*
 * Serializable company record filled by Gson. Name, xyCode, the fr fields, idcard, address and the
 * two card fields can be both read and set; state can only be read; and x, y, area and tags can
 * only be set.
 */
package com.xm.mingservice.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class Company implements Serializable {
    private String name;
    private String xyCode;
    private String frName;
    private String frPhone;
    private String idcard;
    private String address;
    /**
     * cardZheng and cardFan are plain strings; nothing in the class checks their content.
     */
    private String cardZheng;
    private String cardFan;
    /**
     * state has a getter but no setter, so its value comes only from the JSON and is never changed
     * here.
     */
    private String state;
    /**
     * x and y are BigDecimal, so the coordinate digits a screen sets are kept exactly instead of
     * being rounded to a double.
     */
    private BigDecimal x;
    private BigDecimal y;
    /**
     * area and tags are set-only, like x and y, so nothing in the app reads them back from this
     * object.
     */
    private String area;
    private String tags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXyCode() {
        return xyCode;
    }

    public void setXyCode(String xyCode) {
        this.xyCode = xyCode;
    }

    public String getFrName() {
        return frName;
    }

    public void setFrName(String frName) {
        this.frName = frName;
    }

    public String getFrPhone() {
        return frPhone;
    }

    public void setFrPhone(String frPhone) {
        this.frPhone = frPhone;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCardZheng() {
        return cardZheng;
    }

    public void setCardZheng(String cardZheng) {
        this.cardZheng = cardZheng;
    }

    public String getCardFan() {
        return cardFan;
    }

    public void setCardFan(String cardFan) {
        this.cardFan = cardFan;
    }

    public String getState() {
        return state;
    }

    public void setX(BigDecimal x) {
        this.x = x;
    }

    public void setY(BigDecimal y) {
        this.y = y;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
