/*
 * Holds the help dialog's sureButton for callers; a subclass finds the views and does the binding,
 * passing the button and its local field count to this constructor.
 */
package com.briritra.toolbox.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding for dialog_help_tip; the layout has no variables.
 */
public abstract class DialogHelpTipBinding extends ViewDataBinding {
  @NonNull
  public final TextView sureButton;

  protected DialogHelpTipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView sureButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sureButton = sureButton;
  }
}
