/*
 * Sets up shared libraries once per process in onCreate: the utility library, the BLE manager with
 * its reconnect, timeout and scan-timeout settings, and MMKV key-value storage.
 */
package com.briritra.toolbox.base

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.briritra.fastblelib.BleManager
import com.briritra.fastblelib.scan.BleScanRuleConfig
import com.tencent.mmkv.MMKV

class MyApplication : MultiDexApplication() {

    /**
     * Other classes can only read this; nothing shown here assigns it, so it stays false.
     */
    var enableLabSDKLogger = false
        private set

    override fun onCreate() {
        super.onCreate()
        // Everything below is set up before onCreate returns, so the first activity finds MMKV
        // and BleManager initialised.
        Utils.init(this@MyApplication)
        LogUtils.getConfig().setSingleTagSwitch(false)
        MultiDex.install(this@MyApplication)
        initBle()
        MMKV.initialize(this@MyApplication)
    }

    private fun initBle() {
        BleManager.getInstance().init(this)
        // Allows one reconnect retry with a 5000 interval and a 5000 timeout per operation.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setOperateTimeout(5000)

        // Scans stop on their own after 15000 milliseconds.
        val scanRuleConfig = BleScanRuleConfig.Builder()
                .setScanTimeOut(15000)
                .build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
        // This overrides enableLog(true) above, so BLE logging ends up disabled.
        BleManager.getInstance().enableLog(false)
    }
}
