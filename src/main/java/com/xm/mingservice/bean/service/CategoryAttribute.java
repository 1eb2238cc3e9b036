/*
 * Serializable attribute of a category, carrying prices, quantity limits, sale and rating figures,
 * and a list of CategoryAttrSpecValue entries. Every field has a getter, and hasFav is the only
 * field with a setter.
 */
package com.xm.mingservice.bean.service;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CategoryAttribute implements Serializable {
    private Long id;
    private Long categoryId;
    private String name;
    private String unit;
    private String tags;
    private String imgUrl;
    private String detail;
    /**
     * The four price fields are BigDecimal and read null when unset.
     */
    private BigDecimal price;
    private BigDecimal costPrice;
    private BigDecimal receivePrice;
    private BigDecimal receiveCompanyPrice;
    /**
     * minNumber is a primitive int and reads 0 when unset, unlike the boxed Integer fields
     * limitNum, saleNum and favorableRate, which read null.
     */
    private int minNumber;
    /**
     * hasNum and hasFav are Strings rather than booleans, so they are read and compared as text.
     */
    private String hasNum;
    private String limitType;
    private Integer limitNum;
    private String hasFav;
    private Integer saleNum;
    private Integer favorableRate;
    /**
     * getAttrSpecValueList returns the stored list itself, so a caller that changes it changes
     * this attribute.
     */
    private List<CategoryAttrSpecValue> attrSpecValueList;

    public Long getId() {
        return id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getTags() {
        return tags;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDetail() {
        return detail;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public BigDecimal getReceivePrice() {
        return receivePrice;
    }

    public BigDecimal getReceiveCompanyPrice() {
        return receiveCompanyPrice;
    }

    public int getMinNumber() {
        return minNumber;
    }

    public String getHasNum() {
        return hasNum;
    }

    public String getLimitType() {
        return limitType;
    }

    public Integer getLimitNum() {
        return limitNum;
    }

    public String getHasFav() {
        return hasFav;
    }

    public void setHasFav(String hasFav) {
        this.hasFav = hasFav;
    }

    public Integer getSaleNum() {
        return saleNum;
    }

    public Integer getFavorableRate() {
        return favorableRate;
    }

    public List<CategoryAttrSpecValue> getAttrSpecValueList() {
        return attrSpecValueList;
    }
}
