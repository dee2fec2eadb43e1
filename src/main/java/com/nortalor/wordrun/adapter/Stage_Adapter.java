/*
 * Renders a word game's stage list in a RecyclerView, one row per stage. Each row is drawn as
 * locked, current (play icon and percentage) or completed (tick, name and special-stage progress),
 * with an optional special-stage card beside it and a single bonus card row. The row count and row
 * layout follow the bonus world card value in Storages_For_WordRun. With value 2 every stage is
 * listed; otherwise the list is cut at 64 rows, plus one bonus row when the value is 1. Taps in
 * the view holder call StageScreen to open a stage, and a special card may first fetch pack states
 * from the server, store them and then open after a one-second delay. State is shared through
 * static MainActivity maps keyed by adapter position, the static StageScreen.isAnimate flag, and
 * the adapter-wide isClickable gate.
 */
package com.nortalor.wordrun.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.servicehandler.GameServerInteraction;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.MyConstants_WordRun;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_screens.StageScreen;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.GameNoWithFbID;
import com.nortalor.wordrun.structure.StageInfo;

import java.util.LinkedList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Stage_Adapter extends RecyclerView.Adapter<Stage_Adapter.MyViewHolder> {

    /**
     * One gate for all holders of this adapter. A special-card tap sets it false before opening or
     * fetching, and the paths that go on to open the special stage set it back to true.
     */
    private boolean isClickable = true;

    /**
     * Length in milliseconds of one shrink or one grow of the current-stage pulse. With REVERSE
     * repeat mode a full shrink-and-grow cycle takes 2400 ms.
     */
    private int scalingAnimationDuration = 1200;
    public boolean doneWithScrollAnimation = false;
    /**
     * Read once when the adapter is built. Adapter positions index straight into this list, so
     * position n is stage n.
     */
    private LinkedList<StageInfo> allStageInfos = AllStageInfo.getInstance().getAllStageInfos();
    /**
     * Not indexed by adapter position. It is indexed by the value
     * MainActivity.specialStagesIndexMap stores for a position.
     */
    private LinkedList<StageInfo> allSpecialStageInfos;

    private StageScreen stageScreen;

    /**
     * Keyed by stage position. Each value lists the friends shown as avatars on that stage's row.
     */
    private TreeMap<Integer, LinkedList<GameNoWithFbID>> whichFriendOnWhichStage;

    /**
     * Holds one row's views and wires its click listeners once, when the holder is created. Each
     * listener reads the current position at tap time because holders are reused for different
     * rows.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout stage_progress_layout, lay_stage_no_image, bonusCard, stageInfoCard,specialCard,stage_screen_item_main_layout;
        public View stageInfoCardDarkColor;
        public View stageInfoCardShadow;
        public View stageInfoCardDarkColor1;
        public View stageInfoCardShadow1;
        public ImageView currentStageImage;
        public ImageView stageCompleteTick, sp_lock;
        public ImageView specialCardImage;
        public TextView stage_no, stage_name, sp_stage_name;
        public HorizontalScrollView profilePictures_view_Layout;
        public RelativeLayout profilePictures_view_inner_Layout;
        public ProgressBar progressBar,specialProgressBar;
        public TextView gridSize;
        public TextView progress_percentage;
        /**
         * Filled in the constructor in the same order as the ids in
         * MyConstants_WordRun.profile_pic_view. setImagesOnWhichFriendOnWhichStage fills the views
         * by that index.
         */
        public LinkedList<ImageView> profile_pic_view = new LinkedList<ImageView>();

        public MyViewHolder(View view) {
            super(view);
            stage_progress_layout = (RelativeLayout) view.findViewById(R.id.stage_progress_layout);
            lay_stage_no_image = (RelativeLayout) view.findViewById(R.id.lay_stage_no_image);
            bonusCard = (RelativeLayout) view.findViewById(R.id.bonusCard);
            stageInfoCard = (RelativeLayout) view.findViewById(R.id.stageInfoCard);
            specialCard = (RelativeLayout) view.findViewById(R.id.specialCard);
            sp_lock = (ImageView) view.findViewById(R.id.sp_lock);
            specialCardImage = (ImageView) view.findViewById(R.id.specialCardImage);
            sp_stage_name = (TextView) view.findViewById(R.id.sp_stage_name);
            stage_screen_item_main_layout = (RelativeLayout) view.findViewById(R.id.stage_screen_item_main_layout);
            stageInfoCardDarkColor = view.findViewById(R.id.stageInfoCardDarkColor);
            stageInfoCardDarkColor1 = view.findViewById(R.id.stageInfoCardDarkColor1);
            stageInfoCardShadow = view.findViewById(R.id.stageInfoCardShadow);
            stageInfoCardShadow1 = view.findViewById(R.id.stageInfoCardShadow1);
            stage_no = (TextView) view.findViewById(R.id.stage_no);
            stage_name = (TextView) view.findViewById(R.id.stage_name);

            currentStageImage = (ImageView) view.findViewById(R.id.currentStageImage);
            // Only the size bucket of screenLayout is kept, by masking with
            // SCREENLAYOUT_SIZE_MASK. Small and normal screens stretch the special image to fill
            // its view; larger screens crop it to keep its aspect ratio.
            int screenLayout = view.getContext().getResources().getConfiguration().screenLayout;
            screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL || screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                specialCardImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }else {
                specialCardImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            progressBar = (ProgressBar) view.findViewById(R.id.stage_progress);
            specialProgressBar = (ProgressBar) view.findViewById(R.id.sp_stage_progress);
            profilePictures_view_inner_Layout = (RelativeLayout) view.findViewById(R.id.profilePictures_view_inner_Layout);
            gridSize = (TextView) view.findViewById(R.id.gridSize);
            stageCompleteTick = (ImageView) view.findViewById(R.id.stageCompleteTick);
            progress_percentage = (TextView) view.findViewById(R.id.progress_percentage);
            stageInfoCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 (NO_POSITION) while the holder is not bound to
                    // a position. Together with the size check, this keeps the get call below in
                    // range.
                    int pos = getAdapterPosition();
                    if (pos>=0 && allStageInfos.size() > 0) {
                        if (allStageInfos.size() > pos) {
                            // The row position is passed as the stage index, together with that
                            // stage's grid size.
                            stageScreen.moveToGameStageScreen(allStageInfos.get(pos).gridSizeOfStage, pos);
                        }
                    }
                }
            });

            specialCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Final so that the server callbacks and delayed runnables below can use the
                    // position captured at tap time.
                    final int pos = getAdapterPosition();
                    // The card acts only when the position has an entry in both static maps. Any
                    // other tap is ignored and leaves isClickable unchanged.
                    if(MainActivity.specialStagesIndexMap.get(pos)!=null) {
                        if (MainActivity.specialStagesMap.get(pos) != null) {
                            // While a fetch for an earlier tap is still pending, further taps on
                            // any special card return here.
                            if (!isClickable) {
                                return;
                            }
                            isClickable = false;
                            // Opens directly, with no fetch, when the special stage sits at or
                            // after the user's current stage and its isUnlocked is 0. For example,
                            // with currentStageOfUser 5, a tap on position 7 with isUnlocked 0
                            // opens at once.
                            if (pos >= stageScreen.currentStageOfUser && MainActivity.specialStagesMap.get(pos).isUnlocked == 0) {
                                stageScreen.moveToSpecialGameStageScreen(MainActivity.specialStagesMap.get(pos).gridSizeOfStage, pos,stageScreen.currentStagePercentage);
                                isClickable = true;
                            } else {
                                // packCache is keyed by the special stage name. A missing entry
                                // triggers one server fetch, and after the response an entry is
                                // added so later taps skip the fetch.
                                if(MainActivity.packCache.get(MainActivity.specialStagesMap.get(pos).stageName) == null){
                                    final Context context = specialCard.getContext();
                                    if(context != null) {
                                        ((MainActivity)stageScreen.getLifecycleActivity()).startLoader("Loading...",true);
                                        GameServerInteraction gsi = new GameServerInteraction(context);
                                        gsi.getPackStates(new GameServerInteraction.ResponseCallBack() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    // Expected reply shape: extra_params.data is an
                                                    // array of objects, each with levelChild, status and
                                                    // an optional data field. Entries lacking levelChild
                                                    // or status are skipped.
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    if(jsonObject.has("extra_params")){
                                                        JSONObject extraParams = (JSONObject) jsonObject.get("extra_params");
                                                        if(extraParams != null && extraParams.has("data")){
                                                            JSONArray dataArray = (JSONArray) extraParams.get("data");
                                                            for(int i=0;i<dataArray.length();i++){
                                                                JSONObject dataObject = (JSONObject) dataArray.get(i);
                                                                if(dataObject!= null && dataObject.has("levelChild")
                                                                        && dataObject.has("status") && dataObject.get("levelChild") != null
                                                                        && dataObject.get("status") != null) {
                                                                    // The try block is per entry, so one bad entry, such
                                                                    // as a non-numeric levelChild that makes parseInt
                                                                    // throw, is dropped while the remaining entries are
                                                                    // still stored.
                                                                    try {
                                                                        String levelChild = dataObject.get("levelChild").toString();
                                                                        String status = dataObject.get("status").toString();
                                                                        // levelChild becomes the puzzle index for the stored
                                                                        // state. showNormalPuzzle counts a stored status of
                                                                        // "1" as a completed puzzle.
                                                                        int level = Integer.parseInt(levelChild);
                                                                        Storages_For_WordRun.setSpecialGameState(MainActivity.specialStagesMap.get(pos).stageName, level, status);

                                                                        if (dataObject.has("data") && dataObject.get("data") != null) {
                                                                            Storages_For_WordRun.setSpecialGameData(MainActivity.specialStagesMap.get(pos).stageName, level, dataObject.get("data").toString());
                                                                        }
                                                                    }catch (Exception e){}
                                                                }
                                                            }
                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // The pack is marked cached even when the JSON could
                                                // not be parsed, so a later tap opens the stage
                                                // without fetching again.
                                                MainActivity.packCache.put(MainActivity.specialStagesMap.get(pos).stageName, MainActivity.specialStagesMap.get(pos).stageName);
                                                // If the activity or its handler is gone, nothing is
                                                // scheduled and the special stage is not opened from
                                                // this response.
                                                if (stageScreen.getLifecycleActivity() == null || ((MainActivity) stageScreen.getLifecycleActivity()).handlerOtherSession == null)
                                                    return;
                                                ((MainActivity) stageScreen.getLifecycleActivity()).handlerOtherSession.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Checked again because the activity may have gone
                                                        // away during the one-second delay.
                                                        if (stageScreen.getLifecycleActivity() == null)
                                                            return;
                                                        ((MainActivity)stageScreen.getLifecycleActivity()).stopLoader();
                                                        stageScreen.moveToSpecialGameStageScreen(MainActivity.specialStagesMap.get(pos).gridSizeOfStage, pos, stageScreen.currentStagePercentage);
                                                        isClickable = true;
                                                    }
                                                },1000);
                                            }

                                            @Override
                                            public void onError(String err) {
                                                // On error the same delayed path runs, so the
                                                // special stage still opens, using whatever state
                                                // was already stored locally. The pack is not marked
                                                // cached, so the next tap fetches again.
                                                if (stageScreen.getLifecycleActivity() == null || ((MainActivity) stageScreen.getLifecycleActivity()).handlerOtherSession == null)
                                                    return;
                                                ((MainActivity) stageScreen.getLifecycleActivity()).handlerOtherSession.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (stageScreen.getLifecycleActivity() == null)
                                                            return;
                                                        ((MainActivity)stageScreen.getLifecycleActivity()).stopLoader();
                                                        stageScreen.moveToSpecialGameStageScreen(MainActivity.specialStagesMap.get(pos).gridSizeOfStage, pos,stageScreen.currentStagePercentage);
                                                        isClickable = true;
                                                    }
                                                },1000);
                                            }
                                        },MainActivity.specialStagesMap.get(pos).stageName);
                                    }
                                }
                                else {
                                    // The pack was already fetched in this session, so the stage
                                    // opens at once.
                                    stageScreen.moveToSpecialGameStageScreen(MainActivity.specialStagesMap.get(pos).gridSizeOfStage, pos,stageScreen.currentStagePercentage);
                                    isClickable = true;
                                }
                            }
                        }
                    }

                }
            });

            bonusCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    //to check whether the bonus world card is pressed to allow it unlock
                    if (Storages_For_WordRun.getBonusWorldCard() == 1 && Storages_For_WordRun.getCurrentStage() >= 64) {
                        if (pos == 64) {
                            Intent intent = new Intent();
                            intent.setAction("receiverBonusWorldUnlocked");
                            try {
                                v.getContext().sendBroadcast(intent);
                            } catch (Exception e) {

                            }
                            return;
                        }
                    }

                    // Otherwise the bonus card behaves like a stage card. When allStageInfos has
                    // no entry at pos, nothing happens.
                    if (pos>=0 && allStageInfos.size() > 0) {
                        if (allStageInfos.size() > pos) {
                            stageScreen.moveToGameStageScreen(allStageInfos.get(pos).gridSizeOfStage, pos);
                        }
                    }
                }
            });

            profilePictures_view_Layout = (HorizontalScrollView) view.findViewById(R.id.profilePictures_view_Layout);

            // Taps on the friend-avatar strip are forwarded to the stage card, so tapping the
            // avatars opens that stage.
            profilePictures_view_inner_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stageInfoCard.performClick();

                }
            });

            profilePictures_view_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    stageInfoCard.performClick();
                }
            });

            // Looks up one ImageView per id in the constant array. The holder therefore has
            // exactly as many avatar slots as that array has entries.
            for (int i = 0; i < MyConstants_WordRun.profile_pic_view.length; i++) {
                profile_pic_view.add((ImageView) view.findViewById(MyConstants_WordRun.profile_pic_view[i]));
            }
        }
    }

    /**
     * Stores references only. Later changes to the friend map or special list are seen on the next
     * bind.
     */
    public Stage_Adapter(StageScreen stageScreen, TreeMap<Integer, LinkedList<GameNoWithFbID>> whichFriendOnWhichStage,LinkedList<StageInfo> allSpecialStageInfos) {
        this.allSpecialStageInfos = allSpecialStageInfos;
        this.stageScreen = stageScreen;
        this.whichFriendOnWhichStage = whichFriendOnWhichStage;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stage_screen_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // if bonus world card is applied (value of variable = 2)

        if(Storages_For_WordRun.getBonusWorldCard() == 2){
            //normal stages should work fine
            showNormalPuzzle(holder,position);
            // With the bonus world applied, binding any row at 64 or above turns on the static
            // StageScreen.isAnimate flag. onViewAttachedToWindow reads that flag to decide whether
            // to play the slide-in.
            if(position>=64){
                StageScreen.isAnimate = true;

            }
        }else {

            // if bonus world card is not applied
            if (position < 64) {
                showNormalPuzzle(holder, position);
            } else {
                // The bonus row is fully opaque only when the current stage is exactly 64;
                // otherwise it is drawn at half opacity.
                if(Storages_For_WordRun.getCurrentStage()==64){
                    holder.bonusCard.setAlpha(1f);
                }else {
                    holder.bonusCard.setAlpha(0.5f);
                }
                // Shows the bonus card and hides the stage-card parts. showNormalPuzzle reverses
                // each of these when the holder is later reused for a stage row.
                holder.bonusCard.setVisibility(View.VISIBLE);
                holder.stageInfoCardDarkColor.setVisibility(View.GONE);
                holder.stageInfoCardShadow.setVisibility(View.GONE);
                holder.stageInfoCard.setVisibility(View.GONE);
                holder.stage_progress_layout.setVisibility(View.GONE);
                holder.gridSize.setVisibility(View.GONE);
                holder.lay_stage_no_image.setVisibility(View.GONE);

            }
        }
        // Looks up the special stage by adapter position. The drawable name is the stage name with
        // " & " replaced by "and", so a name like "A & B" loads "AandB".
        if (MainActivity.specialStagesMap.get(position) != null) {
            CommonUtils.loadImage(stageScreen.getLifecycleActivity(), ((MainActivity) stageScreen.getLifecycleActivity()).getDrawableByName(MainActivity.specialStagesMap.get(position).stageName.replace(" & ", "and")), holder.specialCardImage);
            holder.specialCard.setVisibility(View.VISIBLE);
            holder.sp_stage_name.setText(MainActivity.specialStagesMap.get(position).displayName);
        } else {
            // Hidden explicitly because a reused holder may still show the special card from an
            // earlier position.
            holder.specialCard.setVisibility(View.GONE);
        }
    }

    /**
     * Requires position to be a valid index into allStageInfos. It resets everything the bonus row
     * hides, applies the normal or bonus theme, then sets the locked, current or completed state.
     */
    private void showNormalPuzzle(MyViewHolder holder, int position){

        StageInfo info = allStageInfos.get(position);

        // These resets matter because this holder may previously have been bound as the bonus row,
        // which set the same views to GONE.
        holder.gridSize.setVisibility(View.VISIBLE);
        holder.stage_progress_layout.setVisibility(View.VISIBLE);
        holder.lay_stage_no_image.setVisibility(View.VISIBLE);
        holder.stage_no.setVisibility(View.VISIBLE);
        holder.stage_name.setGravity(Gravity.LEFT);
        holder.bonusCard.setVisibility(View.GONE);
        holder.stageInfoCardDarkColor.setVisibility(View.VISIBLE);
        holder.stageInfoCardShadow.setVisibility(View.VISIBLE);
        holder.stageInfoCard.setVisibility(View.VISIBLE);

        //when stages are normal not bonus stages
        if (position < 64) {
            holder.stageCompleteTick.setBackgroundResource(R.drawable.tick_game_in_stage_clear);
            holder.stageInfoCard.setBackgroundResource(R.drawable.stage_screen_item_bg);
            holder.stageInfoCardDarkColor.setBackgroundResource(R.drawable.stage_screen_item_bg_dark_color);
            holder.stage_name.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.stage_name_text_color));
            holder.gridSize.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.stage_grid_size_text_color));
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.new_sky_blue_progress_stage));

        } else {
            holder.stageCompleteTick.setBackgroundResource(R.drawable.bonus_tick_game_in_stage_clear);
            holder.stageInfoCard.setBackgroundResource(R.drawable.bonus_stage_screen_item_bg);
            holder.stageInfoCardDarkColor.setBackgroundResource(R.drawable.bonus_stage_screen_item_bg_dark_color);
            holder.stage_name.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.bonus_text_color));
            holder.gridSize.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),R.color.bonus_text_color));
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.bonus_sky_blue_progress_stage));
        }

        // The grid size is passed twice, once for each dimension of the square grid in the
        // formatted size string.
        holder.gridSize.setText(stageScreen.getString(R.string.size, info.gridSizeOfStage, info.gridSizeOfStage));

        // switch for locked or unlocked stages

        if (position <= stageScreen.currentStageOfUser) {

            // Undoes the half opacity and grey tint that the locked branch applies, since holders
            // are reused across positions.
            holder.stage_screen_item_main_layout.setAlpha(1f);
            holder.currentStageImage.clearColorFilter();
            try{
                // When the last stage is reached at 100%, it shows its stage image rather than the
                // play icon, so the list ends on a completed stage.
                if(position==allStageInfos.size()-1 && stageScreen.currentStagePercentage == 100){
                    CommonUtils.loadImage(stageScreen.getLifecycleActivity(), ((MainActivity)stageScreen.getLifecycleActivity()).getDrawableByName(info.stageName), holder.currentStageImage);

                }else if (position == stageScreen.currentStageOfUser) {
                    CommonUtils.loadImage(stageScreen.getLifecycleActivity(), R.drawable.play_icon_stage_screen, holder.currentStageImage);
                } else {
                    CommonUtils.loadImage(stageScreen.getLifecycleActivity(), ((MainActivity)stageScreen.getLifecycleActivity()).getDrawableByName(info.stageName), holder.currentStageImage);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // count completed puzzles of the special stage linked to this stage

            int total =0;
            int complete =0;

            // The stage position is mapped to an index into allSpecialStageInfos. Every stored
            // puzzle state of that special stage is read to count the finished puzzles.
            if(MainActivity.specialStagesIndexMap.get(position)!=null) {
                StageInfo spInfo = allSpecialStageInfos.get(MainActivity.specialStagesIndexMap.get(position));
                if(spInfo!=null) {
                    total = spInfo.noOfPuzzles;
                    for (int i = 0; i < total; i++) {

                        String s = Storages_For_WordRun.getSpecialGameState(spInfo.stageName, i);
                        // Only the exact string "1" counts as complete.
                        if (s.equals("1")) {
                            complete++;
                        }
                    }
                }
            }

            // Float division is used. For example, 3 complete of 12 gives 0.25 and spPer 25. With
            // no special stage, 0/0 gives NaN, and (int) of NaN is 0, so spPer is 0 without an
            // exception.
            float percentage = complete;
            percentage/=total;
            int spPer = (int)(percentage*100);
            // The last stage at 100% is drawn exactly like a completed earlier stage: tick, name,
            // no lock and special progress.
            if (position == allStageInfos.size()-1 && stageScreen.currentStagePercentage == 100) {
                holder.stageCompleteTick.setVisibility(View.VISIBLE);
                holder.progress_percentage.setText("");
                holder.stage_name.setText(info.stageName);
                holder.sp_lock.setVisibility(View.INVISIBLE);
                // set sp progress to stage completed
                holder.specialProgressBar.setVisibility(View.VISIBLE);
                holder.specialProgressBar.setProgress(spPer);

            } else {
                // The current stage shows its own percentage and the "tap to play" text, with no
                // tick. The special lock is shown unless that special stage has isUnlocked 1, and
                // the special progress bar is hidden and reset.
                if (position == stageScreen.currentStageOfUser) {
                    holder.progressBar.setProgress(stageScreen.currentStagePercentage);
                    holder.progress_percentage.setText(stageScreen.currentStagePercentage + "%");
                    holder.stage_name.setText(stageScreen.getString(R.string.tap_to_play));
                    holder.stageCompleteTick.setVisibility(View.INVISIBLE);

                    if(MainActivity.specialStagesIndexMap.get(position)!=null) {
                        StageInfo spInfo = allSpecialStageInfos.get(MainActivity.specialStagesIndexMap.get(position));
                        if (spInfo != null && spInfo.isUnlocked == 1) {
                            holder.sp_lock.setVisibility(View.INVISIBLE);
                        } else {
                            holder.sp_lock.setVisibility(View.VISIBLE);
                        }
                    }

                    // special progress bar for special stage to invisible
                    holder.specialProgressBar.setVisibility(View.GONE);
                    holder.specialProgressBar.setProgress(0);
                }

                else  {
                    // A stage before the current one is completed: tick, stage name, special lock
                    // hidden and special progress shown.
                    holder.stageCompleteTick.setVisibility(View.VISIBLE);
                    holder.progress_percentage.setText("");
                    holder.stage_name.setText(info.stageName);
                    holder.sp_lock.setVisibility(View.INVISIBLE);
                    // set sp progress to stage completed
                    holder.specialProgressBar.setVisibility(View.VISIBLE);
                    holder.specialProgressBar.setProgress(spPer);
                }
            }

        } else {
            // Locked row: the stage image is tinted, the text reads "locked", the row is at half
            // opacity and the progress bar uses the grey drawable at 0%.
            CommonUtils.loadImage(stageScreen.getLifecycleActivity(), ((MainActivity)stageScreen.getLifecycleActivity()).getDrawableByName(info.stageName), holder.currentStageImage);
            holder.currentStageImage.setColorFilter(ContextCompat.getColor(stageScreen.getLifecycleActivity(), R.color.color_for_locked_images));
            holder.stage_name.setText(stageScreen.getString(R.string.locked));
            holder.stage_screen_item_main_layout.setAlpha(0.5f);
            try {
                // getProgressDrawable returns the grey lock drawable for any state other than 0,
                // here -1.
                holder.progressBar.setProgressDrawable(getProgressDrawable(-1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.progressBar.setProgress(0);
            holder.progress_percentage.setText("0%");

            // Unlike the unlocked branch, this one also checks that the mapped index lies inside
            // allSpecialStageInfos before reading it.
            if(MainActivity.specialStagesIndexMap.get(position)!=null && MainActivity.specialStagesIndexMap.get(position)<allSpecialStageInfos.size()) {
                StageInfo spInfo = allSpecialStageInfos.get(MainActivity.specialStagesIndexMap.get(position));
                if (spInfo != null && spInfo.isUnlocked == 1) {
                    holder.sp_lock.setVisibility(View.INVISIBLE);
                } else {
                    holder.sp_lock.setVisibility(View.VISIBLE);
                }
            }

            holder.stageCompleteTick.setVisibility(View.INVISIBLE);

            // special progress bar for special stage to invisible
            holder.specialProgressBar.setVisibility(View.GONE);
            holder.specialProgressBar.setProgress(0);
        }

        //to show friends image on stages
        if (Storage.getPlayerID() > 0) {
            if (whichFriendOnWhichStage == null || whichFriendOnWhichStage.size() <= 0)
                return;

            setImagesOnWhichFriendOnWhichStage(position,holder);
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = allStageInfos.size();

        if (Storages_For_WordRun.getBonusWorldCard() != 2){
            if (itemCount > 64) {
                itemCount = 64;
            }

            if (Storages_For_WordRun.getBonusWorldCard() == 1) {
                itemCount++;
            }
        }

        return itemCount;
    }

    /**
     * Chooses which views slide in. Stage rows move the stage card, special card, dark layer and
     * shadow. The bonus row moves the bonus card with the second dark and shadow views and no
     * special card.
     */
    private void viewAnimate(RelativeLayout stageInfoCard,RelativeLayout specialCard,View stageInfoCardDarkColor,View stageInfoCardShadow,RelativeLayout bonusCard,View stageInfoCardDarkColor1,View stageInfoCardShadow1,int position){

        //for bonus world card
        if(Storages_For_WordRun.getBonusWorldCard() == 2){
            translateAnimRightToLeft(stageInfoCard,specialCard,stageInfoCardDarkColor,stageInfoCardShadow,position);
        }else {
            //for normal world
            if (position < 64 && Storages_For_WordRun.getBonusWorldCard() != 2) {
                translateAnimRightToLeft(stageInfoCard,specialCard,stageInfoCardDarkColor,stageInfoCardShadow,position);
            } else {
                //for bonus world one bonus card
                translateAnimRightToLeft(bonusCard,null,stageInfoCardDarkColor1,stageInfoCardShadow1,position);
            }
        }
    }

    private void translateAnimRightToLeft(final RelativeLayout stageInfoCard,final RelativeLayout specialCard, final View stageInfoCardDarkColor, final View stageInfoCardShadow, final int position) {
        // Slides from 800 px to the right of the view's resting place back to 0, with no vertical
        // movement.
        TranslateAnimation anim = new TranslateAnimation(800, 0, 0, 0);
        anim.setFillAfter(true); // Needed to keep the result of the animation
        // Staggers the landing within each run of seven rows. Position 10 gives 10 % 7 = 3, so 3 ×
        // 70 = 210 ms and a 610 ms duration. Durations range from 400 to 820 ms.
        int offset = (position%7)*70;

        anim.setDuration(400 + offset);
        // The overshoot interpolator makes each card pass its resting place slightly and settle
        // back.
        anim.setInterpolator(new OvershootInterpolator(1f));
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            // Once the slide ends, the row whose position equals the stored current stage begins
            // its endless scale pulse.
            public void onAnimationEnd(Animation animation) {
                // scaling animation if current stage number is equal to position
                if (position == Storages_For_WordRun.getCurrentStage()) {
                    scaleAnimCurrentGame(stageInfoCard, stageInfoCardDarkColor, stageInfoCardShadow);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        // One animation instance drives all the views, so the card, its layers and the special
        // card move in step.
        stageInfoCard.startAnimation(anim);
        if(specialCard!=null)
        specialCard.startAnimation(anim);
        stageInfoCardDarkColor.startAnimation(anim);
        stageInfoCardShadow.startAnimation(anim);
    }


    @Override
    public void onViewAttachedToWindow(MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Slide-in plays only while the static flag is on. The adapter itself only ever sets it to
        // true.
        if (StageScreen.isAnimate) {
            viewAnimate(holder.stageInfoCard, holder.specialCard, holder.stageInfoCardDarkColor, holder.stageInfoCardShadow, holder.bonusCard, holder.stageInfoCardDarkColor1, holder.stageInfoCardShadow1, holder.getAdapterPosition());
        }
    }

    // in order to stop view animations. moved out of the screen
    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the animations of a row leaving the screen. The current stage's row also has the
        // running animation on its three views cancelled.
        holder.stageInfoCard.clearAnimation();
        holder.specialCard.clearAnimation();
        holder.stageInfoCardDarkColor.clearAnimation();
        holder.stageInfoCardShadow.clearAnimation();
        if (holder.getAdapterPosition() == Storages_For_WordRun.getCurrentStage())
            stopScaleAnimCurrentGame(holder.stageInfoCard, holder.stageInfoCardDarkColor, holder.stageInfoCardShadow);
    }

    /**
     * State 0 maps to the grey circle background; every other state maps to the lock background.
     */
    private int getStageBgDrawable(int state) {
        if (state == 0) {
            return R.drawable.grey_circle_stage_screen;
        }

        return R.drawable.lock_bg_stage_no;
    }

    /**
     * State 0 gives the sky-blue progress drawable; any other value gives the grey lock drawable.
     * It throws if the activity's drawable lookup fails, which is why the caller wraps the call in
     * a try block.
     */
    private Drawable getProgressDrawable(int state) throws Exception {
        if (state == 0) {
            return ContextCompat.getDrawable(stageScreen.getLifecycleActivity(), R.drawable.new_sky_blue_progress_stage);
        }

        return ContextCompat.getDrawable(stageScreen.getLifecycleActivity(), R.drawable.gray_lock_progress_stage);
    }

    /**
     * Hides the strip when no friends are listed for this position. Otherwise it fills avatar
     * slots in order and hides the unused ones. For example, with 5 slots and 2 friends, slots 0
     * and 1 show photos and slots 2 to 4 are GONE; friends beyond the slot count are not shown.
     */
    private void setImagesOnWhichFriendOnWhichStage(int position, MyViewHolder holder) {
        if (whichFriendOnWhichStage == null || whichFriendOnWhichStage.size() <= 0 || !whichFriendOnWhichStage.containsKey(position)) {
            holder.profilePictures_view_Layout.setVisibility(View.GONE);

            return;
        }

        holder.profilePictures_view_Layout.setVisibility(View.VISIBLE);
        LinkedList<GameNoWithFbID> linkedList = whichFriendOnWhichStage.get(position);

        for (int i = 0; i < holder.profile_pic_view.size(); i++) {
            if (i < linkedList.size()) {
                holder.profile_pic_view.get(i).setVisibility(View.VISIBLE);
                String photoId = linkedList.get(i).getFbId();

                // The photo URL is built from the friend's stored fb id through
                // CommonUtils.getUrl.
                CommonUtils.loadImageWithUrl(stageScreen.getLifecycleActivity(), CommonUtils.getUrl(photoId), holder.profile_pic_view.get(i), null);
            } else {
                holder.profile_pic_view.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shrinks the views to 92% about their centres and grows them back, repeating without end, to
     * mark the current stage. The same instance is started on all three views so they pulse
     * together.
     */
    private void scaleAnimCurrentGame(final View sectionView, final View darkBg, final View stageInfoCardShadow) {
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.92f, 1.0f, 0.92f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(scalingAnimationDuration);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        scaleAnim.setRepeatMode(Animation.REVERSE);
        scaleAnim.setFillAfter(true);
        sectionView.startAnimation(scaleAnim);
        darkBg.startAnimation(scaleAnim);
        stageInfoCardShadow.startAnimation(scaleAnim);
    }

    /**
     * Cancels whatever animation each view is currently holding, which may be the slide-in or the
     * pulse. Views with no animation are skipped.
     */
    private void stopScaleAnimCurrentGame(final View sectionView, final View darkBg, final View stageInfoCardShadow) {
        android.view.animation.Animation anim = sectionView.getAnimation();
        if (anim != null)
            anim.cancel();

        android.view.animation.Animation anim2 = darkBg.getAnimation();
        if (anim2 != null)
            anim2.cancel();

        android.view.animation.Animation anim3 = stageInfoCardShadow.getAnimation();
        if (anim3 != null)
            anim3.cancel();
    }
}
