/*
 * Shows shop items as tappable cards in the sale popup, each with a Glide-loaded image and a price
 * looked up by SKU id in InAppPurchase.skuPrice; a tap hands that SKU id to the popup's
 * purchaseCoins. Image loads are not counted and drive no loader; they only log the view size that
 * Glide measures.
 */
package com.nortalor.wordrun.adapter.amazon;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.alchemy.R;
import com.nortalor.wordrun.fragment_dialog.amazon.SalePoupForGolds;
import com.nortalor.wordrun.helper.InAppPurchase;
import com.telsalix.structure.ShopData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SizeReadyCallback;

import java.util.ArrayList;

public class SaleAdapter extends RecyclerView.Adapter<SaleAdapter.MyViewHolder> {
    ArrayList<ShopData> shopDatas;
    SalePoupForGolds shopScreen;

    public SaleAdapter(SalePoupForGolds shopScreen, ArrayList<ShopData> shopDatas) {
        this.shopDatas = shopDatas;
        this.shopScreen = shopScreen;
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
                    // A tap while getAdapterPosition() is -1 makes get throw, and this catch
                    // prints the stack trace and drops the tap; any other exception from
                    // purchaseCoins is dropped the same way.
                    try {
                        if (shopScreen != null)
                            shopScreen.purchaseCoins(shopDatas.get(getAdapterPosition()).getSkuId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public SaleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sale_popup_adpter_item, parent, false);
        return new SaleAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SaleAdapter.MyViewHolder holder, int position) {
        // The popup must be attached here, because its Activity starts the Glide request on every
        // bind.
        loadImageWithUrl(shopScreen.getLifecycleActivity(), shopDatas.get(position).getImageUrl(), holder.card);
        // Both branches set visibility so a recycled holder never keeps an earlier card's price
        // visible; INVISIBLE keeps the space.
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

    /**
     * Static because it uses no adapter state; Glide.with(activity) ties the request to that
     * Activity's lifecycle.
     */
    public static void loadImageWithUrl(final Activity activity, final String resourceUrl, ImageView view) {
        Glide.with(activity)
                .load(resourceUrl)
                .into(view)
                .getSize(new SizeReadyCallback() {
                    @Override
                    public void onSizeReady(int width, int height) {
                        Log.e("width resourceUrl", resourceUrl+" "+width);
                        Log.e("height resourceUrl", resourceUrl+" "+height);
                    }
                });
    }
}
