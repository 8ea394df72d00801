/*
 * Exposes the app bar's root through getRoot; bind is the only way to build one and throws
 * NullPointerException naming rootView when given null.
 */
package com.briritra.toolbox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for app_bar_main, the part of activity_main that ActivityMainBinding binds.
 */
public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private AppBarMainBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new AppBarMainBinding(rootView);
  }
}
