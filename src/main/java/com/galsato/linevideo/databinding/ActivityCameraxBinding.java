/*
 * Holds typed references to the views of the activity_camerax layout: the camera preview, the
 * bottom bar, three buttons and a slider, as final, non-null fields. The static bind and inflate
 * overloads all lead to the ViewDataBinding helpers bind or inflateInternal, passing the
 * R.layout.activity_camerax id. The result is cast to this abstract type, so that layout id must
 * resolve to a subclass of it. Overloads that take no component fill in
 * DataBindingUtil.getDefaultComponent().
 */
package com.galsato.linevideo.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galsato.linevideo.R;
import com.galsato.linevideo.view.UniversalSlider;

import me.drarebex.camerax.CameraView;

public abstract class ActivityCameraxBinding extends ViewDataBinding {
  @NonNull
  public final Button btShotSwitch;

  @NonNull
  public final Button btTakepicture;

  @NonNull
  public final Button btTakevideo;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final RelativeLayout layoutBottom;

  @NonNull
  public final UniversalSlider slider;

  /**
   * Subclasses pass in views they have already located. Each field is assigned once here and keeps
   * that reference for the life of the binding.
   */
  protected ActivityCameraxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btShotSwitch, Button btTakepicture, Button btTakevideo, CameraView cameraView,
      RelativeLayout layoutBottom, UniversalSlider slider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btShotSwitch = btShotSwitch;
    this.btTakepicture = btTakepicture;
    this.btTakevideo = btTakevideo;
    this.cameraView = cameraView;
    this.layoutBottom = layoutBottom;
    this.slider = slider;
  }

  /**
   * The view must be the root of an activity_camerax tree, because the layout id passed on below
   * is what the bind helper uses to choose the concrete class.
   */
  public static ActivityCameraxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCameraxBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCameraxBinding)bind(component, view, R.layout.activity_camerax);
  }

  @NonNull
  public static ActivityCameraxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated tree is added to root. With false, root only supplies
   * layout params, and the caller adds the view itself.
   */
  @NonNull
  public static ActivityCameraxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCameraxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityCameraxBinding)inflateInternal(inflater, R.layout.activity_camerax, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching. The root's layout params from the XML are
   * therefore not applied until a caller adds the view somewhere.
   */
  @Deprecated
  @NonNull
  public static ActivityCameraxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityCameraxBinding)inflateInternal(inflater, R.layout.activity_camerax, null, false, component);
  }
}
