/*
 * Builds a scrolling home screen as a vertical list of sections: a carousel, a category grid, a
 * top-store grid, rows of stores per category, and a strip of share targets. Each entry of
 * viewTypeList is a string key that picks one section. On bind, the outer adapter gives that
 * section's inner RecyclerView a new layout manager and a new CommonWidgetRecyclerViewAdapter, fed
 * from the lists passed to the constructor. The nested adapter is fixed to one mode by a type
 * string and must then be given its list through the matching setter. In category-store mode it
 * nests itself once more, so each category gets a horizontal row of its stores.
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
 * The lists are kept as given, not copied, so a caller that changes them must notify this adapter
 * itself.
 */
public class TopAppsCategoriesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType maps the string keys in viewTypeList to these ids, and onCreateViewHolder
     * maps the ids back to holder classes.
     */
    private static final int TOP_CAROUSEL_ITEM_VIEW_TYPE = 0;
    private static final int TOP_CATEGORY_ITEM_VIEW_TYPE = 1;
    private static final int TOP_STORE_ITEM_VIEW_TYPE = 2;
    private static final int CATEGORY_STORE_LIST_ITEM_VIEW_TYPE = 3;
    private static final int SHARING_ITEM_VIEW_TYPE = 4;

    Context context;
    /**
     * Ordered section keys. Its size is the row count and each entry picks that row's section, so
     * a key listed twice shows its section twice.
     */
    List<String> viewTypeList;
    List<Carousel> carouselList;
    List<Category> categoryList;
    List<String> sharingAppList;
    /**
     * Passed on to every nested adapter, which uses it for browser tabs and installed-package
     * lookups.
     */
    Activity activity;

    public TopAppsCategoriesRecyclerViewAdapter(Context context, Activity activity, List<String> viewTypeList, List<Carousel> carouselList,
                                                List<Category> categoryList, List<String> sharingAppList) {
        this.context = context;
        this.activity = activity;
        this.viewTypeList = viewTypeList;
        this.carouselList = carouselList;
        this.categoryList = categoryList;
        this.sharingAppList = sharingAppList;
    }

    /**
     * Three section types share row_top_apps_categories_item but get distinct holder classes,
     * because onBindViewHolder tells sections apart by holder class, not by view type or position.
     * An unknown view type falls back to a carousel row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TOP_CAROUSEL_ITEM_VIEW_TYPE) {
            return new CarouselItemHolder(LayoutInflater.from(context).inflate(R.layout.row_carousels_item, parent, false));
        } else if (viewType == TOP_CATEGORY_ITEM_VIEW_TYPE) {
            return new CategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, parent, false));
        } else if (viewType == TOP_STORE_ITEM_VIEW_TYPE) {
            return new TopStoreItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, parent, false));
        } else if (viewType == SHARING_ITEM_VIEW_TYPE) {
            return new SharingItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, parent, false));
        } else if (viewType == CATEGORY_STORE_LIST_ITEM_VIEW_TYPE) {
            return new CategoryStoresItemHolder(LayoutInflater.from(context).inflate(R.layout.row_category_stores_item, parent, false));
        } else {
            return new CarouselItemHolder(LayoutInflater.from(context).inflate(R.layout.row_carousels_item, parent, false));
        }
    }

    /**
     * Every bind builds a new layout manager and a new nested adapter, so a recycled holder never
     * shows the previous section's inner list. The position argument is unused because each
     * section reads the whole shared lists.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarouselItemHolder) {
            CarouselItemHolder carouselItemHolder = (CarouselItemHolder) holder;

            ToggleScrollLayoutManager layoutManager = new ToggleScrollLayoutManager(context, RecyclerView.HORIZONTAL, false);
            carouselItemHolder.recyclerView.setLayoutManager(layoutManager);

            // The spacing is added once per holder, so a rebound row keeps the same gaps.
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(context, R.dimen.recycler_view_item_offset);
            if (carouselItemHolder.recyclerView.getItemDecorationCount() == 0)
                carouselItemHolder.recyclerView.addItemDecoration(spacingItemDecoration);

            // Each carousel row gets the whole carouselList, so two carousel keys would show the
            // same items.
            CarouselWidgetItemAdapter carouselWidgetItemAdapter = new CarouselWidgetItemAdapter(context, carouselList);
            carouselItemHolder.recyclerView.setAdapter(carouselWidgetItemAdapter);
        } else if (holder instanceof CategoryItemHolder) {
            CategoryItemHolder categoryHolder = (CategoryItemHolder) holder;

            // This section uses only the grid part of the shared row layout, so its title and
            // divider are hidden.
            categoryHolder.txvCategoryName.setVisibility(View.GONE);
            categoryHolder.divider.setVisibility(View.GONE);

            // Fixed size plus nested scrolling off lets the outer list do all the scrolling. The
            // cache keeps up to 30 off-screen cells of the 4-column grid before they return to the
            // recycled pool.
            categoryHolder.recyclerView.setHasFixedSize(true);
            categoryHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            categoryHolder.recyclerView.setItemViewCacheSize(30);
            categoryHolder.recyclerView.setNestedScrollingEnabled(false);

            // In TOP_CATEGORY mode every cell is a category icon and name that opens
            // CategoryDetailActivity.
            CommonWidgetRecyclerViewAdapter commonWidgetRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, activity, "TOP_CATEGORY");
            commonWidgetRecyclerViewAdapter.setCategoryList(categoryList);
            categoryHolder.recyclerView.setAdapter(commonWidgetRecyclerViewAdapter);
        } else if (holder instanceof TopStoreItemHolder) {
            // Binds the first category whose name equals "Top Stores" exactly (case counts) and
            // has at least one store; break stops the search there. If none matches, nothing is
            // set on the holder, so it shows its inflated defaults or what it was last bound with.
            for (Category category : categoryList) {
                if (category.getName().equals("Top Stores")) {
                    if (!category.getStores().isEmpty()) {
                        TopStoreItemHolder topStoreItemHolder = (TopStoreItemHolder) holder;

                        // The title comes from the category name, so it reads "Top Stores".
                        topStoreItemHolder.txvCategoryName.setText(category.getName());

                        topStoreItemHolder.recyclerView.setHasFixedSize(true);
                        topStoreItemHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                        topStoreItemHolder.recyclerView.setItemViewCacheSize(30);
                        topStoreItemHolder.recyclerView.setNestedScrollingEnabled(false);

                        CommonWidgetRecyclerViewAdapter commonWidgetRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, activity, "TOP_STORE");
                        commonWidgetRecyclerViewAdapter.setStoreList(category.getStores());
                        topStoreItemHolder.recyclerView.setAdapter(commonWidgetRecyclerViewAdapter);

                        break;
                    }
                }
            }
        } else if (holder instanceof CategoryStoresItemHolder) {
            CategoryStoresItemHolder categoryStoresItemHolder = (CategoryStoresItemHolder) holder;

            categoryStoresItemHolder.recyclerView.setHasFixedSize(true);
            // Vertical list whose children are CategoryItemHolder rows made by the nested adapter
            // in CATEGORY_STORE mode.
            categoryStoresItemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            categoryStoresItemHolder.recyclerView.setNestedScrollingEnabled(false);

            CommonWidgetRecyclerViewAdapter commonWidgetRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, activity, "CATEGORY_STORE");
            // Keeps every category except "Top Stores" and any with no stores. For example, Top
            // Stores(5), Fashion(3), Books(0) leaves only Fashion(3).
            List<Category> categories = new ArrayList<>();
            for (Category category : categoryList) {
                if (!category.getName().equals("Top Stores")) {
                    if (!category.getStores().isEmpty()) {
                        categories.add(category);
                    }
                }
            }
            commonWidgetRecyclerViewAdapter.setCategoryList(categories);
            categoryStoresItemHolder.recyclerView.setAdapter(commonWidgetRecyclerViewAdapter);
        } else if (holder instanceof SharingItemHolder) {
            SharingItemHolder sharingItemHolder = (SharingItemHolder) holder;

            // Unlike the category grid, this section keeps the shared layout's title and sets it
            // to the share prompt.
            sharingItemHolder.txvCategoryName.setText(context.getString(R.string.txt_love_app_share));

            sharingItemHolder.recyclerView.setHasFixedSize(true);
            sharingItemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            sharingItemHolder.recyclerView.setNestedScrollingEnabled(false);

            CommonWidgetRecyclerViewAdapter commonWidgetRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, activity, "SHARING_APP");
            // The list holds package names; whether each one is installed is checked per item when
            // it is bound.
            commonWidgetRecyclerViewAdapter.setSharingAppList(sharingAppList);
            sharingItemHolder.recyclerView.setAdapter(commonWidgetRecyclerViewAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // One row per key, so an empty viewTypeList shows an empty screen.
        return viewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Keys are matched exactly. Any unrecognised key, the carousel's own included, takes the
        // default branch. A null entry would throw here, because a switch on a null String throws
        // NullPointerException.
        String viewName = viewTypeList.get(position);

        switch (viewName) {
            case "topcategories":
                return TOP_CATEGORY_ITEM_VIEW_TYPE;
            case "topstores":
                return TOP_STORE_ITEM_VIEW_TYPE;
            case "sharingapps":
                return SHARING_ITEM_VIEW_TYPE;
            case "categorystores":
                return CATEGORY_STORE_LIST_ITEM_VIEW_TYPE;
            default:
                return TOP_CAROUSEL_ITEM_VIEW_TYPE;
        }
    }

    /**
     * Holds only the horizontal carousel list of row_carousels_item.
     */
    static class CarouselItemHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        CarouselItemHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.carouselsRecyclerView);
        }
    }

    /**
     * Also used by the nested adapter for its per-category rows, where the title and See all link
     * are shown instead of hidden.
     */
    static class CategoryItemHolder extends RecyclerView.ViewHolder {
        TextView txvCategoryName;
        TextView txvSeeAll;
        View divider;
        RecyclerView recyclerView;

        CategoryItemHolder(View itemView) {
            super(itemView);

            txvCategoryName = itemView.findViewById(R.id.txvCategoryName);
            txvSeeAll = itemView.findViewById(R.id.txvSeeAll);
            divider = itemView.findViewById(R.id.divider);
            recyclerView = itemView.findViewById(R.id.storesRecyclerView);
        }
    }

    /**
     * Same layout and fields as CategoryItemHolder. It is a separate class only so
     * onBindViewHolder can tell the top-store section apart.
     */
    static class TopStoreItemHolder extends RecyclerView.ViewHolder {
        TextView txvCategoryName;
        TextView txvSeeAll;
        View divider;
        RecyclerView recyclerView;

        TopStoreItemHolder(View itemView) {
            super(itemView);

            txvCategoryName = itemView.findViewById(R.id.txvCategoryName);
            txvSeeAll = itemView.findViewById(R.id.txvSeeAll);
            divider = itemView.findViewById(R.id.divider);
            recyclerView = itemView.findViewById(R.id.storesRecyclerView);
        }
    }

    /**
     * Wraps the vertical list of category rows from row_category_stores_item.
     */
    static class CategoryStoresItemHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        CategoryStoresItemHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.storesRecyclerView);
        }
    }

    /**
     * Same layout and fields again, kept as its own class to route binding to the share section.
     */
    static class SharingItemHolder extends RecyclerView.ViewHolder {
        TextView txvCategoryName;
        TextView txvSeeAll;
        View divider;
        RecyclerView recyclerView;

        SharingItemHolder(View itemView) {
            super(itemView);

            txvCategoryName = itemView.findViewById(R.id.txvCategoryName);
            txvSeeAll = itemView.findViewById(R.id.txvSeeAll);
            divider = itemView.findViewById(R.id.divider);
            recyclerView = itemView.findViewById(R.id.storesRecyclerView);
        }
    }

    /**
     * One adapter class serves five list kinds. The type string fixed at construction decides the
     * view type, the item count and which list is read, so every item in one instance has the same
     * view type. Its view-type numbers belong to this adapter alone, so their overlap with the
     * outer adapter's numbers has no effect.
     */
    static class CommonWidgetRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TOP_CATEGORY_ITEM_VIEW_TYPE = 1;
        private static final int TOP_STORE_ITEM_VIEW_TYPE = 2;
        private static final int CATEGORY_STORE_ITEM_VIEW_TYPE = 3;
        private static final int CATEGORY_STORE_LIST_ITEM_VIEW_TYPE = 4;
        private static final int SHARING_ITEM_VIEW_TYPE = 5;

        Context context;
        private List<Category> categoryList;
        private List<Store> storeList;
        private List<String> sharingAppList;
        String type;
        Activity activity;

        /**
         * Starts the matching list empty, so getItemCount returns 0 until a setter is called. An
         * unmatched type leaves all three lists null, but getItemCount returns 0 for it, so
         * nothing is bound. Matching ignores case, so "top_store" acts like "TOP_STORE".
         */
        CommonWidgetRecyclerViewAdapter(Context context, Activity activity, String type) {
            this.context = context;
            this.activity = activity;
            this.type = type;
            if (this.type.equalsIgnoreCase("TOP_CATEGORY")) {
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
         * TopStoreItemViewHolder is built from two different layouts, so both must carry the
         * home_storesl1, storeIcon and txvStoreName ids. CATEGORY_STORE rows reuse the outer
         * CategoryItemHolder, which nests another instance of this adapter.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
            } else {
                return new TopCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_categories, parent, false));
            }
        }

        /**
         * Dispatch is by holder class, so CATEGORY_STORE_LIST items bind through the
         * TopStoreItemViewHolder branch and share its click handling with top stores.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TopCategoryItemViewHolder) {
                TopCategoryItemViewHolder itemViewHolder = (TopCategoryItemViewHolder) holder;

                // The category is read at bind time and captured by the click listener. Each
                // rebind replaces the listener, so a recycled cell opens the category it currently
                // shows.
                Category category = categoryList.get(holder.getAdapterPosition());
                itemViewHolder.categoryName.setText(category.getName());
                itemViewHolder.categoryName.setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_REGULAR));

                // Picasso shows app_default while the icon loads and keeps it if the load fails.
                Picasso.get().load(category.getIcon()).placeholder(R.drawable.app_default).error(R.drawable.app_default).into(itemViewHolder.categoryIcon);
                itemViewHolder.parentLayout.setOnClickListener(v -> {
                    Intent intent = new Intent(context, CategoryDetailActivity.class);
                    intent.putExtra("category", category);
                    context.startActivity(intent);
                });
            } else if (holder instanceof TopStoreItemViewHolder) {
                TopStoreItemViewHolder itemViewHolder = (TopStoreItemViewHolder) holder;

                Store store = storeList.get(holder.getAdapterPosition());
                itemViewHolder.storeName.setText(store.getName());
                Picasso.get().load(store.getIcon()).placeholder(R.drawable.app_default).error(R.drawable.app_default).into(itemViewHolder.storeIcon);
                itemViewHolder.layout.setOnClickListener(v -> {
                    if (store.getUrl().contains("market://")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(store.getUrl()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            ToastHelper.showToast(context, context.getString(R.string.error_no_play_store_app), true);
                        }
                    } else {
                        Utils.openBrowserTab(context, activity, store.getName(), store.getIcon(), store.getUrl());
                    }
                });
            } else if (holder instanceof CategoryItemHolder) {
                CategoryItemHolder categoryHolder = (CategoryItemHolder) holder;

                Category category = categoryList.get(holder.getAdapterPosition());
                categoryHolder.txvCategoryName.setText(category.getName());

                // The shared row layout also serves sections where this link is not set up, so it
                // is made visible explicitly here.
                categoryHolder.txvSeeAll.setVisibility(View.VISIBLE);
                categoryHolder.txvSeeAll.setOnClickListener(view -> {
                    Intent intent = new Intent(context, CategoryDetailActivity.class);
                    intent.putExtra("category", category);
                    context.startActivity(intent);
                });

                categoryHolder.recyclerView.setHasFixedSize(true);
                categoryHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                categoryHolder.recyclerView.setNestedScrollingEnabled(false);

                // Each category row gets its own CATEGORY_STORE_LIST adapter over that category's
                // stores, shown as a horizontal strip.
                CommonWidgetRecyclerViewAdapter commonWidgetRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, activity, "CATEGORY_STORE_LIST");
                commonWidgetRecyclerViewAdapter.setStoreList(category.getStores());
                categoryHolder.recyclerView.setAdapter(commonWidgetRecyclerViewAdapter);
            } else if (holder instanceof SharingAppItemViewHolder) {
                SharingAppItemViewHolder itemViewHolder = (SharingAppItemViewHolder) holder;

                String packageName = sharingAppList.get(holder.getAdapterPosition());
                PackageDetails packageDetails = getPackageByName(packageName);
                // Visibility is set in both branches because holders are recycled. A holder hidden
                // for an uninstalled package may next be bound to an installed one, and the
                // reverse.
                if (packageDetails == null) {
                    itemViewHolder.parentLayout.setVisibility(View.GONE);
                } else {
                    itemViewHolder.parentLayout.setVisibility(View.VISIBLE);
                    itemViewHolder.shareName.setText(packageDetails.getOfficialName());
                    itemViewHolder.shareIcon.setImageDrawable(packageDetails.getDrawable());
                    itemViewHolder.parentLayout.setOnClickListener(v -> {
                        // The send intent is limited to this one package. resolveActivity checks
                        // that the package has a text/plain send handler before starting it, and
                        // the toast covers the case where it does not.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setPackage(packageName);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Check this amazing app");

                        // share_url is formatted into the share_app string to make the message
                        // body.
                        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app, context.getString(R.string.share_url)));

                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Install app first!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the same constant for every position, chosen only by the instance's type. An
            // unknown type is drawn as a top-category cell.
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

        @Override
        public int getItemCount() {
            // Counts whichever list the type selects, so a setter must not give null for that
            // list, since size() is called on it. An unknown type counts 0.
            if (this.type.equalsIgnoreCase("TOP_CATEGORY")) {
                return categoryList.size();
            } else if (this.type.equalsIgnoreCase("TOP_STORE")) {
                return storeList.size();
            } else if (this.type.equalsIgnoreCase("CATEGORY_STORE")) {
                return categoryList.size();
            } else if (this.type.equalsIgnoreCase("CATEGORY_STORE_LIST")) {
                return storeList.size();
            } else if (this.type.equalsIgnoreCase("SHARING_APP")) {
                return sharingAppList.size();
            }

            return 0;
        }

        /**
         * Keeps the caller's list itself and redraws everything. Setting a list that the
         * instance's type never reads has no visible effect.
         */
        public void setCategoryList(List<Category> categoryList) {
            this.categoryList = categoryList;

            notifyDataSetChanged();
        }

        public void setStoreList(List<Store> storeList) {
            this.storeList = storeList;

            notifyDataSetChanged();
        }

        public void setSharingAppList(List<String> sharingAppList) {
            this.sharingAppList = sharingAppList;

            notifyDataSetChanged();
        }

        // Returns null when the package is not installed
        private PackageDetails getPackageByName(String name) {
            try {
                ApplicationInfo app = activity.getPackageManager().getApplicationInfo(name, PackageManager.GET_META_DATA);
                return new PackageDetails(
                        context.getPackageManager().getApplicationIcon(app),
                        context.getPackageManager().getApplicationLabel(app));
            } catch (Exception e) {
            }

            return null;
        }

        /**
         * Cell for TOP_CATEGORY mode, taken from template_top_categories.
         */
        static class TopCategoryItemViewHolder extends RecyclerView.ViewHolder {
            LinearLayout parentLayout;
            ImageView categoryIcon;
            TextView categoryName;

            TopCategoryItemViewHolder(View itemView) {
                super(itemView);

                parentLayout = itemView.findViewById(R.id.testl1);
                categoryIcon = itemView.findViewById(R.id.dealsstoreicon);
                categoryName = itemView.findViewById(R.id.dealsstorename);
            }
        }

        /**
         * Store cell for both TOP_STORE and CATEGORY_STORE_LIST modes. The name, icon and click
         * target fill the same three views in either layout.
         */
        static class TopStoreItemViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layout;
            ImageView storeIcon;
            TextView storeName;

            TopStoreItemViewHolder(View itemView) {
                super(itemView);

                layout = itemView.findViewById(R.id.home_storesl1);
                storeIcon = itemView.findViewById(R.id.storeIcon);
                storeName = itemView.findViewById(R.id.txvStoreName);
            }
        }

        /**
         * Cell for one share target from template_home_share. parentLayout is both the tap target
         * and the part hidden for missing packages.
         */
        static class SharingAppItemViewHolder extends RecyclerView.ViewHolder {
            LinearLayout parentLayout;
            ImageView shareIcon;
            TextView shareName;

            SharingAppItemViewHolder(View itemView) {
                super(itemView);

                parentLayout = itemView.findViewById(R.id.shareBlock);
                shareIcon = itemView.findViewById(R.id.shareIcon);
                shareName = itemView.findViewById(R.id.shareName);
            }
        }

        /**
         * Pairs an installed application's icon with its user-visible label, as built by
         * getPackageByName.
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
