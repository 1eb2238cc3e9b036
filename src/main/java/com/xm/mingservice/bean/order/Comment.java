/*
 * Comment record used in two directions. orderId, score, result and reason are write-only and
 * content is read-write, while the creator's name, head image and createTime are read-only.
 */
package com.xm.mingservice.bean.order;

public class Comment {
    private Long orderId;
    /**
     * score and result are boxed Integers, so leaving either unset keeps it null rather than 0.
     */
    private Integer score;
    private Integer result;
    private String content;
    private String reason;
    private String createUserName;
    private String createUserHeadimg;
    private String createTime;

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCreateUserHeadimg() {
        return createUserHeadimg;
    }

    public String getCreateTime() {
        return createTime;
    }
}
