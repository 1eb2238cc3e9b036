/*
 * Reply wrapper whose "list" key Gson turns into Article records.
 */
package com.xm.mingservice.bean;

import java.util.List;

public class ArticleInfo {
    private List<Article> list;

    public List<Article> getList() {
        return list;
    }
}
