/*
 * Read-only wrapper around a list of UserProduct records; the list is null until it is set from
 * outside the class.
 */
package com.xm.mingservice.bean;

import java.util.List;

public class ProductInfo {
    private List<UserProduct> list;

    public List<UserProduct> getList() {
        return list;
    }
}
