package com.nortalor.alchemy.structure;

/**
 * Called once the server has taken the new status of a friend's gift or help message.
 */
public interface CallbackAfterMessageStatuUpdate {
    /**
     * The message is named by sender and msgId, so one callback can serve several messages.
     */
    void responseRecieved(String fromUserId, int msgId, int isGoldRequest) throws Exception;
}
