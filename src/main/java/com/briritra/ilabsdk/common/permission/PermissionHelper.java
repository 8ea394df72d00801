/*
 * Wraps the utilcode PermissionUtils request flow so a caller can ask for a whole Android
 * permission group in one call and get a no-argument callback when it is granted.
 * checkPermissionRequest expands the group string into its permissions, attaches DialogHelper's
 * rationale dialog and starts the request. Each requestXxxPermission method only passes a fixed
 * group string to it. Refusal never reaches the caller: the denied path may show an app-settings
 * dialog and then logs.
 */
package com.briritra.ilabsdk.common.permission;

import android.app.Activity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.briritra.ilabsdk.common.DialogHelper;

import java.util.List;

/**
 * 权限申请帮助类
 */
public class PermissionHelper {

    /**
     * Holds the work that needs the permission; it has no denial counterpart, so a caller cannot
     * react to refusal through this interface.
     */
    public interface PermissionCallBack{
        /**
         * 申请权限成功后的回调函数
         */
        void onGranted();
    }


    /**
     * 权限申请
     * @param group 权限组
     * @param callBack 权限获得后的回调函数
     */
    public static void checkPermissionRequest(Activity activity, String group, PermissionCallBack callBack) {
        // request() is the call that starts the prompt, so the permissions, rationale and callback
        // are all set before it; the outcome arrives later through the callback, not as a return
        // value.
        PermissionUtils
                .permission(PermissionConstants.getPermissions(group))
                .rationale(DialogHelper::showRationaleDialog)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        callBack.onGranted();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        // The system will not prompt again for permanently denied permissions, so
                        // the settings screen is the only route left; plain denials skip this and
                        // can be requested again on a later call.
                        if (!permissionsDeniedForever.isEmpty()) {
                            DialogHelper.showOpenAppSettingDialog(activity);
                        }
                        LogUtils.d(permissionsDeniedForever, permissionsDenied);
                    }
                })
                .request();
    }

    /**
     * 获取定位权限
     * @param callBack 权限获得后的回调函数
     */
    public static void requestLocationPermission(Activity activity, PermissionCallBack callBack) {
        // Each requestXxx method differs only in the literal group string handed on here.
        checkPermissionRequest(activity, "android.permission-group.LOCATION", callBack);
    }

    /**
     * 获取日历权限
     * @param callBack 权限获得后的回调函数
     */
    public static void requestCalendarPermission(Activity activity, PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.CALENDAR", callBack);
    }

    /**
     * 获取相机权限
     * @param callBack 权限获得后的回调函数
     */
    public static void requestCameraPermission(Activity activity, PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.CAMERA", callBack);
    }

    /**
     * 获取联系人权限
     * @param callBack 权限获得后的回调函数
     */
    public static void requestContactsPermission(Activity activity, PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.CONTACTS", callBack);
    }

    /**
     * 获取麦克风权限
     * @param callBack 权限获得后的回调函数
     */
    public static void requestMicroPhonePermission(Activity activity, PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.MICROPHONE", callBack);
    }

    /**
     * 获取电话权限
     * @param callBack 权限获得后的回调函数
     */
    public static void requestPhonePermission(Activity activity, PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.PHONE", callBack);
    }

    /**
     * 获取传感器权限
     * @param callBack 权限获得后的回调函数
     */
    public static void requestSensorsPermission(Activity activity, PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.SENSORS", callBack);
    }

    /**
     * 获取短信权限
     * @param callBack 权限获得后的回调函数
     */
    public static void requestSmsPermission(Activity activity, PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.SMS", callBack);
    }

    /**
     * 获取存储权限
     * @param callBack 权限获得后的回调函数
     */
    public static void requestStoragePermission(Activity activity, PermissionCallBack callBack) {
        checkPermissionRequest(activity, "android.permission-group.STORAGE", callBack);
    }

}
