/*
 * A blurred dialog showing a two-column grid of stage elements. The adapter depends on the stored
 * bonus world card: value 2 shows AdapterBonusElement, anything else ElementAdapter. Adapters call
 * moveToGameStageScreen, which blocks stages beyond the user's progress and otherwise opens
 * GamesInaStage. A "receiverBonusWorldTrophy" broadcast, registered when the view is built and
 * unregistered in onDestroy, swaps in ElementAdapter and clears cancelable. The next close tap
 * then restores the bonus list instead of closing. Stage 64 is the threshold at which the heading
 * switches between its texts.
 */
package com.nortalor.wordrun.fragment_dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.BlurDialogFragment;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.adapter.AdapterBonusElement;
import com.nortalor.wordrun.adapter.ElementAdapter;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_screens.GamesInaStage;
import com.nortalor.wordrun.helper.GridSpacingItemDecoration;
import com.nortalor.wordrun.structure.AllStageInfo;

public class GameElements extends BlurDialogFragment {

    /**
     * Highest stage the user may open, clamped by onCreate to the AllStageInfo list.
     */
    int currentStageOfUser;
    int currentStageGameOfUser;

    RecyclerView elementsGridView;

    TextView elements_popup_heading;

    /**
     * Cleared by the trophy broadcast; while false, the close icon restores the bonus list instead
     * of dismissing.
     */
    boolean cancelable = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a 64-entry stage list, a stored stage of 70 becomes stage 63, game 10; smaller
        // stored values are used as they are.
        if(Storages_For_WordRun.getCurrentStage() >= AllStageInfo.getInstance().getAllStageInfos().size()){
            currentStageOfUser = AllStageInfo.getInstance().getAllStageInfos().size()-1;
            currentStageGameOfUser = 10;
        } else {
            currentStageOfUser = Storages_For_WordRun.getCurrentStage();
            currentStageGameOfUser = Storages_For_WordRun.getCurrentStageGame();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootViewDialog = layoutInflater.inflate(R.layout.game_elements_popup, viewGroup, false);
        elementsGridView = (RecyclerView)rootViewDialog.findViewById(R.id.elementsGridView);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getLifecycleActivity(), 2);
        elementsGridView.setLayoutManager(layoutManager);

        if(Storages_For_WordRun.getBonusWorldCard() == 2)
            elementsGridView.setAdapter(new AdapterBonusElement(getLifecycleActivity(), GameElements.this));
        else
            elementsGridView.setAdapter(new ElementAdapter(getLifecycleActivity(), GameElements.this));


        // getDimension returns pixels as a float, truncated here; the decoration uses the same
        // column count, 2, as the layout manager.
        int spacingInPixels = (int) getLifecycleActivity().getResources().getDimension(R.dimen.spacing_in_recycler_view);
        elementsGridView.addItemDecoration(new GridSpacingItemDecoration(2, spacingInPixels, true));

        ImageView close_btn_elements_popup = (ImageView)rootViewDialog.findViewById(R.id.popup_close_icon_elements_popup);
        close_btn_elements_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap after a trophy broadcast: sets cancelable back and shows the bonus
                // list; the following tap closes.
                if(cancelable)
                    dismiss();
                else {
                    cancelable = true;
                    setBonusElementAdapter();
                }
            }
        });

        elements_popup_heading = (TextView)rootViewDialog.findViewById(R.id.elements_popup_heading);
        setFragmentTitle();

        // Listens for the plain "receiverBonusWorldTrophy" action; any registration error is
        // ignored.
        try {
            getLifecycleActivity().registerReceiver(receiverBonusWorldTrophy,
                    new IntentFilter("receiverBonusWorldTrophy"));
        }catch (Exception e){}

        return rootViewDialog;
    }

    public void moveToGameStageScreen(int stageGame, int stage_no){
        // A user at stage 5 can open stages 0 to 5; tapping stage 6 shows a toast and nothing
        // opens.
        if(stage_no > currentStageOfUser){
            Toast.makeText(getLifecycleActivity(), "Please Unlock Previous stages", Toast.LENGTH_SHORT).show();
            return;
        }
        CommonUtils.logFirebaseSelectContentEvent(getLifecycleActivity(), "Stage", stage_no+"");
        Fragment fragment = new GamesInaStage();
        FragmentManager fragmentManager = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putInt("gridSize", stageGame);
        bundle.putInt("stage_no",stage_no);
        fragment.setArguments(bundle);
        // Replaces the word-run screen area with GamesInaStage, passing "gridSize" and "stage_no";
        // the back-stack entry uses the same tag as the fragment.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG);
        fragmentTransaction.replace(R.id.total_screen_area_word_run, fragment,
                MyConstants_WordRun.WORDRUN_GAME_IN_A_STAGE_SCREEN_TAG).commit();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        ViewGroup.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        if(layoutParams != null) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) layoutParams);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Errors are ignored, such as when the receiver was never registered.
            getLifecycleActivity().unregisterReceiver(receiverBonusWorldTrophy);
        }catch (Exception e){}
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        return true;
    }

    @Override
    protected int getBlurRadius() {
        return 7;
    }

    @Override
    protected float getDownScaleFactor() {
        return 5;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return false;
    }

    /**
     * Switches to the regular element list and clears cancelable, so the close icon's next tap
     * goes back to the bonus list.
     */
    BroadcastReceiver receiverBonusWorldTrophy = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelable = false;
            setElementAdapter();
        }
    };

    private void setElementAdapter(){
        // Below stage 64 the heading keeps whatever text it already had.
        if(Storages_For_WordRun.getCurrentStage() >= 64) {
            elements_popup_heading.setText(getString(R.string.game_complete));
        }
        elementsGridView.setAdapter(new ElementAdapter(getLifecycleActivity(), GameElements.this));
    }

    private void setBonusElementAdapter(){
        if(Storages_For_WordRun.getCurrentStage() >= 64) {
            // The bonus count is the stage minus 64, so stage 70 shows 6.
            elements_popup_heading.setText(getString(R.string.bonus_elements, (Storages_For_WordRun.getCurrentStage() - 64)));
        }
        elementsGridView.setAdapter(new AdapterBonusElement(getLifecycleActivity(), GameElements.this));
    }

    /**
     * Bonus card 2 at stage 70 gives the bonus heading with 6. Bonus card 2 below stage 64 leaves
     * the layout's own heading. Otherwise stage 64 or more shows game_complete, and stage 12 shows
     * the elements text formatted with 12.
     */
    private void setFragmentTitle() {
        if(Storages_For_WordRun.getBonusWorldCard() == 2) {
            if (Storages_For_WordRun.getCurrentStage() >= 64) {
                elements_popup_heading.setText(getString(R.string.bonus_elements, (Storages_For_WordRun.getCurrentStage() - 64)));
            }
        }else {
            if (Storages_For_WordRun.getCurrentStage() >= 64) {
                elements_popup_heading.setText(getString(R.string.game_complete));
            } else {
                elements_popup_heading.setText(getString(R.string.elements, Storages_For_WordRun.getCurrentStage()));
            }
        }
    }

}
