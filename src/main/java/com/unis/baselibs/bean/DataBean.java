package com.unis.baselibs.bean;

/**
 * A successful reply: the raw JSON text of its "data" (null when data is null).
 */
public class DataBean {
    private final String data;

    public DataBean(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
