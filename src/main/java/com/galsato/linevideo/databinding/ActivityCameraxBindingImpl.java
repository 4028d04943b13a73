/*
 * Builds the activity_camerax binding by locating every view once, at construction, and handing
 * rebind work to the included translucent toolbar binding. The static tables tell
 * ViewDataBinding.mapBindings which slot of an eight-entry array each view fills. The private
 * constructor then casts those slots into the fields. The layout has no variables, so a rebind
 * only clears the dirty flag and runs the child binding. Pending work is reported if either this
 * binding or the child has any.
 */
package com.galsato.linevideo.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsato.linevideo.R;

public class ActivityCameraxBindingImpl extends ActivityCameraxBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are eight slots. Slot 0 is the root and slot 1 is the included toolbar. Slots 2 to
        // 7 hold the id'd views listed below. setIncludes records that the root view, slot 0,
        // contains a layout_toolbar_translucent include placed in slot 1.
        includes = new ViewDataBinding.IncludedLayouts(8);
        includes.setIncludes(0, new String[] {"layout_toolbar_translucent"},
            new int[] {1}, new int[] {R.layout.layout_toolbar_translucent});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.camera_view, 2);
        sViewsWithIds.put(R.id.layout_bottom, 3);
        sViewsWithIds.put(R.id.bt_takevideo, 4);
        sViewsWithIds.put(R.id.bt_takepicture, 5);
        sViewsWithIds.put(R.id.bt_shot_switch, 6);
        sViewsWithIds.put(R.id.slider, 7);
    }
    // views
    @Nullable
    private final com.galsato.linevideo.databinding.LayoutToolbarTranslucentBinding layoutToolbarTranslucent;
    @NonNull
    private final RelativeLayout rootLayout;

    public ActivityCameraxBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 must equal the number of slots used. mapBindings walks the tree under root
        // and returns the filled array that the private constructor consumes.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, sViewsWithIds));
    }
    private ActivityCameraxBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers here must match sViewsWithIds. For example, bt_shot_switch was put at 6, so
        // bindings[6] is cast to Button and becomes btShotSwitch. A local field count of 0 means
        // no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (me.drarebex.camerax.CameraView) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (com.galsato.linevideo.view.UniversalSlider) bindings[7]
            );
        // Slot 1 holds a binding object rather than a view, because mapBindings binds the include
        // itself. setContainedBinding then records this binding as the child's container.
        this.layoutToolbarTranslucent = (com.galsato.linevideo.databinding.LayoutToolbarTranslucentBinding) bindings[1];
        setContainedBinding(this.layoutToolbarTranslucent);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag on the root view, then setRootTag stores this binding on root so a later
        // bind on the same view can find it. invalidateAll then schedules the first pass.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the dirty bit under the lock, marks the included binding dirty as well, and
                // only then asks for a rebind, so the next pass covers both.
                mDirtyFlags = 0x1L;
        }
        layoutToolbarTranslucent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child's own pending state counts too, even when this binding's flag is already
        // clear.
        if (layoutToolbarTranslucent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables. The id and value are ignored and true is returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the included binding so both follow one lifecycle.
        layoutToolbarTranslucent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed under the lock, so an invalidateAll that arrives after
        // this point schedules a fresh pass. The copied value drives nothing, since there are no
        // expressions.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included toolbar's pending bindings as part of this pass.
        executeBindingsOn(layoutToolbarTranslucent);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
