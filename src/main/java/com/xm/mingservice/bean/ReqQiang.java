/*
 * Read-only result holding an int code, which reads 0 when unset, and a message string.
 */
package com.xm.mingservice.bean;

public class ReqQiang {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
