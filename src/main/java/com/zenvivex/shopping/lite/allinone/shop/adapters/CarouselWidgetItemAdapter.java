package com.zenvivex.shopping.lite.allinone.shop.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.shopping.lite.allinone.shop.R;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Carousel;
import com.zenvivex.shopping.lite.allinone.shop.helpers.ToastHelper;
import com.zenvivex.shopping.lite.allinone.shop.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarouselWidgetItemAdapter extends RecyclerView.Adapter<CarouselWidgetItemAdapter.CarouselViewHolder> {

    /**
     * context inflates rows and supplies strings and toasts. It is also cast to Activity for
     * browser tabs, so for non-market links it must be an Activity instance.
     */
    Context context;
    List<Carousel> carouselList;

    public CarouselWidgetItemAdapter(Context context, List<Carousel> carouselList) {
        this.context = context;
        this.carouselList = carouselList;
    }

    @NonNull
    @Override
    public CarouselViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.carousel_widget_item, parent, false);
        return new CarouselViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CarouselViewHolder holder, int position) {
        if (carouselList != null) {
            Carousel carousel = carouselList.get(holder.getAdapterPosition());
            if (carousel != null) {
                // The same default drawable covers both loading and failure. fit() scales the
                // image to the ImageView's measured size, so Picasso waits for layout before it
                // decodes.
                Picasso.get()
                        .load(carousel.getImage())
                        .placeholder(R.drawable.app_default_carousel_image)
                        .error(R.drawable.app_default_carousel_image)
                        .fit()
                        .into(holder.carouselImageView);

                holder.itemView.setOnClickListener(v -> {
                    String url = carousel.getUrl();
                    // When the URL is null or empty, the tap only shows the generic error toast.
                    if (Utils.isNullOrEmpty(url)) {
                        ToastHelper.showToast(context, context.getString(R.string.error_message), true);
                    } else {
                        if (url.contains("market://")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(url);
                                intent.setData(uri);
                                context.startActivity(intent);
                            } catch (Exception exception) {
                                ToastHelper.showToast(context, context.getString(R.string.error_no_play_store_app), true);
                            }
                        } else {
                            Utils.openBrowserTab(context, (Activity) context, carousel.getCaption(), carousel.getImage(), url);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView shows no rows.
        return carouselList == null ? 0 : carouselList.size();
    }

    static class CarouselViewHolder extends RecyclerView.ViewHolder {

        ImageView carouselImageView;

        CarouselViewHolder(@NonNull View itemView) {
            super(itemView);
            carouselImageView = itemView.findViewById(R.id.carouselImageView);
        }
    }
}
