/*
 * Gives typed access to the views of the ota_active layout, so callers can reach them without
 * repeated lookups. The inflate overloads create the layout and hand its root to bind. A caller
 * that already has the root can call bind directly. bind finds every required child by resource id
 * and fails fast if any is absent; only when all 24 are found does it pass them, with the root, to
 * the private constructor. The resulting instance holds each reference in a final field, so it
 * stays tied to the one view tree it was built from.
 */
package com.briritra.toolbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briritra.toolbox.R;

public final class OtaActiveBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; typed as RelativeLayout because bind casts the
   * root to that class before storing it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is final and set once by the constructor from a view that bind has already
   * checked for null, so callers can use it directly without null checks.
   */
  @NonNull
  public final TextView BeforOtaTextView;

  @NonNull
  public final Button ConnectButton;

  @NonNull
  public final TextView DoingOtaTextView;

  @NonNull
  public final Button ExitButton;

  @NonNull
  public final TextView MACTextView;

  @NonNull
  public final TextView NAMETextView;

  @NonNull
  public final TextView OtaversionsTextView;

  @NonNull
  public final TextView StatusPercentageTextView;

  @NonNull
  public final TextView StatusTextView;

  @NonNull
  public final TextView UpdateTextView;

  @NonNull
  public final CheckBox checkBox24k;

  @NonNull
  public final CheckBox checkBox4k;

  @NonNull
  public final CheckBox checkBoxExflash;

  @NonNull
  public final CheckBox checkBoxQq;

  @NonNull
  public final CheckBox checkBoxWechat;

  @NonNull
  public final TextView elapsedtimerTextView;

  @NonNull
  public final ListView fName;

  @NonNull
  public final TextView note1TextView;

  @NonNull
  public final Button otaversionsButton;

  @NonNull
  public final ProgressBar progressBarOta;

  @NonNull
  public final Spinner spinnerDoingfun;

  @NonNull
  public final Spinner spinnerFun;

  @NonNull
  public final Spinner spinnerOtaversions;

  @NonNull
  public final Button startUpload;

  /**
   * Private, so instances only come from bind. Arguments are matched by position, and ten of them
   * are TextViews, four are Buttons and five are CheckBoxes. A reordered call would still compile
   * but wire views to the wrong fields, so the argument order must track the field order.
   */
  private OtaActiveBinding(@NonNull RelativeLayout rootView, @NonNull TextView BeforOtaTextView,
      @NonNull Button ConnectButton, @NonNull TextView DoingOtaTextView, @NonNull Button ExitButton,
      @NonNull TextView MACTextView, @NonNull TextView NAMETextView,
      @NonNull TextView OtaversionsTextView, @NonNull TextView StatusPercentageTextView,
      @NonNull TextView StatusTextView, @NonNull TextView UpdateTextView,
      @NonNull CheckBox checkBox24k, @NonNull CheckBox checkBox4k, @NonNull CheckBox checkBoxExflash,
      @NonNull CheckBox checkBoxQq, @NonNull CheckBox checkBoxWechat,
      @NonNull TextView elapsedtimerTextView, @NonNull ListView fName,
      @NonNull TextView note1TextView, @NonNull Button otaversionsButton,
      @NonNull ProgressBar progressBarOta, @NonNull Spinner spinnerDoingfun,
      @NonNull Spinner spinnerFun, @NonNull Spinner spinnerOtaversions,
      @NonNull Button startUpload) {
    this.rootView = rootView;
    this.BeforOtaTextView = BeforOtaTextView;
    this.ConnectButton = ConnectButton;
    this.DoingOtaTextView = DoingOtaTextView;
    this.ExitButton = ExitButton;
    this.MACTextView = MACTextView;
    this.NAMETextView = NAMETextView;
    this.OtaversionsTextView = OtaversionsTextView;
    this.StatusPercentageTextView = StatusPercentageTextView;
    this.StatusTextView = StatusTextView;
    this.UpdateTextView = UpdateTextView;
    this.checkBox24k = checkBox24k;
    this.checkBox4k = checkBox4k;
    this.checkBoxExflash = checkBoxExflash;
    this.checkBoxQq = checkBoxQq;
    this.checkBoxWechat = checkBoxWechat;
    this.elapsedtimerTextView = elapsedtimerTextView;
    this.fName = fName;
    this.note1TextView = note1TextView;
    this.otaversionsButton = otaversionsButton;
    this.progressBarOta = progressBarOta;
    this.spinnerDoingfun = spinnerDoingfun;
    this.spinnerFun = spinnerFun;
    this.spinnerOtaversions = spinnerOtaversions;
    this.startUpload = startUpload;
  }

  /**
   * Returns the same RelativeLayout that bind received, so passing it to a container or to
   * setContentView shows the whole layout these fields point into.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container; the caller must add getRoot() to a view hierarchy itself.
   */
  @NonNull
  public static OtaActiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToParent false and attaches by hand afterwards, so bind always
   * receives the layout's own root rather than the parent. Passing parent still lets the inflater
   * build layout params suited to that parent. When attachToParent is true, parent must not be
   * null, because addView is called on it.
   */
  @NonNull
  public static OtaActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ota_active, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the 24 views one by one in a fixed order. id is assigned before each lookup, so when
   * a lookup returns null, id still names the view that was missing. The first null leaves the
   * labelled block at once, and later views are never looked up. For example, if BeforOta_textView
   * is found but Connect_button is not, id holds R.id.Connect_button and the exception names that
   * resource.
   */
  @NonNull
  public static OtaActiveBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The only normal way out of this block is the return below; every break skips straight to the
    // error path after it.
    missingId: {
      id = R.id.BeforOta_textView;
      TextView BeforOtaTextView = ViewBindings.findChildViewById(rootView, id);
      if (BeforOtaTextView == null) {
        break missingId;
      }

      id = R.id.Connect_button;
      Button ConnectButton = ViewBindings.findChildViewById(rootView, id);
      if (ConnectButton == null) {
        break missingId;
      }

      id = R.id.DoingOta_textView;
      TextView DoingOtaTextView = ViewBindings.findChildViewById(rootView, id);
      if (DoingOtaTextView == null) {
        break missingId;
      }

      id = R.id.Exit_button;
      Button ExitButton = ViewBindings.findChildViewById(rootView, id);
      if (ExitButton == null) {
        break missingId;
      }

      id = R.id.MAC_textView;
      TextView MACTextView = ViewBindings.findChildViewById(rootView, id);
      if (MACTextView == null) {
        break missingId;
      }

      id = R.id.NAME_textView;
      TextView NAMETextView = ViewBindings.findChildViewById(rootView, id);
      if (NAMETextView == null) {
        break missingId;
      }

      id = R.id.Otaversions_textView;
      TextView OtaversionsTextView = ViewBindings.findChildViewById(rootView, id);
      if (OtaversionsTextView == null) {
        break missingId;
      }

      id = R.id.StatusPercentage_textView;
      TextView StatusPercentageTextView = ViewBindings.findChildViewById(rootView, id);
      if (StatusPercentageTextView == null) {
        break missingId;
      }

      id = R.id.Status_textView;
      TextView StatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (StatusTextView == null) {
        break missingId;
      }

      id = R.id.Update_textView;
      TextView UpdateTextView = ViewBindings.findChildViewById(rootView, id);
      if (UpdateTextView == null) {
        break missingId;
      }

      id = R.id.checkBox_24k;
      CheckBox checkBox24k = ViewBindings.findChildViewById(rootView, id);
      if (checkBox24k == null) {
        break missingId;
      }

      id = R.id.checkBox_4k;
      CheckBox checkBox4k = ViewBindings.findChildViewById(rootView, id);
      if (checkBox4k == null) {
        break missingId;
      }

      id = R.id.checkBox_exflash;
      CheckBox checkBoxExflash = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxExflash == null) {
        break missingId;
      }

      id = R.id.checkBox_qq;
      CheckBox checkBoxQq = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxQq == null) {
        break missingId;
      }

      id = R.id.checkBox_wechat;
      CheckBox checkBoxWechat = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxWechat == null) {
        break missingId;
      }

      id = R.id.elapsedtimer_textView;
      TextView elapsedtimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (elapsedtimerTextView == null) {
        break missingId;
      }

      id = R.id.f_name;
      ListView fName = ViewBindings.findChildViewById(rootView, id);
      if (fName == null) {
        break missingId;
      }

      id = R.id.note1_textView;
      TextView note1TextView = ViewBindings.findChildViewById(rootView, id);
      if (note1TextView == null) {
        break missingId;
      }

      id = R.id.otaversions_button;
      Button otaversionsButton = ViewBindings.findChildViewById(rootView, id);
      if (otaversionsButton == null) {
        break missingId;
      }

      id = R.id.progressBarOta;
      ProgressBar progressBarOta = ViewBindings.findChildViewById(rootView, id);
      if (progressBarOta == null) {
        break missingId;
      }

      id = R.id.spinner_doingfun;
      Spinner spinnerDoingfun = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDoingfun == null) {
        break missingId;
      }

      id = R.id.spinner_fun;
      Spinner spinnerFun = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFun == null) {
        break missingId;
      }

      id = R.id.spinner_otaversions;
      Spinner spinnerOtaversions = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOtaversions == null) {
        break missingId;
      }

      // This is the last lookup, so passing it means every local above is non-null and the
      // constructor call can proceed.
      id = R.id.startUpload;
      Button startUpload = ViewBindings.findChildViewById(rootView, id);
      if (startUpload == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a RelativeLayout; any other root type throws
      // ClassCastException here even though all the children were found.
      return new OtaActiveBinding((RelativeLayout) rootView, BeforOtaTextView, ConnectButton,
          DoingOtaTextView, ExitButton, MACTextView, NAMETextView, OtaversionsTextView,
          StatusPercentageTextView, StatusTextView, UpdateTextView, checkBox24k, checkBox4k,
          checkBoxExflash, checkBoxQq, checkBoxWechat, elapsedtimerTextView, fName, note1TextView,
          otaversionsButton, progressBarOta, spinnerDoingfun, spinnerFun, spinnerOtaversions,
          startUpload);
    }
    // Converts the numeric id left by the failed lookup into its resource name, so the message
    // shows a readable name instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
