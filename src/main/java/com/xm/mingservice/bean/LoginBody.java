/*
 * Write-only holder for login input: each of the four String fields has a setter but no getter, so
 * the class itself never reads them back.
 */
package com.xm.mingservice.bean;

public class LoginBody {
    private String phonenumber;
    private String uuid;
    private String code;
    private String unionId;

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
