/*
 * Gives typed access to the scan dialog's root, scan button and device list; inflate is the only
 * way to build one.
 */
package com.briritra.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.briritra.toolbox.R;

public final class DialogScanDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionScan;

  @NonNull
  public final RecyclerView deviceList;

  private DialogScanDeviceBinding(@NonNull LinearLayout rootView, @NonNull Button actionScan,
      @NonNull RecyclerView deviceList) {
    this.rootView = rootView;
    this.actionScan = actionScan;
    this.deviceList = deviceList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScanDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied and nothing is attached;
    // whoever shows the view sizes it.
    View root = inflater.inflate(R.layout.dialog_scan_device, null, false);
    // The cast needs the layout's root to be a LinearLayout, otherwise ClassCastException.
    return new DialogScanDeviceBinding((LinearLayout) root, root.findViewById(R.id.action_scan),
        root.findViewById(R.id.device_list));
  }
}
