/*
 * Play-action handler fixed to one music item's view and position. It looks up the adapter's
 * listener on each click, so a later listener change takes effect, and it does nothing when none
 * is set.
 */
package com.galsato.linevideo.ui.adapter;

import android.view.View;

final class ItemActionListener implements View.OnClickListener {
  final MusicPickerAdapter adapter;
  final View view;
  final int position;

  ItemActionListener(MusicPickerAdapter adapter, View view, int position) {
    this.adapter = adapter;
    this.view = view;
    this.position = position;
  }

  @Override public final void onClick(View v) {
    MusicPickerAdapter.MusicPickerItemListener listener = adapter.getListener();
    if (listener != null) {
      listener.onPlayClick(adapter, view, position);
    }
  }
}
