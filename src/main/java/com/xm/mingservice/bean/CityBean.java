/*
 * A named group of AreaVo records, filled by Gson from the "name" and "list" keys.
 */
package com.xm.mingservice.bean;

import java.util.List;

public class CityBean {
    private String name;
    private List<AreaVo> list;

    public String getName() {
        return name;
    }

    public List<AreaVo> getList() {
        return list;
    }
}
