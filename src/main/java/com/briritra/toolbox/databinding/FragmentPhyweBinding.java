/*
 * Declares what every variant's binding shares: the recycler view and the PhyweViewModel variable.
 */
package com.briritra.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.briritra.toolbox.R;
import com.briritra.toolbox.ui.phywe.PhyweViewModel;

/**
 * Data binding for fragment_phywe and its sw360dp and sw600dp variants; the mapper picks the Impl
 * by the root tag.
 */
public abstract class FragmentPhyweBinding extends ViewDataBinding {
  /**
   * Marked nullable, so callers check it before use.
   */
  @Nullable
  public final RecyclerView recyclerView;

  @Bindable
  protected PhyweViewModel mPhyweViewModel;

  protected FragmentPhyweBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  public abstract void setPhyweViewModel(@Nullable PhyweViewModel phyweViewModel);

  @NonNull
  public static FragmentPhyweBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflateInternal builds the binding class matching the inflated layout, using the default
    // DataBindingComponent.
    return ViewDataBinding.<FragmentPhyweBinding>inflateInternal(inflater, R.layout.fragment_phywe, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }
}
