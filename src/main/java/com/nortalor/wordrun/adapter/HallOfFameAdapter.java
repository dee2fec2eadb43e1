/*
 * Fills a RecyclerView with hall-of-fame entries from a fixed array, one row per element in array
 * order. Each bind loads the avatar with Glide, sets the name and description, and picks one of
 * two gradient backgrounds at random. If the avatar starts with a digit, its URL is built by
 * CommonUtils.getUrl; otherwise the avatar string is loaded as is. Tapping a row's profile area
 * hands that row's entry to the HallOfFamePopup passed in. A null array gives an empty list rather
 * than a failure.
 */
package com.nortalor.wordrun.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.fragment_dialog.HallOfFamePopup;
import com.nortalor.wordrun.structure.HallOfFameData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.Random;

public class HallOfFameAdapter extends RecyclerView.Adapter<HallOfFameAdapter.MyViewHolder> {
    /**
     * Public and shared with the holders' click handler, which indexes it by adapter position, so
     * its length must match what the list last laid out.
     */
    public HallOfFameData[] hallOfFameDatas;
    Activity activity;
    /**
     * Created once per adapter and reused for every background pick.
     */
    Random random;
    HallOfFamePopup hallOfFamePopup;


    public HallOfFameAdapter(HallOfFamePopup hallOfFamePopup, Activity activity, HallOfFameData[] hallOfFameDatas) {
        this.activity = activity;
        this.hallOfFamePopup = hallOfFamePopup;
        this.hallOfFameDatas = hallOfFameDatas;
        random = new Random();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_hall_of_fame_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each element's avatar must be non-empty, since its first character decides how the image
        // is loaded.
        if (hallOfFameDatas != null) {
            // avatars starting with a digit are ids that need to be turned into a url
            if (Character.isDigit(hallOfFameDatas[position].getAvatar().charAt(0))) {
                ((RequestBuilder) Glide.with(activity)
                        .asBitmap()
                        .load(CommonUtils.getUrl(hallOfFameDatas[position].getAvatar()))
                        .centerCrop())
                        .into(holder.userPic);

            } else {
                ((RequestBuilder) Glide.with(activity)
                        .asBitmap()
                        .load(hallOfFameDatas[position].getAvatar())
                        .centerCrop())
                        .into(holder.userPic);
            }
            // The description is cleared when it is null, so a recycled row does not keep
            // the description of an earlier entry.
            holder.userName.setText(hallOfFameDatas[position].getName());
            if (hallOfFameDatas[position].getDescription() != null) {
                holder.userDesc.setText(hallOfFameDatas[position].getDescription());
            } else {
                holder.userDesc.setText("");
            }
        }

        // Chosen again on every bind, so a row scrolled away and back may switch between the blue
        // and the default gradient.
        if(isShowBlue()){
            holder.gradient.setBackgroundResource(R.drawable.hall_of_fame_gradient_blue_color);
        }else{
            holder.gradient.setBackgroundResource(R.drawable.hall_of_fame_gradient);
        }
    }

    /**
     * nextInt(2) returns 0 or 1 with even odds: 0 gives the default gradient and 1 the blue one.
     */
    private boolean isShowBlue(){
        if(random.nextInt(2) == 0) return false;
        return true;
    }

    @Override
    public int getItemCount() {
        // Zero for a null array, which also keeps onBindViewHolder from ever indexing it.
        return hallOfFameDatas != null ? hallOfFameDatas.length : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView userName;
        TextView userDesc;
        ImageView userPic;
        RelativeLayout profileParent;
        View gradient;

        public MyViewHolder(View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.userName);
            userDesc = (TextView) itemView.findViewById(R.id.userDesc);
            userPic = (ImageView) itemView.findViewById(R.id.userPic);
            gradient = itemView.findViewById(R.id.gradient);
            profileParent = (RelativeLayout) itemView.findViewById(R.id.profileParent);
            profileParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while a row is being removed or is
                    // not yet laid out; the check keeps that value from being used as an array
                    // index. A null popup makes the tap do nothing.
                    if (hallOfFamePopup != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        hallOfFamePopup.showHallofFameUserpopupPopup(hallOfFameDatas[getAdapterPosition()]);
                    }
                }
            });
        }
    }
}
