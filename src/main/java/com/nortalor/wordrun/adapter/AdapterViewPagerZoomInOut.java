/*
 * Pager adapter for the home screen's world cards. getItem builds a new WorldProgressPage and
 * passes it its label under the "page" key. The page reads the shared stage list and the stored
 * current stage each time its view is created, so a card redrawn later shows up-to-date progress.
 * The card's views are built in code, and sizes go through dp() so they scale with screen density.
 */
package com.nortalor.wordrun.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.StageInfo;

import java.util.LinkedList;

/**
 * The home screen's progress pager: one page per world, "1" for the first 64 stages and "2" for
 * the bonus world after them. A page shows the world's current element and how many of its stages
 * are solved.
 */
public class AdapterViewPagerZoomInOut extends FragmentStatePagerAdapter {

    /** Stages of the first world; the bonus world holds the rest. */
    private static final int FIRST_WORLD_STAGES = 64;

    /**
     * Each entry becomes one page's label. Only "2" selects the bonus world; any other value shows
     * the first world.
     */
    private final String[] pages;

    public AdapterViewPagerZoomInOut(FragmentManager fragmentManager, String[] pages) {
        // Only the page being shown is resumed; the pager's other pages stop at STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        WorldProgressPage page = new WorldProgressPage();
        Bundle bundle = new Bundle();
        bundle.putString("page", pages[position]);
        page.setArguments(bundle);
        return page;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    /** One world's card. */
    public static class WorldProgressPage extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Missing arguments count as the first world.
            boolean bonusWorld = "2".equals(getArguments() == null ? null : getArguments().getString("page"));
            LinkedList<StageInfo> stages = AllStageInfo.getInstance().getAllStageInfos();
            // Example with 100 stages and a current stage of 70: the bonus world gives first 64,
            // last 100, total 36 and solved 70 - 64 = 6. The first world gives first 0, last 64,
            // total 64 and solved min(70, 64) = 64. With a current stage of 10, the bonus world's
            // solved is max(0, 10 - 64) = 0. With fewer than 64 stages, the bonus total is 0.
            int first = bonusWorld ? FIRST_WORLD_STAGES : 0;
            int last = bonusWorld ? stages.size() : Math.min(FIRST_WORLD_STAGES, stages.size());
            int total = Math.max(0, last - first);
            int solved = Math.max(0, Math.min(Storages_For_WordRun.getCurrentStage(), last) - first);

            LinearLayout card = new LinearLayout(getContext());
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER);
            int padding = dp(12);
            card.setPadding(padding, padding, padding, padding);

            TextView title = new TextView(getContext());
            title.setText(bonusWorld ? R.string.main_bonus_world : R.string.elements);
            title.setTextColor(Color.WHITE);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setGravity(Gravity.CENTER);
            card.addView(title);

            // An empty world gets no element image; stages.get would fail there.
            if (total > 0) {
                ImageView element = new ImageView(getContext());
                // Shows the next unsolved stage, first + solved. A fully solved world is clamped
                // to its last one: 64 of 64 gives index 63.
                StageInfo current = stages.get(first + Math.min(solved, total - 1));
                // Outside MainActivity the image view is still added, but it stays empty.
                if (getActivity() instanceof MainActivity)
                    element.setImageResource(((MainActivity) getActivity()).getDrawableByName(current.stageName));
                card.addView(element, new LinearLayout.LayoutParams(dp(72), dp(72)));
            }

            ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // The max is at least 1, so an empty world shows 0 of 1 rather than a bar with max 0.
            progress.setMax(Math.max(1, total));
            progress.setProgress(solved);
            card.addView(progress, new LinearLayout.LayoutParams(dp(180), dp(12)));

            TextView count = new TextView(getContext());
            count.setText(solved + " / " + total);
            count.setTextColor(Color.WHITE);
            count.setGravity(Gravity.CENTER);
            card.addView(count);
            return card;
        }

        /**
         * Converts dp to pixels and rounds: at density 2.0, dp(12) is 24 px.
         */
        private int dp(int value) {
            return Math.round(value * getResources().getDisplayMetrics().density);
        }
    }
}
