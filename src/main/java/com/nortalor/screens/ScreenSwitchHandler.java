/*
 * Static helpers that look up fragments by tag in an activity's support FragmentManager.
 */
package com.nortalor.screens;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class ScreenSwitchHandler {

	public ScreenSwitchHandler() {
		super();

	}

	/**
	 * Returns false for a null activity or tag, for an unknown tag, and for a fragment that exists
	 * but is not visible.
	 */
	public static boolean checkCurrentFragmentIsVisibleOrNot(
			FragmentActivity activity, String tag) {
		if (activity == null || tag == null) {
			return false;
		}
		Fragment fragment = activity.getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (fragment != null) {
			if (fragment.isVisible()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null when no fragment has the tag; unlike the check above, a null activity is not
	 * guarded.
	 */
	public static Fragment getFragmentInstance(AppCompatActivity activity, String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}
}
