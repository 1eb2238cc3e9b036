package com.xm.mingservice.user.ruzhu;

/**
 * One row of the category picker. A header row has isTitle true; a category row can be selected.
 */
public class FunctionItem {
    public String name;
    public String title;
    public boolean isTitle;
    public boolean isSelect;
    public Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSelect(boolean select) {
        isSelect = select;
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
