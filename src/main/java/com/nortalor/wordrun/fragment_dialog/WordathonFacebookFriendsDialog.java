/*
 * Builds a full-width list of friends from a Facebook friend query, filtered against the local
 * record of requests already sent. The checked rows become SendRequestToFacebookFriends objects
 * sent in one game-server call. The friends vector is shared by the adapter, the select-all box
 * and sendRequests, so every selection change lands in the same objects that sendRequests reads. A
 * successful server reply writes the requests to the database, which feeds the next filtering, and
 * sets the flag that onDismiss reports.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.GameScreenPopups;
import com.nortalor.alchemy.structure.ResponseObject;
import com.nortalor.alchemy.structure.SendRequestToFacebookFriends;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DBHelper;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.facebook.util.facebookuserfriend.GetUserFriends;
import com.nortalor.facebook.util.listeners.GetUserInfoListener;
import com.nortalor.wordrun.adapter.FacebookInviteAdapter;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.structure.FacebookFriendsInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Picks the Facebook friends (those on the game) to send a help request or a gift to: arguments
 * "type" ("Help" or "Gift") and "isGoldRequest" (0 golds, 1 letters). Friends already sent the
 * same today, or as often as the day's limit allows, are left out. "Send" sends the request to the
 * game server and remembers it; the dismiss listener hears whether it was sent.
 */
public class WordathonFacebookFriendsDialog extends BlurDialogFragment {
    /**
     * Starts checked, matching the selection count that is set to the full list size once friends
     * load.
     */
    public CheckBox selectAllFriends;
    private DismissListener dismissListener;
    private GameScreenPopups gameScreenPopups;
    /**
     * Filled only by loadFriends' asynchronous callback; until then the list is empty and Send
     * just closes the popup.
     */
    private final Vector<FacebookFriendsInfo> friends = new Vector<>();
    private boolean sent;

    public interface DismissListener {
        void onDismiss(boolean isPositiveButtonEnabled) throws Exception;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setGameScreenCallBack(GameScreenPopups gameScreenPopups) {
        this.gameScreenPopups = gameScreenPopups;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.friends_list_popup, container, false);
        if (gameScreenPopups != null)
            gameScreenPopups.showing();
        // Missing arguments or a missing "type" fall back to a help request. Any string other than
        // "Help" (in any case) shows the gift title, and the string is sent unchanged as the
        // request message.
        final String type = getArguments() != null && getArguments().getString("type") != null ? getArguments().getString("type") : "Help";
        // Defaults to 0; only the value 1 selects the letters limit in loadFriends, and the number
        // is sent unchanged in each request.
        final int isGoldRequest = getArguments() != null ? getArguments().getInt("isGoldRequest", 0) : 0;
        ((TextView) view.findViewById(R.id.stagePopupTitle)).setText("Help".equalsIgnoreCase(type) ? R.string.friends_popup_help_title : R.string.friends_popup_gift_title);

        RecyclerView list = (RecyclerView) view.findViewById(R.id.friendsList);
        list.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        final FacebookInviteAdapter adapter = new FacebookInviteAdapter(this, friends);
        list.setAdapter(adapter);

        selectAllFriends = (CheckBox) view.findViewById(R.id.friendsSelectAll);
        selectAllFriends.setVisibility(View.VISIBLE);
        selectAllFriends.setChecked(true);
        selectAllFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all applies its new checked state to every friend and sets the adapter's
                // count to the full size or zero (7 friends gives 7 or 0), then redraws every row.
                for (FacebookFriendsInfo friend : friends)
                    friend.setSelected(selectAllFriends.isChecked());
                adapter.selectedFriends = selectAllFriends.isChecked() ? friends.size() : 0;
                adapter.notifyDataSetChanged();
            }
        });

        TextView send = (TextView) view.findViewById(R.id.stagePopupButton);
        send.setVisibility(View.VISIBLE);
        send.setText(R.string.friends_popup_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequests(type, isGoldRequest);
            }
        });
        view.findViewById(R.id.stagePopupClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        loadFriends(type, isGoldRequest, adapter);
        return view;
    }

    /** The game's friends from Facebook, less those the day's requests of this kind used up. */
    private void loadFriends(String type, int isGoldRequest, final FacebookInviteAdapter adapter) {
        // Maps each friend id to the count of recorded requests with this type and gold flag. It
        // is read once, before the query, so the filter below works on that snapshot.
        final HashMap<String, Integer> alreadySent = DBHelper.getInstance(getLifecycleActivity()).getFriendsToWhomUsentRequest(type, isGoldRequest);
        final int limit = isGoldRequest == 1 ? Storages_For_WordRun.getMaxReqSendToFacebookFriendsForLetters() : Storages_For_WordRun.getMaxReqSendToFacebookFriends();
        new GetUserFriends(getLifecycleActivity()).getUserFriendList(new GetUserInfoListener() {
            @Override
            public void onSucces(JSONObject object) {
                JSONArray data = object.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject friend = data.optJSONObject(i);
                    String id = friend.optString("id");
                    Integer count = alreadySent.get(id);
                    // A friend stays listed while below the limit: with a limit of 2, a count of 1
                    // or no entry keeps them, and a count of 2 drops them.
                    if (count == null || count < limit)
                        friends.add(new FacebookFriendsInfo(id, friend.optString("first_name"), CommonUtils.getUrl(id)));
                }
                adapter.selectedFriends = friends.size();
                adapter.notifyDataSetChanged();
                // The toast needs an attached activity; with an empty list the popup stays open
                // and Send only closes it.
                if (friends.isEmpty() && getLifecycleActivity() != null)
                    Toast.makeText(getLifecycleActivity(), R.string.friends_popup_none, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void sendRequests(String type, int isGoldRequest) {
        // Locale.US keeps the date's digits and separators fixed whatever the device language.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String from = AccessToken.getCurrentAccessToken() != null ? AccessToken.getCurrentAccessToken().getUserId() : "";
        Gson gson = new Gson();
        List<SendRequestToFacebookFriends> requests = new ArrayList<>();
        for (FacebookFriendsInfo friend : friends) {
            if (!friend.isSelected())
                continue;
            Map<String, Object> request = new HashMap<>();
            request.put("toIds", friend.getId());
            request.put("fromIds", from);
            request.put("fromFbName", Storage.getName());
            request.put("message", type);
            request.put("date", date);
            request.put("isGoldRequest", isGoldRequest);
            // The map is converted to JSON and parsed into SendRequestToFacebookFriends, so the
            // keys must match that class's field names as Gson maps them; a key with no matching
            // field is dropped.
            requests.add(gson.fromJson(gson.toJson(request), SendRequestToFacebookFriends.class));
        }
        // With nothing selected, the popup closes and sent stays false.
        if (requests.isEmpty()) {
            dismiss();
            return;
        }
        final SendRequestToFacebookFriends[] list = requests.toArray(new SendRequestToFacebookFriends[0]);
        new GameServerInteraction(getLifecycleActivity()).ask_for_coins_and_send_gift(new Callback() {
            @Override
            public void responseRecieved(String response) {
                ResponseObject object = response == null ? null : new Gson().fromJson(response, ResponseObject.class);
                // A null reply, a nonzero error code or a detached fragment leaves the popup open
                // and records nothing, so Send can be pressed again.
                if (object == null || object.getErrorCode() != 0 || getLifecycleActivity() == null)
                    return;
                // This record is what loadFriends reads next time, which is how a friend drops out
                // of the list once the limit is reached.
                DBHelper.getInstance(getLifecycleActivity()).insertInAskForFriendsAndSendGift(list);
                Toast.makeText(getLifecycleActivity(), R.string.friends_popup_sent, Toast.LENGTH_SHORT).show();
                // Set before dismissing because onDismiss reads it to report the result.
                sent = true;
                // Uses state-loss dismissal because the reply arrives asynchronously and may come
                // after the activity has saved its state, when a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        }, list);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widens the dialog window to its parent's full width once super.onStart has run; only the
        // width changes.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            try {
                // Reports true only when the server accepted the requests during this showing;
                // closing with the icon, or after an empty selection or a failed send, reports
                // false.
                dismissListener.onDismiss(sent);
            } catch (Exception e) {
                CommonUtils.recordException(e);
            }
        }
        if (gameScreenPopups != null)
            gameScreenPopups.dismiss();
    }
}
