/*
 * Article item filled by Gson; being Serializable, it can be put into an Intent extra or a Bundle.
 */
package com.xm.mingservice.bean;

import java.io.Serializable;

public class Article implements Serializable {
    private Long id;
    private String title;
    private String summary;
    private String imageHref;
    private String link;
    /**
     * Only likes and hasLiked have setters, so these are the two fields a screen can change
     * locally; every other field keeps what the JSON gave.
     */
    private Long likes;
    private Long views;
    /**
     * Boxed types let a missing JSON value stay null instead of 0.
     */
    private Integer hasLiked;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageHref() {
        return imageHref;
    }

    public String getLink() {
        return link;
    }

    public Long getLikes() {
        return likes;
    }

    public void setLikes(Long likes) {
        this.likes = likes;
    }

    public Long getViews() {
        return views;
    }

    public Integer getHasLiked() {
        return hasLiked;
    }

    public void setHasLiked(Integer hasLiked) {
        this.hasLiked = hasLiked;
    }
}
