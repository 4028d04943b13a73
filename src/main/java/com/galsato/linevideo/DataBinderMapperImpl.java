/*
 * Maps this module's four layout resources to their binding classes. A static SparseIntArray turns
 * each R.layout id into a small local constant. getDataBinder switches on that constant and checks
 * the root view's tag before building the matching binding, and getLayoutId maps a tag string back
 * to its layout id. collectDependencies returns the mappers of two other libraries.
 */
package com.galsato.linevideo;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.galsato.linevideo.databinding.ActivityCameraxBindingImpl;
import com.galsato.linevideo.databinding.LayoutToolbarBindingImpl;
import com.galsato.linevideo.databinding.LayoutToolbarTranslucentBindingBindingImpl;
import com.galsato.linevideo.databinding.LayoutToolbarTranslucentBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so a lookup
   * result of 0 means the layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYCAMERAX = 1;

  private static final int LAYOUT_LAYOUTTOOLBAR = 2;

  private static final int LAYOUT_LAYOUTTOOLBARTRANSLUCENT = 3;

  private static final int LAYOUT_LAYOUTTOOLBARTRANSLUCENTBINDING = 4;

  /**
   * Keys are R.layout ids and values are the LAYOUT_ constants; the capacity of 4 matches the four
   * put calls in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camerax, LAYOUT_ACTIVITYCAMERAX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toolbar, LAYOUT_LAYOUTTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toolbar_translucent, LAYOUT_LAYOUTTOOLBARTRANSLUCENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toolbar_translucent_binding, LAYOUT_LAYOUTTOOLBARTRANSLUCENTBINDING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An unknown layoutId yields 0, skips the whole switch and ends in null rather than an
    // exception.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked before the switch, so a known layout with an untagged view fails with a
      // RuntimeException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCAMERAX: {
          // The tag must exactly match this layout's string; for example, a view carrying
          // layout_toolbar's tag passed with R.layout.activity_camerax reaches the
          // IllegalArgumentException below.
          if ("layout/activity_camerax_0".equals(tag)) {
            return new ActivityCameraxBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_camerax is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOOLBAR: {
          if ("layout/layout_toolbar_0".equals(tag)) {
            return new LayoutToolbarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOOLBARTRANSLUCENT: {
          if ("layout/layout_toolbar_translucent_0".equals(tag)) {
            return new LayoutToolbarTranslucentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar_translucent is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTOOLBARTRANSLUCENTBINDING: {
          if ("layout/layout_toolbar_translucent_binding_0".equals(tag)) {
            return new LayoutToolbarTranslucentBindingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar_translucent_binding is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same unknown-layout test as the single-view overload, returning null when the
    // lookup gives 0.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
      return null;
    }
    // Only the first view's tag is inspected: a null tag throws, and any other tag falls through
    // to null.
    if(views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is replaced with an empty string because switching on a null String throws
    // NullPointerException; it then matches no case and returns 0.
    switch (tag == null ? "" : tag) {
      case "layout/activity_camerax_0": return R.layout.activity_camerax;
      case "layout/layout_toolbar_0": return R.layout.layout_toolbar;
      case "layout/layout_toolbar_translucent_0": return R.layout.layout_toolbar_translucent;
      case "layout/layout_toolbar_translucent_binding_0": return R.layout.layout_toolbar_translucent_binding;
      default: return 0;
    }
  }

  @Override
  public String convertBrIdToString(int id) {
    // BR declares only _all (0), since no layout declares variables.
    return id == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new cn.bingoogolapple.baseadapter.DataBinderMapperImpl());
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
