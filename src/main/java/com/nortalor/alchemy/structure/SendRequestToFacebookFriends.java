package com.nortalor.alchemy.structure;

/**
 * A help or gift request between Facebook friends, as sent to the server ("req_data") and kept
 * in DBHelper; date is yyyy-MM-dd.
 */
public class SendRequestToFacebookFriends {
    private int msgId;
    private String toIds;
    private String fromIds;
    private String fromFbName;
    private String message;
    private String requestId;
    /**
     * yyyy-MM-dd strings sort in date order when compared as plain text.
     */
    private String date;
    private int isGoldRequest;

    public int getMsgId() {
        return msgId;
    }

    public String getToIds() {
        return toIds;
    }

    public String getFromIds() {
        return fromIds;
    }

    public String getFromFbName() {
        return fromFbName;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getDate() {
        return date;
    }

    public int getIsGoldRequest() {
        // 0 means coins; any other value means letters.
        return isGoldRequest;
    }
}
