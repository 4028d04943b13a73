/*
 * Holds typed references to the layout_toolbar_translucent_binding views: a Toolbar and a title
 * TextView, as final, non-null fields. Every bind and inflate overload ends in the ViewDataBinding
 * helpers with the layout_toolbar_translucent_binding id, and the result is cast to this abstract
 * type. The id must therefore map to a subclass of it. Overloads without a component supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.galsato.linevideo.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsato.linevideo.R;

public abstract class LayoutToolbarTranslucentBindingBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  /**
   * The subclass passes the located Toolbar and TextView. The fields are set once here.
   */
  protected LayoutToolbarTranslucentBindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Toolbar toolbar, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  /**
   * The view must be the root of a layout_toolbar_translucent_binding tree. Any other layout id
   * would not yield this type.
   */
  public static LayoutToolbarTranslucentBindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutToolbarTranslucentBindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutToolbarTranslucentBindingBinding)bind(component, view, R.layout.layout_toolbar_translucent_binding);
  }

  @NonNull
  public static LayoutToolbarTranslucentBindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false, root only supplies layout params and the returned view stays
   * detached.
   */
  @NonNull
  public static LayoutToolbarTranslucentBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutToolbarTranslucentBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (LayoutToolbarTranslucentBindingBinding)inflateInternal(inflater, R.layout.layout_toolbar_translucent_binding, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutToolbarTranslucentBindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the XML layout params of the root are not applied.
    return (LayoutToolbarTranslucentBindingBinding)inflateInternal(inflater, R.layout.layout_toolbar_translucent_binding, null, false, component);
  }
}
