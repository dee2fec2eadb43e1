package com.nortalor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortalor.alchemy.R;
import com.nortalor.notifications.SendNotifications;

import java.util.HashMap;
import java.util.Map;

/**
 * The reminder that BswShopSdk.startSale schedules for 15 minutes before a limited sale ends:
 * posts a notification that the sale is about to end; a tap opens the game.
 */
public class LimitedSaleAlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_LIMITED_SALE = "limited_sale_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions sent to this receiver are ignored.
        if (!ACTION_LIMITED_SALE.equals(intent.getAction()))
            return;
        Map<String, String> data = new HashMap<>();
        data.put(SendNotifications.NOTIFY_TYPE, SendNotifications.GENERIC_NOTIFICATION);
        data.put(SendNotifications.NOTIFICATION_TITLE, context.getString(R.string.limited_sale_reminder_title));
        data.put(SendNotifications.TEXT, context.getString(R.string.limited_sale_reminder_text));
        // The expanded notification repeats the short text.
        data.put(SendNotifications.BIG_TEXT, context.getString(R.string.limited_sale_reminder_text));
        SendNotifications.sendNotification(context, data);
    }
}
