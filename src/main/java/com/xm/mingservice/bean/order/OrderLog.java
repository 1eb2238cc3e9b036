/*
 * Read-only log entry pairing an operTime string with a content string, neither of which has a
 * setter.
 */
package com.xm.mingservice.bean.order;

public class OrderLog {
    private String operTime;
    private String content;

    public String getOperTime() {
        return operTime;
    }

    public String getContent() {
        return content;
    }
}
