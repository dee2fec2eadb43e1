/*
 * Supplies one page of the wrong-order help dialog's view pager, choosing its layout from the page
 * number stored in its arguments by newInstance. Page 0 inflates the order-matters layout, and its
 * setup method wires nothing. Any other number inflates the letter-count layout, whose two buttons
 * act on the owning dialog. The owning dialog must be passed in through setWrongOrderViewPager
 * before a button is tapped, since the listeners call it directly.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortalor.alchemy.R;

public class WrongOrderFragment extends Fragment {
    private int pageNo;
    private WrongOrderDialogWithViewPager dialogFragment;

    /**
     * The page number is stored in the arguments so it survives fragment recreation; onCreate
     * reads it back.
     */
    public static WrongOrderFragment newInstance(int page) {
        WrongOrderFragment fragmentFirst = new WrongOrderFragment();
        Bundle args = new Bundle();
        args.putInt("pageNo", page);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * A plain field that is not kept in arguments or saved state, so a recreated fragment holds
     * null here until this is called again.
     */
    void setWrongOrderViewPager(WrongOrderDialogWithViewPager wrongOrderDialogWithViewPager) {
        this.dialogFragment = wrongOrderDialogWithViewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through newInstance, since getArguments() would
        // otherwise be null; a missing key falls back to page 0.
        pageNo = getArguments().getInt("pageNo", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        //noinspection ConstantConditions
        if (pageNo == 0) {
            view = inflater.inflate(R.layout.wrong_order_oder_matter_dialog, container, false);
            wrongOrderOrderMatter(view);
        } else {
            view = inflater.inflate(R.layout.wrong_order_choice_of_letter_counts_dialog, container, false);
            wrongOrderChoiceOfLetterCount(view);
        }
        return view;
    }

    private void wrongOrderChoiceOfLetterCount(View view) {
        TextView htp_button_wordrun_wrongOrderDialog = view.findViewById(R.id.htp_button_wordrun_wrongOrderDialog);
        htp_button_wordrun_wrongOrderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.moveToHowToPlay();
                dialogFragment.dismiss();
            }
        });

        TextView gotit_button_wordrun_wrongOrderDialog = view.findViewById(R.id.gotit_button_wordrun_wrongOrderDialog);
        gotit_button_wordrun_wrongOrderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
    }

    private void wrongOrderOrderMatter(View view) {
    }
}
