/*
 * Reply wrapper whose "list" key Gson turns into UserFee records.
 */
package com.xm.mingservice.bean;

import java.util.List;

public class Fee {
    private List<UserFee> list;

    public List<UserFee> getList() {
        return list;
    }
}
