/*
 * Read-only fee entry made of a content string, a BigDecimal fee and a createTime kept as a
 * String, none of which has a setter.
 */
package com.xm.mingservice.bean;

import java.math.BigDecimal;

public class UserFee {
    private String content;
    private BigDecimal fee;
    private String createTime;

    public String getContent() {
        return content;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public String getCreateTime() {
        return createTime;
    }
}
