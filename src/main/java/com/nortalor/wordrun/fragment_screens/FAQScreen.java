/*
 * Builds its layout in code: a centered white title above a WebView that takes the remaining
 * height. The two public fields drive the view and are written to and read back from the saved
 * state, so a recreated screen shows the same page. Back navigation pops the fragment manager's
 * back stack.
 */
package com.nortalor.wordrun.fragment_screens;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalor.FragamentWithBackPress;

/**
 * A help page: the screen's name as its title over a WebView showing questionUrl. Both are set by
 * the caller before the screen is shown.
 */
public class FAQScreen extends FragamentWithBackPress {

    public static String TAG = FAQScreen.class.getName();
    public String screenName;
    public String questionUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Public fields are lost when the fragment is recreated, so the saved copies replace them
        // before the views are built.
        if (savedInstanceState != null) {
            screenName = savedInstanceState.getString("screenName");
            questionUrl = savedInstanceState.getString("questionUrl");
        }
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(0xFF2A1748);
        TextView title = new TextView(inflater.getContext());
        title.setText(screenName);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        // Padding is in raw pixels while the text size is in scaled pixels, so the spacing does
        // not scale with screen density.
        title.setPadding(16, 16, 16, 16);
        page.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        WebView webView = new WebView(inflater.getContext());
        // A plain WebViewClient keeps clicked links loading inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        if (questionUrl != null)
            webView.loadUrl(questionUrl);
        // A height of zero with weight 1 makes the WebView fill whatever space the title leaves.
        page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return page;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("screenName", screenName);
        outState.putString("questionUrl", questionUrl);
    }

    @Override
    public void onBackPressedFromFragment() {
        if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
    }
}
