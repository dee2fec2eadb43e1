/*
 * Shows shop items as tappable cards inside the limited-sale popup, each with a Glide-loaded image
 * and a price looked up by SKU id in InAppPurchase.skuPrice. A tap passes the card's SKU id to the
 * popup's purchaseCoins. Every bind starts an image request, and its success or failure increments
 * one counter shared by the whole adapter; the popup's hideLoader runs once that counter reaches
 * the threshold in the load callback. The popup must be attached to an Activity before binding,
 * because each bind asks it for one to start Glide.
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

import com.nortalor.alchemy.R;
import com.nortalor.wordrun.fragment_dialog.amazon.LimitedSalePoupForGolds;
import com.nortalor.wordrun.helper.InAppPurchase;
import com.telsalix.structure.ShopData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class LimitedSaleAdapter extends RecyclerView.Adapter<LimitedSaleAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied, so the tap handler, the bind and the load threshold all read
     * the caller's current list.
     */
    ArrayList<ShopData> shopDatas;
    /**
     * Counts finished image loads for the adapter's whole lifetime and is never reset, so recycled
     * holders that bind again keep adding to it.
     */
    private int alldataLoaded;
    /**
     * Supplies the Activity for Glide and receives purchases and the hideLoader call; the tap and
     * load paths check it for null, but onBindViewHolder does not.
     */
    LimitedSalePoupForGolds limitedSalePoupForGolds;

    public LimitedSaleAdapter(LimitedSalePoupForGolds limitedSalePoupForGolds, ArrayList<ShopData> shopDatas) {
        this.shopDatas = shopDatas;
        this.limitedSalePoupForGolds = limitedSalePoupForGolds;
    }

    /**
     * Views are found once per holder and the listener is set once, so a tap reads the holder's
     * position when it happens, not when the holder was bound.
     */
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
                    // getAdapterPosition() can be NO_POSITION (-1) while the item is being removed
                    // or rebound; such a tap is ignored.
                    if (limitedSalePoupForGolds != null && getAdapterPosition() != RecyclerView.NO_POSITION)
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
        loadImageWithUrl(limitedSalePoupForGolds.getLifecycleActivity(), shopDatas.get(position).getImageUrl(), holder.card);
        // Visibility is set in both branches because holders are recycled; without the else, a
        // card with no known price would keep the previous card's text visible, and INVISIBLE
        // keeps the price's space in the layout.
        if (InAppPurchase.skuPrice.containsKey(shopDatas.get(position).getSkuId())) {
            holder.price.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns whatever the map stores into text.
            holder.price.setText("" + InAppPurchase.skuPrice.get(shopDatas.get(position).getSkuId()));
        } else {
            holder.price.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return shopDatas.size();
    }

    /**
     * Loads the card image and counts each finished load, so that the popup loader is hidden
     * once enough images have arrived.
     */
    public void loadImageWithUrl(final Activity activity, String url, ImageView view) {
        Glide.with(activity)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed image counts as finished too; returning false lets Glide handle
                        // the failure in its usual way.
                        return onResourceReady(null, model, target, null, isFirstResource);
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (shopDatas != null) {
                            alldataLoaded++;
                            // The popup is only told once size() + 1 images have finished, the
                            // cards and the popup's header image, for example 4 loads when there
                            // are 3 items.
                            if (alldataLoaded >= shopDatas.size() + 1) {
                                if (limitedSalePoupForGolds != null) {
                                    // Every load after the threshold passes this check again, so
                                    // hideLoader can run several times.
                                    limitedSalePoupForGolds.hideLoader();
                                }
                            }
                        }
                        // Returning false lets Glide go on to put the drawable into the view.
                        return false;
                    }
                })
                .into(view);
    }
}
