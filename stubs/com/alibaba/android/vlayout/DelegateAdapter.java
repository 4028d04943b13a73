// Stand-in for vlayout's DelegateAdapter (com.alibaba.android:vlayout).
package com.alibaba.android.vlayout;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows several adapters one after another in one RecyclerView; each adapter's items form a
 * section that the {@link VirtualLayoutManager} lays out with the adapter's own helper.
 */
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** An adapter for one section; it names the helper that arranges its items. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final VirtualLayoutManager layoutManager;
    private final boolean hasConsistItemType;
    private final List<Adapter> adapters = new ArrayList<>();
    private final List<RecyclerView.AdapterDataObserver> observers = new ArrayList<>();
    /** The adapter behind each view type handed out, so holders are made by their own adapter. */
    private final SparseArray<Adapter> typeOwners = new SparseArray<>();
    private RecyclerView recyclerView;

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.layoutManager = layoutManager;
        this.hasConsistItemType = hasConsistItemType;
    }

    /**
     * Replaces the sections. Views made by the adapters replaced are dropped, so the
     * new adapters make their own.
     */
    @SuppressWarnings("unchecked")
    public void setAdapters(List<? extends Adapter> list) {
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).unregisterAdapterDataObserver(observers.get(i));
        }
        boolean replaced = !adapters.isEmpty();
        adapters.clear();
        observers.clear();
        typeOwners.clear();
        List<LayoutHelper> helpers = new ArrayList<>();
        for (Adapter adapter : list) {
            adapters.add(adapter);
            RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
                @Override public void onChanged() {
                    refresh();
                }

                @Override public void onItemRangeChanged(int positionStart, int itemCount) {
                    refresh();
                }

                @Override public void onItemRangeInserted(int positionStart, int itemCount) {
                    refresh();
                }

                @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
                    refresh();
                }
            };
            adapter.registerAdapterDataObserver(observer);
            observers.add(observer);
            helpers.add(adapter.onCreateLayoutHelper());
        }
        updateRanges(helpers);
        layoutManager.setLayoutHelpers(helpers);
        if (replaced && recyclerView != null) {
            RecyclerView view = recyclerView;
            view.setAdapter(null);
            view.setAdapter(this);
        }
    }

    private void refresh() {
        List<LayoutHelper> helpers = new ArrayList<>();
        for (Adapter adapter : adapters) helpers.add(adapter.onCreateLayoutHelper());
        updateRanges(helpers);
        // Here every change, even to one item, becomes a full data-set change. vlayout's
        // DelegateAdapter passes each range on, offset by the section's start position.
        notifyDataSetChanged();
    }

    private void updateRanges(List<LayoutHelper> helpers) {
        int start = 0;
        for (int i = 0; i < helpers.size(); i++) {
            LayoutHelper helper = helpers.get(i);
            helper.start = start;
            helper.itemCount = adapters.get(i).getItemCount();
            start += helper.itemCount;
        }
    }

    @Override public int getItemCount() {
        int count = 0;
        for (Adapter adapter : adapters) count += adapter.getItemCount();
        return count;
    }

    @Override public int getItemViewType(int position) {
        int index = adapterIndex(position);
        Adapter adapter = adapters.get(index);
        int type = adapter.getItemViewType(position - startOf(index));
        // Without consistent types, each section gets its own range of view types.
        if (!hasConsistItemType) type = index * 1000 + type;
        typeOwners.put(type, adapter);
        return type;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Adapter adapter = typeOwners.get(viewType);
        return adapter.onCreateViewHolder(parent, hasConsistItemType ? viewType : viewType % 1000);
    }

    @SuppressWarnings("unchecked")
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = adapterIndex(position);
        adapters.get(index).onBindViewHolder(holder, position - startOf(index));
    }

    @Override public void onAttachedToRecyclerView(RecyclerView view) {
        recyclerView = view;
    }

    @Override public void onDetachedFromRecyclerView(RecyclerView view) {
        if (recyclerView == view) recyclerView = null;
    }

    private int startOf(int index) {
        int start = 0;
        for (int i = 0; i < index; i++) start += adapters.get(i).getItemCount();
        return start;
    }

    private int adapterIndex(int position) {
        int start = 0;
        for (int i = 0; i < adapters.size(); i++) {
            start += adapters.get(i).getItemCount();
            if (position < start) return i;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getItemCount());
    }
}
