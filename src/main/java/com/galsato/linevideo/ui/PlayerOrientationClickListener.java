/*
 * Click listener that switches PlayerActivityV2 between sensor landscape and sensor portrait based
 * on the fullscreen button's selected state.
 */
package com.galsato.linevideo.ui;

import android.content.pm.ActivityInfo;
import android.view.View;

final class PlayerOrientationClickListener implements View.OnClickListener {
    final PlayerActivityV2 playerActivity;

    PlayerOrientationClickListener(PlayerActivityV2 playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public final void onClick(View view) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        // Sensor variants let the device turn between both matching directions, for example either
        // landscape side.
        if (playerActivity.getBtPlayFullscreen().isSelected()) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        playerActivity.setRequestedOrientation(orientation);
    }
}
