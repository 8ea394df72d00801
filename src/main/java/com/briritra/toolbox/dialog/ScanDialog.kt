/*
 * Shows a centered popup that scans for BLE devices and lists those whose names DeviceNameUtil
 * recognizes, then returns the tapped device to the caller. Each time the popup is about to show,
 * and whenever actionScan is tapped, a scan starts; on Android 6.0 and later the location
 * permission is requested first. Every scan empties the list and cancels any scan in progress
 * before starting. Results are added one by one as they arrive, and dismissing the popup stops the
 * scan.
 */
package com.briritra.toolbox.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.briritra.fastblelib.BleManager
import com.briritra.fastblelib.callback.BleScanCallback
import com.briritra.fastblelib.data.BleDevice
import com.briritra.fastblelib.data.BleScanState
import com.briritra.toolbox.adapter.DialogDeviceListAdapter
import com.briritra.toolbox.common.permission.PermissionHelper
import com.briritra.toolbox.databinding.DialogScanDeviceBinding
import com.briritra.toolbox.utils.DeviceNameUtil
import com.util.library.view.popup.basepopup.BasePopupWindow

class ScanDialog(context: Context, selectDevice:(BleDevice)->Unit) : BasePopupWindow(context) {
    private lateinit var binding: DialogScanDeviceBinding
    @SuppressLint("NotifyDataSetChanged")
    private val deviceAdapter = DialogDeviceListAdapter().apply {
        // Hands the tapped device to the caller before dismissing, and dismissing stops the scan
        // through onDismiss.
        setOnItemClickListener { _, _, position ->
            selectDevice.invoke(getItem(position))
            dismiss()
        }
    }

    init {
        setPopupGravity(Gravity.CENTER)

        binding.actionScan.setOnClickListener {
            startScanBLE()
        }
        binding.deviceList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = deviceAdapter
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }
    }

    override fun onCreateContentView(): View {
        binding = DialogScanDeviceBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun onPreShow(): Boolean {
        startScanBLE()
        return super.onPreShow()
    }

    private fun startScanBLE() {
        // context must be an Activity here, since the permission request casts it; the scan then
        // starts only from the permission callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 如果当前API版本大于等于Android 6.0，就动态检测权限
            PermissionHelper.requestLocationPermission(context as Activity) { startScanBluetooth() }
        } else {
            // 如果当前版本低于Android 6.0，直接放行
            startScanBluetooth()
        }
    }

    /**
     * 开始扫描
     */
    private fun startScanBluetooth() {
        // Emptying the list first stops a rescan from listing a device a second time.
        clear()
        stopBleScan()
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanning(bleDevice: BleDevice) {
                addDevice(bleDevice)
            }

            override fun onScanStarted(success: Boolean) {
            }

            override fun onScanFinished(scanResultList: MutableList<BleDevice>) {
            }
        })
    }

    fun addDevice(device: BleDevice) {
        if (checkDevice(device))
            deviceAdapter.addData(device)
    }

    /**
     * A device is kept only when DeviceNameUtil.getDeviceName returns non-null for its name; other
     * devices are silently ignored.
     */
    private fun checkDevice(device: BleDevice): Boolean {
        return DeviceNameUtil.getDeviceName(device.name) != null
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        deviceAdapter.data.clear()
        deviceAdapter.notifyDataSetChanged()
    }

    override fun onDismiss() {
        super.onDismiss()
        stopBleScan()
    }

    /**
     * 停止蓝牙搜索功能
     */
    private fun stopBleScan() {
        // cancelScan runs only while a scan is active, so calling this when idle does nothing.
        if (BleManager.getInstance().scanSate == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
    }

}
