// Stand-in for vlayout's VirtualLayoutManager (com.alibaba.android:vlayout).
package com.alibaba.android.vlayout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.extend.PerformanceMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list made of sections, one per adapter of a {@link DelegateAdapter}: each section
 * is laid out by its adapter's {@link LayoutHelper}, and the sections are stacked top to bottom.
 */
public class VirtualLayoutManager extends LinearLayoutManager {
    private final List<LayoutHelper> helpers = new ArrayList<>();
    private final SparseIntArray heights = new SparseIntArray();
    private int measuredWidth = -1;
    private int scrollOffset;
    private int contentHeight;
    private int recycleOffset;
    private PerformanceMonitor performanceMonitor;

    public VirtualLayoutManager(Context context) {
        super(context, VERTICAL, false);
        setItemPrefetchEnabled(false);
    }

    /** How far past the visible area items stay laid out. */
    public void setRecycleOffset(int offset) {
        recycleOffset = Math.max(0, offset);
    }

    public void setPerformanceMonitor(PerformanceMonitor monitor) {
        performanceMonitor = monitor;
    }

    void setLayoutHelpers(List<LayoutHelper> list) {
        helpers.clear();
        helpers.addAll(list);
        heights.clear();
        requestLayout();
    }

    @Override public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) return;
        heights.clear();
        fill(recycler, state);
        int clamped = Math.max(0, Math.min(scrollOffset, maxScroll()));
        if (clamped != scrollOffset) {
            scrollOffset = clamped;
            fill(recycler, state);
        }
    }

    @Override public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollOffset + dy, maxScroll()));
        int consumed = target - scrollOffset;
        if (consumed != 0) {
            scrollOffset = target;
            fill(recycler, state);
        }
        return consumed;
    }

    @Override public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    @Override public void scrollToPositionWithOffset(int position, int offset) {
        // Only an attached view or position 0 moves the offset in this stub; any other position
        // just requests a layout with the offset unchanged, unlike LinearLayoutManager, which
        // scrolls to any adapter position.
        View view = findViewByPosition(position);
        if (view != null) {
            scrollOffset = Math.max(0, scrollOffset + getDecoratedTop(view) - getPaddingTop() - offset);
        } else if (position == 0) {
            scrollOffset = 0;
        }
        requestLayout();
    }

    @Override public int findFirstVisibleItemPosition() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getDecoratedBottom(child) > getPaddingTop() && getDecoratedTop(child) < getHeight() - getPaddingBottom()) {
                return getPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override public int findLastVisibleItemPosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getDecoratedBottom(child) > getPaddingTop() && getDecoratedTop(child) < getHeight() - getPaddingBottom()) {
                return getPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    @Override public View findViewByPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getPosition(child) == position) return child;
        }
        return null;
    }

    @Override public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override public int computeVerticalScrollRange(RecyclerView.State state) {
        return contentHeight;
    }

    @Override public int computeVerticalScrollExtent(RecyclerView.State state) {
        return visibleHeight();
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - visibleHeight());
    }

    /** Measures every section and keeps attached the items that fall in the visible area. */
    private void fill(final RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass walks every item of every section and measures any item whose cached height is
        // missing or was taken at another width, whereas vlayout, like LinearLayoutManager, binds
        // and measures only the items that fill the visible area and its extra space.
        detachAndScrapAttachedViews(recycler);
        final int itemCount = state.getItemCount();
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width != measuredWidth) {
            heights.clear();
            measuredWidth = width;
        }
        final int windowTop = getPaddingTop() - recycleOffset;
        final int windowBottom = getHeight() - getPaddingBottom() + recycleOffset;
        final SparseArray<View> measured = new SparseArray<>();
        LayoutHelper.Measurer measurer = new LayoutHelper.Measurer() {
            @Override public int height(int position, int cellWidth) {
                if (position >= itemCount) return 0;
                int key = position * 2;
                if (heights.get(key, -1) == cellWidth) return heights.get(key + 1);
                View view = recycler.getViewForPosition(position);
                addView(view);
                measure(view, cellWidth);
                measured.put(position, view);
                heights.put(key, cellWidth);
                heights.put(key + 1, view.getMeasuredHeight());
                return view.getMeasuredHeight();
            }

            @Override public void place(int position, int left, int top, int right, int bottom) {
                if (position >= itemCount) return;
                View view = measured.get(position);
                if (bottom > windowTop && top < windowBottom) {
                    if (view == null) {
                        view = recycler.getViewForPosition(position);
                        addView(view);
                        measure(view, right - left);
                    }
                    layoutDecorated(view, left, top, right, bottom);
                } else if (view != null) {
                    removeAndRecycleView(view, recycler);
                }
            }
        };
        int y = getPaddingTop() - scrollOffset;
        for (LayoutHelper helper : helpers) {
            y = helper.layout(y, getPaddingLeft(), width, measurer);
        }
        contentHeight = y + scrollOffset - getPaddingTop();
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void measure(View view, int cellWidth) {
        if (performanceMonitor != null) performanceMonitor.recordStart("measure", view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height >= 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY), heightSpec);
        if (performanceMonitor != null) performanceMonitor.recordEnd("measure", view);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(RecyclerView.LayoutParams source) {
            super(source);
        }
    }
}
