/*
 * Item click handler fixed to one music item's view and position. It reads the adapter's listener
 * at click time, so a later change applies, and it does nothing when none is set.
 */
package com.galsato.linevideo.ui.adapter;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
  final MusicPickerAdapter adapter;
  final View view;
  final int position;

  ItemClickListener(MusicPickerAdapter adapter, View view, int position) {
    this.adapter = adapter;
    this.view = view;
    this.position = position;
  }

  @Override public final void onClick(View v) {
    MusicPickerAdapter.MusicPickerItemListener listener = adapter.getListener();
    if (listener != null) {
      listener.onPickerClick(adapter, view, position);
    }
  }
}
