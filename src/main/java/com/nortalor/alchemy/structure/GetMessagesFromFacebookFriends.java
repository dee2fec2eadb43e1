/*
 * Plain holder for one message, filled through its setters and read through its getters with no
 * checks or conversion. Ints start at 0 and strings at null until set, so an unset isGoldRequest
 * reads as a coins message and an unset fromId is not "BOT".
 */
package com.nortalor.alchemy.structure;

/**
 * One message from a Facebook friend: "Help" (a request) or "Gift"; isGoldRequest 0 is about
 * coins, anything else about letters. fromId "BOT" marks the built-in message.
 */
public class GetMessagesFromFacebookFriends {
    private int msgId;
    private String fromId;
    private String picUrl;
    private String message;
    private String fromName;
    private String requestId;
    /**
     * Kept as an int rather than a boolean: only 0 has its own meaning, and every other value
     * counts the same.
     */
    private int isGoldRequest;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getIsGoldRequest() {
        return isGoldRequest;
    }

    public void setIsGoldRequest(int isGoldRequest) {
        this.isGoldRequest = isGoldRequest;
    }
}
