/*
 * Serializable order record holding identifiers, item attributes, address and location fields,
 * contact names, a set of BigDecimal price and payment amounts, string timestamps, and lists of
 * OrderPayment and OrderItems. Access differs by field. id, num, status, reason, distance,
 * proxyPhonenumber, the receive contact fields, createId, most timestamps and paymentList only
 * have getters. categoryId, productId, couponId, addressId, areaCode, receiveLimit, payable,
 * discount and itemsList only have setters. The remaining fields are read-write, and select is a
 * plain primitive boolean flag.
 */
package com.xm.mingservice.bean.order;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Order implements Serializable {
    /**
     * id and addressId are Integer while the other id fields are Long, so moving a value between
     * them needs a type conversion.
     */
    private Integer id;
    private String num;
    /**
     * status is a boxed Integer with no setter; when unset it reads null, so comparing it to an
     * int with == unboxes it and throws NullPointerException.
     */
    private Integer status;
    private String orderType;
    private String attribute;
    private String tags;
    private String unit;
    private String imgUrl;
    private String descImgUrl;
    private String detail;
    private String reason;
    /**
     * number is a Long here but an Integer in OrderItems, so copying a quantity between the two
     * needs a conversion.
     */
    private Long number;
    private Long attrId;
    private Long categoryId;
    private Long productId;
    private Long couponId;
    private Integer addressId;
    /**
     * address and district are read-write strings, while areaCode can be set but not read back
     * through this class.
     */
    private String address;
    private String areaCode;
    private String district;
    /**
     * x and y are read-write BigDecimal values, unlike distance below, which is a read-only Double
     * that reads null when unset.
     */
    private BigDecimal x;
    private BigDecimal y;
    private Double distance;
    /**
     * username and telephone are editable, while proxyPhonenumber, receiveName and receivePhone
     * only have getters.
     */
    private String username;
    private String telephone;
    private String proxyPhonenumber;
    private String receiveName;
    private String receivePhone;
    /**
     * limitType is read-write, but receiveLimit is write-only and, as a boxed Integer, stays null
     * unless set.
     */
    private String limitType;
    private Integer receiveLimit;
    /**
     * All the price and pay fields are BigDecimal, so arithmetic on them must use methods such as
     * add and multiply rather than operators, and each reads null until set.
     */
    private BigDecimal price;
    private BigDecimal costPrice;
    private BigDecimal receivePrice;
    private BigDecimal receiveCompanyPrice;
    /**
     * payable and discount have setters but no getters, so values written to them cannot be read
     * back here; pay has both.
     */
    private BigDecimal payable;
    private BigDecimal discount;
    private BigDecimal pay;
    private BigDecimal receivePay;
    private BigDecimal receiveCompanyPay;
    /**
     * createId is a boxed Long with only a getter, so it reads null unless filled from outside the
     * class.
     */
    private Long createId;
    /**
     * orderTime is the only time field with a setter; all time fields are plain Strings, and this
     * class does not parse them.
     */
    private String orderTime;
    private String createTime;
    private String receiveTime;
    private String cancelTime;
    private String finishTime;
    private String commentTime;
    /**
     * paymentList can only be read and itemsList only written, so an order built locally can carry
     * items but cannot attach payments through this class.
     */
    private List<OrderPayment> paymentList;
    private List<OrderItems> itemsList;
    /**
     * Primitive boolean, so select starts false and changes only through setSelect.
     */
    private boolean select;

    public Integer getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public Integer getStatus() {
        return status;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDescImgUrl() {
        return descImgUrl;
    }

    public void setDescImgUrl(String descImgUrl) {
        this.descImgUrl = descImgUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getReason() {
        return reason;
    }

    public Long getNumber() {
        return number;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

    public Long getAttrId() {
        return attrId;
    }

    public void setAttrId(Long attrId) {
        this.attrId = attrId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public void setAddressId(Integer addressId) {
        this.addressId = addressId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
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

    public Double getDistance() {
        return distance;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getProxyPhonenumber() {
        return proxyPhonenumber;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public String getLimitType() {
        return limitType;
    }

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }

    public void setReceiveLimit(Integer receiveLimit) {
        this.receiveLimit = receiveLimit;
    }

    public BigDecimal getPrice() {
        return price;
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

    public BigDecimal getReceivePrice() {
        return receivePrice;
    }

    public void setReceivePrice(BigDecimal receivePrice) {
        this.receivePrice = receivePrice;
    }

    public BigDecimal getReceiveCompanyPrice() {
        return receiveCompanyPrice;
    }

    public void setReceiveCompanyPrice(BigDecimal receiveCompanyPrice) {
        this.receiveCompanyPrice = receiveCompanyPrice;
    }

    public void setPayable(BigDecimal payable) {
        this.payable = payable;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getPay() {
        return pay;
    }

    public void setPay(BigDecimal pay) {
        this.pay = pay;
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

    public Long getCreateId() {
        return createId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getCommentTime() {
        return commentTime;
    }

    /**
     * Returns the stored list reference, so a caller that changes it changes this order's
     * payments.
     */
    public List<OrderPayment> getPaymentList() {
        return paymentList;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up in this
     * order.
     */
    public void setItemsList(List<OrderItems> itemsList) {
        this.itemsList = itemsList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
