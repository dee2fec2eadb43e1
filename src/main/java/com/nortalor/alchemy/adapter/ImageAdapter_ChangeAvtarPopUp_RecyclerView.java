/*
 * Binds a list of avatar names to square image tiles inside ChangeAvtarPopUp. Each holder sizes
 * its tick and picture, and a tap passes the tile's adapter position to the popup's changeView.
 * Binding marks the tile whose name matches the popup's currentSelectedName. The first tile shows
 * the Facebook profile picture for a logged-in player, and the other tiles load a drawable by name
 * through MainActivity.
 */
package com.nortalor.alchemy.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.screens.ChangeAvtarPopUp;
import com.facebook.AccessToken;

public class ImageAdapter_ChangeAvtarPopUp_RecyclerView extends RecyclerView.Adapter<ImageAdapter_ChangeAvtarPopUp_RecyclerView.MyViewHolder> {
    public String[] name;
    private Activity mContext;
    ChangeAvtarPopUp changeAvtarPopUp;
    public ImageAdapter_ChangeAvtarPopUp_RecyclerView(Activity mContext, String[] name, ChangeAvtarPopUp changeAvtarPopUp) {
        this.name = name;
        this.mContext = mContext;
        this.changeAvtarPopUp = changeAvtarPopUp;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView profile_pics, tickImage;

        public MyViewHolder(View view){
            super(view);
            // Both images are sized to 85% of common_img_dim, so 100 px gives 85 px each, kept
            // square.
            final int imgHeight = (int) mContext.getResources().getDimension(R.dimen.common_img_dim);
            tickImage = (ImageView) view.findViewById(R.id.tickImage);
            RelativeLayout.LayoutParams tickImageLayoutParams = (RelativeLayout.LayoutParams) tickImage.getLayoutParams();
            tickImageLayoutParams.width = imgHeight * 85 / 100;
            tickImageLayoutParams.height = imgHeight * 85 / 100;

            profile_pics = (ImageView) view.findViewById(R.id.profile_pics);
            profile_pics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not bind time, so it matches the item's
                    // current place in the list.
                    changeAvtarPopUp.changeView(getAdapterPosition());
                }
            });
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) profile_pics.getLayoutParams();
            layoutParams.width = imgHeight * 85 / 100;
            layoutParams.height = imgHeight * 85 / 100;

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imageadapter_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Log.e("Position ",""+position);
        // The match ignores case. Tiles that do not match use INVISIBLE rather than GONE, so their
        // size does not change.
        if (changeAvtarPopUp.currentSelectedName != null && changeAvtarPopUp.currentSelectedName.equalsIgnoreCase(name[position])){
            holder.tickImage.setVisibility(View.VISIBLE);
        } else {
            holder.tickImage.setVisibility(View.INVISIBLE);
        }
        // With a Facebook token and a player ID above zero, tile 0 loads the picture for that
        // account's user ID instead of its named drawable.
        if (accessToken != null && Storage.getPlayerID() > 0 && position == 0){
            CommonUtils.loadImageWithUrl(mContext, CommonUtils.getUrl(accessToken.getUserId()), holder.profile_pics, null);
        } else {
            // mContext must be a MainActivity here, because the cast is what gives access to
            // getDrawableByName.
            CommonUtils.loadImage(mContext, ((MainActivity)mContext).getDrawableByName(name[position]), holder.profile_pics);
        }
    }

    @Override
    public int getItemCount() {
        // One tile for each entry in name, so an empty array shows an empty list.
        return name.length;
    }
}
