/*
 * Base RecyclerView adapter with a full refresh that is skipped while the list is scrolling or
 * computing layout.
 */
package com.galsato.linevideo.ui.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class SafeRefreshAdapter<VH extends RecyclerView.ViewHolder>
    extends RecyclerView.Adapter<VH> {

  public final void refreshSafely(RecyclerView recyclerView) {
    if (recyclerView != null) {
      // A null RecyclerView skips these checks and refreshes anyway; exceptions from the notify
      // are only logged.
      if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
          || recyclerView.isComputingLayout()) {
        return;
      }
    }
    try {
      notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
