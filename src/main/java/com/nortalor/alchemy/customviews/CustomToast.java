/*
 * Keeps one Toast and its two child views in static fields, so all callers share one message box
 * and each coustomToast call replaces it. Call coustomToast first, and call changeToastNotifyIcon
 * before setMessages, because setMessages shows the toast at once. Until a toast exists, the other
 * three methods do nothing.
 */
package com.nortalor.alchemy.customviews;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The game's toast: a rounded dark box with an optional icon and a message. coustomToast makes
 * it, setMessages sets the text and shows it, changeToastNotifyIcon adds the icon.
 */
public class CustomToast {

    private static Toast toast;
    private static TextView message;
    private static ImageView icon;

    public static void coustomToast(Activity activity) {
        // Cleared first, so a null activity leaves no toast and the later calls return early
        // instead of showing an old one.
        toast = null;
        if (activity == null)
            return;
        // Sizes below are in dp scaled by density: at density 2, padding 12 becomes 24 px and the
        // icon 56 px square.
        float dp = activity.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * dp);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(230, 40, 30, 60));
        background.setCornerRadius(10 * dp);
        layout.setBackground(background);

        icon = new ImageView(activity);
        // Hidden until changeToastNotifyIcon runs; once shown, it stays on for every message until
        // coustomToast builds a new layout.
        icon.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (28 * dp), (int) (28 * dp));
        iconParams.rightMargin = (int) (8 * dp);
        layout.addView(icon, iconParams);

        message = new TextView(activity);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(message);

        toast = new Toast(activity.getApplicationContext());
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static void setMessages(String text) {
        if (toast == null)
            return;
        message.setText(text);
        toast.show();
    }

    public static void setMessages(int stringResId) {
        if (toast == null)
            return;
        setMessages(message.getContext().getString(stringResId));
    }

    public static void changeToastNotifyIcon(int drawableResId) {
        if (toast == null)
            return;
        icon.setImageResource(drawableResId);
        icon.setVisibility(View.VISIBLE);
    }
}
