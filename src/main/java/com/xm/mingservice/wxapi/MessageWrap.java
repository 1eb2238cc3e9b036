package com.xm.mingservice.wxapi;

/**
 * EventBus event carrying a command such as "finish" or "refresh".
 */
public class MessageWrap {
    public final String message;

    public static MessageWrap getInstance(String message) {
        return new MessageWrap(message);
    }

    private MessageWrap(String message) {
        this.message = message;
    }
}
