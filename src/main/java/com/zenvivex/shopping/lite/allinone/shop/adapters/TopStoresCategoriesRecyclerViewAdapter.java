/*
 * Builds a home screen as a vertical list of rows, each hosting its own nested RecyclerView: a
 * horizontal carousel strip, a four-column grid of top stores, and a horizontal strip of apps to
 * share through. The outer adapter picks a holder class from the row-type strings in viewTypeList
 * but picks the content to bind by row position, so the two must line up for the casts in
 * onBindViewHolder to succeed. Each nested list gets a fresh CommonWidgetRecyclerViewAdapter whose
 * type string, fixed at construction, selects its backing list, item count, view type and layout.
 * Store taps open either a Play Store link or a browser tab, while share taps send a plain-text
 * intent to one installed app.
 */
package com.zenvivex.shopping.lite.allinone.shop.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.shopping.lite.allinone.shop.CategoryDetailActivity;
import com.zenvivex.shopping.lite.allinone.shop.R;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Carousel;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Category;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Store;
import com.zenvivex.shopping.lite.allinone.shop.helpers.ToastHelper;
import com.zenvivex.shopping.lite.allinone.shop.utils.FontUtil;
import com.zenvivex.shopping.lite.allinone.shop.utils.Utils;
import com.zenvivex.shopping.lite.allinone.shop.widget.SpacingItemDecoration;
import com.zenvivex.shopping.lite.allinone.shop.widget.ToggleScrollLayoutManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer adapter for the home rows; it holds references to the lists passed in and reads them on
 * every bind.
 */
public class TopStoresCategoriesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One string per outer row; its size is the row count and each entry decides that row's view
     * type.
     */
    List<String> viewTypeList;
    List<Carousel> carouselList;
    List<Category> categoryList;
    /**
     * Package names of the apps offered in the share row; each one is looked up on the device when
     * bound.
     */
    List<String> sharingAppList;
    Context context;
    Activity activity;

    /**
     * Keeps the given list references as they are, so the caller's lists are what every later bind
     * reads.
     */
    public TopStoresCategoriesRecyclerViewAdapter(final Context context, Activity activity, final List<String> viewTypeList, final List<Carousel> carouselList,
            final List<Category> categoryList, final List<String> sharingAppList) {
        this.context = context;
        this.activity = activity;
        this.viewTypeList = viewTypeList;
        this.carouselList = carouselList;
        this.categoryList = categoryList;
        this.sharingAppList = sharingAppList;
    }

    /**
     * View type 0 gets the carousel layout; types 2, 4 and any other value all get the same
     * category layout with a title and a nested list.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        if (viewType == 0) {
            return new CarouselItemHolder(LayoutInflater.from(context).inflate(R.layout.row_carousels_item, parent, false));
        } else if (viewType == 2) {
            return new CategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, parent, false));
        } else if (viewType == 4) {
            return new CategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, parent, false));
        } else {
            return new CategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, parent, false));
        }
    }

    /**
     * Content is chosen by position, not by view type: position 0 must hold a CarouselItemHolder
     * and positions 1 and 2 a CategoryItemHolder, or the casts throw ClassCastException. Positions
     * past 2 are left unbound.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (position == 0) {
            final CarouselItemHolder carouselItemHolder = (CarouselItemHolder) holder;
            // A new horizontal layout manager is set on each bind, replacing the one from any
            // earlier bind of this holder.
            carouselItemHolder.recyclerView.setLayoutManager(new ToggleScrollLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The spacing is added once per holder, so a rebound row keeps the same gaps.
            if (carouselItemHolder.recyclerView.getItemDecorationCount() == 0)
                carouselItemHolder.recyclerView.addItemDecoration(new SpacingItemDecoration(context, R.dimen.recycler_view_item_offset));
            // The carousel adapter is rebuilt on each bind from the whole carouselList.
            final CarouselWidgetItemAdapter carouselWidgetItemAdapter = new CarouselWidgetItemAdapter(this.context, carouselList);
            carouselItemHolder.recyclerView.setAdapter(carouselWidgetItemAdapter);
        } else if (position == 1) {
            // The first category named exactly "Top Stores" that has stores fills the row and the
            // method returns; if none matches, the holder's views are left as they are.
            for (Category category : this.categoryList) {
                if (category.getName().equals("Top Stores") && !category.getStores().isEmpty()) {
                    final CategoryItemHolder categoryItemHolder = (CategoryItemHolder) holder;
                    categoryItemHolder.txvCategoryName.setText(category.getName());
                    categoryItemHolder.recyclerView.setHasFixedSize(true);
                    // Four columns, so for example 10 stores lay out as rows of 4, 4 and 2.
                    categoryItemHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                    // Keeps up to 30 off-screen store cells bound, enough to hold the whole grid
                    // for lists of that size without rebinding.
                    categoryItemHolder.recyclerView.setItemViewCacheSize(30);
                    // The inner grid does not take part in nested scrolling, so flings are handled
                    // by the outer list.
                    categoryItemHolder.recyclerView.setNestedScrollingEnabled(false);
                    // "TOP_STORE" makes every inner cell a TopStoreItemViewHolder with the store
                    // icon layout.
                    final CommonWidgetRecyclerViewAdapter commonWidgetRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, this.activity, "TOP_STORE");
                    commonWidgetRecyclerViewAdapter.setStoreList(category.getStores());
                    categoryItemHolder.recyclerView.setAdapter(commonWidgetRecyclerViewAdapter);
                    return;
                }
            }
        } else if (position == 2) {
            final CategoryItemHolder categoryItemHolder = (CategoryItemHolder) holder;
            categoryItemHolder.txvCategoryName.setText(context.getString(R.string.txt_love_app_share));
            categoryItemHolder.recyclerView.setHasFixedSize(true);
            // Share targets scroll sideways in a single line rather than in a grid.
            categoryItemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            categoryItemHolder.recyclerView.setNestedScrollingEnabled(false);
            // "SHARING_APP" makes the inner adapter bind package names from sharingAppList and
            // hide entries whose app is not installed.
            final CommonWidgetRecyclerViewAdapter commonWidgetRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, this.activity, "SHARING_APP");
            commonWidgetRecyclerViewAdapter.setSharingAppList(this.sharingAppList);
            categoryItemHolder.recyclerView.setAdapter(commonWidgetRecyclerViewAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return viewTypeList.size();
    }

    /**
     * "sharingapps" maps to 4 and "topstores" to 2; any other string, for example a carousel
     * marker, maps to 0 and so gets the carousel holder.
     */
    @Override
    public int getItemViewType(final int position) {
        switch (viewTypeList.get(position)) {
            case "sharingapps":
                return 4;
            case "topstores":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Holds the horizontal list inside the carousel row.
     */
    static class CarouselItemHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        CarouselItemHolder(final View view) {
            super(view);
            this.recyclerView = view.findViewById(R.id.carouselsRecyclerView);
        }
    }

    /**
     * Holds only the nested store list found by its view id.
     */
    static class CategoryStoresItemHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        CategoryStoresItemHolder(final View view) {
            super(view);
            this.recyclerView = view.findViewById(R.id.storesRecyclerView);
        }
    }

    /**
     * Title plus nested list; shared by outer rows 1 and 2 and by the inner "CATEGORY_STORE" item
     * kind.
     */
    static class CategoryItemHolder extends RecyclerView.ViewHolder {
        TextView txvCategoryName;
        View divider;
        RecyclerView recyclerView;

        CategoryItemHolder(final View view) {
            super(view);
            this.txvCategoryName = view.findViewById(R.id.txvCategoryName);
            this.divider = view.findViewById(R.id.divider);
            this.recyclerView = view.findViewById(R.id.storesRecyclerView);
        }
    }

    /**
     * One adapter for five item kinds; the type string given at construction decides the list
     * read, the count, the view type and the layout, so every item in one instance has the same
     * view type.
     */
    static class CommonWidgetRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Inner view types, returned by getItemViewType and matched in onCreateViewHolder.
         */
        private static final int TOP_CATEGORY_ITEM_VIEW_TYPE = 1;
        private static final int TOP_STORE_ITEM_VIEW_TYPE = 2;
        private static final int CATEGORY_STORE_ITEM_VIEW_TYPE = 3;
        private static final int CATEGORY_STORE_LIST_ITEM_VIEW_TYPE = 4;
        private static final int SHARING_ITEM_VIEW_TYPE = 5;
        private List<Category> categoryList;
        private List<Store> storeList;
        private List<String> sharingAppList;
        String type;
        Context context;
        Activity activity;

        /**
         * Matching is case-insensitive; only the list belonging to the type starts as an empty
         * list and the others stay null, and an unknown type leaves all three null.
         */
        CommonWidgetRecyclerViewAdapter(final Context context, Activity activity, final String type) {
            this.context = context;
            this.activity = activity;
            this.type = type;
            if (type.equalsIgnoreCase("TOP_CATEGORY")) {
                this.categoryList = new ArrayList<>();
            } else if (this.type.equalsIgnoreCase("TOP_STORE")) {
                this.storeList = new ArrayList<>();
            } else if (this.type.equalsIgnoreCase("CATEGORY_STORE")) {
                this.categoryList = new ArrayList<>();
            } else if (this.type.equalsIgnoreCase("CATEGORY_STORE_LIST")) {
                this.storeList = new ArrayList<>();
            } else if (this.type.equalsIgnoreCase("SHARING_APP")) {
                this.sharingAppList = new ArrayList<>();
            }
        }

        /**
         * "CATEGORY_STORE_LIST" reuses TopStoreItemViewHolder with a different layout, so that
         * layout must contain the same view ids; an unknown view type falls back to the top
         * category layout.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            if (viewType == TOP_CATEGORY_ITEM_VIEW_TYPE) {
                return new TopCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_categories, parent, false));
            } else if (viewType == TOP_STORE_ITEM_VIEW_TYPE) {
                return new TopStoreItemViewHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_store_item, parent, false));
            } else if (viewType == CATEGORY_STORE_ITEM_VIEW_TYPE) {
                return new CategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, parent, false));
            } else if (viewType == CATEGORY_STORE_LIST_ITEM_VIEW_TYPE) {
                return new TopStoreItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_category_store_item, parent, false));
            } else if (viewType == SHARING_ITEM_VIEW_TYPE) {
                return new SharingAppItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_home_share, parent, false));
            }
            return new TopCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_categories, parent, false));
        }

        /**
         * Dispatches on the holder class and indexes the list by getAdapterPosition rather than
         * the position argument.
         */
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TopCategoryItemViewHolder) {
                final TopCategoryItemViewHolder topCategoryItemHolder = (TopCategoryItemViewHolder) holder;
                final Category category = this.categoryList.get(holder.getAdapterPosition());
                topCategoryItemHolder.categoryName.setText(category.getName());
                topCategoryItemHolder.categoryName.setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_REGULAR));
                Picasso.get().load(category.getIcon()).placeholder(R.drawable.app_default).error(R.drawable.app_default).into(topCategoryItemHolder.categoryIcon);
                topCategoryItemHolder.parentLayout.setOnClickListener(v -> {
                    Intent intent = new Intent(this.context, CategoryDetailActivity.class);
                    // The whole category travels as an intent extra, which requires Category to be
                    // Serializable or Parcelable.
                    intent.putExtra("category", category);
                    this.context.startActivity(intent);
                });
            } else if (holder instanceof TopStoreItemViewHolder) {
                final TopStoreItemViewHolder topStoreItemHolder = (TopStoreItemViewHolder) holder;
                final Store store = this.storeList.get(holder.getAdapterPosition());
                topStoreItemHolder.storeName.setText(store.getName());
                Picasso.get().load(store.getIcon()).placeholder(R.drawable.app_default).error(R.drawable.app_default).into(topStoreItemHolder.storeIcon);
                topStoreItemHolder.layout.setOnClickListener(v -> {
                    if (store.getUrl().contains("market://")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(store.getUrl()));
                            this.context.startActivity(intent);
                        } catch (Exception e) {
                            ToastHelper.showToast(context, context.getString(R.string.error_no_play_store_app), true);
                        }
                    } else {
                        // Any other URL is opened through Utils.openBrowserTab together with the
                        // store's name and icon.
                        Utils.openBrowserTab(this.context, activity, store.getName(), store.getIcon(), store.getUrl());
                    }
                });
            } else if (holder instanceof CategoryItemHolder) {
                final CategoryItemHolder categoryItemHolder = (CategoryItemHolder) holder;
                // Each category here becomes its own four-column grid of stores, so stores sit two
                // adapters deep below this one.
                final Category category = this.categoryList.get(holder.getAdapterPosition());
                categoryItemHolder.txvCategoryName.setText(category.getName());
                categoryItemHolder.recyclerView.setHasFixedSize(true);
                categoryItemHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                categoryItemHolder.recyclerView.setItemViewCacheSize(30);
                categoryItemHolder.recyclerView.setNestedScrollingEnabled(false);
                // The innermost adapter uses "CATEGORY_STORE_LIST" and so renders each store with
                // the category store layout.
                final CommonWidgetRecyclerViewAdapter commonWidgetRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, activity, "CATEGORY_STORE_LIST");
                commonWidgetRecyclerViewAdapter.setStoreList(category.getStores());
                categoryItemHolder.recyclerView.setAdapter(commonWidgetRecyclerViewAdapter);
            } else if (holder instanceof SharingAppItemViewHolder) {
                final SharingAppItemViewHolder sharingAppItemViewHolder = (SharingAppItemViewHolder) holder;
                final String packageName = this.sharingAppList.get(holder.getAdapterPosition());
                // A null result means the package could not be resolved on this device, so the
                // cell is hidden and nothing else is bound.
                final PackageDetails packageDetails = this.getPackageByName(packageName);
                if (packageDetails == null) {
                    sharingAppItemViewHolder.parentLayout.setVisibility(View.GONE);
                    return;
                }
                // Visibility is restored because a recycled holder may have been hidden for a
                // missing package earlier.
                sharingAppItemViewHolder.parentLayout.setVisibility(View.VISIBLE);
                sharingAppItemViewHolder.shareName.setText(packageDetails.getOfficialName());
                sharingAppItemViewHolder.shareIcon.setImageDrawable(packageDetails.getDrawable());
                sharingAppItemViewHolder.parentLayout.setOnClickListener(v -> {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // Restricting the intent to one package sends the share straight to that app
                    // with no chooser.
                    shareIntent.setPackage(packageName);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this amazing app");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app, context.getString(R.string.share_url)));

                    // resolveActivity checks that the app can receive the share before starting
                    // it; otherwise a toast asks for it to be installed.
                    if (shareIntent.resolveActivity(this.context.getPackageManager()) != null) {
                        this.context.startActivity(shareIntent);
                    } else {
                        Toast.makeText(this.context, "Install app first!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        /**
         * Returns the same value for every position, derived only from the type string; an unknown
         * type falls back to the top category type.
         */
        @Override
        public int getItemViewType(final int position) {
            if (this.type.equalsIgnoreCase("TOP_CATEGORY")) {
                return TOP_CATEGORY_ITEM_VIEW_TYPE;
            } else if (this.type.equalsIgnoreCase("TOP_STORE")) {
                return TOP_STORE_ITEM_VIEW_TYPE;
            } else if (this.type.equalsIgnoreCase("CATEGORY_STORE")) {
                return CATEGORY_STORE_ITEM_VIEW_TYPE;
            } else if (this.type.equalsIgnoreCase("CATEGORY_STORE_LIST")) {
                return CATEGORY_STORE_LIST_ITEM_VIEW_TYPE;
            } else if (this.type.equalsIgnoreCase("SHARING_APP")) {
                return SHARING_ITEM_VIEW_TYPE;
            }
            return TOP_CATEGORY_ITEM_VIEW_TYPE;
        }

        /**
         * Reads the size of the list matching the type, so that list must be non-null; an unknown
         * type reports 0 items.
         */
        @Override
        public int getItemCount() {
            if (this.type.equalsIgnoreCase("TOP_CATEGORY")) {
                return this.categoryList.size();
            } else if (this.type.equalsIgnoreCase("TOP_STORE")) {
                return this.storeList.size();
            } else if (this.type.equalsIgnoreCase("CATEGORY_STORE")) {
                return this.categoryList.size();
            } else if (this.type.equalsIgnoreCase("CATEGORY_STORE_LIST")) {
                return this.storeList.size();
            } else if (this.type.equalsIgnoreCase("SHARING_APP")) {
                return this.sharingAppList.size();
            }
            return 0;
        }

        /**
         * Each setter swaps in the caller's list and redraws every item; a list that does not
         * match the type is stored but never counted or shown.
         */
        public void setCategoryList(final List<Category> categoryList) {
            this.categoryList = categoryList;
            notifyDataSetChanged();
        }

        public void setStoreList(final List<Store> storeList) {
            this.storeList = storeList;
            notifyDataSetChanged();
        }

        public void setSharingAppList(final List<String> sharingAppList) {
            this.sharingAppList = sharingAppList;
            notifyDataSetChanged();
        }

        /**
         * Reads the application info through the activity's package manager and the icon and label
         * through the context's; any exception, such as the package not being installed, yields
         * null.
         */
        private PackageDetails getPackageByName(String packageName) {
            try {
                final ApplicationInfo info = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                return new PackageDetails(context.getPackageManager().getApplicationIcon(info), context.getPackageManager().getApplicationLabel(info));
            } catch (final Exception e) {
                return null;
            }
        }

        /**
         * Views for one share target; the parent layout is the click target and is hidden when the
         * app is missing.
         */
        static class SharingAppItemViewHolder extends RecyclerView.ViewHolder {
            LinearLayout parentLayout;
            ImageView shareIcon;
            TextView shareName;

            SharingAppItemViewHolder(final View view) {
                super(view);
                this.parentLayout = view.findViewById(R.id.shareBlock);
                this.shareIcon = view.findViewById(R.id.shareIcon);
                this.shareName = view.findViewById(R.id.shareName);
            }
        }

        /**
         * Views for one category tile; the parent layout opens the category detail screen on tap.
         */
        static class TopCategoryItemViewHolder extends RecyclerView.ViewHolder {
            LinearLayout parentLayout;
            ImageView categoryIcon;
            TextView categoryName;

            TopCategoryItemViewHolder(final View view) {
                super(view);
                this.parentLayout = view.findViewById(R.id.testl1);
                this.categoryIcon = view.findViewById(R.id.dealsstoreicon);
                this.categoryName = view.findViewById(R.id.dealsstorename);
            }
        }

        /**
         * Views for one store tile; used by both "TOP_STORE" and "CATEGORY_STORE_LIST" layouts.
         */
        static class TopStoreItemViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layout;
            ImageView storeIcon;
            TextView storeName;

            TopStoreItemViewHolder(final View view) {
                super(view);
                this.layout = view.findViewById(R.id.home_storesl1);
                this.storeIcon = view.findViewById(R.id.storeIcon);
                this.storeName = view.findViewById(R.id.txvStoreName);
            }
        }

        /**
         * Pairs an installed app's icon with its user-facing label for the share row.
         */
        static class PackageDetails {
            Drawable drawable;
            CharSequence officialName;

            PackageDetails(Drawable drawable, CharSequence officialName) {
                this.drawable = drawable;
                this.officialName = officialName;
            }

            public Drawable getDrawable() {
                return drawable;
            }

            CharSequence getOfficialName() {
                return officialName;
            }
        }
    }
}
