/*
 * Abstract fragment base requiring each subclass to implement its own back-press handling.
 */
package com.nortalor;

import androidx.fragment.app.Fragment;

public abstract class FragamentWithBackPress extends Fragment
{
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
    public abstract void onBackPressedFromFragment();
}
