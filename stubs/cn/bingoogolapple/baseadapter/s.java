// Stand-in for BGABaseAdapter's BGARecyclerViewAdapter (cn.bingoogolapple:bga-baseadapter, obfuscated name s).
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
 * views go above the items through the adapter {@link #b()} returns.
 */
public abstract class s<M> extends RecyclerView.Adapter<s.Holder> {
    /** mContext. */
    protected Context b;
    protected final RecyclerView recyclerView;
    private final int itemLayoutId;
    private List<M> data = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    private q itemClickListener;
    private HeaderAdapter headerAdapter;

    public static class Holder extends RecyclerView.ViewHolder {
        final v helper;

        Holder(View itemView) {
            super(itemView);
            helper = new v(itemView);
        }
    }

    public s(RecyclerView recyclerView, int itemLayoutId) {
        this.recyclerView = recyclerView;
        this.itemLayoutId = itemLayoutId;
        this.b = recyclerView.getContext();
    }

    /** fillData. */
    protected abstract void a(v helper, int position, M model);

    /** getData. */
    public List<M> a() {
        return data;
    }

    /** setData: a null list shows no items. */
    public void a(List<M> list) {
        data = list == null ? new ArrayList<M>() : new ArrayList<>(list);
        if (headerAdapter != null) headerAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /** setOnRVItemClickListener. */
    public void a(q listener) {
        itemClickListener = listener;
    }

    /** addHeaderView. */
    public void a(View header) {
        headers.add(header);
        if (headerAdapter != null) headerAdapter.notifyDataSetChanged();
    }

    /** getHeaderAndFooterAdapter: the headers, then this adapter's items. */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> b() {
        if (headerAdapter == null) headerAdapter = new HeaderAdapter();
        return headerAdapter;
    }

    @Override public int getItemCount() {
        return data.size();
    }

    @Override public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(b).inflate(itemLayoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                int position = holder.getAdapterPosition() - (headerAdapter != null ? headers.size() : 0);
                if (itemClickListener != null && position >= 0) itemClickListener.a(recyclerView, view, position);
            }
        });
        return holder;
    }

    @Override public void onBindViewHolder(Holder holder, int position) {
        a(holder.helper, position, data.get(position));
    }

    /** Puts the header views, each across the full width, above the wrapped items. */
    private class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int HEADER_TYPE_BASE = 100000;

        @Override public int getItemCount() {
            return headers.size() + s.this.getItemCount();
        }

        @Override public int getItemViewType(int position) {
            return position < headers.size() ? HEADER_TYPE_BASE + position : s.this.getItemViewType(position - headers.size());
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE_BASE) {
                View header = headers.get(viewType - HEADER_TYPE_BASE);
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new RecyclerView.ViewHolder(header) {};
            }
            return s.this.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position >= headers.size()) s.this.onBindViewHolder((Holder) holder, position - headers.size());
        }

        @Override public void onAttachedToRecyclerView(RecyclerView view) {
            if (view.getLayoutManager() instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) view.getLayoutManager();
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override public int getSpanSize(int position) {
                        return position < headers.size() ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
