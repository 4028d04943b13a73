/*
 * Holds typed references to the layout_toolbar_translucent views: a Toolbar and a title TextView,
 * as final, non-null fields. ActivityCameraxBindingImpl keeps an instance of this type for its
 * included toolbar. The bind and inflate overloads pass the layout_toolbar_translucent id to the
 * ViewDataBinding helpers and cast the result. Overloads without a component use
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

public abstract class LayoutToolbarTranslucentBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Both views are supplied by the subclass and assigned once.
   */
  protected LayoutToolbarTranslucentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Toolbar toolbar, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  /**
   * The view must be the root of a layout_toolbar_translucent tree, because the layout id selects
   * the concrete class.
   */
  public static LayoutToolbarTranslucentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutToolbarTranslucentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutToolbarTranslucentBinding)bind(component, view, R.layout.layout_toolbar_translucent);
  }

  @NonNull
  public static LayoutToolbarTranslucentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * root supplies layout params. The tree is added to root only when attachToRoot is true.
   */
  @NonNull
  public static LayoutToolbarTranslucentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutToolbarTranslucentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (LayoutToolbarTranslucentBinding)inflateInternal(inflater, R.layout.layout_toolbar_translucent, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static LayoutToolbarTranslucentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached and with no parent, so the caller must attach the returned root.
    return (LayoutToolbarTranslucentBinding)inflateInternal(inflater, R.layout.layout_toolbar_translucent, null, false, component);
  }
}
