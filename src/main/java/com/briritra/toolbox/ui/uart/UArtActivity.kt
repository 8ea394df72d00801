/*
 * Hosts the UART screen: it binds the layout to UARTViewModel, gives the view model its log
 * adapter, and forwards LabManager's connect and disconnect events to it. Devices come from a scan
 * dialog, and commands come from a preset spinner or the text field. The last command is kept in
 * MMKV, so the field is refilled on the next start.
 */
package com.briritra.toolbox.ui.uart

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.briritra.ilabsdk.LabManager
import com.briritra.toolbox.R
import com.briritra.toolbox.databinding.ActivityUartBinding
import com.briritra.toolbox.dialog.ScanDialog
import com.tencent.mmkv.MMKV
import com.util.library.common.log.LogAdapter

class UArtActivity : AppCompatActivity() {
    private lateinit var dataBinding: ActivityUartBinding
    val viewModel: UARTViewModel by viewModels()

    /**
     * Built on first use; a picked device goes straight to connectDevice.
     */
    private val scanDialog: ScanDialog by lazy {
        ScanDialog(this) {
            viewModel.connectDevice(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_uart)
        dataBinding.lifecycleOwner = this
        dataBinding.viewModel = viewModel
        setContentView(dataBinding.root)

        initView()

    }

    private fun initView() {

        val logList = dataBinding.logList
        // The log adapter is assigned here, before any connection or send can log into it.
        viewModel.logAdapter =  LogAdapter(dataBinding.logList)
        logList.layoutManager = LinearLayoutManager(this)
        logList.adapter = viewModel.logAdapter

        val toolbar = dataBinding.toolbarActionbar.toolbarActionbar
        toolbar.title = "UART"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val cmdSpinner = dataBinding.cmdSpinner
        cmdSpinner.attachDataSource(viewModel.cmdList)
        // Picking a preset fills the text field and stores it as the last command.
        cmdSpinner.setOnSpinnerItemSelectedListener { spinner, view, position, id ->
            dataBinding.cmdText.setText(viewModel.cmdList[position])
            MMKV.defaultMMKV()?.encode(viewModel.LAST_CMD, viewModel.cmdList[position])
        }

        // Connection changes are routed to the view model by deviceID.
        LabManager.getInstance().deviceChangedLive.observe(this) {
            if (it.isConnected)
                viewModel.onDeviceConnected(it.deviceID)
            else
                viewModel.onDeviceDisConnected(it.deviceID)
        }

        // Restores the last command, whether it was a picked preset or the hex of the last send.
        dataBinding.cmdText.setText(MMKV.defaultMMKV()?.decodeString(viewModel.LAST_CMD))
    }

    fun connect(view: View) {
        scanDialog.showPopupWindow()
    }

    fun send(view: View) {
        viewModel.sendCmd( dataBinding.cmdText.text.toString())
    }

    override fun onDestroy() {
        // Leaving the screen disconnects the device; a rotation keeps it, as it keeps the view model.
        if (!isChangingConfigurations) viewModel.disConnect()
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Finishing leads to onDestroy, which then disconnects the device.
        finish()
        return super.onSupportNavigateUp()
    }



}
