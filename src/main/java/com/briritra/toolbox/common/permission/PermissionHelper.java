/*
 * Requests Android runtime permissions through the utilcode PermissionUtils builder and reports
 * back to the caller only when access is granted. Each request method passes a fixed permission or
 * permission-group string to checkPermissionRequest. That method attaches a rationale dialog, a
 * grant handler and a denial handler, then fires the request. If any permission is denied forever,
 * a dialog pointing to the app settings screen is shown on the given activity. A denial that is
 * not permanent produces no callback at all.
 */
package com.briritra.toolbox.common.permission;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.briritra.ilabsdk.common.DialogHelper;

import java.util.List;

public class PermissionHelper {
    /**
     * PermissionConstants.getPermissions turns func into the array of permissions to request. The
     * activity is used only to host the settings dialog, not to issue the request.
     */
    public static void checkPermissionRequest(Activity activity, String func, final PermissionCallBack callBack) {
        PermissionUtils.permission(PermissionConstants.getPermissions(func)).rationale(DialogHelper::showRationaleDialog)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissionsGranted) {
                        // callBack must be non-null or this throws; the list of granted names is
                        // not passed on.
                        callBack.onGranted();
                    }

                    // If the denials are all non-permanent, nothing happens, so the caller is not
                    // notified and can ask again later.
                    @Override
                    public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {
                        // 当被永久拒绝授权的时候，提示用户去设置界面打开权限
                        if (!permissionsDeniedForever.isEmpty()) {
                            DialogHelper.showOpenAppSettingDialog(activity);
                        }
                    }
                }).request();

    }

    public static void requestLocationPermission(Activity activity, final PermissionCallBack callBack) {
        // Group strings such as this one request the permissions the group maps to, while the
        // single-permission methods below request just that one.
        checkPermissionRequest(activity, "android.permission-group.LOCATION", callBack);
    }

    public static void requestACCESSCOARSELOCATIONPermission(Activity activity, final PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission.ACCESS_COARSE_LOCATION", callBack);
    }

    public static void requestCalendarPermission(Activity activity, final PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.CALENDAR", callBack);
    }

    public static void requestCameraPermission(Activity activity, final PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.CAMERA", callBack);
    }

    public static void requestContactsPermission(Activity activity, final PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.CONTACTS", callBack);
    }

    public static void requestMicroPhonePermission(Activity activity, final PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.MICROPHONE", callBack);
    }

    public static void requestPhonePermission(Activity activity, final PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.PHONE", callBack);
    }

    public static void requestSensorsPermission(Activity activity, final PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.SENSORS", callBack);
    }

    public static void requestSmsPermission(Activity activity, final PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.SMS", callBack);
    }

    public static void requestStoragePermission(Activity activity, final PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.STORAGE", callBack);
    }

    /**
     * Bluetooth connect and scan are asked for separately, each by its own permission name rather
     * than a group.
     */
    public static void requestBLUETOOTHCONNECTPermission(Activity activity, final PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission.BLUETOOTH_CONNECT", callBack);
    }

    public static void requestBLUETOOTHSCANPermission(Activity activity, final PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission.BLUETOOTH_SCAN", callBack);
    }

    /**
     * Callers implement this to run work once access is granted; it has no matching denial method.
     */
    public interface PermissionCallBack {
        void onGranted();
    }

}
