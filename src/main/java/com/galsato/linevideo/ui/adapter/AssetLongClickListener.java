/*
 * Long-press handler bound to one asset and its list position. It forwards both to the adapter's
 * current asset listener, if one is set.
 */
package com.galsato.linevideo.ui.adapter;

import android.view.View;

import com.galsato.linevideo.model.AssetInfo;

final class AssetLongClickListener implements View.OnLongClickListener {
  final PickerAdapter adapter;
  final AssetInfo info;
  final int position;

  AssetLongClickListener(PickerAdapter adapter, AssetInfo info, int position) {
    this.adapter = adapter;
    this.info = info;
    this.position = position;
  }

  @Override public final boolean onLongClick(View v) {
    PickerAdapter.AssetClickListener listener = adapter.getListener();
    if (listener != null) {
      listener.onAssetLongClick(info, position);
    }
    // Returns true even when no listener is set, so the press is always consumed and no ordinary
    // click follows it.
    return true;
  }
}
