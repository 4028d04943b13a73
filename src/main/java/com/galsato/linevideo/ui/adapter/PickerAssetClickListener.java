/*
 * Click handler bound to one asset and its list position. On each click it reads the adapter's
 * current listener and forwards both to it, doing nothing when no listener is set.
 */
package com.galsato.linevideo.ui.adapter;

import android.view.View;

import com.galsato.linevideo.model.AssetInfo;

final class PickerAssetClickListener implements View.OnClickListener {
  final PickerAdapter adapter;
  final AssetInfo info;
  final int position;

  PickerAssetClickListener(PickerAdapter adapter, AssetInfo info, int position) {
    this.adapter = adapter;
    this.info = info;
    this.position = position;
  }

  @Override public final void onClick(View v) {
    PickerAdapter.AssetClickListener listener = adapter.getListener();
    if (listener != null) {
      listener.onAssetClick(info, position);
    }
  }
}
