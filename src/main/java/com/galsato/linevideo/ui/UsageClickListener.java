/*
 * Click listener that starts UsageHelpActivity from UsageViewAdapter's context.
 */
package com.galsato.linevideo.ui;

import com.galsato.linevideo.ui.HomeActivityV2.Companion.UsageViewAdapter;

import android.content.Intent;
import android.view.View;

final class UsageClickListener implements View.OnClickListener {
    final HomeActivityV2.Companion.UsageViewAdapter adapter;

    UsageClickListener(HomeActivityV2.Companion.UsageViewAdapter usageViewAdapter) {
        this.adapter = usageViewAdapter;
    }

    @Override
    public final void onClick(View view) {
        // The adapter's context serves both as the launcher and as the Intent's package context,
        // so the intent targets UsageHelpActivity within this app.
        UsageViewAdapter.getContext(this.adapter)
                .startActivity(new Intent(UsageViewAdapter.getContext(this.adapter), UsageHelpActivity.class));
    }
}
