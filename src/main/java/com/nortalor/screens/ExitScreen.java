/*
 * Exit confirmation screen. onCreateView wires both buttons and keeps the ad container. Each
 * onResume hides and locks the drawer, then moves the shared rectangle ad into that container and
 * loads it. onPause empties the container again, so the ad view is never left inside a paused
 * screen. "Yes" asks AdHandler for the exit interstitial and finishes the activity; "No" and the
 * back key both pop this screen off the back stack.
 */
package com.nortalor.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.nortalor.FragamentWithBackPress;
import com.nortalor.ads.AdHandler;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.Storage;

/**
 * Asks before the game is left (back on the home screen). It shows the exit rectangle ad while
 * it is up; leaving offers the exit interstitial and finishes the activity, staying goes back
 * home.
 */
public class ExitScreen extends FragamentWithBackPress implements View.OnClickListener {

    /**
     * Set in onCreateView; onPause checks it for null before clearing it.
     */
    private FrameLayout exitAdLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.exit_screen, container, false);
        rootView.findViewById(R.id.exitYes).setOnClickListener(this);
        rootView.findViewById(R.id.exitNo).setOnClickListener(this);
        exitAdLayout = (FrameLayout) rootView.findViewById(R.id.exitAdLayout);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is null once the fragment is detached, so both the drawer call and the ad
        // are skipped then; the cast assumes MainActivity is the host.
        if (getLifecycleActivity() != null) {
            ((MainActivity) getLifecycleActivity()).hideAndLockedAnimationDrawerLayout();
            showExitRectAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad view belongs to AdHandler and outlives this screen.
        if (exitAdLayout != null) {
            exitAdLayout.removeAllViews();
        }
    }

    private void showExitRectAd() {
        AdView exitRectAd = AdHandler.getInstance(getLifecycleActivity()).getExitRectAd();
        // With ads removed, or no ad view from AdHandler, the container stays empty.
        if (Storage.isRemoveAds() || exitRectAd == null) {
            return;
        }
        // A view can have only one parent, and addView throws IllegalStateException if the ad is
        // still attached elsewhere, so it is detached first.
        if (exitRectAd.getParent() != null) {
            ((ViewGroup) exitRectAd.getParent()).removeView(exitRectAd);
        }
        exitAdLayout.addView(exitRectAd);
        // Runs on every resume, so each return to this screen asks for a new ad.
        exitRectAd.loadAd(AdHandler.getInstance(getLifecycleActivity()).getAdRequest());
    }

    @Override
    public void onClick(View view) {
        if (getLifecycleActivity() == null) {
            return;
        }
        if (view.getId() == R.id.exitYes) {
            AdHandler.getInstance(getLifecycleActivity()).showExitInterstitialAd(null);
            // The activity is finished as soon as the interstitial call returns.
            getLifecycleActivity().finish();
        } else if (view.getId() == R.id.exitNo) {
            // "No" takes the same path as the back key.
            onBackPressedFromFragment();
        }
    }

    @Override
    public void onBackPressedFromFragment() {
        // The fragment manager is null when the fragment is not attached; popBackStack itself is
        // asynchronous.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
