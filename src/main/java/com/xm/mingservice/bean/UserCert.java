/*
 * Serializable certificate record with a read-only name and editable status and fileUrl strings.
 */
package com.xm.mingservice.bean;

import java.io.Serializable;

public class UserCert implements Serializable {
    private Long id;
    private String name;
    /**
     * status is plain text, so callers compare its string value rather than a typed state.
     */
    private String status;
    private String fileUrl;

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
