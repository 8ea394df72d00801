/*
 * Binds the OTA screen's views to an OTAViewModel: textView2 shows the name of the selected file,
 * and uploadButton is enabled only while no upload is running. Setters and LiveData change
 * callbacks set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits and refreshes only the views whose inputs changed. The two LiveData values are
 * observed through local field slots 0 and 1 and re-registered on each bind, so replacing the view
 * model moves the observation.
 */
package com.briritra.toolbox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.briritra.toolbox.BR;
import com.briritra.toolbox.R;

public class ActivityOtaactivityBindingImpl extends ActivityOtaactivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to their slots in the bindings array. Slots 0, 1 and 2 (root,
        // uploadButton, textView2) are not listed here and are found through their layout tags
        // instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_actionbar, 3);
        sViewsWithIds.put(R.id.scan_button, 4);
        sViewsWithIds.put(R.id.disconnect_button, 5);
        sViewsWithIds.put(R.id.button2, 6);
        sViewsWithIds.put(R.id.textView5, 7);
        sViewsWithIds.put(R.id.device_list, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityOtaactivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 10-slot array, one slot per indexed view, before the private
        // constructor casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityOtaactivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed fields, matching the file and isUploading cases in
        // onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.Button) bindings[5]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (bindings[3] != null) ? com.briritra.toolbox.databinding.ToolbarBinding.bind((android.view.View) bindings[3]) : null
            , (android.widget.Button) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView2.setTag(null);
        this.uploadButton.setTag(null);
        // setRootTag marks the root so a later bind on the same view can find this binding.
        // invalidateAll then forces a first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 3 (0x8) is contained in both 0xd and 0xe, so a full invalidation refreshes
                // the text and the button together.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id than the viewmodel variable's is reported as not set.
        if (BR.viewmodel == variableId) {
            setViewmodel((com.briritra.toolbox.ui.ota.OTAViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.briritra.toolbox.ui.ota.OTAViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // 0x4 is also in both masks, so a new view model refreshes both views.
            // notifyPropertyChanged tells observers of this binding's own properties.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelFile((androidx.lifecycle.MutableLiveData<java.io.File>) object, fieldId);
            case 1 :
                return onChangeViewmodelIsUploading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelFile(androidx.lifecycle.MutableLiveData<java.io.File> ViewmodelFile, int fieldId) {
        // LiveData changes arrive with BR._all; any other field id is ignored and reports no
        // change. 0x1 matches only mask 0xd, so a new file value updates textView2 alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelIsUploading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewmodelIsUploading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // 0x2 matches only mask 0xe, so a change in upload state touches just
                    // uploadButton.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock, so a change signalled while views are being
        // updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.briritra.toolbox.ui.ota.OTAViewModel viewmodel = mViewmodel;
        androidx.lifecycle.MutableLiveData<java.io.File> viewmodelFile = null;
        java.io.File viewmodelFileGetValue = null;
        java.lang.String viewmodelFileName = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelIsUploading = null;
        java.lang.Boolean viewmodelIsUploadingGetValue = null;
        boolean viewmodelIsUploadingAndViewmodelIsUploadingGetValueAndViewmodelIsUploadingGetValueJavaLangObjectNull = false;

        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.file
                        viewmodelFile = viewmodel.getFile();
                    }
                    // Called even when viewmodelFile is null, so slot 0 drops any observer still
                    // attached to a previous view model's LiveData.
                    updateLiveDataRegistration(0, viewmodelFile);


                    if (viewmodelFile != null) {
                        // read viewmodel.file.getValue()
                        viewmodelFileGetValue = viewmodelFile.getValue();
                    }


                    // Each step tolerates null, so a missing view model, LiveData or file leaves
                    // the text null.
                    if (viewmodelFileGetValue != null) {
                        // read viewmodel.file.getValue().getName()
                        viewmodelFileName = viewmodelFileGetValue.getName();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.isUploading
                        viewmodelIsUploading = viewmodel.isUploading();
                    }
                    updateLiveDataRegistration(1, viewmodelIsUploading);


                    // The button's enabled state is the negation of the uploading value: true
                    // disables it, while false or null enables it.
                    if (viewmodelIsUploading != null) {
                        // read viewmodel.isUploading.getValue()
                        viewmodelIsUploadingGetValue = viewmodelIsUploading.getValue();
                    }


                    // read (viewmodel.isUploading.getValue()) ? (false) : (true), a missing value counts as false
                    viewmodelIsUploadingAndViewmodelIsUploadingGetValueAndViewmodelIsUploadingGetValueJavaLangObjectNull = !ViewDataBinding.safeUnbox(viewmodelIsUploadingGetValue);
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // TextViewBindingAdapter.setText skips the update when the new text equals the current
            // one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, viewmodelFileName);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.uploadButton.setEnabled(viewmodelIsUploadingAndViewmodelIsUploadingGetValueAndViewmodelIsUploadingGetValueJavaLangObjectNull);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.file
        flag 1 (0x2L): viewmodel.isUploading
        flag 2 (0x4L): viewmodel
        flag 3 (0x8L): null
    flag mapping end*/
}
