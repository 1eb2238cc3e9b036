/*
 * Read-only wrapper around a list of OrderPayment records, null until filled from outside the
 * class.
 */
package com.xm.mingservice.bean.order;

import java.util.List;

public class OrderPayInfo {
    private List<OrderPayment> list;

    public List<OrderPayment> getList() {
        return list;
    }
}
