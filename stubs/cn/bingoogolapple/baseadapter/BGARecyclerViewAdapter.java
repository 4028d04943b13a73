// Stand-in for BGABaseAdapter's BGARecyclerViewAdapter (cn.bingoogolapple:bga-baseadapter).
package cn.bingoogolapple.baseadapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that inflates each item from one layout and has the subclass fill it; header
 * views go above the items through the adapter {@link #getHeaderAndFooterAdapter()} returns.
 */
public abstract class BGARecyclerViewAdapter<M> extends RecyclerView.Adapter<BGARecyclerViewAdapter.Holder> {
    protected Context mContext;
    protected final RecyclerView recyclerView;
    private final int itemLayoutId;
    private List<M> data = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    private BGAOnRVItemClickListener itemClickListener;
    private HeaderAdapter headerAdapter;

    public static class Holder extends RecyclerView.ViewHolder {
        final BGAViewHolderHelper helper;

        Holder(View itemView) {
            super(itemView);
            helper = new BGAViewHolderHelper(itemView);
        }
    }

    public BGARecyclerViewAdapter(RecyclerView recyclerView, int itemLayoutId) {
        this.recyclerView = recyclerView;
        this.itemLayoutId = itemLayoutId;
        this.mContext = recyclerView.getContext();
    }

    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    public List<M> getData() {
        return data;
    }

    /** A null list shows no items. */
    public void setData(List<M> list) {
        // The list is copied, so later changes to the caller's list do not appear. The library
        // keeps the list passed in.
        data = list == null ? new ArrayList<M>() : new ArrayList<>(list);
        if (headerAdapter != null) headerAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    public void setOnRVItemClickListener(BGAOnRVItemClickListener listener) {
        itemClickListener = listener;
    }

    public void addHeaderView(View header) {
        headers.add(header);
        if (headerAdapter != null) headerAdapter.notifyDataSetChanged();
    }

    /** The headers, then this adapter's items. */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> getHeaderAndFooterAdapter() {
        // This stub supports headers only; the library's wrapper adapter also holds footer views.
        if (headerAdapter == null) headerAdapter = new HeaderAdapter();
        return headerAdapter;
    }

    @Override public int getItemCount() {
        return data.size();
    }

    @Override public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                int position = holder.getAdapterPosition() - (headerAdapter != null ? headers.size() : 0);
                if (itemClickListener != null && position >= 0) itemClickListener.onRVItemClick(recyclerView, view, position);
            }
        });
        return holder;
    }

    @Override public void onBindViewHolder(Holder holder, int position) {
        fillData(holder.helper, position, data.get(position));
    }

    /** Puts the header views, each across the full width, above the wrapped items. */
    private class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int HEADER_TYPE_BASE = 100000;

        @Override public int getItemCount() {
            return headers.size() + BGARecyclerViewAdapter.this.getItemCount();
        }

        @Override public int getItemViewType(int position) {
            return position < headers.size() ? HEADER_TYPE_BASE + position : BGARecyclerViewAdapter.this.getItemViewType(position - headers.size());
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE_BASE) {
                View header = headers.get(viewType - HEADER_TYPE_BASE);
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new RecyclerView.ViewHolder(header) {};
            }
            return BGARecyclerViewAdapter.this.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position >= headers.size()) BGARecyclerViewAdapter.this.onBindViewHolder((Holder) holder, position - headers.size());
        }

        @Override public void onAttachedToRecyclerView(RecyclerView view) {
            if (view.getLayoutManager() instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) view.getLayoutManager();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override public int getSpanSize(int position) {
                        // Here every item takes one span, and this lookup replaces any lookup
                        // already set on the grid. The library's header adapter passes item
                        // positions on to the earlier lookup.
                        return position < headers.size() ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
