/*
 * Per-item click listener for CardAdapter that passes the bound ToolMenuItem and position to the
 * adapter's item listener.
 */
package com.galsato.linevideo.ui;

import com.galsato.linevideo.ui.HomeActivityV2.Companion.CardAdapter;

import android.view.View;

import com.galsato.linevideo.model.ToolMenuItem;

final class HomeCardItemClickListener implements View.OnClickListener {
    final HomeActivityV2.Companion.CardAdapter adapter;
    final ToolMenuItem item;
    final int position;

    HomeCardItemClickListener(HomeActivityV2.Companion.CardAdapter cardAdapter, ToolMenuItem menuItem, int i) {
        this.adapter = cardAdapter;
        this.item = menuItem;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        // The position is the one captured at construction, not re-read from the view, so it
        // reflects the adapter state when the listener was made.
        CardAdapter.getListener(this.adapter).onItemClick(this.item, this.position);
    }
}
