// Stand-in for parallaxbacklayout's ParallaxHelper (com.github.anzewei:parallaxbacklayout).
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

import java.util.WeakHashMap;

/**
 * Keeps one swipe-back layout per activity; registered as the application's activity callbacks,
 * it puts the layout around the activity's window content once the activity has started.
 */
public class ParallaxHelper implements Application.ActivityLifecycleCallbacks {
    private static final ParallaxHelper INSTANCE = new ParallaxHelper();
    private final WeakHashMap<Activity, ParallaxBackLayout> layouts = new WeakHashMap<>();

    public static ParallaxHelper getInstance() {
        return INSTANCE;
    }

    /** The activity's layout, made when there is none and create is true. */
    public static ParallaxBackLayout getParallaxBackLayout(Activity activity, boolean create) {
        ParallaxBackLayout layout = INSTANCE.layouts.get(activity);
        if (layout == null && create) {
            layout = new ParallaxBackLayout(activity);
            INSTANCE.layouts.put(activity, layout);
        }
        return layout;
    }

    @Override public void onActivityStarted(Activity activity) {
        ParallaxBackLayout layout = layouts.get(activity);
        if (layout != null && layout.getParent() == null) {
            layout.attachTo(activity, (ViewGroup) activity.getWindow().getDecorView());
        }
    }

    @Override public void onActivityDestroyed(Activity activity) {
        layouts.remove(activity);
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override public void onActivityResumed(Activity activity) {}

    @Override public void onActivityPaused(Activity activity) {}

    @Override public void onActivityStopped(Activity activity) {}

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
