/*
 * Hosts a two-page ViewPager in a full-width dialog built from wrong_order_dialog, with each page
 * a WrongOrderFragment chosen by its position. Each page gets a reference back to this dialog so
 * it can call moveToHowToPlay, which opens the how-to-play dialog through MainActivity. The
 * optional game screen hook gets showing() when the view is built and dismiss() when the dialog
 * closes.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.structure.GameScreenPopups;

/**
 * Shown on the game screens when no answer left can be spelled on the grid: two WrongOrderFragment
 * pages, why the order of the words matters and the letter counts, the second with "how to play".
 */
public class WrongOrderDialogWithViewPager extends BlurDialogFragment {
    private GameScreenPopups gameScreenPopups;

    public void setGameScreenCallBack(GameScreenPopups gameScreenPopups) {
        this.gameScreenPopups = gameScreenPopups;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.wrong_order_dialog, container, false);
        if (gameScreenPopups != null)
            gameScreenPopups.showing();
        ViewPager pager = (ViewPager) view.findViewById(R.id.wrongOrderViewPager);
        // The child fragment manager ties the pages to this dialog. With the resume-only-current
        // behavior, only the visible page is resumed, while the other is started but not resumed.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return WrongOrderFragment.newInstance(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                WrongOrderFragment page = (WrongOrderFragment) super.instantiateItem(container, position);
                page.setWrongOrderViewPager(WrongOrderDialogWithViewPager.this);
                return page;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        return view;
    }

    /** The "how to play" button of the second page. */
    void moveToHowToPlay() {
        // Does nothing once the fragment is detached. This method does not dismiss the dialog, so
        // it stays open behind the how-to-play dialog.
        if (getLifecycleActivity() != null)
            ((MainActivity) getLifecycleActivity()).showHowToPlayDialogWordRun();
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // getAttributes returns WindowManager.LayoutParams, so casting the widened params back is
        // valid.
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (gameScreenPopups != null)
            gameScreenPopups.dismiss();
    }
}
