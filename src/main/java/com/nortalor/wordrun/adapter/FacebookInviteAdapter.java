/*
 * Shows a selectable list of Facebook friends in a RecyclerView, each with a name, a profile
 * picture loaded from its URL and a tick when selected. The adapter changes each friend's selected
 * flag in place in the caller's Vector, so any holder of that Vector sees the choices. A running
 * count of selected friends is kept in selectedFriends. When the owner is a
 * WordathonFacebookFriendsDialog, each tap keeps its select-all checkbox checked exactly when the
 * count equals the list size.
 */
package com.nortalor.wordrun.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.wordrun.fragment_dialog.WordathonFacebookFriendsDialog;
import com.nortalor.wordrun.structure.FacebookFriendsInfo;

import java.util.Vector;

public class FacebookInviteAdapter extends RecyclerView.Adapter<FacebookInviteAdapter.MyViewHolder> {

    private Vector<FacebookFriendsInfo> facebookFriendsInfos;

    private Fragment invitedFacebookFriends;
    /**
     * Public and starts at the list size, treating every friend as selected; it equals the number
     * of set flags only if every friend is selected when the adapter is built.
     */
    public int selectedFriends=0;

    public FacebookInviteAdapter(Fragment invitedFacebookFriends, Vector<FacebookFriendsInfo> facebookFriendsInfosList) {
        facebookFriendsInfos = facebookFriendsInfosList;
        this.invitedFacebookFriends = invitedFacebookFriends;
        selectedFriends=facebookFriendsInfosList.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.facebook_friends_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.name.setText(facebookFriendsInfos.get(position).getName());
        // The ring drawable is fetched from the fragment's resources on every bind and passed to
        // loadImageWithUrl as the default image for the profile picture.
        Drawable usersDefaultImage = ResourcesCompat.getDrawable(invitedFacebookFriends.getResources(), R.drawable.facebook_invitable_friends_ring_circle, null);
        CommonUtils.loadImageWithUrl(invitedFacebookFriends.getActivity(), facebookFriendsInfos.get(position).getPicUrl(), holder.profilePic, usersDefaultImage);
        // Both branches set the tick, because a recycled holder may still show the previous
        // friend's state.
        if (facebookFriendsInfos.get(position).isSelected()) {
            holder.tickImage.setVisibility(View.VISIBLE);
        } else {
            holder.tickImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return facebookFriendsInfos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView profilePic, tickImage;
        RelativeLayout inviteFriendsParentLayout;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            profilePic = itemView.findViewById(R.id.invitable_facebook_friend_image);
            tickImage = itemView.findViewById(R.id.selected_tick);
            name = itemView.findViewById(R.id.invitable_friend_name);
            inviteFriendsParentLayout = itemView.findViewById(R.id.inviteFriendsParentLayout);
            inviteFriendsParentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    if (facebookFriendsInfos !=null) {
                        // Flips the flag and moves the counter one step the same way; with 10 of
                        // 10 selected, unticking one gives 9.
                        if (facebookFriendsInfos.get(pos).isSelected()) {
                            facebookFriendsInfos.get(pos).setSelected(false);
                            selectedFriends = selectedFriends -1;
                        } else {
                            selectedFriends = selectedFriends +1;
                            facebookFriendsInfos.get(pos).setSelected(true);
                        }

                        if (invitedFacebookFriends!=null && invitedFacebookFriends instanceof WordathonFacebookFriendsDialog) {
                            // Example with 10 friends: reaching 10 checks select-all, and dropping
                            // to 9 unchecks it. The box is only unchecked if it is currently
                            // checked.
                            if (selectedFriends == facebookFriendsInfos.size()) {
                                ((WordathonFacebookFriendsDialog)invitedFacebookFriends).selectAllFriends.setChecked(true);
                            } else {
                                if (((WordathonFacebookFriendsDialog)invitedFacebookFriends).selectAllFriends.isChecked()) {
                                    ((WordathonFacebookFriendsDialog)invitedFacebookFriends).selectAllFriends.setChecked(false);
                                }
                            }
                        }
                        // Rebinds only this item, so its tick matches the new flag.
                        notifyItemChanged(pos);
                    }

                }
            });
        }
    }
}
