package com.xm.mingservice.services;

import com.xm.mingservice.bean.service.CategoryAttribute;

/**
 * One row of the washing list. A header row has isTitle true and the category name as title; an
 * item row has its attribute, image url and the chosen count.
 */
public class ClothesItem {
    public String name;
    public String title;
    public boolean isTitle;
    public String url;
    public Long id;
    private int count;
    private CategoryAttribute cate;

    public void setId(Long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CategoryAttribute getCate() {
        return cate;
    }

    public void setCate(CategoryAttribute cate) {
        this.cate = cate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
