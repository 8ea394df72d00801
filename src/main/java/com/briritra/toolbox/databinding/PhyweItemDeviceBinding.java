/*
 * Gives typed access to the views of the phywe_item_device layout. Both inflate methods create the
 * layout from that resource and delegate to bind. bind finds the eight required children and
 * builds the instance only if all are present. Otherwise it throws, naming the first missing id.
 */
package com.briritra.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briritra.toolbox.R;

public final class PhyweItemDeviceBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the root to ConstraintLayout, so a layout with a
   * different root type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final LinearLayout deviceNameLL;

  @NonNull
  public final TextView deviceTypeTv;

  @NonNull
  public final TextView operationBt;

  @NonNull
  public final TextView separeteLine;

  @NonNull
  public final TextView updateTipInfoTv;

  @NonNull
  public final TextView updateVersionTv;

  /**
   * Private, so bind is the only way to build an instance. Six of the parameters are TextViews and
   * are matched purely by position. Swapping two of them would compile but point fields at the
   * wrong views.
   */
  private PhyweItemDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView deviceImage, @NonNull TextView deviceName,
      @NonNull LinearLayout deviceNameLL, @NonNull TextView deviceTypeTv,
      @NonNull TextView operationBt, @NonNull TextView separeteLine, @NonNull TextView updateTipInfoTv,
      @NonNull TextView updateVersionTv) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.deviceNameLL = deviceNameLL;
    this.deviceTypeTv = deviceTypeTv;
    this.operationBt = operationBt;
    this.separeteLine = separeteLine;
    this.updateTipInfoTv = updateTipInfoTv;
    this.updateVersionTv = updateVersionTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhyweItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with parent only for layout params and never auto-attached. It is added
   * to parent afterwards only when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static PhyweItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.phywe_item_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first records its id, so after a null result the error path can name exactly the
   * view that was missing. The first failure stops the search, and the views after it are not
   * checked. Only when all eight lookups succeed does execution reach the constructor call.
   */
  @NonNull
  public static PhyweItemDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.device_image;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceNameLL;
      LinearLayout deviceNameLL = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameLL == null) {
        break missingId;
      }

      id = R.id.device_type_tv;
      TextView deviceTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeTv == null) {
        break missingId;
      }

      id = R.id.operationBt;
      TextView operationBt = ViewBindings.findChildViewById(rootView, id);
      if (operationBt == null) {
        break missingId;
      }

      id = R.id.separete_line;
      TextView separeteLine = ViewBindings.findChildViewById(rootView, id);
      if (separeteLine == null) {
        break missingId;
      }

      id = R.id.update_tip_info_tv;
      TextView updateTipInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (updateTipInfoTv == null) {
        break missingId;
      }

      id = R.id.update_version_tv;
      TextView updateVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (updateVersionTv == null) {
        break missingId;
      }

      // Reached only when every lookup has returned a view; the cast to ConstraintLayout is the
      // last thing that can still fail.
      return new PhyweItemDeviceBinding((ConstraintLayout) rootView, deviceImage, deviceName,
          deviceNameLL, deviceTypeTv, operationBt, separeteLine, updateTipInfoTv, updateVersionTv);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
