/*
 * Binds each PhyweBleDeviceInfo to one row of the device list: the name through DeviceNameUtil, a
 * sensor image looked up by name at run time, the operation button, and version and update texts
 * chosen from status and isUpdate. A single buttonIsClickable flag, set through setButtonStatus,
 * decides for every row whether the button is enabled and which background it gets. The status
 * codes tested here are 0, 1, 4, 5 and 6. Any other value takes the default branches.
 */
package com.briritra.toolbox.ui.phywe

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.briritra.toolbox.R
import com.briritra.toolbox.utils.DeviceNameUtil

class PhyweDeviceListAdapter (private val phyweViewModel: PhyweViewModel) :
    BaseQuickAdapter<PhyweBleDeviceInfo, BaseViewHolder>(
        R.layout.phywe_item_device
    ){
    init {
        // Registering the button makes taps on it reach the adapter's child-click listener instead
        // of the row's item click.
        addChildClickViewIds(R.id.operationBt)
    }
    private var buttonIsClickable = true
    /**
     * Only the flag changes here; convert reads it, so the new state shows on rows bound after
     * this call.
     */
    fun setButtonStatus(buttonStatus: Boolean) {
        buttonIsClickable = buttonStatus
    }

    @SuppressLint("ResourceType")
    override fun convert(helper: BaseViewHolder, item: PhyweBleDeviceInfo) {
        val deviceName = item.bleDevice.name
        // 调用 DeviceNameUtil 的 getDeviceName 方法处理设备名称
        val finalName = DeviceNameUtil.getDeviceName(deviceName)
        // The formatted name goes to deviceName, while device_type_tv shows the raw advertised
        // name.
        helper.setText(R.id.deviceName, finalName)
        helper.setText(R.id.device_type_tv, item.bleDevice.name)
        if (deviceName.length >= 5) {
            // The image name uses characters 1 through 4 of the advertised name, e.g. "XABCD12"
            // gives "sensor_ABCD".
            val str = deviceName.substring(1, 5)
            val resourceName = "sensor_$str"
            try {
                val imageId = getImageId(resourceName, context)
                helper.setImageResource(R.id.device_image, imageId)
            } catch (e: Resources.NotFoundException) {
                Log.e("MyApp", "Drawable resource not found: $resourceName", e)
            } catch (e: Exception) {
                Log.e("MyApp", "Error getting resource ID", e)
            }
        } else {
            Log.e("MyApp", "Device name is too short to extract resource name")
        }

        // Statuses 0, 5 and 6 hide the button; every other status shows it labelled with
        // statusMsg.
        if (item.status == 0 || item.status == 5 || item.status == 6) {
            helper.setVisible(R.id.operationBt, false)
        } else {
            helper.setVisible(R.id.operationBt, true)
            helper.setText(R.id.operationBt, item.statusMsg)
        }

        if (!TextUtils.isEmpty(item.versionNum)) {
            Log.d("phyweBleDeviceInfo", item.isUpdate.toString() + "state" + item.status)
            if (item.isUpdate) {
                // With isUpdate set, status 5 still shows the up-to-date text and clears the
                // separator and the offered version.
                if (item.status == 5) {
                    val versionInfo = StringUtils.getString(R.string.firmware_up_to_date) + " : V" + item.versionNum // 最新版本
                    helper.setText(R.id.update_tip_info_tv, versionInfo)
                    helper.setText(R.id.separete_line, "")
                    helper.setText(R.id.update_version_tv, "")
                } else {
                    helper.setText(R.id.separete_line, "|")
                    helper.setText(
                        R.id.update_version_tv,
                        String.format(StringUtils.getString(R.string.available_update_version), item.versionNum)
                    )
                    // Status 4 and status 6 replace the generic update-available tip with their
                    // own text.
                    if (item.status == 4) {
                        helper.setText(R.id.update_tip_info_tv, StringUtils.getString(R.string.update_is_executed))
                    } else if (item.status == 6) {
                        helper.setText(R.id.update_tip_info_tv, StringUtils.getString(R.string.updateFailed))
                    } else {
                        helper.setText(R.id.update_tip_info_tv, StringUtils.getString(R.string.update_available))
                    }
                }
            } else {
                val versionInfo = StringUtils.getString(R.string.firmware_up_to_date) + " : V" + item.versionNum // 最新版本
                helper.setText(R.id.update_tip_info_tv, versionInfo)
                helper.setText(R.id.separete_line, "")
                helper.setText(R.id.update_version_tv, "")
            }
        } else if (item.status == 0 && !TextUtils.isEmpty(item.statusMsg)) {
            helper.setText(R.id.separete_line, "")
            helper.setText(R.id.update_version_tv, "")
            helper.setText(R.id.update_tip_info_tv, "")
        } else {
            helper.setText(R.id.separete_line, "")
            helper.setText(R.id.update_version_tv, "")
            helper.setText(R.id.update_tip_info_tv, "")
        }

        // 设置按钮的可用性和背景
        if (buttonIsClickable) {
            // Status 1 gets the check background; every other status gets the update background
            // while buttons are clickable.
            if (item.status == 1) {
                helper.setBackgroundResource(R.id.operationBt, R.drawable.bg_button_check)
            } else {
                helper.setBackgroundResource(R.id.operationBt, R.drawable.bg_button_update)
            }
            helper.setTextColor(R.id.operationBt, Color.parseColor("#ffffff"))
            helper.setEnabled(R.id.operationBt, true)
        } else {
            helper.setBackgroundResource(R.id.operationBt, R.drawable.bg_button_disable)
            helper.setTextColor(R.id.operationBt, Color.parseColor("#c0c0c0"))
            helper.setEnabled(R.id.operationBt, false)
        }
    }

    /**
     * Resources.getIdentifier resolves the drawable by name at run time and returns 0 when no
     * drawable has that name.
     */
    fun getImageId(imageName: String, context: Context): Int {
        return context.resources.getIdentifier(imageName, "drawable", context.packageName)
    }
}
