/*
 * Shows one category's stores in a four-column grid, titled with the category's name, from the
 * Category passed in the "category" extra.
 */
package com.zenvivex.shopping.lite.allinone.shop;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivex.shopping.lite.allinone.shop.adapters.CategoryStoreRecyclerViewAdapter;
import com.zenvivex.shopping.lite.allinone.shop.datamodels.Category;

/**
 * Lists the stores of the "category" extra under the category's name.
 */
public class CategoryDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        // The extra must hold a Category that has a name and a store list, because both are read
        // right away with no check.
        Category category = (Category) getIntent().getSerializableExtra("category");
        setTitle(category.getName());

        RecyclerView recyclerView = findViewById(R.id.categoryStoresRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter gets the activity twice, as its context and as its activity, together with
        // the category's own store list.
        recyclerView.setAdapter(new CategoryStoreRecyclerViewAdapter(this, this, category.getStores()));
    }
}
