/*
 * Binds the Phywe screen, whose only content is an included fragment_phywe binding, and passes its
 * PhyweViewModel down to that child. The child is registered as a contained binding. Invalidation,
 * pending-binding checks, the lifecycle owner and binding execution are all forwarded to it, and
 * this binding updates no views directly.
 */
package com.briritra.toolbox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briritra.toolbox.BR;

public class ActivityPhyweBindingImpl extends ActivityPhyweBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 (the root) includes layout fragment_phywe under tag fragment_phywe, and that
        // binding goes into slot 1 of a 2-slot array.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"fragment_phywe"},
            new int[] {1},
            new int[] {com.briritra.toolbox.R.layout.fragment_phywe});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityPhyweBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityPhyweBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the included binding, observed as field 0.
        super(bindingComponent, root, 1
            , (com.briritra.toolbox.databinding.FragmentPhyweBinding) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the child so that its changes come back through onFieldChange as field 0.
        setContainedBinding(this.toolbarActionbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Invalidating the parent also invalidates the child, so both rebind from scratch.
        toolbarActionbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending for the parent.
        if (toolbarActionbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.phyweViewModel == variableId) {
            setPhyweViewModel((com.briritra.toolbox.ui.phywe.PhyweViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPhyweViewModel(@Nullable com.briritra.toolbox.ui.phywe.PhyweViewModel PhyweViewModel) {
        this.mPhyweViewModel = PhyweViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.phyweViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the child observes with the same owner as the parent.
        this.toolbarActionbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarActionbar((com.briritra.toolbox.databinding.FragmentPhyweBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbarActionbar(com.briritra.toolbox.databinding.FragmentPhyweBinding ToolbarActionbar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // 0x1 lies outside mask 0x6, so a change in the child sets a flag but leads
                    // only to executeBindingsOn below, not to a new setPhyweViewModel call.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.briritra.toolbox.ui.phywe.PhyweViewModel phyweViewModel = mPhyweViewModel;
        // 0x6 covers a new view model (0x2) and a full invalidation (0x4). For example, flags of
        // 0x1 alone skip this block.
        if ((dirtyFlags & 0x6L) != 0) {

                this.toolbarActionbar.setPhyweViewModel(phyweViewModel);
        }
        // Runs every time, so the child applies its own pending changes in the same pass.
        executeBindingsOn(toolbarActionbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarActionbar
        flag 1 (0x2L): phyweViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
