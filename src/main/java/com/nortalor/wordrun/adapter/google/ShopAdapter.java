/*
 * Fills the shop screen's card list, with images loaded by Glide and each price read from the
 * item's getItemPrice(); a tap passes the SKU id to ShopScreen.purchaseCoins. The constructor
 * starts the loader on the host activity, which it casts to MainActivity, every image request's
 * success or failure bumps one counter, and the loader stops once that counter reaches the item
 * count. The screen must be attached whenever binds happen, because each bind takes its Activity
 * for Glide.
 */
package com.nortalor.wordrun.adapter.google;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.alchemy.MainActivity;
import com.nortalor.alchemy.R;
import com.nortalor.wordrun.fragment_screens.google.ShopScreen;
import com.telsalix.structure.ShopData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

/**
 * Shop screen card list; it starts the MainActivity loader when built and stops it after all the
 * card images have finished loading.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.MyViewHolder> {
    ArrayList<ShopData> shopDatas;
    ShopScreen shopScreen;
    /**
     * Shared by every load for the adapter's lifetime and never reset, so rebinds push it past the
     * item count and call stopLoader again.
     */
    int alldataLoaded = 0;

    public ShopAdapter(ShopScreen shopScreen, ArrayList<ShopData> shopDatas) {
        this.shopDatas = shopDatas;
        this.shopScreen = shopScreen;
        // The loader starts only when the screen has an Activity and there are cards, since only
        // finished card images stop it; the cast assumes the host is MainActivity.
        if (shopScreen.getLifecycleActivity() != null && shopDatas != null && !shopDatas.isEmpty()) {
            ((MainActivity) shopScreen.getLifecycleActivity()).startLoader(shopScreen.getString(R.string.loading), true);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView card;
        public TextView price;

        public MyViewHolder(View view) {
            super(view);
            card = (ImageView) view.findViewById(R.id.singleCard);
            price = (TextView) view.findViewById(R.id.price);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap during a list change, while the position is -1, is ignored.
                    if (shopScreen != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The SKU id is read at tap time, so it follows whatever item is at this
                        // position now.
                        shopScreen.purchaseCoins(shopDatas.get(getAdapterPosition()).getSkuId());
                    }
                }
            });
        }
    }

    @Override
    public ShopAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_screeen_adpter_item, parent, false);
        return new ShopAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ShopAdapter.MyViewHolder holder, int position) {
        // Each bind, a recycled holder's too, starts another request that is counted.
        loadImageWithUrl(shopScreen.getLifecycleActivity(), shopDatas.get(position).getImageUrl(), holder.card);
        // A null price hides the text while keeping its space; both branches set visibility
        // because holders are recycled.
        if (shopDatas.get(position).getItemPrice() != null) {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText("" + shopDatas.get(position).getItemPrice());
        } else {
            holder.price.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return shopDatas.size();
    }

    public void loadImageWithUrl(final Activity activity, String url, ImageView view) {
        Glide.with(activity)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Nulls are passed for the resource and the data source because the
                        // callback reads neither, so failures count like successes.
                        return onResourceReady(null, model, target, null, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (shopDatas != null) {
                            alldataLoaded++;
                            // This stops after size() finished loads, successful or failed, for
                            // example 5 for 5 items. An empty list never starts the loader.
                            if (alldataLoaded >= shopDatas.size()) {
                                // Checked because the screen may be detached from its Activity
                                // when a late load finishes.
                                if (shopScreen != null && shopScreen.getLifecycleActivity() != null)
                                    ((MainActivity) shopScreen.getLifecycleActivity()).stopLoader();
                            }
                        }
                        // Returning false lets Glide carry on and set the result in the view.
                        return false;
                    }
                })
                .into(view);
    }
}
