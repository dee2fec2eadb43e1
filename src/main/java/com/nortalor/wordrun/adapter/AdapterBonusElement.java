/*
 * Shows the bonus world's stage list as a RecyclerView. It reads the stages from the AllStageInfo
 * singleton and the progress and bonus world card from Storages_For_WordRun. With more than 64
 * stages and a card value of 2, positions shift by 63, so the list opens with a trophy slot (stage
 * index 63) and then every stage past the first 64. Otherwise it shows at most the first 64
 * stages, with position equal to stage index. Stages below the stored current stage show number,
 * name and image; the rest show a star. Taps use the same offset to either broadcast a trophy
 * action or open the stage through GameElements.
 */
package com.nortalor.wordrun.adapter;

import android.app.Activity;
import android.content.Intent;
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

public class AdapterBonusElement extends RecyclerView.Adapter<AdapterBonusElement.MyViewHolder> {

    /**
     * Receives stage taps; moveToGameStageScreen gets the stage's grid size and its index in
     * allStageInfos.
     */
    GameElements gameElements;
    private LinkedList<StageInfo> allStageInfos;
    /**
     * Read once in the constructor, so progress made while this adapter lives shows only in a new
     * adapter; stages with an index below it count as unlocked.
     */
    int currentStage = 0;
    Activity activity;

    public AdapterBonusElement(Activity activity, GameElements gameElements) {
        this.gameElements = gameElements;
        allStageInfos = AllStageInfo.getInstance().getAllStageInfos();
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
        int pos = position;
        // The card value is read from storage on every bind, unlike currentStage. Example with 80
        // stages and card 2: position 0 maps to index 63 (trophy), position 1 to index 64,
        // position 16 to index 79.
        if (allStageInfos.size()>64 && Storages_For_WordRun.getBonusWorldCard()==2) {
            // Bonus stages follow the first 64; the first item (stage index 63) shows the trophy
            pos = pos+64-1;
            StageInfo stageInfo = allStageInfos.get(pos);
            // Reset to the stage look first, because a recycled holder may last have shown the
            // trophy.
            holder.trophyImage.setVisibility(View.GONE);
            holder.stageNameOnElementpopup.setVisibility(View.VISIBLE);
            holder.stageImage.setVisibility(View.VISIBLE);
            if (pos==63){
                // These views are hidden here and shown again above for the other slots, so a
                // recycled trophy holder does not keep them hidden.
                holder.stageNo.setVisibility(View.GONE);
                holder.stageNameOnElementpopup.setVisibility(View.GONE);
                holder.stageImage.setVisibility(View.GONE);
                holder.trophyImage.setVisibility(View.VISIBLE);
                try {
                    CommonUtils.loadImage(activity,R.drawable.bonus_trophy,holder.trophyImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
           else if (currentStage>pos) {
                holder.stageNo.setVisibility(View.VISIBLE);
                // Bonus stages are numbered from 1 again: index 64 shows "1", index 79 shows "16".
                holder.stageNo.setText("" + (pos-64+1));
                holder.stageNameOnElementpopup.setText(""+ stageInfo.stageName);
                try {
                    // The name-to-drawable lookup needs the activity to be a MainActivity; a
                    // failed cast or image load is caught here and only printed.
                    CommonUtils.loadImage(activity, ((MainActivity)activity).getDrawableByName( stageInfo.stageName), holder.stageImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // INVISIBLE rather than GONE keeps the number's space, so locked and unlocked
                // items keep the same layout.
                holder.stageNo.setVisibility(View.INVISIBLE);
                holder.stageNameOnElementpopup.setText("");
                try {
                    CommonUtils.loadImage(activity, R.drawable.element_star, holder.stageImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Outside bonus mode the adapter position is the stage index itself.
            StageInfo stageInfo = allStageInfos.get(position);
            if (currentStage>position) {
                holder.stageNo.setVisibility(View.VISIBLE);
                holder.stageNo.setText("" + (position+1));
                holder.stageNameOnElementpopup.setText(""+ stageInfo.stageName);
                try {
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
    }

    @Override
    public int getItemCount() {
        // With 80 stages and card 2 this gives 80-64+1 = 17 items (the trophy plus 16 bonus
        // stages). Any other card value lists only the first 64, and 64 or fewer stages are all
        // listed.
        if (allStageInfos.size()>64) {
            if (Storages_For_WordRun.getBonusWorldCard()==2) {
                return allStageInfos.size()-64+1;
            } else {
                return 64;
            }
        }
        return allStageInfos.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView stageNo,stageNameOnElementpopup;
        ImageView stageImage,trophyImage;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            stageNo =itemView.findViewById(R.id.stageNo);
            stageNameOnElementpopup =itemView.findViewById(R.id.stageNameOnElementpopup);
            stageImage = itemView.findViewById(R.id.stageImage);
            trophyImage = itemView.findViewById(R.id.trophyImage);
            stageImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 (NO_POSITION) while the holder has no settled
                    // position, which the next check rejects.
                    int pos = getAdapterPosition();

                    // The bounds check uses the unshifted position; in bonus mode positions run
                    // from 0 to size-64, so the shifted index stays between 63 and size-1.
                    if (pos >= 0 && allStageInfos.size()>0 && allStageInfos.size()>pos) {
                        if (allStageInfos.size()>64 && Storages_For_WordRun.getBonusWorldCard()==2) {
                            pos = pos+64-1;
                            if (pos==63){
                                Intent myIntent = new Intent();
                                // The trophy slot opens no stage; it only sends this broadcast
                                // action, and a failure to send is ignored.
                                myIntent.setAction("receiverBonusWorldTrophy");
                                try {
                                    v.getContext().sendBroadcast(myIntent);
                                }catch (Exception e) {

                                }
                            } else {
                                gameElements.moveToGameStageScreen(allStageInfos.get(pos).gridSizeOfStage, pos);
                            }
                        } else {
                            gameElements.moveToGameStageScreen(allStageInfos.get(pos).gridSizeOfStage, pos);
                        }
                    }
                }
            });

            // Same position mapping as the stage image listener, so a tap on either view of an
            // item leads to the same stage or trophy broadcast.
            trophyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if (pos >= 0 && allStageInfos.size()>0 && allStageInfos.size()>pos) {
                        if (allStageInfos.size()>64 && Storages_For_WordRun.getBonusWorldCard()==2) {
                            pos = pos+64-1;
                            if (pos==63){
                                Intent myIntent = new Intent();
                                myIntent.setAction("receiverBonusWorldTrophy");
                                try {
                                    v.getContext().sendBroadcast(myIntent);
                                }catch (Exception e) {
                                }
                            }else {
                                gameElements.moveToGameStageScreen(allStageInfos.get(pos).gridSizeOfStage, pos);
                            }
                        } else {
                            gameElements.moveToGameStageScreen(allStageInfos.get(pos).gridSizeOfStage, pos);
                        }
                    }
                }
            });
        }
    }
}
