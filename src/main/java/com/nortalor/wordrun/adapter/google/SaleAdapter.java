/*
 * Shows shop items as tappable cards in the sale popup, each with a Glide-loaded image and the
 * price from the item's getItemPrice(); a tap passes the SKU id to the popup's purchaseCoins.
 * Image loads track nothing and drive no loader; they only log the size Glide measures for the
 * view.
 */
package com.nortalor.wordrun.adapter.google;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortalor.alchemy.R;
import com.nortalor.wordrun.fragment_dialog.google.SalePoupForGolds;
import com.telsalix.structure.ShopData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SizeReadyCallback;

import java.util.ArrayList;

public class SaleAdapter extends RecyclerView.Adapter<SaleAdapter.MyViewHolder> {
    ArrayList<ShopData> shopDatas;
    /**
     * The sale popup, which supplies the Activity for Glide and receives purchases.
     */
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
                    // A tap while the position is -1, during a relayout, is ignored.
                    if (shopScreen != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        shopScreen.purchaseCoins(shopDatas.get(getAdapterPosition()).getSkuId());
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
        // The popup must be attached here, because its Activity starts the Glide request for each
        // bind.
        loadImageWithUrl(shopScreen.getLifecycleActivity(), shopDatas.get(position).getImageUrl(), holder.card);
        // Both branches set visibility so a recycled holder never keeps a previous item's price;
        // INVISIBLE keeps the space.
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

    /**
     * Static because it needs no adapter state; the request follows the given Activity's
     * lifecycle.
     */
    public static void loadImageWithUrl(final Activity activity, final String resourceUrl, ImageView view) {
        Glide.with(activity)
                .load(resourceUrl)
                .into(view)
                .getSize(new SizeReadyCallback() {
                    @Override
                    public void onSizeReady(int width, int height) {
                        Log.e("width resourceUrl", resourceUrl + " " + width);
                        Log.e("height resourceUrl", resourceUrl + " " + height);
                    }
                });
    }
}
