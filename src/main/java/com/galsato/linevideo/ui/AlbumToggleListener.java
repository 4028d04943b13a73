/*
 * Click listener that reveals the album list when it is hidden and, on a click while it shows,
 * returns RESULT_OK and closes the activity.
 */
package com.galsato.linevideo.ui;

import android.app.Activity;
import android.view.View;

final class AlbumToggleListener implements View.OnClickListener {
    final AlbumActivity activity;

    AlbumToggleListener(AlbumActivity albumActivity) {
        this.activity = albumActivity;
    }

    @Override
    public final void onClick(View view) {
        // Only GONE triggers the reveal; INVISIBLE counts as shown and falls through to finishing.
        if (this.activity.getMAlbumRecyclerView().getVisibility() == View.GONE) {
            AlbumActivity.Companion.setAlbumListVisible(this.activity, true);
            return;
        }
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
