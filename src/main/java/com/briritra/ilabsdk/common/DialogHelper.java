/*
 * Builds two permission dialogs on an Activity. The first lets the user retry or drop a rejected
 * permission request through the ShouldRequest callback. The second offers to open the app's
 * system settings page.
 */
package com.briritra.ilabsdk.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * 权限相关对话框
 */
public class DialogHelper {


    /**
     * The dialog is shown at once. OK calls again(true) and cancel calls again(false), so the
     * pending request goes on or stops depending on the button pressed.
     */
    public static void showRationaleDialog(Activity mContext, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        new AlertDialog.Builder(mContext)
                .setTitle("Attention")
                .setMessage("You have rejected us to apply for authorization, please agree to authorization, otherwise the function can't be used normally!")
                .setPositiveButton("ok", (dialog, which) -> shouldRequest.again(true))
                .setNegativeButton("cancel", (dialog, which) -> shouldRequest.again(false))
                .create().show();
    }


    /**
     * Only OK does anything: it opens the app details settings through PermissionUtils. Cancel
     * just closes the dialog.
     */
    public static void showOpenAppSettingDialog(Activity mContext) {
        new AlertDialog.Builder(mContext)
                .setTitle("Attention")
                .setMessage("We need some of the permissions you rejected or the system failed to apply failed, please manually set to the page authorize, otherwise the function can't be used normally!")
                .setPositiveButton("ok", (dialog, which) -> PermissionUtils.launchAppDetailsSettings())
                .setNegativeButton("cancel", (dialog, which) -> {
                })
                .create().show();
    }


}
