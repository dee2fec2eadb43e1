/*
 * Fills the shop screen's card list from shop items, with each card's image loaded by Glide and
 * its price taken from InAppPurchase.skuPrice by SKU id; a tap passes the SKU id to
 * ShopScreen.purchaseCoins. The constructor starts the loader on the host activity, every image
 * request that succeeds or fails bumps one shared counter, and the load callback stops the loader
 * once the counter reaches the item count. The screen must be attached to its Activity whenever
 * binds happen, because each bind uses that Activity for Glide and the load callback casts it to
 * MainActivity.
 */
package com.nortalor.wordrun.adapter.amazon;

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
import com.nortalor.wordrun.fragment_screens.amazon.ShopScreen;
import com.nortalor.wordrun.helper.InAppPurchase;
import com.telsalix.structure.ShopData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

/**
 * Card list for the shop screen; it shows the global loader when built and hides it once every
 * card image has finished loading.
 */
public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.MyViewHolder> {
    ArrayList<ShopData> shopDatas;
    ShopScreen shopScreen;
    /**
     * Counts finished loads across all binds and is never reset, so rebinding recycled holders
     * raises it past the item count and stopLoader is called again.
     */
    int alldataLoaded = 0;

    public ShopAdapter(ShopScreen shopScreen, ArrayList<ShopData> shopDatas) {
        this.shopDatas = shopDatas;
        this.shopScreen = shopScreen;
        // This assumes the host activity is MainActivity. The loader is started only when the
        // screen is attached and has cards, as hiding it later depends on their images loading.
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
                    if (shopScreen != null) {
                        // The range check rejects NO_POSITION (-1) and any position beyond a list
                        // that has shrunk since layout.
                        int pos = getAdapterPosition();
                        if (pos >= 0 && pos < shopDatas.size())
                            shopScreen.purchaseCoins(shopDatas.get(pos).getSkuId());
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
        // Each bind, including one for a recycled holder, starts a new request that also counts
        // toward stopping the loader.
        loadImageWithUrl(shopScreen.getLifecycleActivity(), shopDatas.get(position).getImageUrl(), holder.card);
        // Setting visibility in both branches keeps a recycled holder from showing the previous
        // item's price.
        if (InAppPurchase.skuPrice.containsKey(shopDatas.get(position).getSkuId())) {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText("" + InAppPurchase.skuPrice.get(shopDatas.get(position).getSkuId()));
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
                        // Passing null for the resource and the data source works because
                        // onResourceReady reads neither.
                        return onResourceReady(null, model, target, null, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (shopDatas != null) {
                            alldataLoaded++;
                            // The loader stops after size() finished loads, for example 3 images
                            // for 3 items. A failed load counts as finished too. An empty list
                            // never starts the loader.
                            if (alldataLoaded >= shopDatas.size()) {
                                // Checked because the screen can be detached from its Activity by
                                // the time a load finishes; the cast again assumes MainActivity.
                                if (shopScreen != null && shopScreen.getLifecycleActivity() != null)
                                    ((MainActivity) shopScreen.getLifecycleActivity()).stopLoader();
                            }
                        }
                        // Returning false lets Glide go on to set the drawable, or handle the
                        // failure, in the view.
                        return false;
                    }
                })
                .into(view);
    }
}
