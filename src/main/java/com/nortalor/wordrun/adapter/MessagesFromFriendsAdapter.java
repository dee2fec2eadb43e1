/*
 * Lists pending friend messages and lets the user act on each one from a single button: gifts,
 * help requests for gold or letters, and bot gifts. Messages sit in a map keyed by message id, and
 * msdIds holds a snapshot of those keys that turns RecyclerView positions into map keys, so it is
 * rebuilt after every removal. Two per-friend counters read from DBHelper, one for gold and one
 * for letters, decide whether the user may still send something back. Those counters set both the
 * button label and what a click does. Friend actions go through
 * MainActivity.changeFbFriendsMessageStatus, whose callback bumps the counter, drops the message
 * and refreshes the list; bot gifts are credited directly through Storages_For_WordRun and
 * MainActivity.updateGolds.
 */
package com.nortalor.wordrun.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.MyApp;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.CallbackAfterMessageStatuUpdate;
import com.nortalor.alchemy.structure.GetMessagesFromFacebookFriends;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DBHelper;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.MessagePopup;

import java.util.ArrayList;
import java.util.HashMap;

public class MessagesFromFriendsAdapter extends RecyclerView.Adapter<MessagesFromFriendsAdapter.MyViewHolder> {
    /**
     * The map object passed in is stored, not copied, so removals made here also shrink the
     * caller's map.
     */
    HashMap<Integer, GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends;
    /**
     * Per-friend count of gold returns keyed by friend id, compared with
     * getMaxReqSendToFacebookFriends.
     */
    HashMap<String, Integer> friendsToWhomYouSendGift;
    /**
     * Same per-friend count for letters, compared with getMaxReqSendToFacebookFriendsForLetters.
     */
    HashMap<String, Integer> friendsToWhomYouSendGiftForLetters;
    MessagePopup messagePopup;
    /**
     * Map keys in the map's iteration order at the last rebuild; row n shows the message whose id
     * is msdIds.get(n).
     */
    ArrayList<Integer> msdIds;

    Activity activity;
    /**
     * Ring drawn around each friend's photo, loaded once and shared by every row.
     */
    Drawable stroke_drawable;

    public MessagesFromFriendsAdapter(MessagePopup messagePopup, Activity activity, HashMap<Integer, GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends) {
        this.messagePopup = messagePopup;
        this.getMessagesFromFacebookFriends = getMessagesFromFacebookFriends;
        this.activity = activity;
        // Counters and the key list are loaded only when there are messages; with an empty map
        // getItemCount is 0, so bind and click never read them.
        if (getMessagesFromFacebookFriends.size() > 0) {
            // Type "Gift" with flag 0 reads gold counts and flag 1 reads letter counts, matching
            // the isGoldRequest values used below.
            friendsToWhomYouSendGift = DBHelper.getInstance(MyApp.getContext()).getFriendsToWhomUsentRequest("Gift", 0);
            friendsToWhomYouSendGiftForLetters = DBHelper.getInstance(MyApp.getContext()).getFriendsToWhomUsentRequest("Gift", 1);
            msdIds = getKeySet(getMessagesFromFacebookFriends);
        }
        stroke_drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.user_pic_ring_circle_message_screen, null);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messages_item_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is translated through msdIds, so msdIds must match the map's current keys
        // or the lookup returns another message or null.
        GetMessagesFromFacebookFriends getMessagesFromFacebookFriends = this.getMessagesFromFacebookFriends.get(msdIds.get(position));

        if (!getMessagesFromFacebookFriends.getFromId().equalsIgnoreCase("BOT")) {
            CommonUtils.loadImageWithUrl(activity, getMessagesFromFacebookFriends.getPicUrl(), holder.friends_pic_on_message_screen, stroke_drawable);
            holder.friend_name_onMessageScreen.setText(getMessagesFromFacebookFriends.getFromName());
            // "Help" requests get a "Send" label; other messages get the label from
            // getMessageOnButton, which depends on the friend's counter.
            if (getMessagesFromFacebookFriends.getMessage().equalsIgnoreCase("Help")) {
                holder.sendRequest.setText(messagePopup.getString(R.string.send));
            } else {
                holder.sendRequest.setText(getMessageOnButton(getMessagesFromFacebookFriends.getFromId(), getMessagesFromFacebookFriends.getIsGoldRequest()));
            }
        } else {
            // messages from the bot are always a gold gift
            CommonUtils.loadImage(activity, R.drawable.default_icon_message_screen, holder.friends_pic_on_message_screen);
            holder.message_on_frinds_message_screen.setText(messagePopup.getString(R.string.sent_a_gift));
            holder.sendRequest.setText(messagePopup.getString(R.string.accept));
            holder.friend_name_onMessageScreen.setText(getMessagesFromFacebookFriends.getFromName());
            CommonUtils.loadImage(activity, R.drawable.msg_coin, holder.letter_or_a_golds);
            // Returning here keeps the friend-only label and icon code below from overwriting the
            // bot row.
            return;

        }
        if (getMessagesFromFacebookFriends.getMessage().equalsIgnoreCase("Help")) {
            holder.sendRequest.setText(messagePopup.getString(R.string.send));
        } else {
            holder.sendRequest.setText(getMessageOnButton(getMessagesFromFacebookFriends.getFromId(), getMessagesFromFacebookFriends.getIsGoldRequest()));
        }

        // isGoldRequest 0 shows the coin icon and any other value the letter icon; within each,
        // "Help" selects the asking text and anything else the sent text.
        if (getMessagesFromFacebookFriends.getIsGoldRequest() == 0) {
            CommonUtils.loadImage(activity, R.drawable.msg_coin, holder.letter_or_a_golds);
            if (getMessagesFromFacebookFriends.getMessage().equalsIgnoreCase("Help")) {
                holder.message_on_frinds_message_screen.setText(messagePopup.getString(R.string.ask_for_help));
            } else {
                holder.message_on_frinds_message_screen.setText(messagePopup.getString(R.string.sent_a_gift));
            }
        } else {
            CommonUtils.loadImage(activity, R.drawable.msg_letter, holder.letter_or_a_golds);
            if (getMessagesFromFacebookFriends.getMessage().equalsIgnoreCase("Help")) {
                holder.message_on_frinds_message_screen.setText(messagePopup.getString(R.string.asked_for_letter));
            } else {
                holder.message_on_frinds_message_screen.setText(messagePopup.getString(R.string.sent_a_letter));
            }

        }

    }

    @Override
    public int getItemCount() {
        // Counts the map rather than msdIds; the two stay equal because msdIds is rebuilt after
        // each removal.
        return getMessagesFromFacebookFriends.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView friends_pic_on_message_screen;
        ImageView letter_or_a_golds;
        TextView friend_name_onMessageScreen;
        TextView message_on_frinds_message_screen;
        TextView sendRequest;


        public MyViewHolder(View view) {
            super(view);
            friends_pic_on_message_screen = (ImageView) view.findViewById(R.id.friends_pic_on_message_screen);
            letter_or_a_golds = (ImageView) view.findViewById(R.id.letter_or_a_golds);
            friend_name_onMessageScreen = (TextView) view.findViewById(R.id.friend_name_onMessageScreen);
            message_on_frinds_message_screen = (TextView) view.findViewById(R.id.message_on_frinds_message_screen);
            sendRequest = (TextView) view.findViewById(R.id.sendRequest);
            sendRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = getAdapterPosition();
                    // A negative position means the row is no longer bound to data, so the tap is
                    // ignored.
                    if (adapterPosition < 0) return;
                    GetMessagesFromFacebookFriends getMessagesFromFacebookFriends = MessagesFromFriendsAdapter.this.getMessagesFromFacebookFriends.get(msdIds.get(adapterPosition));
                    int isGold = getMessagesFromFacebookFriends.getIsGoldRequest();
                    String fromId = getMessagesFromFacebookFriends.getFromId();

                    if (fromId.equalsIgnoreCase("BOT")) {
                        try {

                            // Adds the ask-a-friend gold value to the stored total, reports it
                            // through updateGolds and shows a toast; a NullPointerException here
                            // is only logged, and the message is still removed below.
                            Storages_For_WordRun.setTotalGoldsInWordRun(Storages_For_WordRun.getTotalGoldsInWordRun() + Storages_For_WordRun.getAskAFriendsGoldValue());
                            ((MainActivity) activity).updateGolds("ask", "Gift", "ag", Storages_For_WordRun.getAskAFriendsGoldValue());
                            ((MainActivity) activity).showCustomToast(Storages_For_WordRun.getAskAFriendsGoldValue() + " Golds added!");

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        Storages_For_WordRun.setAlreadyShowMessage(true);

                        // Removal reads the old msdIds before the next line rebuilds it; swapping
                        // the two lines would remove a different message.
                        MessagesFromFriendsAdapter.this.getMessagesFromFacebookFriends.remove(msdIds.get(adapterPosition));
                        msdIds = getKeySet(MessagesFromFriendsAdapter.this.getMessagesFromFacebookFriends);
                        // The popup is told only once the last message is gone.
                        if (MessagesFromFriendsAdapter.this.getMessagesFromFacebookFriends.size() <= 0) {
                            if (messagePopup != null) {
                                messagePopup.updateMessage();
                            }

                        }
                        notifyDataSetChanged();
                        return;
                    }

                    // Example: a gold gift from a friend already returned to as many times as the
                    // limit gets the label "Accept", so it is accepted with a null recipient and
                    // nothing is sent back.
                    if (getMessageOnButton(fromId, isGold).equalsIgnoreCase("Accept") && getMessagesFromFacebookFriends.getMessage().equalsIgnoreCase("Gift")) {
                        updateMessageStatus(null, getMessagesFromFacebookFriends.getMsgId(), "Accept", getMessagesFromFacebookFriends.getRequestId(), isGold);
                        CommonUtils.loggingServerEvents(activity, activity.getString(R.string.gift_accepted), activity.getString(R.string.prop_1,
                                Storages_For_WordRun.getCurrentStage(),
                                Storages_For_WordRun.getCurrentStageGame()),
                                activity.getString(R.string.defaultVal),
                                activity.getString(R.string.defaultVal),
                                activity.getString(R.string.defaultVal));
                    } else if (userWillAbleToClick(fromId, isGold)) {
                        // Below the limit, a gift is accepted and returned to its sender, while a
                        // "Help" request is answered with "Send".
                        if (getMessagesFromFacebookFriends.getMessage().equalsIgnoreCase("Gift")) {
                            updateMessageStatus(getMessagesFromFacebookFriends.getFromId(), getMessagesFromFacebookFriends.getMsgId(), "Accept And Return", getMessagesFromFacebookFriends.getRequestId(), isGold);
                            CommonUtils.loggingServerEvents(activity, activity.getString(R.string.gift_accepted), activity.getString(R.string.prop_1,
                                    Storages_For_WordRun.getCurrentStage(),
                                    Storages_For_WordRun.getCurrentStageGame()),
                                    activity.getString(R.string.defaultVal),
                                    activity.getString(R.string.defaultVal),
                                    activity.getString(R.string.defaultVal));
                        } else {
                            updateMessageStatus(getMessagesFromFacebookFriends.getFromId(), getMessagesFromFacebookFriends.getMsgId(), "Send", getMessagesFromFacebookFriends.getRequestId(), isGold);
                        }

                    } else {
                        // Reached for "Help" requests once the friend's limit is reached, and for
                        // isGoldRequest values other than 0 or 1.
                        Toast.makeText(MyApp.getContext(), messagePopup.getString(R.string.not_able_to_send_request), Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    }

    /**
     * The activity must be a MainActivity for the cast to succeed. The list changes only when the
     * callback runs, not when the button is pressed.
     */
    private void updateMessageStatus(String fromIdToSend, int msgId, String status, String requestIdRequest, int isGold) {
        ((MainActivity) activity).changeFbFriendsMessageStatus(fromIdToSend, msgId, status, requestIdRequest, isGold, new CallbackAfterMessageStatuUpdate() {
            @Override
            public void responseRecieved(String fromUserId, int msgId, int isGoldRequest) throws Exception {
                // isGoldRequest 0 counts toward gold and any other value toward letters, and a
                // friend not yet in the map starts at 1. Example: with a limit of 3, a count of 2
                // becomes 3 and that friend's buttons then read "Accept".
                if (isGoldRequest == 0) {
                    if (friendsToWhomYouSendGift.containsKey(fromUserId)) {
                        friendsToWhomYouSendGift.put(fromUserId, friendsToWhomYouSendGift.get(fromUserId) + 1);
                    } else {
                        friendsToWhomYouSendGift.put(fromUserId, 1);
                    }
                } else {
                    if (friendsToWhomYouSendGiftForLetters.containsKey(fromUserId)) {
                        friendsToWhomYouSendGiftForLetters.put(fromUserId, friendsToWhomYouSendGiftForLetters.get(fromUserId) + 1);
                    } else {
                        friendsToWhomYouSendGiftForLetters.put(fromUserId, 1);
                    }
                }

                // The containsKey check means a message already gone is not removed again, while
                // the refresh below still runs.
                if (getMessagesFromFacebookFriends.containsKey(msgId)) {
                    getMessagesFromFacebookFriends.remove(msgId);
                    if (getMessagesFromFacebookFriends.size() <= 0) {
                        if (messagePopup != null) {
                            messagePopup.updateMessage();
                        }
                    }
                    msdIds = getKeySet(getMessagesFromFacebookFriends);
                }
                notifyDataSetChanged();


            }
        });
    }

    /**
     * True while the friend's count for that kind is absent or below its limit; any isGoldRequest
     * other than 0 or 1 gives false.
     */
    private boolean userWillAbleToClick(String userId, int isGoldRequest) {
        if (isGoldRequest == 0) {
            if (!friendsToWhomYouSendGift.containsKey(userId)) {
                return true;
            } else {
                return friendsToWhomYouSendGift.get(userId) < Storages_For_WordRun.getMaxReqSendToFacebookFriends();
            }
        } else if (isGoldRequest == 1) {
            if (!friendsToWhomYouSendGiftForLetters.containsKey(userId)) {
                return true;
            } else {
                return friendsToWhomYouSendGiftForLetters.get(userId) < Storages_For_WordRun.getMaxReqSendToFacebookFriendsForLetters();
            }
        }
        return false;
    }

    /**
     * Applies the same limit test as userWillAbleToClick but returns a label: "Accept And Return"
     * below the limit, and "Accept" at or above it, for the bot, or for other isGoldRequest
     * values. Example: limit 3 and count 3 gives "Accept".
     */
    private String getMessageOnButton(String userId, int isGoldRequest) {
        if (isGoldRequest == 0 && !userId.equalsIgnoreCase("BOT")) {
            if (!friendsToWhomYouSendGift.containsKey(userId)) {
                return "Accept And Return";
            } else if (friendsToWhomYouSendGift.get(userId) >= Storages_For_WordRun.getMaxReqSendToFacebookFriends()) {
                return "Accept";
            } else {
                return "Accept And Return";
            }

        } else if (isGoldRequest == 1 && !userId.equalsIgnoreCase("BOT")) {
            if (!friendsToWhomYouSendGiftForLetters.containsKey(userId)) {
                return "Accept And Return";
            } else if (friendsToWhomYouSendGiftForLetters.get(userId) >= Storages_For_WordRun.getMaxReqSendToFacebookFriendsForLetters()) {
                return "Accept";
            } else {
                return "Accept And Return";
            }

        }
        return "Accept";
    }

    /**
     * Copies the keys into a new list, so later map removals leave it unchanged until it is
     * rebuilt; the order is the HashMap's, not by id or time.
     */
    private ArrayList<Integer> getKeySet(HashMap<Integer, GetMessagesFromFacebookFriends> getMessagesFromFacebookFriends) {
        return new ArrayList(getMessagesFromFacebookFriends.keySet());
    }
}
