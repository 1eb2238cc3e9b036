/*
 * Serializable category tree node: children holds nested nodes of the same Category type, and
 * attributeList holds the node's CategoryAttribute entries. The data fields are read-only, while
 * select and position can be set.
 */
package com.xm.mingservice.bean.service;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    private Long id;
    private String name;
    private String iconUrl;
    /**
     * children can hold further Category nodes, so walking the tree means recursing and checking
     * each level's list for null.
     */
    private List<Category> children;
    private List<CategoryAttribute> attributeList;
    private boolean select;
    /**
     * Primitive int and boolean, so position starts at 0 and select at false.
     */
    private int position;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<Category> getChildren() {
        return children;
    }

    public List<CategoryAttribute> getAttributeList() {
        return attributeList;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
