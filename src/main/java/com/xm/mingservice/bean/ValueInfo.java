/*
 * Read-only wrapper holding a list of CategoryAttribute records; the list is null until it is
 * filled from outside the class.
 */
package com.xm.mingservice.bean;

import com.xm.mingservice.bean.service.CategoryAttribute;

import java.util.List;

public class ValueInfo {
    private List<CategoryAttribute> list;

    public List<CategoryAttribute> getList() {
        return list;
    }
}
