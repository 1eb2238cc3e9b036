/*
 * Serializable product record. name, detail, unit, price, imgUrl, videoUrl, voteNum and hasVote
 * can be edited. id, categoryId, tags, limitType, limitNum, avatar, status, saleNum and createTime
 * only have getters, so they stay null unless filled from outside the class.
 */
package com.xm.mingservice.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class UserProduct implements Serializable {
    /**
     * id and categoryId are boxed Longs with getters only, so both read null when unset.
     */
    private Long id;
    private Long categoryId;
    private String name;
    private String detail;
    private String unit;
    private String tags;
    /**
     * BigDecimal keeps the price's decimal digits exactly; an unset price reads null.
     */
    private BigDecimal price;
    /**
     * limitType and limitNum are both read-only here; limitNum is a boxed Integer, so it reads
     * null when unset.
     */
    private String limitType;
    private Integer limitNum;
    private String imgUrl;
    private String videoUrl;
    private String avatar;
    private String status;
    /**
     * saleNum and voteNum are boxed Integers that read null when unset. Only voteNum has a setter,
     * so a caller can change the vote count on this object while saleNum stays as received.
     */
    private Integer saleNum;
    private Integer voteNum;
    /**
     * hasVote is a String rather than a boolean, and it can be set alongside voteNum.
     */
    private String hasVote;
    /**
     * createTime is kept as text; no date parsing happens in this class.
     */
    private String createTime;

    public Long getId() {
        return id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTags() {
        return tags;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getLimitType() {
        return limitType;
    }

    public Integer getLimitNum() {
        return limitNum;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getStatus() {
        return status;
    }

    public Integer getSaleNum() {
        return saleNum;
    }

    public Integer getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(Integer voteNum) {
        this.voteNum = voteNum;
    }

    public String getHasVote() {
        return hasVote;
    }

    public void setHasVote(String hasVote) {
        this.hasVote = hasVote;
    }

    public String getCreateTime() {
        return createTime;
    }
}
