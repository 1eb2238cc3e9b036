/*
 * Read-only banner item filled by Gson, holding an image URL and a link.
 */
package com.xm.mingservice.bean;

public class Ad {
    private String link;
    private String imgUrl;

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
