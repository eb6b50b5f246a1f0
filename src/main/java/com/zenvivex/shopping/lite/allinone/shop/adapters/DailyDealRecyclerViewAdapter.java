/*
 * Renders a list of daily deals in which null entries stand for loading rows shown as an
 * indeterminate progress bar. getItemViewType maps a non-null DailyDeal to type 1 and a null to
 * type 2. onCreateViewHolder builds a deal card for type 1 and a progress row for any other type,
 * and onBindViewHolder dispatches on the holder class. A deal card shows title, struck-through
 * MRP, offer price, computed discount, store, views and age, with the optional colorCode applied
 * to the price and discount text. Taps go through clickEvent, which opens the deal's URL in a
 * browser tab, and setDealsData swaps the whole list and redraws it.
 */
package com.zenvivex.shopping.lite.allinone.shop.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.shopping.lite.allinone.shop.MainActivity;
import com.zenvivex.shopping.lite.allinone.shop.R;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.DailyDeal;
import com.zenvivex.shopping.lite.allinone.shop.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DailyDealRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    Activity activity;

    /**
     * setDealsData replaces this list as a whole. It may hold null entries, and each one is
     * rendered as a progress row.
     */
    private List<DailyDeal> dailyDealList;

    /**
     * An optional color string in a form Color.parseColor accepts, such as "#RRGGBB". When it is
     * null or empty, the layout's own text colors stay.
     */
    String colorCode;

    public DailyDealRecyclerViewAdapter(Context context, Activity activity, List<DailyDeal> dailyDealList, String colorCode) {
        this.context = context;
        this.activity = activity;
        this.dailyDealList = dailyDealList;
        this.colorCode = colorCode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 2 and any unexpected type both fall back to a progress row, so only type 1 produces
        // a deal card.
        if (viewType == 2) {
            return new ProgressBarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.template_progressbar, parent, false));
        } else if (viewType == 1) {
            return new DealItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.template_home_deals_actual, parent, false));
        } else {
            return new ProgressBarViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.template_progressbar, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DealItemViewHolder) {
            DealItemViewHolder dealItemViewHolder = (DealItemViewHolder) holder;
            DailyDeal dailyDeal = dailyDealList.get(holder.getAdapterPosition());

            // Each optional price is hidden when it is null, empty or exactly "0", so a value like
            // "0.00" is still shown. Both branches set visibility explicitly because a recycled
            // card would otherwise keep the previous deal's state.
            dealItemViewHolder.dealTitle.setText(dailyDeal.getTitle());

            //mrp
            if (dailyDeal.getMrp() == null || dailyDeal.getMrp().length() <= 0 || dailyDeal.getMrp().equals("0")) {
                dealItemViewHolder.dealMrp.setVisibility(View.GONE);
            } else {
                dealItemViewHolder.dealMrp.setVisibility(View.VISIBLE);
                // The raw MRP string is passed to the format unchanged, so commas and decimals
                // appear as the feed gives them.
                dealItemViewHolder.dealMrp.setText(context.getString(R.string.mrp, dailyDeal.getMrp()));
            }

            //offer price
            if (dailyDeal.getOfferPrice() == null || dailyDeal.getOfferPrice().length() <= 0 || dailyDeal.getOfferPrice().equals("0")) {
                dealItemViewHolder.offerPrice.setVisibility(View.GONE);
            } else {
                dealItemViewHolder.offerPrice.setVisibility(View.VISIBLE);
                dealItemViewHolder.offerPrice.setText(context.getString(R.string.offer_price, dailyDeal.getOfferPrice()));
            }

            //percentage discount
            if (!Utils.isNullOrEmpty(dailyDeal.getMrp()) && !Utils.isNullOrEmpty(dailyDeal.getOfferPrice())
                    && !(dailyDeal.getMrp().equals("0") || dailyDeal.getOfferPrice().equals("0"))) {
                // Prices may have a decimal point and grouping commas ("1,299.50"); the commas are
                // dropped. The percentage is truncated: MRP "999" with offer "749" gives
                // (250 * 100) / 999 = 25. An offer above MRP gives a negative value.
                double mrp = Double.parseDouble(dailyDeal.getMrp().replace(",", ""));
                double offerPrice = Double.parseDouble(dailyDeal.getOfferPrice().replace(",", ""));
                // Both prices must be plain numbers apart from commas, or Double.parseDouble
                // throws NumberFormatException during binding. The int cast drops the fraction
                // toward zero, so a 0.4% gap shows as 0.
                int percentageValue = (int) (((mrp - offerPrice) * 100) / mrp);
                dealItemViewHolder.percentageDiscount.setVisibility(View.VISIBLE);
                dealItemViewHolder.percentageDiscount.setText(context.getString(R.string.percentage, percentageValue));
            } else {
                dealItemViewHolder.percentageDiscount.setVisibility(View.GONE);
            }

            //store name
            dealItemViewHolder.storeName.setText(dailyDeal.getStoreName());

            //views
            dealItemViewHolder.viewsCount.setText(context.getString(R.string.views_count, dailyDeal.getViews()));

            //timestamp
            if (dailyDeal.getTimeAgo().equals("0 minutes ago")) {
                // Only the exact text "0 minutes ago" is replaced by the just-now string, and
                // every other age is shown as given. getTimeAgo() must be non-null for the equals
                // call.
                dealItemViewHolder.timestamp.setText(context.getString(R.string.just_now));
            } else {
                dealItemViewHolder.timestamp.setText(dailyDeal.getTimeAgo());
            }

            //deal store image
            Picasso
                    .get()
                    .load(dailyDeal.getImage())
                    .placeholder(R.drawable.app_default)
                    .error(R.drawable.app_default)
                    .into(dealItemViewHolder.dealStoreImg);

            //store icon
            Picasso
                    .get()
                    .load(dailyDeal.getStoreIcon())
                    .placeholder(R.drawable.app_default)
                    .error(R.drawable.app_default)
                    .into(dealItemViewHolder.storeIcon);


            // The listener asks the holder for its position when tapped instead of capturing the
            // index at bind time. A card that has moved since binding therefore still opens the
            // right deal.
            dealItemViewHolder.dealLayout.setOnClickListener(v -> {
                clickEvent(holder.getAdapterPosition());
            });

            //make all visible
            dealItemViewHolder.storeName.setVisibility(View.VISIBLE);
            dealItemViewHolder.storeIcon.setVisibility(View.VISIBLE);
            dealItemViewHolder.storeNameSeparator.setVisibility(View.VISIBLE);

            //setting colors for text
            if (!Utils.isNullOrEmpty(colorCode)) {
                // Colors are applied only when colorCode is set. All cards share one colorCode, so
                // recycled cards stay consistent.
                dealItemViewHolder.percentageDiscount.setTextColor(ColorStateList.valueOf(Color.parseColor(colorCode)));
                dealItemViewHolder.offerPrice.setTextColor(ColorStateList.valueOf(Color.parseColor(colorCode)));
            }

        } else if (holder instanceof ProgressBarViewHolder) {
            ProgressBarViewHolder progressBarViewHolder = (ProgressBarViewHolder) holder;
            // Progress rows carry no data, so binding only forces indeterminate mode.
            progressBarViewHolder.progressBar.setIndeterminate(true);
        }
    }

    private void clickEvent(int position) {
        // Taps open the deal only when the host is MainActivity. Any other host ignores them, as
        // does a card whose item was just removed or replaced (no position). No image is passed
        // to the browser tab.
        if (activity instanceof MainActivity && position != RecyclerView.NO_POSITION) {
            Utils.openBrowserTab(context, activity, dailyDealList.get(position).getTitle(), null, dailyDealList.get(position).getUrl());
        }
    }

    @Override
    public int getItemCount() {
        // Null entries count as items, so loading rows take positions just like deals.
        return dailyDealList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (dailyDealList.get(position) != null)
            return 1;
        return 2;
    }

    /**
     * The adapter keeps the caller's list rather than its contents. notifyDataSetChanged then
     * rebinds every visible row, including the switch between progress rows and deal cards.
     */
    public void setDealsData(List<DailyDeal> dailyDealList) {
        this.dailyDealList = dailyDealList;
        notifyDataSetChanged();
    }


    static class ProgressBarViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressBarViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    static class DealItemViewHolder extends RecyclerView.ViewHolder {
        CardView dealLayout;
        ImageView dealStoreImg;
        ImageView storeIcon;
        TextView dealTitle;
        TextView dealMrp;
        TextView offerPrice;
        TextView storeName;
        TextView timestamp;
        TextView percentageDiscount;
        TextView viewsCount;
        TextView storeNameSeparator;

        DealItemViewHolder(@NonNull View itemView) {
            super(itemView);
            dealLayout = itemView.findViewById(R.id.dealLayout);
            dealStoreImg = itemView.findViewById(R.id.dealStoreImg);
            storeIcon = itemView.findViewById(R.id.storeIcon);

            dealTitle = itemView.findViewById(R.id.dealTitle);
            dealMrp = itemView.findViewById(R.id.dealMrp);
            // The strike-through flag is set once when the holder is created, and it stays on the
            // MRP text through every rebind of that card.
            dealMrp.setPaintFlags(dealMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            offerPrice = itemView.findViewById(R.id.offerPrice);
            storeName = itemView.findViewById(R.id.storeName);
            timestamp = itemView.findViewById(R.id.timestamp);
            percentageDiscount = itemView.findViewById(R.id.percentageDiscount);
            viewsCount = itemView.findViewById(R.id.viewsCount);
            storeNameSeparator = itemView.findViewById(R.id.storeNameSeparator);
        }
    }

}
