// Stand-in for BGABanner (cn.bingoogolapple:bga-banner).
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages inflated from one item layout in a ViewPager, each filled by the {@link Adapter} and
 * captioned with its tip; a tap on a page goes to the {@link Delegate}. With auto-play on and more
 * than one page, the pages turn every few seconds while the banner is on screen.
 */
public class BGABanner extends RelativeLayout {
    private static final long AUTO_PLAY_INTERVAL = 3000;

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager viewPager;
    private final TextView tipView;
    private final List<View> views = new ArrayList<>();
    private final List<Object> models = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();
    private Adapter adapter;
    private Delegate delegate;
    private boolean autoPlayAble = true;
    private final Runnable autoPlayTask = new Runnable() {
        @Override public void run() {
            if (views.size() > 1) {
                // Here the pager wraps from the last page back to the first, scrolling backward.
                // BGABanner loops its pages endlessly, always moving forward.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This stub draws only this tip bar; the library's banner also shows a row of page
        // indicator dots.
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding / 2, padding, padding / 2);
        tipView.setBackgroundColor(0x44000000);
        LayoutParams tipParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(tipView, tipParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                showTip(position);
            }
        });
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        stopAutoPlay();
        startAutoPlay();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** One page per model, inflated from {@code layoutResId}; {@code tips} captions them in order. */
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        views.clear();
        this.models.clear();
        this.tips.clear();
        if (models != null) this.models.addAll(models);
        if (tips != null) this.tips.addAll(tips);
        for (int i = 0; i < this.models.size(); i++) {
            views.add(View.inflate(getContext(), layoutResId, null));
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override public int getCount() {
                return views.size();
            }

            @Override public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override public Object instantiateItem(ViewGroup container, final int position) {
                final View page = views.get(position);
                if (adapter != null) adapter.fillBannerItem(BGABanner.this, page, models.get(position), position);
                page.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        if (delegate != null) delegate.onBannerItemClick(BGABanner.this, page, models.get(position), position);
                    }
                });
                container.addView(page, new ViewPager.LayoutParams());
                return page;
            }

            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showTip(0);
        stopAutoPlay();
        startAutoPlay();
    }

    private void showTip(int position) {
        boolean has = position < tips.size() && tips.get(position) != null;
        tipView.setText(has ? tips.get(position) : "");
        tipView.setVisibility(has ? VISIBLE : GONE);
    }

    /**
     * In this stub, touching the pages does not pause auto-play. The library stops it on touch
     * down and starts it again on release.
     */
    private void startAutoPlay() {
        if (autoPlayAble && views.size() > 1 && isAttachedToWindow()) postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
    }

    private void stopAutoPlay() {
        removeCallbacks(autoPlayTask);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        stopAutoPlay();
        startAutoPlay();
    }

    @Override protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
