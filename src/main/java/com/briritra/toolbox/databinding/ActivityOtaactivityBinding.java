/*
 * Declares the typed view fields and the bindable OTAViewModel variable for the OTA screen's
 * data-bound layout, and leaves the binding logic to a subclass. Every inflate and bind overload
 * ends in ViewDataBinding's inflateInternal or bind with the activity_otaactivity layout. When no
 * binding component is given, the default one from DataBindingUtil is passed.
 */
package com.briritra.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.briritra.toolbox.R;
import com.briritra.toolbox.ui.ota.OTAViewModel;

public abstract class ActivityOtaactivityBinding extends ViewDataBinding {
  @NonNull
  public final Button button2;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final Button disconnectButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button scanButton;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView5;

  /**
   * Binding of an included toolbar layout rather than a plain view.
   */
  @NonNull
  public final ToolbarBinding toolbarActionbar;

  @NonNull
  public final Button uploadButton;

  /**
   * Set by the subclass's setViewmodel and null until then, so getViewmodel may return null.
   */
  @Bindable
  protected OTAViewModel mViewmodel;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks. The view
   * arguments have already been located by the caller.
   */
  protected ActivityOtaactivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button2, RecyclerView deviceList, Button disconnectButton, ProgressBar progressBar,
      Button scanButton, TextView textView2, TextView textView5, ToolbarBinding toolbarActionbar,
      Button uploadButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button2 = button2;
    this.deviceList = deviceList;
    this.disconnectButton = disconnectButton;
    this.progressBar = progressBar;
    this.scanButton = scanButton;
    this.textView2 = textView2;
    this.textView5 = textView5;
    this.toolbarActionbar = toolbarActionbar;
    this.uploadButton = uploadButton;
  }

  @Nullable
  public OTAViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Implementations store the model and schedule a rebind so the bound views pick up its values.
   */
  public abstract void setViewmodel(@Nullable OTAViewModel viewmodel);

  @NonNull
  public static ActivityOtaactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOtaactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The deprecated overloads accept an explicit component; the non-deprecated ones forward
    // DataBindingUtil's default.
    return ViewDataBinding.<ActivityOtaactivityBinding>inflateInternal(inflater, R.layout.activity_otaactivity, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityOtaactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOtaactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityOtaactivityBinding>inflateInternal(inflater, R.layout.activity_otaactivity, null, false, component);
  }

  @NonNull
  public static ActivityOtaactivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOtaactivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base bind returning the binding created for this layout id.
    return (ActivityOtaactivityBinding)bind(component, view, R.layout.activity_otaactivity);
  }
}
