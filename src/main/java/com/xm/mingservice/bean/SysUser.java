/*
 * Serializable user record made of strings, BigDecimal amounts, an Integer count, a Company and a
 * list of UserCert. Some fields have setters and are editable. Others have only getters, such as
 * userId, token, phonenumber, the invite code and flag, authStatus, peopleType and the money
 * fields, and no code in this class assigns them. status is the reverse: it has a setter but no
 * getter, so it can be written but not read back through this class.
 */
package com.xm.mingservice.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SysUser implements Serializable {
    /**
     * Boxed Long, so an unset id reads null rather than 0; unboxing it to long without a check
     * throws NullPointerException.
     */
    private Long userId;
    /**
     * token has a getter only; nothing in this class sets it, so it stays null unless filled from
     * outside the class.
     */
    private String token;
    private String phonenumber;
    private String nickName;
    private String realName;
    private String wechat;
    private String avatar;
    private String sex;
    private String idcard;
    /**
     * inviteCode and inviteFlag are read-only here, while inviteUserCode below can be set.
     */
    private String inviteCode;
    private String inviteFlag;
    private String inviteUserCode;
    private String authStatus;
    private String peopleType;
    /**
     * Write-only: no getter exists, so a value stored here cannot be read back through this class.
     */
    private String status;
    private String tags;
    private String address;
    private String area;
    private String cardZheng;
    private String cardFan;
    /**
     * x and y are BigDecimal with setters, unlike the money fields below, which have only getters.
     */
    private BigDecimal x;
    private BigDecimal y;
    /**
     * amount, inviteAmount, inFee and outFee are BigDecimal, so they keep exact decimal digits and
     * must be combined with BigDecimal methods rather than arithmetic operators; each reads null
     * unless filled from outside the class.
     */
    private BigDecimal amount;
    private BigDecimal inviteAmount;
    private BigDecimal inFee;
    private BigDecimal outFee;
    /**
     * Boxed Integer, so an unset count reads null, and unboxing it to int without a check throws
     * NullPointerException.
     */
    private Integer cardCount;
    private Company company;
    /**
     * getCertList returns this field's own list reference, so any change a caller makes to that
     * list shows up in this user.
     */
    private List<UserCert> certList;

    public Long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteFlag() {
        return inviteFlag;
    }

    public String getInviteUserCode() {
        return inviteUserCode;
    }

    public void setInviteUserCode(String inviteUserCode) {
        this.inviteUserCode = inviteUserCode;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getPeopleType() {
        return peopleType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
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

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getInviteAmount() {
        return inviteAmount;
    }

    public BigDecimal getInFee() {
        return inFee;
    }

    public BigDecimal getOutFee() {
        return outFee;
    }

    public Integer getCardCount() {
        return cardCount;
    }

    public Company getCompany() {
        return company;
    }

    public List<UserCert> getCertList() {
        return certList;
    }
}
