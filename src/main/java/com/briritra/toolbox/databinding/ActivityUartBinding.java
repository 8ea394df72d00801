/*
 * Declares the typed view fields of the UART screen's data-bound layout, including an included
 * toolbar binding. It also holds a bindable UARTViewModel that a subclass applies to the views.
 * Every inflate and bind overload ends in ViewDataBinding with the activity_uart layout, using
 * DataBindingUtil's default component unless one is passed explicitly.
 */
package com.briritra.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.briritra.toolbox.R;
import com.briritra.toolbox.ui.uart.UARTViewModel;
import com.util.library.view.spinner.NiceSpinner;

public abstract class ActivityUartBinding extends ViewDataBinding {
  @NonNull
  public final NiceSpinner cmdSpinner;

  @NonNull
  public final EditText cmdText;

  @NonNull
  public final MaterialButton connectButton;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final RecyclerView logList;

  @NonNull
  public final TextView textView3;

  /**
   * Binding of the included toolbar layout, not a single view.
   */
  @NonNull
  public final ToolbarBinding toolbarActionbar;

  /**
   * Null until setViewModel is called; getViewModel returns it as it is.
   */
  @Bindable
  protected UARTViewModel mViewModel;

  /**
   * The base constructor receives the local field count, which sizes the observable slots the
   * subclass uses.
   */
  protected ActivityUartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NiceSpinner cmdSpinner, EditText cmdText, MaterialButton connectButton,
      ImageButton imageButton, RecyclerView logList, TextView textView3,
      ToolbarBinding toolbarActionbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cmdSpinner = cmdSpinner;
    this.cmdText = cmdText;
    this.connectButton = connectButton;
    this.imageButton = imageButton;
    this.logList = logList;
    this.textView3 = textView3;
    this.toolbarActionbar = toolbarActionbar;
  }

  @Nullable
  public UARTViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Subclasses define how the model reaches the views.
   */
  public abstract void setViewModel(@Nullable UARTViewModel viewModel);

  @NonNull
  public static ActivityUartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Attaching is left to inflateInternal, which adds the view to parent when attachToParent is
    // true.
    return ViewDataBinding.<ActivityUartBinding>inflateInternal(inflater, R.layout.activity_uart, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityUartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's layout params from XML are not applied.
    return ViewDataBinding.<ActivityUartBinding>inflateInternal(inflater, R.layout.activity_uart, null, false, component);
  }

  @NonNull
  public static ActivityUartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUartBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's binding was created for activity_uart.
    return (ActivityUartBinding)bind(component, view, R.layout.activity_uart);
  }
}
