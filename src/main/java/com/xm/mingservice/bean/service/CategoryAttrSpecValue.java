/*
 * Read-only wrapper around a single value string.
 */
package com.xm.mingservice.bean.service;

import java.io.Serializable;

public class CategoryAttrSpecValue implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }
}
