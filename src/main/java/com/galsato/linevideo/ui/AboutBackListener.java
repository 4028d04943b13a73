/*
 * Click listener that forwards any view click to the bound AboutActivity's onBackPressed.
 */
package com.galsato.linevideo.ui;

import android.view.View;

final class AboutBackListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutBackListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
