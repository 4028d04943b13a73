/*
 * Per-item click listener for EditAdapter that reports the bound ToolMenuItem and its position to
 * the adapter's item listener.
 */
package com.galsato.linevideo.ui;

import com.galsato.linevideo.ui.HomeActivityV2.Companion.EditAdapter;

import android.view.View;

import com.galsato.linevideo.model.ToolMenuItem;

final class HomeEditItemClickListener implements View.OnClickListener {
    final HomeActivityV2.Companion.EditAdapter adapter;
    final ToolMenuItem item;
    final int position;

    HomeEditItemClickListener(HomeActivityV2.Companion.EditAdapter editAdapter, ToolMenuItem menuItem, int i) {
        this.adapter = editAdapter;
        this.item = menuItem;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        // Both values are fixed when the listener is built; the clicked view itself is not
        // consulted.
        EditAdapter.getListener(this.adapter).onItemClick(this.item, this.position);
    }
}
