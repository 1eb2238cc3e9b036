/*
 * Read-only wrapper around a list of Comment records; it has no setter.
 */
package com.xm.mingservice.bean;

import com.xm.mingservice.bean.order.Comment;

import java.util.List;

public class RespComment {
    private List<Comment> list;

    public List<Comment> getList() {
        return list;
    }
}
