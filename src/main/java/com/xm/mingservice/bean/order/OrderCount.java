/*
 * Read-only order counts under three names; no setters are shown, and a count that is never filled
 * reads 0.
 */
package com.xm.mingservice.bean.order;

public class OrderCount {
    private int nonPayment;
    private int receiveOrder;
    private int waitConfirm;

    public int getNonPayment() {
        return nonPayment;
    }

    public int getReceiveOrder() {
        return receiveOrder;
    }

    public int getWaitConfirm() {
        return waitConfirm;
    }
}
