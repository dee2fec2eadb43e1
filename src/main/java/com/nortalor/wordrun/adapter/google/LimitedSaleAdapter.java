/*
 * Shows shop items as tappable cards in the limited-sale popup, with each image loaded by Glide
 * and the price read from the item's own getItemPrice(). A tap sends the card's SKU id to the
 * popup's purchaseCoins. Each bind starts an image request, and every success or failure bumps one
 * counter kept for the adapter's lifetime; when it reaches the item count plus one, the popup's
 * hideLoader runs. Binding asks the popup for its Activity, so the popup must be attached by then.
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

import com.nortalor.alchemy.R;
import com.nortalor.wordrun.fragment_dialog.google.LimitedSalePoupForGolds;
import com.telsalix.structure.ShopData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class LimitedSaleAdapter extends RecyclerView.Adapter<LimitedSaleAdapter.MyViewHolder> {
    ArrayList<ShopData> shopDatas;
    /**
     * Never reset, so once the threshold is first reached it stays met for every later load.
     */
    private int alldataLoaded;
    /**
     * Checked for null on a tap and in the load callback, but used directly when binding.
     */
    LimitedSalePoupForGolds limitedSalePoupForGolds;

    public LimitedSaleAdapter(LimitedSalePoupForGolds limitedSalePoupForGolds, ArrayList<ShopData> shopDatas) {
        this.shopDatas = shopDatas;
        this.limitedSalePoupForGolds = limitedSalePoupForGolds;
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
                    // getAdapterPosition() returns -1 while the layout is pending; such a tap is
                    // ignored.
                    if (limitedSalePoupForGolds != null && shopDatas != null && getAdapterPosition() != RecyclerView.NO_POSITION && shopDatas.get(getAdapterPosition()) != null && shopDatas.get(getAdapterPosition()).getSkuId() != null)
                        limitedSalePoupForGolds.purchaseCoins(shopDatas.get(getAdapterPosition()).getSkuId());
                }
            });
        }
    }

    @Override
    public LimitedSaleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.limited_sale_popup_adpter_item, parent, false);
        return new LimitedSaleAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LimitedSaleAdapter.MyViewHolder holder, int position) {
        // Each bind, including a rebind of a recycled holder, starts a request that counts toward
        // hiding the loader.
        loadImageWithUrl(limitedSalePoupForGolds.getLifecycleActivity(), shopDatas.get(position).getImageUrl(), holder.card);
        // A null price hides the text but keeps its space; both branches set visibility so a
        // recycled holder does not keep an old price.
        if (shopDatas.get(position).getItemPrice() != null) {
            holder.price.setVisibility(View.VISIBLE);
            // Concatenation turns the price, whatever its type, into text.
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
                        // The callback reads neither the resource nor the data source, so nulls
                        // are passed for both and a failure counts just like a success.
                        return onResourceReady(null, model, target, null, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (shopDatas != null) {
                            alldataLoaded++;
                            // The loader is hidden after size() + 1 finished loads, successful or
                            // failed: the cards and the popup's header image, for example 4 for 3
                            // items. Rebinds change when that happens.
                            if (alldataLoaded >= shopDatas.size() + 1) {
                                if (limitedSalePoupForGolds != null) {
                                    // Later loads pass the check again, so hideLoader may run more
                                    // than once.
                                    limitedSalePoupForGolds.hideLoader();
                                }
                            }
                        }
                        // Returning false lets Glide go on and set the result in the view.
                        return false;
                    }
                })
                .into(view);
    }
}
