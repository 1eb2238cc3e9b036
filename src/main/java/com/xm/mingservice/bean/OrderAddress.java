/*
 * Mutable, Serializable address record in which every field except id has both a getter and a
 * setter.
 */
package com.xm.mingservice.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderAddress implements Serializable {
    /**
     * Primitive int, so an address that was never given an id reads 0, not null; with no setter,
     * the value cannot change through this class.
     */
    private int id;
    private String userName;
    private String userTelephone;
    private String area;
    private String detail;
    private String areaCode;
    private String sex;
    /**
     * x and y are BigDecimal, which keeps decimal digits exactly as given instead of rounding them
     * the way double does.
     */
    private BigDecimal x;
    private BigDecimal y;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTelephone() {
        return userTelephone;
    }

    public void setUserTelephone(String userTelephone) {
        this.userTelephone = userTelephone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public BigDecimal getX() {
        return x;
    }

    public void setX(BigDecimal x) {
        this.x = x;
    }

    public BigDecimal getY() {
        return y;
    }

    public void setY(BigDecimal y) {
        this.y = y;
    }
}
