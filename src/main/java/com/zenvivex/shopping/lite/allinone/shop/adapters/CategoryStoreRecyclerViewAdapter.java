package com.zenvivex.shopping.lite.allinone.shop.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.shopping.lite.allinone.shop.R;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Store;
import com.zenvivex.shopping.lite.allinone.shop.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryStoreRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * context inflates rows and supplies strings and toasts. activity is passed separately to
     * Utils.openBrowserTab along with the store's name, icon and URL.
     */
    Context context;
    Activity activity;
    List<Store> storeList;

    public CategoryStoreRecyclerViewAdapter(Context context, Activity activity, List<Store> storeList) {
        this.context = context;
        this.activity = activity;
        this.storeList = storeList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoreItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_category_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StoreItemViewHolder) {
            StoreItemViewHolder storeItemViewHolder = (StoreItemViewHolder) holder;
            Store store = storeList.get(holder.getAdapterPosition());

            storeItemViewHolder.templateName.setText(store.getName());
            // Marking the name as selected is what lets a marquee ellipsize set in the layout
            // scroll. Without that setting it has no visible effect.
            storeItemViewHolder.templateName.setSelected(true);

            Picasso
                    .get()
                    .load(store.getIcon())
                    .placeholder(R.drawable.app_default)
                    .error(R.drawable.app_default)
                    .into(storeItemViewHolder.templateIcon);
            storeItemViewHolder.layout.setOnClickListener(v -> {
                //check if url is play store url
                if (store.getUrl().contains("market://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(store.getUrl());
                        intent.setData(uri);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.error_no_play_store_app), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utils.openBrowserTab(context, activity, store.getName(), store.getIcon(), store.getUrl());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because its size is read directly.
        return storeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same type. onBindViewHolder tells rows apart by holder class, not by
        // this number.
        return 1;
    }

    static class StoreItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView templateName;
        ImageView templateIcon;

        StoreItemViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.template_layout1);
            templateName = itemView.findViewById(R.id.template_name);
            templateIcon = itemView.findViewById(R.id.template_icon);
        }
    }
}
