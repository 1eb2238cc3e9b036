package com.xm.mingservice.home;

import com.xm.mingservice.bean.service.Category;

/**
 * One row of the service grid. A header row has isTitle true and the category name as title; a
 * service row has a name, an icon url and its category.
 */
public class ServiceItem {
    public String name;
    public String title;
    public boolean isTitle;
    public String url;
    public Long id;
    private Category cate;

    public void setId(Long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Category getCate() {
        return cate;
    }

    public void setCate(Category cate) {
        this.cate = cate;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public String getName() {
        return name;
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
