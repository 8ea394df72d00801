/*
 * One row of the device list: a scanned BleDevice with its status code, button text, version,
 * update file path and types, which the adapter displays and the fragment and view model rewrite.
 */
package com.briritra.toolbox.ui.phywe

import com.briritra.fastblelib.data.BleDevice

data class PhyweBleDeviceInfo(
    // 0 不可以升级的设备，1 可以升级， 2 可以升级但是未选中升级， 3 正在升级， 4 刚刚处理升级命令 5 没有可升级文件 6 升级失败
    var status: Int,
    var isUpdate: Boolean,
    var statusMsg: String,
    var versionNum: String,
    var bleDevice: BleDevice,
    var fileUrl: String,
    var updateType: String,
    var eChildType: String,
    var tobeUpdatedDeviceName: String // 可能广播的高版本名字和OTA升级文件的名字不一样，需要记录下来升级文件的命名方法
)
