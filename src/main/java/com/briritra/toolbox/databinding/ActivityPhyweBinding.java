/*
 * Declares the data-bound layout for the Phywe screen. Its single typed field is the binding of an
 * included fragment_phywe layout, and it carries a bindable PhyweViewModel for the subclass to
 * pass down. Every inflate and bind overload resolves to the activity_phywe layout through
 * ViewDataBinding, supplying the default component when none is given.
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

import com.briritra.toolbox.R;
import com.briritra.toolbox.ui.phywe.PhyweViewModel;

public abstract class ActivityPhyweBinding extends ViewDataBinding {
  /**
   * Binding of the included fragment_phywe layout; the subclass forwards the view model to it.
   */
  @NonNull
  public final FragmentPhyweBinding toolbarActionbar;

  /**
   * Null until setPhyweViewModel is called on the subclass.
   */
  @Bindable
  protected PhyweViewModel mPhyweViewModel;

  protected ActivityPhyweBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentPhyweBinding toolbarActionbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbarActionbar = toolbarActionbar;
  }

  @Nullable
  public PhyweViewModel getPhyweViewModel() {
    return mPhyweViewModel;
  }

  /**
   * Implementations pass the model on to toolbarActionbar when bindings execute.
   */
  public abstract void setPhyweViewModel(@Nullable PhyweViewModel phyweViewModel);

  @NonNull
  public static ActivityPhyweBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhyweBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The deprecated forms take an explicit component; the others forward DataBindingUtil's
    // default.
    return ViewDataBinding.<ActivityPhyweBinding>inflateInternal(inflater, R.layout.activity_phywe, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityPhyweBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhyweBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPhyweBinding>inflateInternal(inflater, R.layout.activity_phywe, null, false, component);
  }

  @NonNull
  public static ActivityPhyweBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPhyweBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPhyweBinding)bind(component, view, R.layout.activity_phywe);
  }
}
