/*
 * Feeds a RecyclerView of special stage cards shown inside a bonus-pack dialog. The constructor
 * builds a source list of special stages, keeping only those with a key in
 * MainActivity.specialStagesIndexMap when that map has entries. It also builds a display list that
 * puts open stages ahead of locked ones. Binding fills each card's name, image, lock state and
 * completion progress from the stored per-puzzle states. A tap maps the card back to an index in
 * the source list. It then opens the stage, fetching pack states from the server first when
 * MainActivity.packCache has no entry for that stage name, or it offers the unlock popup; each
 * card slides in from the right when attached.
 */
package com.nortalor.wordrun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.db_helper.WordRunDbHelper;
import com.nortalor.wordrun.fragment_dialog.FragmentDialogBonusPack;
import com.nortalor.wordrun.fragment_dialog.UnlockSpecialPackPopup;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.StageInfo;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialElementAdapter extends RecyclerView.Adapter<SpecialElementAdapter.MyViewHolder> {

    /**
     * Read once in the constructor. This one value decides the sort order, the lock display and
     * whether a tap opens a stage, so a change to the stored current stage is only seen by a newly
     * built adapter.
     */
    int currentStageNo;
    /**
     * Source list in stage order. Tap indexes and the index passed to moveToGameStageScreen are
     * positions in this list, not in the display list.
     */
    private LinkedList<StageInfo> allSpecialStageInfos;
    /**
     * Display order, which adapter positions in onBindViewHolder and onClick refer to. It holds
     * the same StageInfo objects as the source list, only reordered.
     */
    private LinkedList<StageInfo> allSpecialStageInfosUI;
    /**
     * Basic stages, indexed by a special stage's stageNo to name the stage the locked message asks
     * the player to complete.
     */
    private LinkedList<StageInfo> allBasicStageInfos;

    private FragmentDialogBonusPack fragmentDialogBonusPack;

    public SpecialElementAdapter(FragmentDialogBonusPack fragmentDialogBonusPack) {
        this.fragmentDialogBonusPack = fragmentDialogBonusPack;
        allBasicStageInfos = AllStageInfo.getInstance().getAllStageInfos();
        // Stages with no key in the map are dropped. A null or empty map keeps every special
        // stage.
        if (MainActivity.specialStagesIndexMap != null && MainActivity.specialStagesIndexMap.size() > 0) {
            LinkedList<StageInfo> allSpecialStageInfosNew = AllStageInfo.getInstance().getAllSpecialStageInfosNew();
            allSpecialStageInfos = new LinkedList<>();
            for(StageInfo si:allSpecialStageInfosNew){
                if(MainActivity.specialStagesIndexMap.get(si.stageNo)!=null) {
                    allSpecialStageInfos.add(si);
                }
            }
        }else{
            allSpecialStageInfos = AllStageInfo.getInstance().getAllSpecialStageInfosNew();
        }
        //sort here to put unlocked ones on forefront
        currentStageNo = Storages_For_WordRun.getCurrentStage();
        LinkedList<StageInfo> specialStageInfo_unlocked = new LinkedList<>();
        LinkedList<StageInfo> specialStageInfo_locked = new LinkedList<>();
        // A stage counts as open when its unlocked flag is 1 or its stageNo is below the current
        // stage. Each group keeps its source order.
        for(StageInfo si: allSpecialStageInfos){
            if(si.isUnlocked==1){
                specialStageInfo_unlocked.add(si);
            }else if(si.stageNo < currentStageNo){
                specialStageInfo_unlocked.add(si);
            } else{
                specialStageInfo_locked.add(si);
            }
        }

        // Example: with currentStageNo 5 and stages numbered 3 (flag 0), 7 (flag 1) and 9 (flag
        // 0), the open group is [3, 7] and the locked group is [9], giving the display order [3,
        // 7, 9].
        specialStageInfo_unlocked.addAll(specialStageInfo_locked);

        allSpecialStageInfosUI = specialStageInfo_unlocked;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.special_element_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Counts the completed puzzles of the stage at this display position and uses the same
        // open rule as the constructor to choose which views show.
        final StageInfo specialStage = allSpecialStageInfosUI.get(position);
        StageInfo stage;
        int totalCompletedCount = 0;
        int totalLevels = 0;
        if (allSpecialStageInfosUI.get(position) != null) {
            stage = allSpecialStageInfosUI.get(position);
            if (stage != null) {
                totalLevels = stage.noOfPuzzles;
                int levelCompletedCount = 0;
                // A puzzle counts as completed only when its stored state for (stageName, index)
                // is exactly "1".
                for (int i = 0; i < totalLevels; i++) {
                    String str = Storages_For_WordRun.getSpecialGameState(stage.stageName, i);
                    if (str.equals("1")) {
                        levelCompletedCount++;
                    }
                }
                totalCompletedCount = levelCompletedCount;
            }
        }

        // Example: 3 of 8 completed gives 3f / 8 * 100 = 37.5, truncated to 37. With zero puzzles,
        // 0f / 0 is NaN and the int cast gives 0.
        int progress = (int) ((float) totalCompletedCount / totalLevels * 100);
        holder.stageNameOnElementpopup.setText(specialStage.displayName + "");
        // The drawable is looked up by the stage name with " & " replaced by "and". The dialog's
        // activity must be a MainActivity for this cast.
        CommonUtils.loadImage(fragmentDialogBonusPack.getLifecycleActivity(), ((MainActivity) fragmentDialogBonusPack.getLifecycleActivity()).getDrawableByName(specialStage.stageName.replace(" & ", "and")), holder.specialCardImage);
        // Open stages hide the lock icon and message and show the progress bar. Locked stages show
        // the lock and message and hide the bar.
        if (specialStage.isUnlocked == 1) {
            holder.sp_lock.setVisibility(View.GONE);
            holder.msgIfLocked.setVisibility(View.GONE);
            holder.sp_stage_progress.setVisibility(View.VISIBLE);
        } else {
            if (specialStage.stageNo < currentStageNo) {
                holder.sp_lock.setVisibility(View.GONE);
                holder.msgIfLocked.setVisibility(View.GONE);
                holder.sp_stage_progress.setVisibility(View.VISIBLE);
            } else {
                holder.sp_lock.setVisibility(View.VISIBLE);
                holder.msgIfLocked.setVisibility(View.VISIBLE);
                holder.sp_stage_progress.setVisibility(View.GONE);
            }
        }
        if (specialStage.stageNo >= 0) {
            // stageNo is used directly as an index into the basic stage list, so it must be below
            // that list's size. The message is set even for open cards, where it is hidden.
            if (allBasicStageInfos.get(specialStage.stageNo) != null) {
                holder.msgIfLocked.setText(holder.itemView.getContext().getString(R.string.complete_to_unlock, allBasicStageInfos.get(specialStage.stageNo).stageName));
            }
        }

        // Progress is set whether or not the bar is visible.
        holder.sp_stage_progress.setProgress(progress);
    }

    @Override
    public int getItemCount() {
        return allSpecialStageInfosUI.size();
    }

    /**
     * Holds one card's views. Its click listener maps the tapped display position back to the
     * source list and decides between opening and unlocking.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView msgIfLocked;
        ProgressBar sp_stage_progress;
        TextView stageNameOnElementpopup;
        ImageView sp_lock;
        ImageView specialCardImage;

        public MyViewHolder(View view) {
            super(view);
            msgIfLocked = view.findViewById(R.id.msgIfLocked);
            sp_stage_progress = view.findViewById(R.id.sp_stage_progress);
            stageNameOnElementpopup = view.findViewById(R.id.stageNameOnElementpopup);
            sp_lock = view.findViewById(R.id.sp_lock);
            specialCardImage = view.findViewById(R.id.specialCardImage);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder whose item is being removed or not yet laid out reports
                    // NO_POSITION, and the tap is ignored.
                    int clickedPosition = getAdapterPosition();
                    if (clickedPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final StageInfo stageInfo = allSpecialStageInfosUI.get(clickedPosition);
                    // Without a map entry the index is the stage's place in the source list.
                    int specialStageIndex = 0;
                    // Linear search by stageNo. When no entry matches, the index ends equal to the
                    // list size, which fails the range checks below.
                    for (StageInfo si : allSpecialStageInfos) {
                        if (si.stageNo == stageInfo.stageNo) break;
                        specialStageIndex++;
                    }
                    try {
                        // A stage missing from the map unboxes a null and throws. The exception is
                        // caught, so the index found above stays. When the map itself is null, the
                        // same path is taken.
                        specialStageIndex = MainActivity.specialStagesIndexMap.get(stageInfo.stageNo);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // Opens the stage when the index is inside the source list and the stage is
                    // below the current stage. A stage with the unlocked flag set also opens,
                    // without the range check.
                    if (((specialStageIndex >= 0 && (allSpecialStageInfos.size() > 0 && allSpecialStageInfos.size() > specialStageIndex)) && stageInfo.stageNo < currentStageNo) || stageInfo.isUnlocked == 1) {
                        // packCache is keyed by stage name. Once an entry is put, later taps on
                        // that stage skip the server fetch.
                        if(MainActivity.packCache.get(stageInfo.stageName)==null){
                            // pack states not cached yet, fetch them from the server
                            final Context context = itemView.getContext();
                            if (context != null) {
                                ((MainActivity) fragmentDialogBonusPack.getLifecycleActivity()).startLoader("Loading...", true);
                                // Both finals hold the same index. One picks the grid size and the
                                // other is the position argument of moveToGameStageScreen.
                                final int finalPosition = specialStageIndex;
                                final int finalSpecialStageIndex = specialStageIndex;
                                new GameServerInteraction(context).getPackStates(new GameServerInteraction.ResponseCallBack() {
                                    @Override
                                    public void onResponse(String jsonObjectString) {
                                        try {
                                            // Expected shape: {"extra_params": {"data":
                                            // [{"levelChild": n, "status": s, "data": d}]}}. For
                                            // each item, status and, when present, data are saved
                                            // under (stageName, levelChild), which binding later
                                            // reads to count completed puzzles.
                                            JSONObject resPluzle = new JSONObject(jsonObjectString);
                                            if (resPluzle.has("extra_params")) {
                                                JSONObject params = (JSONObject) resPluzle.get("extra_params");
                                                JSONArray data;
                                                if (params != null && params.has("data")) {
                                                    data = (JSONArray) params.get("data");
                                                    for (int j = 0; j < data.length(); j++) {
                                                        JSONObject item = (JSONObject) data.get(j);
                                                        if (item != null && item.has("levelChild") && item.has("status") && item.get("levelChild") != null && item.get("status") != null) {
                                                            // An item with an unparseable levelChild or a
                                                            // failing store call is skipped, and the loop
                                                            // continues with the next item.
                                                            try {
                                                                int levelChild = Integer.parseInt(item.get("levelChild").toString());
                                                                String status = item.get("status").toString();
                                                                Storages_For_WordRun.setSpecialGameState(stageInfo.stageName, levelChild, status);
                                                                if (item.has("data") && item.get("data") != null) {
                                                                    Storages_For_WordRun.setSpecialGameData(stageInfo.stageName, levelChild, item.get("data").toString());
                                                                }
                                                            } catch (Exception ex) {
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (JSONException jex) {
                                            jex.printStackTrace();
                                        }
                                        // The stage is marked cached even when parsing failed, so
                                        // no refetch happens for this stage name while packCache
                                        // keeps the entry.
                                        MainActivity.packCache.put(stageInfo.stageName,stageInfo.stageName);

                                        // After a one-second delay the loader stops and the stage
                                        // opens. If the activity or its handler is gone, nothing
                                        // here stops the loader or opens the stage.
                                        if (fragmentDialogBonusPack.getLifecycleActivity() != null && ((MainActivity) fragmentDialogBonusPack.getLifecycleActivity()).handlerOtherSession != null) {
                                            ((MainActivity) fragmentDialogBonusPack.getLifecycleActivity()).handlerOtherSession.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (fragmentDialogBonusPack.getLifecycleActivity() != null) {
                                                        ((MainActivity) fragmentDialogBonusPack.getLifecycleActivity()).stopLoader();
                                                        fragmentDialogBonusPack.moveToGameStageScreen(allSpecialStageInfos.get(finalSpecialStageIndex).gridSizeOfStage, finalPosition);
                                                    }
                                                }
                                            }, 1000);

                                        }
                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        // On error the stage opens the same way, but packCache is
                                        // not updated, so the next tap fetches again.
                                        if (fragmentDialogBonusPack.getLifecycleActivity() != null && ((MainActivity) fragmentDialogBonusPack.getLifecycleActivity()).handlerOtherSession != null) {
                                            ((MainActivity) fragmentDialogBonusPack.getLifecycleActivity()).handlerOtherSession.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (fragmentDialogBonusPack.getLifecycleActivity() != null) {
                                                        ((MainActivity) fragmentDialogBonusPack.getLifecycleActivity()).stopLoader();
                                                        fragmentDialogBonusPack.moveToGameStageScreen(allSpecialStageInfos.get(finalSpecialStageIndex).gridSizeOfStage, finalPosition);
                                                    }
                                                }
                                            }, 1000);
                                        }
                                    }
                                }, stageInfo.stageName);
                            }
                        }else{
                            // Already cached: the stage opens at once, with no loader.
                            fragmentDialogBonusPack.moveToGameStageScreen(allSpecialStageInfos.get(specialStageIndex).gridSizeOfStage, specialStageIndex);
                        }
                    } else {
                        // The popup is offered only when an activity exists, the index is inside
                        // the source list and no unlock popup is already showing. The second
                        // argument is stageNo minus currentStageNo.
                        if (((MainActivity) fragmentDialogBonusPack.getLifecycleActivity()) != null && (allSpecialStageInfos != null && allSpecialStageInfos.size() > 0 && (specialStageIndex < allSpecialStageInfos.size() && !MainActivity.isUnlockPopupShowing))) {
                            final int finalSpecialStageIndex1 = specialStageIndex;
                            ((MainActivity) fragmentDialogBonusPack.getLifecycleActivity()).showUnlockSpecialPackPopup(allSpecialStageInfos.get(specialStageIndex).displayName, stageInfo.stageNo - currentStageNo, allSpecialStageInfos.get(specialStageIndex).stageName, allSpecialStageInfos.get(specialStageIndex).sku, new UnlockSpecialPackPopup.CallbackPackUnlocked() {
                                @Override
                                public void success() {
                                    // On purchase or unlock, the pack is recorded as unlocked in
                                    // the database and the source list is reloaded from
                                    // AllStageInfo without the map filter. The display list is not
                                    // rebuilt, so the refresh rebinds the StageInfo objects it
                                    // already held before the stage opens.
                                    WordRunDbHelper.getInstance(((MainActivity) fragmentDialogBonusPack.getLifecycleActivity())).insertPackUnlockedDataIntoSpecialStageInfoTable(stageInfo.stageNo, 1);
                                    allSpecialStageInfos.clear();
                                    allSpecialStageInfos = AllStageInfo.getInstance().getAllSpecialStageInfosNew();
                                    notifyDataSetChanged();
                                    fragmentDialogBonusPack.moveToGameStageScreen(allSpecialStageInfos.get(finalSpecialStageIndex1).gridSizeOfStage, finalSpecialStageIndex1);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * The slide-in replays on every attach, so cards scrolled back into view animate again.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        translateAnimRightToLeft(holder.itemView, holder.getAdapterPosition());

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running slide so a detached, recycled view does not keep a half-finished
        // offset.
        holder.itemView.clearAnimation();
    }

    /**
     * Slides the view along X from 800 px to its place. The duration is 400 + (position % 7) * 70
     * ms, so positions 0, 6 and 7 take 400, 820 and 400 ms. NO_POSITION (-1) gives -1 % 7 = -1, or
     * 330 ms.
     */
    private void translateAnimRightToLeft(View view, int position) {
        float startPos = 800.0f;
        float endPos = 0.0f;
        TranslateAnimation anim = new TranslateAnimation(startPos, endPos, 0.0f, 0.0f);
        // Keeps the final zero offset after the animation ends.
        anim.setFillAfter(true);
        anim.setDuration(400 + ((position % 7) * 70));
        // A tension of 1 makes the card pass its resting place slightly before settling.
        anim.setInterpolator(new OvershootInterpolator(1f));
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
        if (view != null) {
            view.startAnimation(anim);
        }
    }
}
