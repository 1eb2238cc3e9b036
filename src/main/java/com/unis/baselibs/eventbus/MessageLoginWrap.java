package com.unis.baselibs.eventbus;

/**
 * EventBus event posted when a WeChat sign-in has given the user's unionid.
 */
public class MessageLoginWrap {
    public final WxUser wx;

    public MessageLoginWrap(WxUser wx) {
        this.wx = wx;
    }

    /** The WeChat user as far as the app reads it. */
    public static class WxUser {
        private String unionid;

        public WxUser(String unionid) {
            this.unionid = unionid;
        }

        public String getUnionid() {
            return unionid;
        }
    }
}
