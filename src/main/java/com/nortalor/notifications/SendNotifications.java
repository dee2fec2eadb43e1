/*
 * Turns incoming key-value notification payloads into custom Android notifications, and keeps a
 * daily local alarm registered. The public sendNotification entry logs receipt and handles two
 * early exits: a silent type that only checks the alarm, and an empty topic value that only stores
 * the payload. Otherwise it reloads the shared default texts from resources, applies a
 * once-per-day priority gate kept in shared preferences, and starts a thread that dispatches on
 * the type code. The private builders fill small and expanded RemoteViews from payload fields,
 * fall back to randomly picked defaults and bundled images, and post on one channel with the type
 * code as the notification id. The default texts live in mutable static fields that the entry
 * overwrites whenever it has a context, so the builders rely on that reload having run first.
 */
package com.nortalor.notifications;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.nortalor.alchemy.FullGameActivity;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.DBHelper;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.service.NotificationAlarmReceiver;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

/**
 * All members are static, so the text arrays and button labels below are shared by every call and
 * by the worker threads that sendNotification starts.
 */
public class SendNotifications {
    /**
     * Payload key for the type code. The values "1" to "8" below are compared case-insensitively
     * and also passed to Integer.parseInt, which turns them into the notification id, so a type
     * code must stay numeric.
     */
    public static final String NOTIFY_TYPE = "notication_type";
    public static final String SILENT_NOTIFICATION = "6";
    public static final String ANDROID_CHANNEL_NAME = "WORD ALCHEMY";
    public static final String ANDROID_CHANNEL_ID = "com.nortalor.alchemy.ANDROID";
    public static final String DAILY_BONUS_REMINDER = "1";
    public static final String LETTER_REVEALED_NOTIFICATION = "2";
    public static final String INVITE_FRIENDS_NOTIFICATION = "3";
    public static final String FRIEND_HAS_JOINED_NOTIFICATION = "4";
    public static final String GENERIC_NOTIFICATION = "5";
    public static final String SCRAMBLED_WORD_NOTIFICATION = "7";
    public static final String DONT_LET_FRIENDS_AHED_NOTIFICATION = "8";
    /**
     * Payload keys read by the builders. Each text getter writes its value into the view whenever
     * its key is present, even when the value is blank.
     */
    public static final String SMALL_IMAGE_URL = "image_url";
    public static final String BIG_IMAGE_URL = "big_image_url";
    public static final String TEXT = "text";
    public static final String BIG_TEXT = "big_text";
    public static final String BUTTON_TEXT = "button_text";
    public static final String BIG_BUTTON_TEXT = "big_button_text";
    public static final String ACTION = "actions";
    /**
     * Button labels. These start with the literals shown and are replaced from string resources
     * each time sendNotification runs with a non-null context.
     */
    public static String playNow = "PLAY NOW";
    public static String play = "PLAY";
    public static String inivite = "INVITE";
    public static String inviteFriends = "INIVITE FRIENDS";
    /**
     * Payload key whose value is parsed as an int. 1 and 0 go through the daily gate in
     * isAlreadyShowAnyNotification, and any other number suppresses the notification.
     */
    public static final String priority_flag = "priority_flag";
    public static final String URL = "url";
    public static final String POPUP_TITLE = "popupTitle";
    public static final String POPUP_MSG = "popupMessage";
    public static final String NOTIFICATION_TITLE = "notification_title";
    public static final String OPEN_URL = "OPEN_URL";
    public static final String OPEN_POPUP = "OPEN_POPUP";
    public static final String SUBSCRIBE_TOPIC = "subsTopic";

    public static final String POPUP_POSITIVE_BUTTON = "positiveButtonText";
    public static final String POPUP_ACTION = "popupAction";

    /**
     * Default titles. These stay null until the first sendNotification call with a context loads
     * them from resources, and getDefaultNotiifactionTitle indexes into them.
     */
    public static String[] defaultNotiicationTitleForDailyNoti;
    public static String[] defaultNotiicationTitleForRevealAletter;
    public static String[] defaultNotiicationTitleForInviteFriends;

    /**
     * Built-in default texts. For the daily, reveal and invite types they are replaced by resource
     * arrays of possibly different lengths, so the random index is drawn from the live array
     * length at build time.
     */
    public static String[] defaultSmallTextForDailyNoti = {"Come & Claim your Daily Bonus!", "Did you play Word Alchemy today?", "Long time we haven’t seen you. We miss you!", "Tring! Tring! Your daily bonus is ready."};
    public static String[] defaultBigTextForDailyNoti = {"Your Daily Bonus is about to expire. Claim it fast!", "Play Word Alchemy daily to get Free Gold!", "Come and discover new elements with us.", "Play Word Alchemy and Claim your bonus before it expires!"};
    public static String[] defaultSmallButtonTextForDailyNoti = {"CLAIM", "PLAY", "PLAY", "CLAIM"};
    public static String[] defaultBigButtonTextForDailyNoti = {"CLAIM BONUS", "PLAY NOW!", "PLAY NOW!", "CLAIM BONUS"};


    public static String[] defaultSmallTextForRevealAletter = {"A letter has been revealed.", "Hint! Hint! Hint! Grab a Free hint.", "We just revealed a letter for you!"};
    public static String[] defaultBigTextForRevealAletter = {"You just got a Free Hint. Enjoy playing!", "Who doesn’t like free hint? Get yours now!", "Come back to complete exciting challenges!"};

    public static String[] defaultSmallTextForInviteFriends = {"It’s fun to play with friends!"};
    public static String[] defaultBigTextForInviteFriends = {"Invite your friends to Word Alchemy!", "It’s more fun with friends! Invite them today."};

    /**
     * Scrambled-word and "don't let friends" defaults are never reloaded from resources. Only
     * index 0 of these arrays is read.
     */
    public static String[] defaultSmallTextForScrambled = {" - What scrambled word"};
    public static String[] defaultBigTextForScrambled = {"Unscramble the word!"};
    public static String[] defaultSmallButtonTextForScrambled = {"PLAY"};
    public static String[] defaultBigButtonTextForScrambled = {"PLAY NOW"};

    public static String[] defaultSmallTextForDontLetGo = {"Don't let your friends"};
    public static String[] defaultBigTextForDontLetGo = {"Play Word Alchemy today and be on top!"};
    public static String[] defaultSmallButtonTextForDontLetGo = {"PLAY"};
    public static String[] defaultBigButtonTextForDontLetGo = {"PLAY NOW"};

    /**
     * Candidates for the scrambled-word text. The builder picks one at random and appends
     * defaultSmallTextForScrambled[0] to it.
     */
    public static String[] jumbledWords = {"NGIR", "EOLV", "LOFW", "CIRH", "OSTF", "LSKI", "OOER", "VWAE", "AMRF", "OLWG"};

    /**
     * Public entry for a received payload. It logs receipt, returns early for the silent and topic
     * cases, reloads the defaults, applies the priority gate, and then builds and posts on a new
     * thread.
     */
    public static void sendNotification(Context context, Map<String, String> data) {
        if (data != null && data.containsKey(NOTIFY_TYPE))
            CommonUtils.loggingServerEvents(context, "NOTIFICATION RECIEVED", "NOTIFY_TYPE:" + data.get(NOTIFY_TYPE), "", "", "");

        // Type "6" posts nothing. It only makes sure the daily alarm PendingIntent exists.
        if (data.get(NOTIFY_TYPE) != null && data.get(NOTIFY_TYPE).equalsIgnoreCase(SILENT_NOTIFICATION)) {
            checkAlaramManagerReg(context);
            return;
        }
        // A present but empty subscribe-topic value makes the whole payload get serialized and
        // stored through saveHashMap. No notification is shown.
        if (data != null && data.containsKey(SUBSCRIBE_TOPIC) && data.get(SUBSCRIBE_TOPIC).length() <= 0) {
            saveHashMap(context, data);
            return;
        }

        // Overwrites the static default arrays and button labels with localized resource values.
        // Without a context the in-code literals remain, and the title arrays stay null.
        if (context != null) {
            defaultSmallTextForDailyNoti = context.getResources().getStringArray(R.array.defaultSmallTextForDailyNoti);
            defaultBigTextForDailyNoti = context.getResources().getStringArray(R.array.defaultBigTextForDailyNoti);

            defaultSmallButtonTextForDailyNoti = context.getResources().getStringArray(R.array.defaultSmallButtonTextForDailyNoti);
            defaultBigButtonTextForDailyNoti = context.getResources().getStringArray(R.array.defaultBigButtonTextForDailyNoti);

            defaultSmallTextForRevealAletter = context.getResources().getStringArray(R.array.defaultSmallTextForRevealAletter);
            defaultBigTextForRevealAletter = context.getResources().getStringArray(R.array.defaultBigTextForRevealAletter);

            defaultSmallTextForInviteFriends = context.getResources().getStringArray(R.array.defaultSmallTextForInviteFriends);
            defaultBigTextForInviteFriends = context.getResources().getStringArray(R.array.defaultBigTextForInviteFriends);

            defaultNotiicationTitleForDailyNoti = context.getResources().getStringArray(R.array.defaultNotiTitle_dailyNoti);
            defaultNotiicationTitleForRevealAletter = context.getResources().getStringArray(R.array.defaultNotiTitleForRevealAletter);
            defaultNotiicationTitleForInviteFriends = context.getResources().getStringArray(R.array.defaultNotiTitleForInviteFriends);
            playNow = context.getString(R.string.play_now);
            play = context.getString(R.string.play_now);
            inivite = context.getString(R.string.invite);
            inviteFriends = context.getString(R.string.invite_frns);
        }


        Log.d("NOTIFICATION DISPLAYED", "data:" + data);
        // The gate runs before the thread starts and records today's date right away. A
        // notification that later fails to build still counts as shown for the day.
        if (data.containsKey(priority_flag)) {
            // A non-numeric priority value makes parseInt throw NumberFormatException on the
            // caller's thread.
            int priorityFlag1 = Integer.parseInt(data.get(priority_flag));
            if (context == null || isAlreadyShowAnyNotification(context, priorityFlag1)) {
                Log.d("NOTIFICATION ", "priorityFlag:" + priorityFlag1);
                return;
            }
        }


        // Building runs on a new thread, so the Helper.loadBitmapFromUri calls and the DB lookup
        // in the builders do not block the caller. The thread reads data and context as captured
        // here.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String notifyType = data.get(NOTIFY_TYPE);
                Log.d("NOTIFICATION ", "notifyType:" + notifyType);
                // Dispatch on the type code. Invite and friend-joined also need
                // Storage.getPlayerID() > 0. An unknown code or an unmet player check posts
                // nothing, but the "displayed" event below is still logged.
                if (notifyType != null && notifyType.equalsIgnoreCase(DAILY_BONUS_REMINDER)) {
                    sendNotification(context, data, DAILY_BONUS_REMINDER);
                } else if (notifyType != null && notifyType.equalsIgnoreCase(LETTER_REVEALED_NOTIFICATION)) {
                    sendNotification(context, data, LETTER_REVEALED_NOTIFICATION);
                } else if (notifyType != null && notifyType.equalsIgnoreCase(FRIEND_HAS_JOINED_NOTIFICATION) && Storage.getPlayerID() > 0) {
                    sendNotification(context, data, FRIEND_HAS_JOINED_NOTIFICATION);
                } else if (notifyType != null && notifyType.equalsIgnoreCase(INVITE_FRIENDS_NOTIFICATION) && Storage.getPlayerID() > 0) {
                    inviteFriendsNotification(context, data, INVITE_FRIENDS_NOTIFICATION);
                } else if (notifyType != null && notifyType.equalsIgnoreCase(GENERIC_NOTIFICATION)) {
                    sendNotification(context, data, GENERIC_NOTIFICATION);
                } else if (notifyType != null && notifyType.equalsIgnoreCase(SCRAMBLED_WORD_NOTIFICATION)) {
                    sendNotification(context, data, SCRAMBLED_WORD_NOTIFICATION);
                } else if (notifyType != null && notifyType.equalsIgnoreCase(DONT_LET_FRIENDS_AHED_NOTIFICATION)) {
                    sendNotification(context, data, DONT_LET_FRIENDS_AHED_NOTIFICATION);
                }
                // Logged after the branch whatever it posted, so this event counts dispatch
                // attempts, not posted notifications.
                CommonUtils.loggingServerEvents(context, "NOTIFICATION DISPLAYED", "NOTIFY_TYPE:" + notifyType, "", "", "");

            }
        };
        new Thread(runnable).start();


    }

    /**
     * Returns true when the notification should be suppressed, and records today's date when it
     * returns false. Priority 1: allowed once per calendar day. Priority 0: allowed only if
     * neither a priority-0 nor a priority-1 notification was let through today. Example: a
     * priority-0 at 09:00 passes and stores the zero date. A priority-1 at 12:00 still passes,
     * because only the one date is checked. Another priority-0 at 18:00 is blocked because the one
     * date is now today.
     */
    public static boolean isAlreadyShowAnyNotification(Context context, int priorityFlag) {
        Date todayDate = new Date();
        // Dates are compared as device-local yyyyMMdd strings, so the daily limit resets at local
        // midnight.
        String todayDate1 = (new SimpleDateFormat("yyyyMMdd")).format(todayDate);

        if (priorityFlag == 1) {
            if (!todayDate1.equals(getTodayDateForProrityOneNotifications(context)))
                setTodayDateForProrityOneNotifications(todayDate1, context);
            else return true;
        } else if (priorityFlag == 0) {
            if (todayDate1.equals(getTodayDateForProrityZeroNotifications(context)) || todayDate1.equals(getTodayDateForProrityOneNotifications(context)))
                return true;
            else
                setTodayDateForProrityZeroNotifications(todayDate1, context);
        } else {
            // Any flag other than 0 or 1 is always suppressed.
            return true;
        }
        return false;
    }

    /**
     * Stores the last day a priority-1 notification was let through. apply() writes to disk
     * asynchronously, but later reads in this process already see the new value.
     */
    public static void setTodayDateForProrityOneNotifications(String dateTime, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.wordathon", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("priorityOneNotificationShow", dateTime);
        editor.apply();
    }

    /**
     * Returns an empty string when nothing is stored, which never equals a formatted date, so the
     * first notification passes.
     */
    public static String getTodayDateForProrityOneNotifications(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.wordathon", 0);
        return prefs.getString("priorityOneNotificationShow", "");
    }


    /**
     * Same as the priority-1 pair, under its own key in the same preferences file.
     */
    public static void setTodayDateForProrityZeroNotifications(String dateTime, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.wordathon", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("priorityZeroNotificationShow", dateTime);
        editor.apply();
    }

    public static String getTodayDateForProrityZeroNotifications(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.wordathon", 0);
        return prefs.getString("priorityZeroNotificationShow", "");
    }

    /**
     * Builds the invite-friends notification. A payload image URL supplies the small image.
     * Without one, the invitable friends' image URIs come from DBHelper, are shuffled, and fill
     * the small image and up to four friend slots in the big view.
     */
    private static void inviteFriendsNotification(Context context, Map<String, String> data, String notifyType) {
        Bitmap smallBitmap = null;
        Bitmap bitmapApp1 = null;
        Bitmap bitmapApp2 = null;
        Bitmap bitmapApp3 = null;
        Bitmap bitmapApp4 = null;
        Vector<String> imageList = null;

        // The index is drawn from the small-text array length and reused for the title and
        // big-text arrays. Example: with one small text the index is always 0.
        int randomNo = getRandomNo(defaultSmallTextForInviteFriends.length);
        // When a small image URL is given, imageList stays null, so the four friend slots keep
        // whatever the layout defines.
        if (getImageUrl(data) != null) {
            smallBitmap = Helper.loadBitmapFromUri(getImageUrl(data));
        } else {
            imageList = DBHelper.getInstance(context).getAllInvitableFriendsList();
        }
        // Shuffling makes each post show a different subset when more than four friends are
        // available.
        if (imageList != null)
            Collections.shuffle(imageList);

        NotificationCompat.Builder mbuilder = buildBasicNotif(context, data);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.small_generic_notification);

        if (smallBitmap != null)
            contentView.setImageViewBitmap(R.id.smallImage_notification, smallBitmap);
        else {
            // The first shuffled URI is loaded here and again for friend_1 below.
            if (imageList != null && imageList.size() > 0)
                contentView.setImageViewBitmap(R.id.smallImage_notification, Helper.loadBitmapFromUri(imageList.get(0)));
        }

        // Each getter writes a payload value into the view. A null result means the value was
        // missing or blank, so the default overwrites it.
        if (getText(data, contentView) == null) {
            contentView.setTextViewText(R.id.smallText_notification, getDefaultSmallText(notifyType, randomNo));
        }

        if (getNotificationTitle(data, contentView) == null) {
            contentView.setTextViewText(R.id.notification_title, getDefaultNotiifactionTitle(notifyType, randomNo));
        }
        if (getText(data, contentView) == null) {
            contentView.setTextViewText(R.id.smallText_notification, getDefaultSmallText(notifyType, randomNo));
        }
        // The invite button default ignores randomNo and uses index 0.
        if (getButtonText(data, contentView) == null) {
            contentView.setTextViewText(R.id.smallButton_notification, getDefaultSmallButtonText(notifyType, 0));
        }

        mbuilder.setCustomContentView(contentView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews contentBigView = new RemoteViews(context.getPackageName(), R.layout.big_generic_notification_for_invite_friends);
            // Only as many slots as there are URIs are filled. Example: three friends set friend_1
            // to friend_3 and leave friend_4 at its layout image.
            if (imageList != null) {
                if (imageList.size() > 0) bitmapApp1 = Helper.loadBitmapFromUri(imageList.get(0));
                if (imageList.size() > 1) bitmapApp2 = Helper.loadBitmapFromUri(imageList.get(1));
                if (imageList.size() > 2) bitmapApp3 = Helper.loadBitmapFromUri(imageList.get(2));
                if (imageList.size() > 3) bitmapApp4 = Helper.loadBitmapFromUri(imageList.get(3));
            }

            if (bitmapApp1 != null)
                contentBigView.setImageViewBitmap(R.id.friend_1, bitmapApp1);
            if (bitmapApp2 != null)
                contentBigView.setImageViewBitmap(R.id.friend_2, bitmapApp2);
            if (bitmapApp3 != null)
                contentBigView.setImageViewBitmap(R.id.friend_3, bitmapApp3);
            if (bitmapApp4 != null)
                contentBigView.setImageViewBitmap(R.id.friend_4, bitmapApp4);

            if (getNotificationTitle(data, contentBigView) == null) {
                contentBigView.setTextViewText(R.id.notification_title, getDefaultNotiifactionTitle(notifyType, randomNo));
            }

            if (getText(data, contentBigView) == null) {
                contentBigView.setTextViewText(R.id.smallText_notification, getDefaultSmallText(notifyType, randomNo));
            }
            if (getBigText(data, contentBigView) == null) {
                contentBigView.setTextViewText(R.id.bigText_notification, getDefaultBigText(notifyType, randomNo));
            }
            if (getBigButtonText(data, contentBigView) == null) {
                contentBigView.setTextViewText(R.id.bigButton_notification, getDefaultBigButtonText(notifyType, 0));
            }
            mbuilder.setCustomBigContentView(contentBigView);
        }
        Notification notification = mbuilder.build();
        // The notification id is the type code, so a newer invite notification replaces one still
        // showing.
        buildAndNotify(context, Integer.parseInt(notifyType), notification);
    }

    /**
     * Builds and posts the notification for every other type. It picks a random default index for
     * the type, loads the optional small and big images, fills the small and big RemoteViews with
     * payload text or defaults, and posts with the type code as id.
     */
    private static void sendNotification(Context context, Map<String, String> data, String notifyType) {
        Bitmap smallBitmap = null;
        Bitmap bitmapBigImage = null;
        int randomNo = 0;

        // When a friend-joined payload asks to open the mini game and MainActivity has a callback
        // registered, the data goes to that callback and no system notification is posted. Without
        // an image URL it just returns.
        if (notifyType.equalsIgnoreCase(FRIEND_HAS_JOINED_NOTIFICATION) && data != null && data.containsKey(ACTION) && data.get(ACTION).equalsIgnoreCase("OPEN_MINI_GAME")
                && MainActivity.callbackFromNotification != null) {
            if (data.containsKey(SMALL_IMAGE_URL)) {
                String friendName = "Your friend";
                if (data.containsKey(TEXT)) {
                    // Only the first space-separated word of TEXT is passed as the name. Example:
                    // "Player42 joined the game" gives "Player42".
                    friendName = data.get(TEXT).split(" ")[0];
                }
                MainActivity.callbackFromNotification.notificationCallback(data.get(SMALL_IMAGE_URL), friendName);
            }
            return;
        }
        // The index range comes from the array that will be read for that type. Generic
        // notifications keep 0, which every default getter accepts for that type.
        if (notifyType.equalsIgnoreCase(DAILY_BONUS_REMINDER)) {
            randomNo = getRandomNo(defaultSmallTextForDailyNoti.length);
        } else if (notifyType.equalsIgnoreCase(LETTER_REVEALED_NOTIFICATION)) {
            randomNo = getRandomNo(defaultSmallTextForRevealAletter.length);
        } else if (notifyType.equalsIgnoreCase(FRIEND_HAS_JOINED_NOTIFICATION)) {
            randomNo = getRandomNo(defaultSmallTextForInviteFriends.length);
        } else if (notifyType.equalsIgnoreCase(SCRAMBLED_WORD_NOTIFICATION)) {
            randomNo = getRandomNo(jumbledWords.length);
        } else if (notifyType.equalsIgnoreCase(DONT_LET_FRIENDS_AHED_NOTIFICATION)) {
            randomNo = getRandomNo(defaultSmallTextForDontLetGo.length);
        }
        // Images come from Helper.loadBitmapFromUri. A null bitmap falls through to the bundled
        // default image.
        if (getImageUrl(data) != null) {
            smallBitmap = Helper.loadBitmapFromUri(getImageUrl(data));
        }

        NotificationCompat.Builder mbuilder = buildBasicNotif(context, data);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.small_generic_notification);

        // Friend-joined pictures are clipped to a circle. Other types show the bitmap unchanged.
        if (smallBitmap != null) {
            if (notifyType.equalsIgnoreCase(FRIEND_HAS_JOINED_NOTIFICATION)) {
                Bitmap logo = getCroppedBitmap(smallBitmap);
                contentView.setImageViewBitmap(R.id.smallImage_notification, logo);
            } else {
                contentView.setImageViewBitmap(R.id.smallImage_notification, smallBitmap);
            }
        } else {
            setDefaultSmallImage(context, contentView, notifyType);
        }
        // The order of these fallbacks does not matter, because each one writes a different view
        // id.
        if (getText(data, contentView) == null) {
            contentView.setTextViewText(R.id.smallText_notification, getDefaultSmallText(notifyType, randomNo));
        }
        if (getButtonText(data, contentView) == null) {
            contentView.setTextViewText(R.id.smallButton_notification, getDefaultSmallButtonText(notifyType, randomNo));
        }
        if (getNotificationTitle(data, contentView) == null) {
            contentView.setTextViewText(R.id.notification_title, getDefaultNotiifactionTitle(notifyType, randomNo));
        }

        mbuilder.setCustomContentView(contentView);
        // Expanded custom views are only attached on API 16 and above. Below that only the small
        // view is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (getBigImageUrl(data) != null) {
                bitmapBigImage = Helper.loadBitmapFromUri(getBigImageUrl(data));
            }

            RemoteViews contentBigView = new RemoteViews(context.getPackageName(), R.layout.big_generic_notification);
            // The big image is loaded separately from the small one, so a payload may set either,
            // both or neither.
            if (bitmapBigImage != null) {
                if (notifyType.equalsIgnoreCase(FRIEND_HAS_JOINED_NOTIFICATION)) {
                    Bitmap logo2 = getCroppedBitmap(bitmapBigImage);
                    contentBigView.setImageViewBitmap(R.id.bigImage_notification, logo2);
                } else {
                    contentBigView.setImageViewBitmap(R.id.bigImage_notification, bitmapBigImage);
                }
            } else {
                setDefaultBigImage(context, contentBigView, notifyType);
            }
            if (getText(data, contentBigView) == null) {
                contentBigView.setTextViewText(R.id.smallText_notification, getDefaultSmallText(notifyType, randomNo));
            }
            if (getNotificationTitle(data, contentBigView) == null) {
                contentBigView.setTextViewText(R.id.notification_title, getDefaultNotiifactionTitle(notifyType, randomNo));
            }
              if (getBigText(data, contentBigView) == null) {
                  contentBigView.setTextViewText(R.id.bigText_notification, getDefaultBigText(notifyType, randomNo));
              }
            if (getBigButtonText(data, contentBigView) == null) {
                contentBigView.setTextViewText(R.id.bigButton_notification, getDefaultBigButtonText(notifyType, randomNo));
            }
            mbuilder.setCustomBigContentView(contentBigView);
        }
        Notification notification = mbuilder.build();
        // parseInt of the type code gives the notification id. Each type has one slot, and
        // reposting a type replaces its visible notification.
        buildAndNotify(context, Integer.parseInt(notifyType), notification);
    }

    /**
     * Common builder settings: channel id, icon, app name as title, auto-cancel on tap, a raw
     * sound resource, and a tap intent carrying the payload. On Android 8 and above the channel,
     * not this builder sound, decides the sound.
     */
    public static NotificationCompat.Builder buildBasicNotif(Context context, Map<String, String> data) {
        return new NotificationCompat.Builder(context, ANDROID_CHANNEL_ID)
                .setSmallIcon(com.nortalor.word.alchemy.R.drawable.notification_icon)
                .setContentTitle(context.getResources().getString(com.telsalix.R.string.app_name))
                .setAutoCancel(true)
                .setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.notification_sound))
                .setContentIntent(getPendingIntent(context, data));
    }

    /**
     * Every payload entry is copied into the intent as a string extra for FullGameActivity. The
     * request code is the current time truncated to int, which keeps separate notifications from
     * sharing one PendingIntent. FLAG_ONE_SHOT means each intent can be sent only once.
     */
    public static PendingIntent getPendingIntent(Context context, Map<String, String> data) {
        Intent intent;
        intent = new Intent(context, FullGameActivity.class);
        if (data != null) {
            for (String key : data.keySet()) {
                intent.putExtra(key, data.get(key));
            }
        }
        return PendingIntent.getActivity(context, (int) (System.currentTimeMillis()), intent, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * On Android 8 and above the channel is created before every post. Re-creating an existing
     * channel keeps the settings the user has changed.
     */
    public static void buildAndNotify(Context context, int notifyType, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannels(notificationManager);
        }
        notificationManager.notify(notifyType, notification);
    }

    private static Map<String, String> getDataForIntent(Map<String, String> data) {

        if (data != null && data.containsKey(ACTION)) {
            Map<String, String> mapData = new HashMap<>();
            String action = data.get(ACTION);
            mapData.put(NOTIFY_TYPE, data.get(NOTIFY_TYPE));
            mapData.put(ACTION, action);
            if (action != null && action.equalsIgnoreCase(OPEN_URL)) {
                mapData.put(URL, data.get(URL));
            }

            if (action != null && action.equalsIgnoreCase(OPEN_POPUP)) {
                if (data.containsKey(POPUP_TITLE))
                    mapData.put(POPUP_TITLE, data.get(POPUP_TITLE));
                if (data.containsKey(POPUP_MSG))
                    mapData.put(POPUP_MSG, data.get(POPUP_MSG));
                if (data.containsKey(POPUP_POSITIVE_BUTTON))
                    mapData.put(POPUP_POSITIVE_BUTTON, data.get(POPUP_POSITIVE_BUTTON));
                if (data.containsKey(POPUP_ACTION))
                    mapData.put(POPUP_ACTION, data.get(POPUP_ACTION));
                if (data.containsKey(URL))
                    mapData.put(URL, data.get(URL));

            }
            return mapData;
        }
        return null;
    }

    /**
     * Returns null when the payload is null or has no small image key. A present key returns its
     * value as is, even if empty.
     */
    private static String getImageUrl(Map<String, String> data) {

        if (data != null && data.containsKey(SMALL_IMAGE_URL)) {
            return data.get(SMALL_IMAGE_URL);
        }
        return null;
    }

    private static String getBigImageUrl(Map<String, String> data) {

        if (data != null && data.containsKey(BIG_IMAGE_URL)) {
            return data.get(BIG_IMAGE_URL);
        }
        return null;
    }

    /**
     * Writes TEXT into the small-text view whenever the key exists. It returns the value only if
     * it is non-blank. Example: TEXT of "  " is written, returns null, and the caller then
     * overwrites it with the default. The four getters below follow the same pattern for their own
     * key and view.
     */
    private static String getText(Map<String, String> data, RemoteViews contentView) {

        if (data != null && data.containsKey(TEXT)) {
            contentView.setTextViewText(R.id.smallText_notification, data.get(TEXT));
            if (data.get(TEXT) != null && data.get(TEXT).trim().length() > 0)
                return data.get(TEXT);
        }
        return null;
    }

    private static String getBigText(Map<String, String> data, RemoteViews contentView) {

        if (data != null && data.containsKey(BIG_TEXT)) {
            contentView.setTextViewText(R.id.bigText_notification, data.get(BIG_TEXT));
            if (data.get(BIG_TEXT) != null && data.get(BIG_TEXT).trim().length() > 0)
                return data.get(BIG_TEXT);
        }
        return null;
    }

    private static String getButtonText(Map<String, String> data, RemoteViews contentView) {

        if (data != null && data.containsKey(BUTTON_TEXT)) {
            contentView.setTextViewText(R.id.smallButton_notification, data.get(BUTTON_TEXT));
            if (data.get(BUTTON_TEXT) != null && data.get(BUTTON_TEXT).trim().length() > 0)
                return data.get(BUTTON_TEXT);
        }
        return null;
    }

    private static String getNotificationTitle(Map<String, String> data, RemoteViews contentView) {

        if (data != null && data.containsKey(NOTIFICATION_TITLE)) {
            contentView.setTextViewText(R.id.notification_title, data.get(NOTIFICATION_TITLE));
            if (data.get(NOTIFICATION_TITLE) != null && data.get(NOTIFICATION_TITLE).trim().length() > 0)
                return data.get(NOTIFICATION_TITLE);
        }
        return null;
    }

    private static String getBigButtonText(Map<String, String> data, RemoteViews contentView) {

        if (data != null && data.containsKey(BIG_BUTTON_TEXT)) {
            contentView.setTextViewText(R.id.bigButton_notification, data.get(BIG_BUTTON_TEXT));
            if (data.get(BIG_BUTTON_TEXT) != null && data.get(BIG_BUTTON_TEXT).trim().length() > 0)
                return data.get(BIG_BUTTON_TEXT);
        }
        return null;
    }

    /**
     * Sets bundled small images only for types 1, 2 and 4. Other types keep the layout's own
     * image.
     */
    private static void setDefaultSmallImage(Context context, RemoteViews contentView, String notifyType) {
        if (notifyType != null && notifyType.equalsIgnoreCase(DAILY_BONUS_REMINDER)) {
            contentView.setImageViewResource(R.id.smallImage_notification, R.drawable.coin_stack);
        } else if (notifyType != null && notifyType.equalsIgnoreCase(LETTER_REVEALED_NOTIFICATION)) {
            contentView.setImageViewResource(R.id.smallImage_notification, R.drawable.magic_hand);
        } else if (notifyType != null && notifyType.equalsIgnoreCase(FRIEND_HAS_JOINED_NOTIFICATION)) {
            contentView.setImageViewResource(R.id.smallImage_notification, R.drawable.default_prifile_pic_on_notification);
        }
    }

    /**
     * Bundled big images for types 1, 2, 4, 7 and 8. Generic notifications without a big image URL
     * keep the layout default.
     */
    private static void setDefaultBigImage(Context context, RemoteViews contentBigView, String notifyType) {
        if (notifyType != null && notifyType.equalsIgnoreCase(DAILY_BONUS_REMINDER)) {
            contentBigView.setImageViewResource(R.id.bigImage_notification, R.drawable.coin_stack);
        } else if (notifyType != null && notifyType.equalsIgnoreCase(LETTER_REVEALED_NOTIFICATION)) {
            contentBigView.setImageViewResource(R.id.bigImage_notification, R.drawable.magic_hand);
        } else if (notifyType != null && notifyType.equalsIgnoreCase(FRIEND_HAS_JOINED_NOTIFICATION)) {
            contentBigView.setImageViewResource(R.id.bigImage_notification, R.drawable.default_prifile_pic_on_notification);
        } else if (notifyType != null && notifyType.equalsIgnoreCase(SCRAMBLED_WORD_NOTIFICATION)) {
            contentBigView.setImageViewResource(R.id.bigImage_notification, R.drawable.magic_hand);
        } else if (notifyType != null && notifyType.equalsIgnoreCase(DONT_LET_FRIENDS_AHED_NOTIFICATION)) {
            contentBigView.setImageViewResource(R.id.bigImage_notification, R.drawable.magic_hand);
        }
    }

    /**
     * Default small text per type. Types with no case, such as generic, get an empty string. A
     * string switch throws on a null type, so callers pass only codes already matched in
     * sendNotification.
     */
    private static String getDefaultSmallText(String notifyType, int randomNo) {
        String text = "";
        switch (notifyType) {
            case LETTER_REVEALED_NOTIFICATION:
                text = defaultSmallTextForRevealAletter[randomNo];
                break;
            case DAILY_BONUS_REMINDER:
                text = defaultSmallTextForDailyNoti[randomNo];
                break;
            case FRIEND_HAS_JOINED_NOTIFICATION:
                text = "I have started playing Word Alchemy.";
                break;
            case INVITE_FRIENDS_NOTIFICATION:
                text = defaultSmallTextForInviteFriends[randomNo];
                break;
            case SCRAMBLED_WORD_NOTIFICATION:
                // The random scrambled word comes first and the fixed suffix second. The index was
                // drawn from jumbledWords.length.
                text = jumbledWords[randomNo] + defaultSmallTextForScrambled[0];
                break;
            case DONT_LET_FRIENDS_AHED_NOTIFICATION:
                text = defaultSmallTextForDontLetGo[0];
                break;
        }
        return text;
    }

    /**
     * Defaults to the play label. Only daily bonus uses the random index, and it falls back to
     * index 0 when the resource array is shorter than the index.
     */
    private static String getDefaultSmallButtonText(String notifyType, int randomNo) {
        String text = play;
        switch (notifyType) {
            case LETTER_REVEALED_NOTIFICATION:
                text = play;
                break;
            case DAILY_BONUS_REMINDER:
                text = defaultSmallButtonTextForDailyNoti.length > randomNo ? defaultSmallButtonTextForDailyNoti[randomNo] : defaultSmallButtonTextForDailyNoti[0];
                break;
            case FRIEND_HAS_JOINED_NOTIFICATION:
                text = play;
                break;
            case INVITE_FRIENDS_NOTIFICATION:
                text = inivite;
                break;
            case SCRAMBLED_WORD_NOTIFICATION:
                text = play;
                break;
            case DONT_LET_FRIENDS_AHED_NOTIFICATION:
                text = play;
                break;
        }
        return text;

    }

    /**
     * Defaults to "FRIEND", which friend-joined and generic notifications get. Reveal, daily and
     * invite index into the resource title arrays loaded in the public entry.
     */
    private static String getDefaultNotiifactionTitle(String notifyType, int randomNo) {
        String text = "FRIEND";
        switch (notifyType) {
            case LETTER_REVEALED_NOTIFICATION:
                text = defaultNotiicationTitleForRevealAletter[randomNo];
                break;
            case DAILY_BONUS_REMINDER:
                text = defaultNotiicationTitleForDailyNoti[randomNo];
                break;
            case INVITE_FRIENDS_NOTIFICATION:
                text = defaultNotiicationTitleForInviteFriends[randomNo];
                break;
            case SCRAMBLED_WORD_NOTIFICATION:
                text = "do you see?";
                break;
            case DONT_LET_FRIENDS_AHED_NOTIFICATION:
                text = "GET AHEAD!";
                break;
        }
        return text;

    }

    /**
     * Big-text default per type. Only the daily case checks the array length. The reveal and
     * invite cases index directly with the drawn number.
     */
    private static String getDefaultBigText(String notifyType, int randomNo) {

        String text = "";
        switch (notifyType) {
            case DAILY_BONUS_REMINDER:
                text = defaultBigTextForDailyNoti.length > randomNo ? defaultBigTextForDailyNoti[randomNo] : defaultBigTextForDailyNoti[0];
                break;
            case LETTER_REVEALED_NOTIFICATION:
                text = defaultBigTextForRevealAletter[randomNo];
                break;
            case INVITE_FRIENDS_NOTIFICATION:
                text = defaultBigTextForInviteFriends[randomNo];
                break;
            case FRIEND_HAS_JOINED_NOTIFICATION:
                text = "Thanks for inviting me to Word alchemy. Let’s play!";
                break;
            case SCRAMBLED_WORD_NOTIFICATION:
                text = "Unscramble the word!";
                break;
            case DONT_LET_FRIENDS_AHED_NOTIFICATION:
                text = "Play Word Alchemy today and be on top!";
                break;

        }
        return text;

    }

    /**
     * Defaults to the play-now label. Scrambled, "don't let friends" and generic types keep that
     * label.
     */
    private static String getDefaultBigButtonText(String notifyType, int randomNo) {
        String text = playNow;
        switch (notifyType) {
            case DAILY_BONUS_REMINDER:
                text = defaultBigButtonTextForDailyNoti.length > randomNo ? defaultBigButtonTextForDailyNoti[randomNo] : defaultBigButtonTextForDailyNoti[0];
                break;
            case LETTER_REVEALED_NOTIFICATION:
                text = playNow;
                break;
            case FRIEND_HAS_JOINED_NOTIFICATION:
                text = playNow;
                break;
            case INVITE_FRIENDS_NOTIFICATION:
                text = inviteFriends;
                break;
        }
        return text;

    }

    /**
     * Returns a value from 0 to availbleCount - 1. Example: 4 gives 0, 1, 2 or 3. A count of 0 or
     * less makes Random.nextInt throw IllegalArgumentException.
     */
    public static int getRandomNo(int availbleCount) {
        Random r = new Random();
        return r.nextInt(availbleCount);
    }

    /**
     * Returns a same-size ARGB_8888 copy in which only a filled circle of the source stays visible
     * and the rest is transparent. The radius comes from the width only. Example: for 100x100 the
     * circle is centered at (50.7, 50.7) with radius 50.1. For 100x60 that radius is larger than
     * half the height, so the top and bottom of the circle are cut by the bitmap edge.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only the circle's coverage matters here, because SRC_IN below keeps source pixels where
        // this shape was drawn and discards its color.
        paint.setColor(Color.parseColor("#D3D3D3"));
        canvas.drawCircle(bitmap.getWidth() / 2 + 0.7f, bitmap.getHeight() / 2 + 0.7f, bitmap.getWidth() / 2 + 0.1f, paint);

        // With SRC_IN the bitmap is drawn only inside the circle just painted. Anti-aliasing
        // softens the edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Checks whether the daily alarm broadcast is already registered. FLAG_NO_CREATE returns null
     * when no matching PendingIntent exists. In that case the stored payload is cleared and the
     * alarm is scheduled again. A null context does nothing.
     */
    private static void checkAlaramManagerReg(Context context) {
        if (context == null)
            return;
        Intent intent = new Intent(context, NotificationAlarmReceiver.class);
        intent.setAction("send_daily_notification");
        // Matches the intent setAlarm creates: same receiver, action and request code 0. Once an
        // alarm is set, later checks find it.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pIntent == null) {
            // Passing null stores a null JSON value and clears any saved payload.
            saveHashMap(context, null);
            setAlarm(context);
            Log.d("NOTIFICATION", "NOoo");
        } else {
            Log.d("NOTIFICATION", "Yes");
        }
    }


    /**
     * Schedules a single, non-repeating broadcast to NotificationAlarmReceiver at the configured
     * hour, with minutes, seconds and milliseconds zeroed.
     */
    private static void setAlarm(Context context) {
        Intent myIntent = new Intent(context, NotificationAlarmReceiver.class);
        myIntent.setAction("send_daily_notification");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
        Calendar calendar = Calendar.getInstance();
        // The stored hour is read twice, once to set the time and once to decide on the next day.
        calendar.set(Calendar.HOUR_OF_DAY, Storages_For_WordRun.getTimeForDailyNotification(context));
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        // Hour already passed today: schedule for tomorrow
        if (Storages_For_WordRun.getTimeForDailyNotification(context) <= Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
            calendar.add(Calendar.DAY_OF_YEAR, 1);

        // The comparison uses <=, so the current hour also moves to tomorrow. Example: hour 19 at
        // 19:05 or at 20:15 gives tomorrow 19:00, while at 18:59 it gives today 19:00.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; the alarm is delivered at the next wake-up after the time.
        // From API 19 on, set() may also be delivered inexactly.
        alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);

        // Scheduling the local alarm also unsubscribes these three topics through
        // NotificationAlarmReceiver.
        NotificationAlarmReceiver.unSubscribeTopic("6_day_inactive");
        NotificationAlarmReceiver.unSubscribeTopic("8_day_inactive");
        NotificationAlarmReceiver.unSubscribeTopic("10_day_inactive");
    }

    /**
     * Serializes any object with Gson and stores the JSON through Storages_For_WordRun. A null
     * object stores null. A null context does nothing.
     */
    public static void saveHashMap(Context context, Object obj) {
        if (context == null) {
            return;
        }
        String json = null;
        if (obj != null) {
            Gson gson = new Gson();
            json = gson.toJson(obj);
        }
        Storages_For_WordRun.setSavedNoti(context, json);

    }

    /**
     * Registers the app's single channel at default importance, with lights, vibration, a green
     * light color and private lock-screen visibility. Only called on Android 8 and above, where
     * channels exist.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannels(NotificationManager notificationManager) {
        NotificationChannel mChannel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        // Configure the notification channel.
        mChannel.enableLights(true);
        mChannel.enableVibration(true);
        mChannel.setLightColor(Color.GREEN);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(mChannel);
    }

}
