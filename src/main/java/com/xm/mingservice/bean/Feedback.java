/*
 * Set-only holder of one content string; there is no getter.
 */
package com.xm.mingservice.bean;

public class Feedback {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
