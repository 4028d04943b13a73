/*
 * Click listener for a StudioAdapter entry that opens the bound Product's file in PlayerActivityV2
 * using the adapter's context.
 */
package com.galsato.linevideo.ui;

import com.galsato.linevideo.ui.HomeActivityV2.Companion.StudioAdapter;

import android.view.View;

import com.galsato.linevideo.model.Product;

import java.io.File;

final class HomeProductClickListener implements View.OnClickListener {
    final HomeActivityV2.Companion.StudioAdapter adapter;
    final Product product;

    HomeProductClickListener(HomeActivityV2.Companion.StudioAdapter studioAdapter, Product product) {
        this.adapter = studioAdapter;
        this.product = product;
    }

    @Override
    public final void onClick(View view) {
        // If no file exists at the product's path the click does nothing, so this path never
        // starts the player for a missing file.
        if (new File(this.product.getPath()).exists()) {
            PlayerActivityV2.Launcher.start(StudioAdapter.getContext(this.adapter), this.product.getPath(), "", false);
        }
    }
}
