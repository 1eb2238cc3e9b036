/*
 * Read-only wrapper around a list of Order records, null until filled from outside the class.
 */
package com.xm.mingservice.bean.order;

import java.util.List;

public class UserOrder {
    private List<Order> list;

    public List<Order> getList() {
        return list;
    }
}
