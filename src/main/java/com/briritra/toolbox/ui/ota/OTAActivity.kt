/*
 * Runs a firmware update screen that binds an OTAViewModel to the layout, asks for Bluetooth,
 * location and storage permissions, and starts a BLE scan as soon as the view is set up. The view
 * model's scanState and msg LiveData drive the progress bar, the scan button label and the status
 * text. A file picked in the system chooser is turned into a path and passed to the view model,
 * while the upload button only asks the view model to connect. When the device-change LiveData
 * reports the selected device connected, the firmware version is queried twice, and onDestroy lets
 * the view model clear itself.
 */
package com.briritra.toolbox.ui.ota

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.appbar.MaterialToolbar
import com.briritra.ilabsdk.LabManager
import com.briritra.toolbox.R
import com.briritra.toolbox.common.FileResultUtil
import com.briritra.toolbox.common.permission.PermissionHelper
import com.briritra.toolbox.databinding.ActivityOtaactivityBinding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OTAActivity : AppCompatActivity() {
    private val otaViewModel: OTAViewModel by viewModels()
    /**
     * Inflated lazily on first use in onCreate; lifecycleOwner is set before setContentView so
     * LiveData-bound layout expressions refresh.
     */
    val dataBinding by lazy { ActivityOtaactivityBinding.inflate(layoutInflater) }
    /**
     * Matched in onActivityResult; results carrying any other request code fall through the when
     * and are ignored.
     */
    private val Select_File_Request_Code = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding.lifecycleOwner = this
        dataBinding.viewmodel = otaViewModel
        setContentView(dataBinding.root)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If even one of the five permissions is missing, all five are requested together
            // under code 10; initView runs right after without waiting for the user's answer.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) != PackageManager.PERMISSION_GRANTED)
            ) {
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
                    ), 10
                )
            }
        }
        initView()
    }
    private fun initView() {
        setSupportActionBar(dataBinding.root.findViewById<MaterialToolbar>(R.id.toolbar_actionbar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.title = "DFU"
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        val actionBar1 = supportActionBar
        if (actionBar1 != null) {
            actionBar1.setDisplayHomeAsUpEnabled(true)
        }
        dataBinding.deviceList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = otaViewModel.deviceAdapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        }
        // true shows the progress bar and labels the button Stop, false hides it and shows Scan,
        // so the label matches what scan() will do on the next tap.
        otaViewModel.scanState.observe(this) {
            dataBinding.progressBar.visibility = if (it) View.VISIBLE else View.GONE
            dataBinding.scanButton.text = if (it) "Stop" else "Scan"
        }
        otaViewModel.msg.observe(this) { dataBinding.textView5.text = it }
        // A scan starts automatically every time the screen is created.
        otaViewModel.startScanBLE(this)
        LabManager.getInstance().deviceChangedLive.observe(this){
            if (it.isConnected){
                // Only events for the currently selected device count; with no device selected the
                // safe-call yields null and never equals a device ID.
                if (it.deviceID==otaViewModel.selectDevice?.mac){
                    // query the firmware version once the selected device is connected, then again shortly after
                    GlobalScope.launch {
                        delay(300)
                        otaViewModel.getBiosVersion()
                        delay(1000)
                        otaViewModel.getBiosVersion()
                    }
                }
            }
        }
    }
    fun selectFile(view: View) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        startActivityForResult(intent, Select_File_Request_Code)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick is not RESULT_OK, so the previously chosen file and path text stay as
        // they were.
        if (resultCode == RESULT_OK) {
            LogUtils.d(data?.data)
            when (requestCode) {
                Select_File_Request_Code -> {
                    Log.e("Select_Fileuest_Code", "${data?.data}")
                    data?.data?.let {
                        // The resolved path is both turned into a File for the view model and
                        // shown in textView2.
                        val path = FileResultUtil.getFilePathByUri(it, this)
                        otaViewModel.selectBiosFile(FileUtils.getFileByPath(path))
                        dataBinding.textView2.text=path
                    }
                }

            }
        }
    }
    /**
     * On API 23 and above the connect waits for PermissionHelper's callback; older versions go
     * straight to startOTA.
     */
    fun uploadFile(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestStoragePermission(this) {
                startOTA()
            }
        } else {
            startOTA()
        }
    }
    /**
     * Only starts the connection; the version queries come later from the deviceChangedLive
     * observer once the device reports connected.
     */
    private fun startOTA() {
        otaViewModel.connectDevice()

    }
    fun scan(view: View) {
        // A null scanState is treated like false, so the first tap starts a scan.
        if (otaViewModel.scanState.value==true)otaViewModel.stopBleScan()
        else otaViewModel.startScanBLE(this)
    }

    fun disconnect(view: View) {
        otaViewModel.disConnectAll()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return super.onSupportNavigateUp()
    }
    override fun onDestroy() {
        // The view model is cleared before the activity's own teardown in super.onDestroy.
        otaViewModel.clear()
        super.onDestroy()
    }
}
