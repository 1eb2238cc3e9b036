/*
 * Read-only holder of one url string, filled by Gson from the "url" key.
 */
package com.xm.mingservice.bean;

public class Image {
    private String url;

    public String getUrl() {
        return url;
    }
}
