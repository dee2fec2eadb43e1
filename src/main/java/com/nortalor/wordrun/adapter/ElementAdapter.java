/*
 * Lists up to the first 64 stages from the AllStageInfo singleton as a RecyclerView of stage
 * cards, with each item's position equal to its stage index. Stages below the current stage show
 * number, name and image; the others show a star with the number hidden. The current stage is read
 * from Storages_For_WordRun when the adapter is built. Tapping a stage image passes the stage's
 * grid size and index to GameElements.
 */
package com.nortalor.wordrun.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.fragment_dialog.GameElements;
import com.nortalor.wordrun.structure.AllStageInfo;
import com.nortalor.wordrun.structure.StageInfo;

import java.util.LinkedList;

public class ElementAdapter extends RecyclerView.Adapter<ElementAdapter.MyViewHolder> {

    GameElements gameElements;
    private LinkedList<StageInfo> allStageInfos;
    int currentStage = 0;
    Activity activity;

    public ElementAdapter(Activity activity, GameElements gameElements) {
        this.gameElements = gameElements;
        allStageInfos = AllStageInfo.getInstance().getAllStageInfos();
        // Snapshot of the player's progress, kept for the adapter's whole lifetime.
        currentStage = Storages_For_WordRun.getCurrentStage();
        this.activity=activity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_element_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        StageInfo stageInfo =  allStageInfos.get(position);
        // Example with currentStage 5: positions 0–4 are unlocked and numbered 1–5, and position 5
        // onward shows locked. Each branch sets the number, name and image, since holders are
        // recycled.
        if (currentStage>position) {
            holder.stageNo.setVisibility(View.VISIBLE);
            holder.stageNo.setText("" + (position+1));
            holder.stageNameOnElementpopup.setText(""+ stageInfo.stageName);
            try {
                // Needs the activity to be a MainActivity; a failed cast or image load is caught
                // and only printed.
                CommonUtils.loadImage(activity, ((MainActivity)activity).getDrawableByName( stageInfo.stageName), holder.stageImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.stageNo.setVisibility(View.INVISIBLE);
            holder.stageNameOnElementpopup.setText("");
            try {
                CommonUtils.loadImage(activity, R.drawable.element_star, holder.stageImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Stages past index 63 are never listed here; with 80 stages this still returns 64.
        if (allStageInfos.size()>64) {
           return 64;
        }
        return allStageInfos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView stageNo,stageNameOnElementpopup;
        ImageView stageImage;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            stageNo =itemView.findViewById(R.id.stageNo);
            stageNameOnElementpopup =itemView.findViewById(R.id.stageNameOnElementpopup);
            stageImage = itemView.findViewById(R.id.stageImage);
            stageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 while the holder has no adapter position; the check below drops such taps
                    // and positions past the list end. No lock check happens here, so taps on star
                    // items are forwarded too.
                    int pos = getAdapterPosition();

                    if (pos >= 0 && allStageInfos.size()>0 && allStageInfos.size()>pos) {
                        gameElements.moveToGameStageScreen(allStageInfos.get(pos).gridSizeOfStage, pos);
                    }
                }
            });
        }
    }
}
