/*
 * Drives a firmware update over Bluetooth LE as a state machine: the file is read into memory, a
 * 16-bit byte-sum checksum is computed, and an erase command is sent, after which every write or
 * read broadcast from BleService advances one step chosen by actionType. There are four paths,
 * picked by the upgrade type: a main flash path, "24K", "4K" and "exFlash". The main and 24K paths
 * also switch on a saved protocol version, and the exFlash path uses the 20-byte section protocol
 * whichever version is saved. startUpdate must run first: it registers the broadcast receiver,
 * binds the service and loads the saved settings. The receiver then starts the chosen path three
 * seconds after each GATT connection and reconnects after each unexpected disconnect. Every
 * counter, checksum and buffer is an instance field shared by the timer thread and the main-thread
 * broadcast handlers, and OTA_Process_init clears them when a run ends.
 */
package com.briritra.toolbox.dfu.bluetoothe;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.briritra.ilabsdk.oldlab.NumberUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance runs one update at a time, because packet counters, checksums and the current step
 * all live in its fields.
 */
public class EDfuServiceInitiator {

	/**
	 * Assigned in onServiceConnected and null until the bind completes; every send and disconnect
	 * goes through it.
	 */
	private BleService bleService = null;

	private String mDeviceMac = null;
	private String mDeviceName = null;
	private String mFilePath = null;
	private String mUpgradeType = null;
	private IEDfuProgressListener mIEDfuProgressListener;
	private IEDfuProgressListener mTempIEDfuProgressListener;
	private TimerTask task;


	/**
	 * Set to true when the device reports a failed update, so that a later GATT_DISCONNECTED
	 * broadcast returns early instead of reconnecting; reset to false on each GATT_CONNECTED.
	 */
	private boolean oat_start_result = false;
	/**
	 * Chooses how the next step is triggered: false means the step runs on the write-complete
	 * broadcast; true means a write only asks BleService to read, and the step runs when the read
	 * result arrives. It is loaded from preferences, set to true at section boundaries and before
	 * the final command, and set back to false after each section header.
	 */
	private boolean spinner_doingfun_sel = false;

	/**
	 * Whole update file, read by ReadOTAFileBinary; every packet is copied out of it by offset.
	 */
	byte[] ReadData = null;
	/**
	 * Index of the next packet to send; its byte offset is this times 15 on the legacy paths or
	 * times 20 on the section paths.
	 */
	private int SendPacketID = 0;
	/**
	 * Packet count rounded up, for example 40 bytes at 15 per packet gives 3.
	 */
	private int SendPacketAllNum = 0;
	/**
	 * Index of the next 5120-byte section; it is incremented right after a section header is sent,
	 * so it is one ahead while that section's packets go out.
	 */
	private int SendSectionID = 0;
	private int LastPacketByte = 0;

	/**
	 * Sum of all file bytes, kept to 16 bits on every path except 4K, and sent in the final
	 * upgrade command.
	 */
	int CRC = 0;
	/**
	 * XOR of every file byte, used only by the 4K path.
	 */
	byte Xor = 0 ;
	/**
	 * Byte sum of the current section; it is not masked while summing, but only its low 16 bits
	 * are sent and compared with the device.
	 */
	int SECTION_CRC = 0;

	/**
	 * Current state of the update; OTA_Process_doing reads it to choose the next step, and 0 means
	 * no step follows.
	 */
	private int actionType = 0;

	/**
	 * ACTIONTYPE values are local state codes stored in actionType and are never sent; the CMD
	 * values below are the first byte of the frames written to the device.
	 */
	final byte ACTIONTYPE_CMD_FW_WRITE_START = 1;
	final byte ACTIONTYPE_CMD_FW_WRITE_END = 2;
	final byte ACTIONTYPE_CMD_FW_ERASE = 3;
	final byte ACTIONTYPE_CMD_FW_WRITE = 4;
	final byte ACTIONTYPE_CMD_FW_UPGRADE = 5;
	final byte ACTIONTYPE_CMD24K_FW_ERASE = 6;
	final byte ACTIONTYPE_CMD24K_FW_WRITE = 7;
	final byte ACTIONTYPE_CMD24K_FW_UPGRADE = 8;
	final byte ACTIONTYPE_CMD_FW_FINISH = 9;
	final byte ACTIONTYPE_CMD_FW24k_FINISH = 10;
	final byte ACTIONTYPE_CMD4K_FW_ERASE = 11;
	final byte ACTIONTYPE_CMD4K_FW_WRITE = 12;
	final byte ACTIONTYPE_CMD4K_FW_UPGRADE = 13;
	final byte ACTIONTYPE_CMD_FW4k_FINISH = 14;
	final byte ACTIONTYPE_CMD24K_FW_WRITE_START = 15;
	final byte ACTIONTYPE_CMD24K_FW_UPGRADE_V30 = 16;
	final byte ACTIONTYPE_CMD24K_FW_WRITE_END = 17;
	final byte ACTIONTYPE_CMD_EXFLASH_ERASE = 18;
	final byte ACTIONTYPE_CMD_EXFLASH_WRITE_START = 19;
	final byte ACTIONTYPE_CMD_EXFLASH_UPGRADE_V30 = 20;
	final byte ACTIONTYPE_CMD_EXFLASH_WRITE_END = 21;
	final byte ACTIONTYPE_CMD_EXFLASH_FINISH = 22;

	/**
	 * Byte length of the section being sent: 5120 for a full section, or the bytes left in the
	 * file for the last one.
	 */
	private int MAX_TRANS_SECTIONALL_SIZE = 0;

	final byte CMD_FW_WRITE_START = (byte) 0x14;
	final byte CMD_FW_ERASE = (byte) 0x16;
	final byte CMD_FW_WRITE = (byte) 0x17;
	final byte CMD_FW_UPGRADE = (byte) 0x18;
	final byte CMD_FW_UPGRADEV20 = (byte) 0x15;
	final byte CMD24K_FW_ERASE = (byte) 0x20;
	final byte CMD24K_FW_WRITE = (byte) 0x21;
	final byte CMD24K_FW_UPGRADE = (byte) 0x22;

	final byte CMD4K_FW_ERASE = (byte) 0x11;
	final byte CMD4K_FW_WRITE = (byte) 0x12;
	final byte CMD4K_FW_UPGRADE = (byte) 0x13;

	final byte CMD24K_FW_WRITE_START = (byte) 0x23;
	final byte CMD24K_FW_UPGRADE_V30 = (byte) 0x24;
	final byte CMD_EXFLASH_ERASE = (byte) 0x25;
	final byte CMD_EXFLASH_WRITE_START = (byte) 0x28;
	final byte CMD_EXFLASH_UPGRADE_V30 = (byte) 0x29;

	/**
	 * A reply to the main-flash upgrade command counts as a failure when its first byte is
	 * EVT_COMMAND_COMPLETE and its fourth byte is ERR_COMMAND_FAILED.
	 */
	final byte ERR_COMMAND_FAILED = 0x01;
	final byte EVT_COMMAND_COMPLETE = 0xE;

	/**
	 * Data bytes per packet on the legacy 24K, 4K and main paths; each frame adds a 5-byte header,
	 * giving 20 bytes.
	 */
	final int MAX_TRANS_COUNT = 15;

	/**
	 * Data bytes per packet on the section paths, where the packets are sent raw, without a
	 * header.
	 */
	final int MAX_TRANS_COUNT_V30 = 20;

	/**
	 * Bytes per section, equal to 256 packets of 20 bytes, so a section boundary falls where
	 * SendPacketID is a multiple of 256.
	 */
	final int MAX_TRANS_SECTIONALL_COUNT = 5120;
	final int MAX_TRANS_SECTIONALL_PACKET_COUNT = 256;



	/**
	 * 0 picks the legacy 15-byte writes with the short upgrade frame, 1 the legacy writes with the
	 * 8-byte upgrade frame, and 2 (the default when nothing is saved) the section protocol with
	 * the 8-byte frame.
	 */
	private int spinner_otaversions_sel = 0;

	/**
	 * Only stores the context; no receiver or service is touched until startUpdate.
	 */
	public EDfuServiceInitiator(Context context) {
		mContext = context;
	}

	public EDfuServiceInitiator setDeviceMac(String deviceMac) {
		mDeviceMac = deviceMac;
		return this;
	}

	public EDfuServiceInitiator setDeviceName(String deviceName) {
		mDeviceName = deviceName;
		return this;
	}

	public EDfuServiceInitiator setFilePath(String filePath) {
		mFilePath = filePath;
		return this;
	}

	public EDfuServiceInitiator setUpgradeType(String upgradeType) {
		mUpgradeType = upgradeType;
		return this;
	}

	/**
	 * The listener is also kept in mTempIEDfuProgressListener, so it can be put back on the next
	 * connection after removal has cleared the main field.
	 */
	public EDfuServiceInitiator setEDfuProgressListener(IEDfuProgressListener IEDfuProgressListener) {
		mIEDfuProgressListener = IEDfuProgressListener;
		mTempIEDfuProgressListener = IEDfuProgressListener;
		return this;
	}

	/**
	 * Created on first registration and set back to null on unregistration, so a non-null value
	 * means it is currently registered on mContext.
	 */
	private GattUpdateReceiver mGattUpdateReceiver;

	/**
	 * The filter lists the BleService actions by name; the receiver handles connect, disconnect,
	 * write and read and ignores the rest.
	 */
	private void registerEDfuUpdateServiceListener(Context mContext, IEDfuProgressListener listener) {
		if (mGattUpdateReceiver == null) {
			mGattUpdateReceiver = new GattUpdateReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bluetooth.ble.GATT_CONNECTED");
		filter.addAction("com.bluetooth.ble.GATT_DISCONNECTED");
		filter.addAction("com.bluetooth.ble.GATT_SERVICES_DISCOVERED");
		filter.addAction("com.bluetooth.ble.ACTION_DATA_CHANGE");
		filter.addAction("com.bluetooth.ble.ACTION_DATA_READ");
		filter.addAction("com.bluetooth.ble.ACTION_DATA_WRITE");
		filter.addAction("com.bluetooth.ble.ACTION_RSSI_READ");

		// From API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside the
		// app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mGattUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mGattUpdateReceiver, filter);
		}
		// Stores the listener in this class's fields, because the receiver is an inner class and
		// has no listener field of its own.
		mGattUpdateReceiver.setIEDfuProgressListener(listener);
	}

	/**
	 * Removes the receiver from mContext, the context it was registered on, and nulls the field so
	 * that a later start registers a new one.
	 */
	public void unregisterEDfuUpdateServiceListener(Context context, IEDfuProgressListener listener) {
		if (mGattUpdateReceiver != null) {
			mGattUpdateReceiver.removeIEDfuProgressListener(listener);
			// Unregistering before the disconnect calls in OTA_Process_doing means the disconnect
			// broadcast that follows a finished update no longer reaches this receiver.
			mContext.unregisterReceiver(mGattUpdateReceiver);
			mGattUpdateReceiver = null;
		}
	}

	/**
	 * The file path given here is the one the timer task reads when the connection is up;
	 * setDeviceMac, setUpgradeType and setEDfuProgressListener must be called before this.
	 */
	public void startUpdate(String filePath) {
		// 准备升级文件
		mFilePath = filePath;
		Intent Mintent = new Intent(mContext, BleService.class); // 绑定bleservice
		// Registration comes before the bind, so the receiver is in place when onServiceConnected
		// starts the connection and GATT_CONNECTED is broadcast.
		registerEDfuUpdateServiceListener(mContext, mIEDfuProgressListener);
		boolean bindResult = mContext.bindService(Mintent, serviceConnection, Context.BIND_AUTO_CREATE);
		Log.i("EDfuServiceInitiator", "onCreate bindService end:" + bindResult);
		// Settings come from the "svae_config" preferences; a saved spinner_doingfun_sel of 1
		// starts in read-reply mode, and any other value starts in write-complete mode.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("svae_config", Context.MODE_PRIVATE);
		spinner_fun_sel = sharedPreferences.getInt("spinner_fun_sel", 0);
		spinner_doingfun_int = sharedPreferences.getInt("spinner_doingfun_sel", 0);
		if (spinner_doingfun_int == 1){
			spinner_doingfun_sel = true;
		}else{
			spinner_doingfun_sel = false;
		}
		Log.d("spinner_otaversions_sel","111111");
		// Read after bindService returns, but bindService delivers its connection asynchronously,
		// and the version is only used once packets start moving.
		spinner_otaversions_sel = sharedPreferences.getInt("spinner_otaversions_sel", 2);
	}

	/**
	 * Clears the counters, checksums and file buffer at the end of a run; it also clears
	 * mFilePath, so a later connection reads no file until startUpdate supplies a path again.
	 */
	void OTA_Process_init() {
		SendPacketID = 0;
		SendPacketAllNum = 0;
		mFilePath = null;
		CRC = 0;
		ReadData = null;
		actionType = 0;
		SendSectionID = 0;
		SECTION_CRC = 0;
		MAX_TRANS_SECTIONALL_SIZE = 0;
	}

	private Context mContext;
	/**
	 * Releases the BleService binding made in startUpdate using the same ServiceConnection.
	 */
	public void unbindService(){
		mContext.unbindService(serviceConnection);
	}

	/**
	 * Called from the write or read broadcast with the write status and the device bytes; the step
	 * it runs sets the next actionType, so each broadcast moves the update forward one step.
	 */
	void OTA_Process_doing(final int value,final byte[] data)// 升级流程,1-->开始升级过程1；
	{
		// After an erase, the first write is posted with a delay: 3000 ms on this path for every
		// version.
		if (actionType == ACTIONTYPE_CMD_FW_ERASE) {
			switch(spinner_otaversions_sel)
			{
				case 0:{
					// new Handler() binds to the looper of the calling thread; this method is
					// reached from onReceive on the main thread, so the delayed step runs there
					// too.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							OTA_Write_Flash_Start();
						}
					}, 3000);
					break;
				}
				case 1:{
					new Handler().postDelayed(new Runnable() {
						public void run() {
							OTA_Write_Flash_Start();
						}
					}, 3000);
					break;
				}
				case 2:{
					new Handler().postDelayed(new Runnable() {
						public void run() {
							OTA_Write_Flash_Start_V30(data);
						}
					}, 3000);
					break;
				}
			}

		} else if (actionType == ACTIONTYPE_CMD_FW_WRITE) {
			// Legacy 15-byte path: each successful write sends the next packet.
			OTA_Write_All_Flash(value);
		} else if (actionType == ACTIONTYPE_CMD_FW_WRITE_START) {
			// Section path: each write event sends the next raw 20-byte packet of the current
			// section.
			OTA_Write_Section_All_Flash(value);
		} else if (actionType == ACTIONTYPE_CMD_FW_WRITE_END) {
			// A section boundary was reached; data holds the device's reply, which contains its
			// checksum for the section just sent.
			OTA_Write_Flash_Continue_V30(data);
		} else if (actionType == ACTIONTYPE_CMD_FW_UPGRADE) {
			// After the last packet, the upgrade frame carries the file length and the 16-bit CRC,
			// in the format set by the saved version.
			switch(spinner_otaversions_sel) {
				case 0: {
					OTA_Upgrade_Flash(ReadData.length, CRC);
					break;
				}
				case 1: {
					OTA_Upgrade_Flash_V20(ReadData.length, CRC);
					break;
				}
				case 2: {
					OTA_Upgrade_Flash_V30(ReadData.length, CRC);
					break;
				}
			}
		} else if (actionType == ACTIONTYPE_CMD24K_FW_ERASE) {//24K flash erase
			// 24K erase: versions 0 and 1 start the legacy 15-byte writes after 3000 ms, and
			// version 2 starts the section writes after 5000 ms.
			switch(spinner_otaversions_sel)
			{
				case 0:{
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Write24KFlash_Start();
						}
					}, 3000);
					break;
				}
				case 1:{
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Write24KFlash_Start();
						}
					}, 3000);
					break;
				}
				case 2:{
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Write24KFlash_Start_V30(data);
						}
					}, 5000);
					break;
				}
			}

		} else if (actionType == ACTIONTYPE_CMD24K_FW_WRITE) {
			Write24KFlash_All(value);
		} else if (actionType == ACTIONTYPE_CMD24K_FW_UPGRADE) {
			// Legacy 24K packets are done; send the 24K upgrade frame.
			OTA24K_Upgrade_Flash(ReadData.length, CRC);
		} else if (actionType == ACTIONTYPE_CMD4K_FW_ERASE) {
			// 4K starts writing as soon as the erase write completes, with no delay.
			Write4KFlash_Start();
		} else if (actionType == ACTIONTYPE_CMD4K_FW_WRITE) {
			Write4KFlash_All(value);
		} else if (actionType == ACTIONTYPE_CMD4K_FW_UPGRADE) {
			// 4K sends the XOR byte and the unmasked byte sum rather than the file length.
			OTA4K_Upgrade_Flash(Xor, CRC);
		} else if (actionType == ACTIONTYPE_CMD_FW_FINISH) {
			// Example: a reply of 0E xx xx 01 is a failure, and any other first or fourth byte
			// counts as success. Both bytes are read without a length check, so the reply must
			// hold at least four bytes.
			boolean erro_result = ((data[0]&0xFF) == EVT_COMMAND_COMPLETE);
			erro_result = erro_result & ((data[3]&0xFF) == ERR_COMMAND_FAILED);
			if (erro_result) {
				ShowStatus("OTA失败, 请重新OTA");
				// On both outcomes the listener is told first, then the receiver is removed, the
				// state is cleared and the link is dropped, in that order.
				oat_start_result = true;
				mIEDfuProgressListener.onError(mDeviceMac, 0, 0,"failed");
				unregisterEDfuUpdateServiceListener(mContext,mIEDfuProgressListener);
				OTA_Process_init();
				bleService.disconnectDevice();
				Log.i("EDfuServiceInitiator", "OTA失败, 请重新OTA");
			} else {
				ShowStatus("OTA完成, 复位设备中");
				ShowVibrator((byte) 0);
				Log.i("EDfuServiceInitiator", "OTA完成, 复位设备中");
				mIEDfuProgressListener.onDfuCompleted(mDeviceMac);
				unregisterEDfuUpdateServiceListener(mContext,mIEDfuProgressListener);
				OTA_Process_init();
				bleService.disconnectDevice();
			}
		} else if (actionType == ACTIONTYPE_CMD_FW24k_FINISH) {
			// The 24K, 4K and exFlash finish steps do not inspect the device's reply and always
			// report completion.
			ShowStatus("24k OTA完成, 请复位设备");
			mIEDfuProgressListener.onDfuCompleted(mDeviceMac);
			unregisterEDfuUpdateServiceListener(mContext,mIEDfuProgressListener);
			OTA_Process_init();
			bleService.disconnectDevice();
			Log.i("EDfuServiceInitiator", "24k OTA完成, 请复位设备");
		} else if (actionType == ACTIONTYPE_CMD_FW4k_FINISH) {
			ShowStatus("4k OTA完成, 请复位设备");
			mIEDfuProgressListener.onDfuCompleted(mDeviceMac);
			unregisterEDfuUpdateServiceListener(mContext,mIEDfuProgressListener);
			OTA_Process_init();
			bleService.disconnectDevice();
			Log.i("EDfuServiceInitiator", "4k OTA完成, 请复位设备");
		} else if (actionType == ACTIONTYPE_CMD24K_FW_WRITE_START) {
			// 24K section path: send the next raw packet of the current section.
			OTA_Write_24K_Section_All_Flash(value);
		} else if (actionType == ACTIONTYPE_CMD24K_FW_WRITE_END) {
			// 24K section boundary: check the device's checksum and send the next section header,
			// or resend the section.
			Write24KFlash_Continue_V30(data);
		} else if (actionType == ACTIONTYPE_CMD24K_FW_UPGRADE_V30) {
			// Versions 0 and 1 use the short 24K upgrade frame, and version 2 uses the 8-byte
			// frame with a 4-byte size.
			switch(spinner_otaversions_sel) {
				case 0: {
					OTA24K_Upgrade_Flash(ReadData.length, CRC);
					break;
				}
				case 1: {
					OTA24K_Upgrade_Flash(ReadData.length, CRC);
					break;
				}
				case 2: {
					OTA24K_Upgrade_Flash_V30(ReadData.length, CRC);
					break;
				}
			}
		} else if (actionType == ACTIONTYPE_CMD_EXFLASH_ERASE) {
			// External flash waits 25000 ms after the erase, with the same start step for all
			// three versions.
			switch(spinner_otaversions_sel)
			{
				case 0:{
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Write_ExFlash_Start_V30(data);
						}
					}, 25000);
					break;
				}
				case 1:{
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Write_ExFlash_Start_V30(data);
						}
					}, 25000);
					break;
				}
				case 2:{
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Write_ExFlash_Start_V30(data);
						}
					}, 25000);
					break;
				}
			}
		} else if (actionType == ACTIONTYPE_CMD_EXFLASH_WRITE_START) {
			// External flash section path: send the next raw packet of the current section.
			OTA_Write_Exflash_Section_All_Flash(value);
		} else if (actionType == ACTIONTYPE_CMD_EXFLASH_WRITE_END) {
			// External flash section boundary: verify the checksum and move to the next section.
			Write_ExFlash_Continue_V30(data);
		} else if (actionType == ACTIONTYPE_CMD_EXFLASH_UPGRADE_V30) {
			switch(spinner_otaversions_sel) {
				case 0: {
					// Every version sends the same 8-byte external flash upgrade frame.
					OTA_Upgrade_ExFlash_V30(ReadData.length, CRC);
					break;
				}
				case 1: {
					OTA_Upgrade_ExFlash_V30(ReadData.length, CRC);
					break;
				}
				case 2: {
					OTA_Upgrade_ExFlash_V30(ReadData.length, CRC);
					break;
				}
			}
		} else if (actionType == ACTIONTYPE_CMD_EXFLASH_FINISH) {
			// Ends the external flash run the same way as the 24K and 4K finish steps.
			ShowStatus("Extern Flash OTA完成, 请复位设备");
			mIEDfuProgressListener.onDfuCompleted(mDeviceMac);
			unregisterEDfuUpdateServiceListener(mContext,mIEDfuProgressListener);
			OTA_Process_init();
			bleService.disconnectDevice();
			Log.i("EDfuServiceInitiator", "Extern Flash OTA完成, 请复位设备");
		}

	}

	/**
	 * Entry for the main flash path, run on the Timer thread by the task scheduled on
	 * GATT_CONNECTED.
	 */
	void OTA_Process_Start()// 升级流程,1-->开始升级过程2；
	{
		Log.e("EDfuServiceInitiator", mFilePath + " dfsad");
		if (TextUtils.isEmpty(mFilePath)) {
			return;
		}
		// A null result ends the start with nothing sent; the read method has already reported the
		// error when the file could not be opened.
		ReadData = ReadOTAFileBinary();
		if (ReadData == null) return;
		// The CRC is the byte sum modulo 65536: masking after every add is the same as masking
		// once at the end, for example 65530 + 200 gives 194.
		for (int i = 0; i < ReadData.length; i++) {
			int Temp = ReadData[i] & 0xFF;
			CRC += Temp;// check
			CRC = CRC & 0xFFFF;
		}

		Log.i("EDfuServiceInitiator", "OTA_Process_Start CRC ==>" + CRC);
		OTA_Erase_Flash();
	}


	/**
	 * Same as OTA_Process_Start but sends the 24K erase; it relies on ReadOTAFileBinary to reject
	 * an empty path.
	 */
	void ProcessOTA24K_Start()
	{
		ReadData = ReadOTAFileBinary();// 读文件
		if (ReadData == null) return;
		for (int i = 0; i < ReadData.length; i++) {
			int Temp = ReadData[i] & 0xFF;
			CRC += Temp;// check值
			CRC = CRC & 0xFFFF;// 取低两个字节数组
		}
		Log.i("SYD_OTA", "24K CRC ==>" + CRC);
		OTA24K_Erase_Flash();
	}

	/**
	 * Same as the 24K start but sends the external flash erase command.
	 */
	void ProcessOTA_Exflash_Start()
	{
		ReadData = ReadOTAFileBinary();// 读文件
		if (ReadData == null) return;
		for (int i = 0; i < ReadData.length; i++) {
			int Temp = ReadData[i] & 0xFF;
			CRC += Temp;// check值
			CRC = CRC & 0xFFFF;// 取低两个字节数组
		}
		Log.i("SYD_OTA","Ex flash CRC ==>" + CRC);
		OTA_Erase_ExFlash();
	}

	/**
	 * 4K computes two checks: the byte sum without the 16-bit mask, because its upgrade frame
	 * carries four CRC bytes, and the XOR of all bytes.
	 */
	void ProcessOTA4K_Start()
	{
		ReadData = ReadOTAFileBinary();// 读文件
		if (ReadData == null) return;
		for (int i = 0; i < ReadData.length; i++) {
			int Temp = ReadData[i] & 0xFF;
			CRC += Temp;// check值
		}
		// Xor is cleared here because OTA_Process_init does not clear it. For example, bytes 0x12
		// and 0x34 give 0x26.
		Xor = 0 ;
		for (int i = 0; i < ReadData.length; i++) {
			Xor ^= ReadData[i];                             //取异或值
		}
		Log.i("SYD_OTA", "24K CRC ==>" + CRC);
		OTA4K_Erase_Flash();
	}

	/**
	 * Setting actionType before the send ensures the write-complete broadcast for this frame is
	 * handled as the 24K erase.
	 */
	public void OTA24K_Erase_Flash()
	{
		actionType = ACTIONTYPE_CMD24K_FW_ERASE;

		byte[] Command = new byte[2];
		Command[0] = CMD24K_FW_ERASE;
		Command[1] = 0x00;
		Log.i("SYD_OTA", "Process 24kOTA Start");
		bleService.sendData(Command,spinner_doingfun_sel);
	}

	public void OTA4K_Erase_Flash()
	{
		actionType = ACTIONTYPE_CMD4K_FW_ERASE;

		byte[] Command = new byte[2];
		Command[0] = CMD4K_FW_ERASE;
		Command[1] = 0x00;
		Log.i("SYD_OTA", "Process 4kOTA Start");
		bleService.sendData(Command,spinner_doingfun_sel);
	}

	public void OTA_Erase_ExFlash()
	{
		actionType = ACTIONTYPE_CMD_EXFLASH_ERASE;

		byte[] Command = new byte[2];
		Command[0] = CMD_EXFLASH_ERASE;
		Command[1] = 0x00;
		Log.i("SYD_OTA", "Process OTA_Erase_ExFlash Send ERASE");
		bleService.sendData(Command,spinner_doingfun_sel);
	}

	/**
	 * Legacy 24K start: counts the packets, sends packet 0, and leaves the rest to
	 * Write24KFlash_All on each write event.
	 */
	public void Write24KFlash_Start()
	{
		byte[] data = new byte[MAX_TRANS_COUNT]; // 发送数据,字节数 = 15
		Log.i("EDfuServiceInitiator", "24K_OTA_Write_Flashdata_Start");
		actionType = ACTIONTYPE_CMD24K_FW_WRITE;//24K flash write

		// Ceiling division: 40 bytes give 2 full packets plus a remainder, so 3.
		SendPacketAllNum = ReadData.length / MAX_TRANS_COUNT;// 传输的包数
		if ((ReadData.length % MAX_TRANS_COUNT) != 0)// 包数补齐
		{
			SendPacketAllNum++;
		}

		// Copies a full 15 bytes, so the file must hold at least 15 bytes or arraycopy throws.
		System.arraycopy(ReadData, 0, data, 0, MAX_TRANS_COUNT);// 拷贝数据到发送缓冲区
		OTA24K_Write_Flash(data, SendPacketID);// 执行写FLASH流程
		SendPacketID++;// 递增

		{
			NumberFormat numberFormat = NumberFormat.getInstance();
			// 设置精确到小数点后2位
			numberFormat.setMaximumFractionDigits(2);
			// Progress is packets sent over total, for example 1 of 3 gives 33.33, which the
			// listener receives as 33.
			float percentage = SendPacketID / (float) SendPacketAllNum * 100;
			ShowStatus("请勿中断，OTA进行中 ...");
			Log.i("EDfuServiceInitiator", "请勿中断，OTA进行中 ...");
			ShowStatusPercentage2(percentage);
		}

	}

	/**
	 * Section start for 24K: counts 20-byte packets, for example 12000 bytes give 600, then sends
	 * the first section header. SendSectionID is still 0, so no device checksum is checked.
	 */
	public void Write24KFlash_Start_V30(byte[] data)
	{
		Log.i("EDfuServiceInitiator", "24K_OTA_Write_Flashdata_Start_V30");

		// SendPacketAllNum must be set before Write24KFlash_Continue_V30 runs, because the section
		// size depends on the packets remaining.
		SendPacketAllNum = ReadData.length / MAX_TRANS_COUNT_V30;// 传输的包数
		if ((ReadData.length % MAX_TRANS_COUNT_V30) != 0)// 包数补齐
		{
			SendPacketAllNum++;
		}
		// Sends the header for section 0 and moves actionType to packet sending.
		Write24KFlash_Continue_V30(data);

		NumberFormat numberFormat = NumberFormat.getInstance();
		// 设置精确到小数点后2位
		numberFormat.setMaximumFractionDigits(2);
		float percentage = SendPacketID / (float) SendPacketAllNum * 100;
		ShowStatus("请勿中断，OTA进行中 ...");
		Log.i("EDfuServiceInitiator", "请勿中断，OTA进行中 ...");
		ShowStatusPercentage2(percentage);

	}

	/**
	 * Runs once per section: it checks the device's checksum for the previous section, sizes and
	 * sums the next one, and sends its 10-byte header.
	 */
	public void Write24KFlash_Continue_V30(byte[] data)
	{
		Log.i("EDfuServiceInitiator", "OTA_Write_Flash_Continue");
		actionType = ACTIONTYPE_CMD24K_FW_WRITE_START;


		Log.i("EDfuServiceInitiator", "SendSectionID ==>" + SendSectionID);
		// Only sections after the first have a reply to check; a null reply skips the check and
		// moves on.
		if(SendSectionID!= 0){
			if(data != null){
				// 设备回传的section校验值不一致时重发该section
				int temp = data[7]&0xFF;
				temp = (temp<<8)|(data[6]&0xFF);
				if((temp&0xFFFF) != (SECTION_CRC&0xFFFF)){
					Log.i("EDfuServiceInitiator", "SECTION resend:" + SendSectionID +  " check device:" + temp + " check app:" + SECTION_CRC);
					// SendSectionID was already moved past the section that failed, so stepping it
					// back and rewinding SendPacketID to section × 256 resends that section from
					// its first packet. For example, a failed section 1 restarts at packet 256.
					SendSectionID = SendSectionID - 1;
					SendPacketID = SendSectionID*MAX_TRANS_SECTIONALL_PACKET_COUNT;
				}
			}
		}

			// A full section is 5120 bytes while more than 256 packets remain. Otherwise the size
			// is the rest of the file. For 12000 bytes, sections 0 and 1 cover packets 0 to 511,
			// and the last 88 packets give 12000 - 2 * 5120 = 1760 = 88 * 20. A file that is an
			// exact multiple of 5120 ends with a full section.
			if((SendPacketAllNum - SendPacketID)>MAX_TRANS_SECTIONALL_PACKET_COUNT){
				// Uses the section count rather than SendPacketID, so after a resend it still
				// points at the start of the section being resent.
				MAX_TRANS_SECTIONALL_SIZE = MAX_TRANS_SECTIONALL_COUNT;
			}else{
				MAX_TRANS_SECTIONALL_SIZE = ReadData.length - SendSectionID*MAX_TRANS_SECTIONALL_COUNT;
			}

			// The sum restarts for each section; a full section of 0xFF bytes sums to 1305600,
			// whose low 16 bits, 0xEC00, are what is sent and compared.
			SECTION_CRC = 0;
			Log.i("EDfuServiceInitiator", "SendPacketID ==>" + SendPacketID);
			Log.i("EDfuServiceInitiator", "SendPacketAllNum ==>" + SendPacketAllNum);
			Log.i("EDfuServiceInitiator", "MAX_TRANS_SECTIONALL_PACKET_COUNT ==>" + MAX_TRANS_SECTIONALL_PACKET_COUNT);
			Log.i("EDfuServiceInitiator", "MAX_TRANS_SECTIONALL_SIZE ==>" + MAX_TRANS_SECTIONALL_SIZE);
			Log.i("EDfuServiceInitiator", "MAX_TRANS_SECTIONALL_COUNT ==>" + MAX_TRANS_SECTIONALL_COUNT);
			Log.i("EDfuServiceInitiator", "SendSectionID ==>" + SendSectionID);
			Log.i("EDfuServiceInitiator", "SendSectionID*MAX_TRANS_SECTIONALL_COUNT ==>" + SendSectionID*MAX_TRANS_SECTIONALL_COUNT);
			Log.i("EDfuServiceInitiator", "ReadData.length ==>" + ReadData.length);

			// Sums the bytes from offset SendSectionID × 5120 for the section's length.
			for (int i = 0; i < MAX_TRANS_SECTIONALL_SIZE; i++) {
				int Temp = ReadData[SendSectionID*MAX_TRANS_SECTIONALL_COUNT+ i] & 0xFF;
				SECTION_CRC += Temp;// check值
			}
			Log.i("EDfuServiceInitiator", "SECTION_CRC ==>" + SECTION_CRC);

			// The header goes out before SendSectionID is incremented, so it carries this
			// section's offset.
			Write24KFlash_section_start(SECTION_CRC,MAX_TRANS_SECTIONALL_SIZE,SendSectionID);

			// Points at the next section, which makes a later mismatch step back by one.
			SendSectionID = SendSectionID + 1;
			// Write-complete mode, so the header's write event starts sending this section's
			// packets.
			spinner_doingfun_sel = false;

	}

	/**
	 * External flash section start, the same as the 24K version but sending the external flash
	 * header.
	 */
	public void Write_ExFlash_Start_V30(byte[] data)
	{
		Log.i("EDfuServiceInitiator", "Write_ExFlash_Start_V30");

		SendPacketAllNum = ReadData.length / MAX_TRANS_COUNT_V30;// 传输的包数
		if ((ReadData.length % MAX_TRANS_COUNT_V30) != 0)// 包数补齐
		{
			SendPacketAllNum++;
		}
		// With SendSectionID at 0, data is not looked at here.
		Write_ExFlash_Continue_V30(data);

		NumberFormat numberFormat = NumberFormat.getInstance();
		// 设置精确到小数点后2位
		numberFormat.setMaximumFractionDigits(2);
		float percentage = SendPacketID / (float) SendPacketAllNum * 100;
		ShowStatus("请勿中断，OTA进行中 ...");
		Log.i("EDfuServiceInitiator", "请勿中断，OTA进行中 ...");
		ShowStatusPercentage2(percentage);

	}

	/**
	 * Same section loop as the 24K version. For example, 6000 bytes give 300 packets: section 0
	 * has 300 > 256 packets left and takes 5120 bytes, and section 1 has 44 left and takes 6000 −
	 * 5120 = 880 = 44 × 20.
	 */
	public void Write_ExFlash_Continue_V30(byte[] data)
	{
		Log.i("EDfuServiceInitiator", "OTA_Write_ExFlash_Continue");
		actionType = ACTIONTYPE_CMD_EXFLASH_WRITE_START;//ex flash


		Log.i("EDfuServiceInitiator", "SendSectionID ==>" + SendSectionID);
		// The device checksum is read from reply bytes 6 (low) and 7 (high); no length check is
		// done on this path.
		if(SendSectionID!= 0){
			if(data != null){
				// 设备回传的section校验值不一致时重发该section
				int temp = data[7]&0xFF;
				temp = (temp<<8)|(data[6]&0xFF);
				if((temp&0xFFFF) != (SECTION_CRC&0xFFFF)){
					Log.i("EDfuServiceInitiator", "SECTION resend:" + SendSectionID +  " check device:" + temp + " check app:" + SECTION_CRC);
					SendSectionID = SendSectionID - 1;
					SendPacketID = SendSectionID*MAX_TRANS_SECTIONALL_PACKET_COUNT;
				}
			}
		}

		// More than 256 packets left means a full section; otherwise the rest of the file.
		if((SendPacketAllNum - SendPacketID)>MAX_TRANS_SECTIONALL_PACKET_COUNT){
			MAX_TRANS_SECTIONALL_SIZE = MAX_TRANS_SECTIONALL_COUNT;
		}else{
			MAX_TRANS_SECTIONALL_SIZE = ReadData.length - SendSectionID*MAX_TRANS_SECTIONALL_COUNT;
		}

		SECTION_CRC = 0;
		Log.i("EDfuServiceInitiator", "SendPacketID ==>" + SendPacketID);
		Log.i("EDfuServiceInitiator", "SendPacketAllNum ==>" + SendPacketAllNum);
		Log.i("EDfuServiceInitiator", "MAX_TRANS_SECTIONALL_PACKET_COUNT ==>" + MAX_TRANS_SECTIONALL_PACKET_COUNT);
		Log.i("EDfuServiceInitiator", "MAX_TRANS_SECTIONALL_SIZE ==>" + MAX_TRANS_SECTIONALL_SIZE);
		Log.i("EDfuServiceInitiator", "MAX_TRANS_SECTIONALL_COUNT ==>" + MAX_TRANS_SECTIONALL_COUNT);
		Log.i("EDfuServiceInitiator", "SendSectionID ==>" + SendSectionID);
		Log.i("EDfuServiceInitiator", "SendSectionID*MAX_TRANS_SECTIONALL_COUNT ==>" + SendSectionID*MAX_TRANS_SECTIONALL_COUNT);
		Log.i("EDfuServiceInitiator", "ReadData.length ==>" + ReadData.length);

		// Index SendSectionID × 5120 + i stays inside the file because the last section's size is
		// the exact remainder.
		for (int i = 0; i < MAX_TRANS_SECTIONALL_SIZE; i++) {
			int Temp = ReadData[SendSectionID*MAX_TRANS_SECTIONALL_COUNT+ i] & 0xFF;
			SECTION_CRC += Temp;// check值
		}
		Log.i("EDfuServiceInitiator", "SECTION_CRC ==>" + SECTION_CRC);

		// Sends the header with the cmd external flash write-start byte, the 4-byte offset, the
		// 2-byte size and the 2-byte sum.
		Write_ExFlash_section_start(SECTION_CRC,MAX_TRANS_SECTIONALL_SIZE,SendSectionID);

		SendSectionID = SendSectionID + 1;
		spinner_doingfun_sel = false;

	}

	/**
	 * Legacy 4K start: like the 24K start, it needs at least 15 bytes and sends packet 0 at once.
	 */
	public void Write4KFlash_Start()
	{

		byte[] data = new byte[MAX_TRANS_COUNT]; // 发送数据,字节数 = 15
		actionType = ACTIONTYPE_CMD4K_FW_WRITE;

		SendPacketAllNum = ReadData.length / MAX_TRANS_COUNT;// 传输的包数
		if ((ReadData.length % MAX_TRANS_COUNT) != 0)// 包数补齐
		{
			SendPacketAllNum++;
		}
		// Number of bytes in a short last packet, 0 when the file is a multiple of 15; it is only
		// assigned here.
		LastPacketByte = ReadData.length % MAX_TRANS_COUNT;

		// The first packet goes out in this call, so SendPacketID is 1 when the next write event
		// arrives.
		System.arraycopy(ReadData, 0, data, 0, MAX_TRANS_COUNT);// 拷贝数据到发送缓冲区
		OTA4K_Write_Flash(data, SendPacketID);// 执行写FLASH流程
		SendPacketID++;// 递增

		NumberFormat numberFormat = NumberFormat.getInstance();
		// 设置精确到小数点后2位
		numberFormat.setMaximumFractionDigits(2);
		float percentage = SendPacketID / (float) SendPacketAllNum * 100;
		ShowStatus("请勿中断，OTA进行中 ...");
		Log.i("EDfuServiceInitiator", "请勿中断，OTA进行中 ...");
		ShowStatusPercentage2(percentage);
	}
	/**
	 * Called on each 24K write event; a nonzero transresult stops the chain, because no packet is
	 * sent and actionType is left as it is.
	 */
	void Write24KFlash_All(int transresult)// 写FLASH流程
	{
		int srcPos = SendPacketID * MAX_TRANS_COUNT;
		byte[] data = new byte[MAX_TRANS_COUNT]; // 发送数据,字节数 = 15

		if (transresult == 0)// 传输成功
		{
			// All packets are sent: actionType 0 means no further step runs.
			if (SendPacketID == SendPacketAllNum) // 传输完成
			{
				actionType = 0;
			} else {
				// When the packet being sent is the last, actionType moves to the upgrade step, so
				// the next write event sends the upgrade frame. For 40 bytes this happens with
				// SendPacketID 2.
				if (SendPacketID == SendPacketAllNum - 1)// 最后1包,可能不为15
				{
					// Copies only the remaining bytes; the rest of the 15-byte buffer stays zero
					// and the frame's length byte still reads 15.
					System.arraycopy(ReadData, srcPos, data, 0, ReadData.length - srcPos);// 拷贝，最后1包
					actionType = ACTIONTYPE_CMD24K_FW_UPGRADE;
				} else {
					System.arraycopy(ReadData, srcPos, data, 0, MAX_TRANS_COUNT);// 拷贝
				}

				OTA24K_Write_Flash(data, SendPacketID);
				SendPacketID++;// 递增
			}

			NumberFormat numberFormat = NumberFormat.getInstance();
			// 设置精确到小数点后2位
			numberFormat.setMaximumFractionDigits(2);
			float percentage = SendPacketID / (float) SendPacketAllNum * 100;
			ShowStatus("请勿中断，OTA进行中 ...");
			Log.i("EDfuServiceInitiator", "请勿中断，OTA进行中 ...");
			ShowStatusPercentage2(percentage);
		} else {
			ShowStatus("24K OTA更新失败,请重试");
		}
	}

	/**
	 * Same as Write24KFlash_All for the 4K path.
	 */
	void Write4KFlash_All(int transresult)// 写FLASH流程
	{
		int srcPos = SendPacketID * MAX_TRANS_COUNT;
		byte[] data = new byte[MAX_TRANS_COUNT]; // 发送数据,字节数 = 15

		if (transresult == 0)// 传输成功
		{
			if (SendPacketID == SendPacketAllNum) // 传输完成
			{
				actionType = 0;
			} else {
				if (SendPacketID == SendPacketAllNum - 1)// 最后1包,可能不为15
				{

					// Unlike the 24K and main paths, the last buffer is cut to the remaining
					// bytes, so the length field gives the true count.
					data = new byte[ReadData.length - srcPos];
					System.arraycopy(ReadData, srcPos, data, 0,  ReadData.length - srcPos);// 拷贝，最后1包
					actionType = ACTIONTYPE_CMD4K_FW_UPGRADE;
				} else {
					System.arraycopy(ReadData, srcPos, data, 0, MAX_TRANS_COUNT);// 拷贝
				}

				OTA4K_Write_Flash(data, SendPacketID);
				SendPacketID++;// 递增
			}

			NumberFormat numberFormat = NumberFormat.getInstance();
			// 设置精确到小数点后2位
			numberFormat.setMaximumFractionDigits(2);
			float percentage = SendPacketID / (float) SendPacketAllNum * 100;
			ShowStatus("请勿中断，OTA进行中 ...");
			Log.i("EDfuServiceInitiator", "请勿中断，OTA进行中 ...");
			ShowStatusPercentage2(percentage);
		} else {
			ShowStatus("4K OTA更新失败,请重试");
		}
	}

	/**
	 * Builds a 20-byte frame: command byte, the fixed 0x13 byte, a 2-byte little-endian offset, a
	 * length byte and up to 15 data bytes.
	 */
	public void OTA24K_Write_Flash(byte[] value,int packetid)//24k
	{
		byte[] data = new byte[MAX_TRANS_COUNT + 5];
		// Offset is the packet index × 15, for example packet 100 gives 1500, sent as DC 05.
		int curposition = packetid * MAX_TRANS_COUNT;
		data[0] = CMD24K_FW_WRITE;
		data[1] = 0x13;//长度
		// Only the low 16 bits of the offset are sent, so offsets above 65535 wrap.
		data[2] = (byte) (0xFF & curposition);
		data[3] = (byte) ((0xFF00 & curposition) >> 8);
		// The value's length must stay within 15, or the copy loop writes past the 20-byte frame.
		data[4] = (byte) value.length;
		for (int i = 0; i < value.length; i++) {
			data[5 + i] = value[i];
		}
		bleService.sendData(data,spinner_doingfun_sel);
	}


	/**
	 * Same frame layout as OTA24K_Write_Flash with the 4K write command.
	 */
	public void OTA4K_Write_Flash(byte[] value,int packetid)
	{
		byte[] data = new byte[MAX_TRANS_COUNT + 5];
		int curposition = packetid * MAX_TRANS_COUNT;
		data[0] = CMD4K_FW_WRITE;
		data[1] = 0x13;//长度
		data[2] = (byte) (0xFF & curposition);
		data[3] = (byte) ((0xFF00 & curposition) >> 8);
		// For a short last packet this is the true remaining count, and the unused frame bytes
		// stay zero.
		data[4] = (byte) value.length;
		for (int i = 0; i < value.length; i++) {
			data[5 + i] = value[i];
		}
		bleService.sendData(data,spinner_doingfun_sel);
	}

	/**
	 * Six bytes: command, length 4, the file size as 2 little-endian bytes and the CRC as 2
	 * little-endian bytes; only the low 16 bits of the size are sent.
	 */
	public void OTA24K_Upgrade_Flash(int filesize,int crc)//24k
	{
		Log.i("EDfuServiceInitiator", "OTA_Upgrade_Flash CRC_24K:" + crc + " Size: " + filesize);

		// Setting the finish state before sending means this frame's write-complete broadcast ends
		// the run.
		byte[] data = new byte[6];
		data[0] = CMD24K_FW_UPGRADE;
		data[1] = 4;// 长度4
		data[2] = (byte) (0xFF & filesize);// 文件大小
		data[3] = (byte) ((0xFF00 & filesize) >> 8);// 文件大小
		data[4] = (byte) (0xFF & crc);// 校验值
		data[5] = (byte) ((0xFF00 & crc) >> 8);// 校验值

		actionType = ACTIONTYPE_CMD_FW24k_FINISH;
		bleService.sendData(data,spinner_doingfun_sel);
	}
	/**
	 * Eight bytes: command, length 6, a 4-byte little-endian file size and a 2-byte CRC. For
	 * example, 12000 bytes are sent as E0 2E 00 00.
	 */
	public void OTA24K_Upgrade_Flash_V30(int filesize,int crc)
	{
		Log.i("EDfuServiceInitiator", "OTA_Upgrade_Flash CRC_24K:" + crc + " Size: " + filesize);

		byte[] data = new byte[8];
		data[0] = CMD24K_FW_UPGRADE_V30;
		data[1] = 6;// 长度6
		data[2] = (byte) (0xFF & filesize);// 文件大小
		data[3] = (byte) ((0xFF00 & filesize) >> 8);// 文件大小
		// Masks followed by shifts pick out each byte; 0xFF000000 is a negative int, so the top
		// byte goes through a sign-extending shift before the byte cast.
		data[4] = (byte) ((0xFF0000 & filesize) >> 16);// 文件大小
		data[5] = (byte) ((0xFF000000 & filesize) >> 24);// 文件大小
		data[6] = (byte) (0xFF & crc);// 校验值
		data[7] = (byte) ((0xFF00 & crc) >> 8);// 校验值

		actionType = ACTIONTYPE_CMD_FW24k_FINISH;
		bleService.sendData(data,spinner_doingfun_sel);
	}

	/**
	 * Seven bytes: command, length 4, the XOR byte and the 4-byte little-endian unmasked byte sum.
	 */
	public void OTA4K_Upgrade_Flash(byte xor,int crc)
	{
		Log.i("EDfuServiceInitiator", "OTA_Upgrade_Flash CRC_4K:" + crc + " Size: " + xor);

		// The log labels the XOR as "Size", but the frame carries no file size.
		byte[] data = new byte[7];
		data[0] = CMD4K_FW_UPGRADE;
		data[1] = 4;// 长度4
		data[2] = (byte) (0xFF & xor);// Xor值
		data[3] = (byte) (0xFF & crc);// CRC校验值
		data[4] = (byte) ((0xFF00 & crc) >> 8);// 校验值
		data[5] = (byte) ((0xFF0000 & crc) >> 16);// 校验值
		data[6] = (byte) ((0xFF000000 & crc) >> 24);// 校验值

		actionType = ACTIONTYPE_CMD_FW4k_FINISH;
		bleService.sendData(data,spinner_doingfun_sel);
	}

	/**
	 * Same layout as the 24K V30 upgrade frame with the external flash command; it moves to the
	 * finish step.
	 */
	public void OTA_Upgrade_ExFlash_V30(int filesize,int crc)
	{
		Log.i("EDfuServiceInitiator", "OTA_Upgrade_Flash CRC_Exflash:" + crc + " Size: " + filesize);

		byte[] data = new byte[8];
		data[0] = CMD_EXFLASH_UPGRADE_V30;
		data[1] = 6;// 长度6
		data[2] = (byte) (0xFF & filesize);// 文件大小
		data[3] = (byte) ((0xFF00 & filesize) >> 8);// 文件大小
		data[4] = (byte) ((0xFF0000 & filesize) >> 16);// 文件大小
		data[5] = (byte) ((0xFF000000 & filesize) >> 24);// 文件大小
		data[6] = (byte) (0xFF & crc);// 校验值
		data[7] = (byte) ((0xFF00 & crc) >> 8);// 校验值

		actionType = ACTIONTYPE_CMD_EXFLASH_FINISH;
		bleService.sendData(data,spinner_doingfun_sel);
	}


	/**
	 * Main flash erase; the reply moves to write start after the delay set by the saved version.
	 */
	public void OTA_Erase_Flash() {
		actionType = ACTIONTYPE_CMD_FW_ERASE;

		byte[] Command = new byte[2];
		Command[0] = CMD_FW_ERASE;
		Command[1] = 0x00;
		Log.i("EDfuServiceInitiator", "OTA_Erase_Flash Start");
		bleService.sendData(Command,spinner_doingfun_sel);
	}

	/**
	 * Legacy main path start: sends packet 0 at once, and each write event then calls
	 * OTA_Write_All_Flash.
	 */
	public void OTA_Write_Flash_Start()
	{
		byte[] data = new byte[MAX_TRANS_COUNT]; // 发送数据,字节数 = 15
		Log.i("EDfuServiceInitiator", "OTA_Write_Flash_Start");
		actionType = ACTIONTYPE_CMD_FW_WRITE;

		SendPacketAllNum = ReadData.length / MAX_TRANS_COUNT;// 传输的包数
		if ((ReadData.length % MAX_TRANS_COUNT) != 0)// 包数补齐
		{
			SendPacketAllNum++;
		}

		// Copies a full 15 bytes, so the file must hold at least 15 bytes or arraycopy throws.
		System.arraycopy(ReadData, 0, data, 0, MAX_TRANS_COUNT);// 拷贝数据到发送缓冲区
		Log.i("EDfuServiceInitiator", "SendPacketID:" + SendPacketID);
		Log.i("EDfuServiceInitiator", "SendPacketID:" + SendPacketAllNum);
		OTA_Write_Flash(data, SendPacketID);// 执行写FLASH流程
		SendPacketID++;// 递增

		{
			NumberFormat numberFormat = NumberFormat.getInstance();
			// 设置精确到小数点后2位
			numberFormat.setMaximumFractionDigits(2);
			float percentage = SendPacketID / (float) SendPacketAllNum * 100;
			ShowStatus("请勿中断，OTA进行中 ...");
			Log.i("EDfuServiceInitiator", "请勿中断，OTA进行中 ...");
			ShowStatusPercentage2(percentage);
		}

	}

	/**
	 * Main flash section start, reached after the 3000 ms delay when version 2 is selected.
	 */
	public void OTA_Write_Flash_Start_V30(byte[] data)
	{
		Log.i("EDfuServiceInitiator", "OTA_Write_Flash_Start_V30");

		SendPacketAllNum = ReadData.length / MAX_TRANS_COUNT_V30;// 传输的包数
		if ((ReadData.length % MAX_TRANS_COUNT_V30) != 0)// 包数补齐
		{
			SendPacketAllNum++;
		}
		OTA_Write_Flash_Continue_V30(data);

		{
			NumberFormat numberFormat = NumberFormat.getInstance();
			// 设置精确到小数点后2位
			numberFormat.setMaximumFractionDigits(2);
			float percentage = SendPacketID / (float) SendPacketAllNum * 100;
			ShowStatus("请勿中断，OTA进行中 ...");
			Log.i("EDfuServiceInitiator", "请勿中断，OTA进行中 ...");
			ShowStatusPercentage2(percentage);
		}

	}

	/**
	 * Main flash section step, like the 24K one, but it also rejects short replies.
	 */
	public void OTA_Write_Flash_Continue_V30(byte[] data)
	{
		Log.i("EDfuServiceInitiator", "OTA_Write_Flash_Continue");
		actionType = ACTIONTYPE_CMD_FW_WRITE_START;


		Log.i("EDfuServiceInitiator", "SendSectionID ==>" + SendSectionID);
		// Skipped for section 0, whose header follows the erase rather than a section.
		if(SendSectionID!= 0){
			if(data != null){
				// A reply shorter than 8 bytes ends the call before anything is sent, with
				// actionType already set to section writing and spinner_doingfun_sel unchanged.
				if(data.length < 8) {
					return;
				}
				// 设备回传的section校验值不一致时重发该section
				int temp = data[7]&0xFF;
				temp = (temp<<8)|(data[6]&0xFF);
				if((temp&0xFFFF) != (SECTION_CRC&0xFFFF)){
					Log.i("EDfuServiceInitiator", "SECTION resend:" + SendSectionID +  " check device:" + temp + " check app:" + SECTION_CRC);
					// Steps back to the section that was just sent, because the counter was moved
					// forward after its header.
					SendSectionID = SendSectionID - 1;
					// Rewinds to the first packet of that section, for example section 2 restarts
					// at packet 512.
					SendPacketID = SendSectionID*MAX_TRANS_SECTIONALL_PACKET_COUNT;
				}
			}
		}

		// Section sizing as described for the 24K version, applied to the main flash path.
		if((SendPacketAllNum - SendPacketID)>MAX_TRANS_SECTIONALL_PACKET_COUNT){
			MAX_TRANS_SECTIONALL_SIZE = MAX_TRANS_SECTIONALL_COUNT;
		}else{
			MAX_TRANS_SECTIONALL_SIZE = ReadData.length - SendSectionID*MAX_TRANS_SECTIONALL_COUNT;
		}

		// The previous section's sum is used in the comparison above, so it is reset only after
		// that check.
		SECTION_CRC = 0;
		Log.i("EDfuServiceInitiator", "SendPacketID ==>" + SendPacketID);
		Log.i("EDfuServiceInitiator", "SendPacketAllNum ==>" + SendPacketAllNum);
		Log.i("EDfuServiceInitiator", "MAX_TRANS_SECTIONALL_PACKET_COUNT ==>" + MAX_TRANS_SECTIONALL_PACKET_COUNT);
		Log.i("EDfuServiceInitiator", "MAX_TRANS_SECTIONALL_SIZE ==>" + MAX_TRANS_SECTIONALL_SIZE);
		Log.i("EDfuServiceInitiator", "MAX_TRANS_SECTIONALL_COUNT ==>" + MAX_TRANS_SECTIONALL_COUNT);
		Log.i("EDfuServiceInitiator", "SendSectionID ==>" + SendSectionID);
		Log.i("EDfuServiceInitiator", "SendSectionID*MAX_TRANS_SECTIONALL_COUNT ==>" + SendSectionID*MAX_TRANS_SECTIONALL_COUNT);
		Log.i("EDfuServiceInitiator", "ReadData.length ==>" + ReadData.length);

		// Reads this section's bytes from offset SendSectionID × 5120 for
		// MAX_TRANS_SECTIONALL_SIZE bytes.
		for (int i = 0; i < MAX_TRANS_SECTIONALL_SIZE; i++) {
			int Temp = ReadData[SendSectionID*MAX_TRANS_SECTIONALL_COUNT+ i] & 0xFF;
			SECTION_CRC += Temp;// check值
		}
		Log.i("EDfuServiceInitiator", "SECTION_CRC ==>" + SECTION_CRC);

		// Header fields: section 2 of a 12000-byte file gives offset 10240, sent as 00 28 00 00,
		// and size 1760, sent as E0 06.
		OTA_Write_Flash_section_start(SECTION_CRC,MAX_TRANS_SECTIONALL_SIZE,SendSectionID);

		// Points to the next section, so a mismatch in the next reply can step back one section.
		SendSectionID = SendSectionID + 1;
		// The header's write event must run the packet sender directly rather than start a read.
		spinner_doingfun_sel = false;

	}

	/**
	 * Called on each main-path write event; a nonzero transresult leaves the state unchanged and
	 * sends nothing.
	 */
	public void OTA_Write_All_Flash(int transresult)// 写FLASH流程
	{
		int srcPos = SendPacketID * MAX_TRANS_COUNT;
		byte[] data = new byte[MAX_TRANS_COUNT]; // 发送数据,字节数 = 15

		if (transresult == 0)// 传输成功
		{
			// Set to 0 once every packet has gone out; after the last packet, actionType is
			// normally already the upgrade step.
			if (SendPacketID == SendPacketAllNum) // 传输完成
			{
				actionType = 0;
			} else {
				// For 40 bytes, packet 2 is the last: it copies 10 bytes and moves actionType to
				// the upgrade step.
				if (SendPacketID == SendPacketAllNum - 1)// 最后1包,可能不为15
				{
					System.arraycopy(ReadData, srcPos, data, 0, ReadData.length - srcPos);// 拷贝，最后1包
					actionType = ACTIONTYPE_CMD_FW_UPGRADE;
				} else {
					System.arraycopy(ReadData, srcPos, data, 0, MAX_TRANS_COUNT);// 拷贝
				}

				OTA_Write_Flash(data, SendPacketID);
				SendPacketID++;// 递增
			}

			NumberFormat numberFormat = NumberFormat.getInstance();
			// 设置精确到小数点后2位
			numberFormat.setMaximumFractionDigits(2);
			float percentage = SendPacketID / (float) SendPacketAllNum * 100;
			ShowStatus("请勿中断，OTA进行中 ...");
			Log.i("EDfuServiceInitiator", "请勿中断，OTA进行中 ...");
			ShowStatusPercentage2(percentage);
		} else {
			ShowStatus("OTA更新失败,请重试");
		}
	}

	/**
	 * Sends one raw 20-byte packet per write event and marks the section boundary every 256
	 * packets.
	 */
	public void OTA_Write_Section_All_Flash(int transresult)// 分section写FLASH流程
	{
		int srcPos = SendPacketID * MAX_TRANS_COUNT_V30;
		byte[] data = new byte[MAX_TRANS_COUNT_V30]; // 发送数据,字节数 = MAX_TRANS_COUNT_V30;

		if (transresult == 0)// 传输成功
		{

				Log.i("EDfuServiceInitiator", "SendPacketID ==>" + SendPacketID);
				Log.i("EDfuServiceInitiator", "MAX_TRANS_COUNT_V30 ==>" + MAX_TRANS_COUNT_V30);
				Log.i("EDfuServiceInitiator", "srcPos ==>" + srcPos);
				Log.i("EDfuServiceInitiator", "SendPacketAllNum ==>" + SendPacketAllNum);
			// Reached only if no upgrade step was set; actionType 0 then ends the chain.
			if (SendPacketID == SendPacketAllNum) // 传输完成
			{
				actionType = 0;
			} else {
				if (SendPacketID == SendPacketAllNum - 1)// 最后1包,可能不为20
				{
					// A short last packet is sent as a full 20-byte buffer padded with zeros.
					System.arraycopy(ReadData, srcPos, data, 0, ReadData.length - srcPos);// 拷贝，最后1包
					actionType = ACTIONTYPE_CMD_FW_UPGRADE;
				} else {
					System.arraycopy(ReadData, srcPos, data, 0, MAX_TRANS_COUNT_V30);// 拷贝
				}

				// Packets carry no header; the device places them using the offset in the section
				// header.
				OTA_Write_Secton_Flash(data, SendPacketID);
				SendPacketID++;// 递增
			}
			Log.i("EDfuServiceInitiator", "SendPacketID%MAX_TRANS_SECTIONALL_PACKET_COUNT ==>" + (SendPacketID%MAX_TRANS_SECTIONALL_PACKET_COUNT));
			// After packet 255 is sent, SendPacketID becomes 256 and the section is complete; the
			// last packet of the file is excluded so the upgrade step is not replaced.
			if((actionType != ACTIONTYPE_CMD_FW_UPGRADE) && (( SendPacketID%MAX_TRANS_SECTIONALL_PACKET_COUNT) == 0)){
				actionType = ACTIONTYPE_CMD_FW_WRITE_END;
				// Read-reply mode: the next write event only calls receiveData, and the read
				// result carries the device's section checksum into the section step.
				spinner_doingfun_sel = true;
				Log.i("EDfuServiceInitiator", "Section:" + Integer.toString(SendPacketID /MAX_TRANS_SECTIONALL_PACKET_COUNT));
			}

			NumberFormat numberFormat = NumberFormat.getInstance();
			// 设置精确到小数点后2位
			numberFormat.setMaximumFractionDigits(2);
			float percentage = SendPacketID / (float) SendPacketAllNum * 100;
			ShowStatus("请勿中断，OTA进行中 ...");
			Log.i("EDfuServiceInitiator", "请勿中断，OTA进行中 ...");
			ShowStatusPercentage2(percentage);
		} else {
			ShowStatus("OTA更新失败,请重试");
		}
	}

	/**
	 * 24K copy of the section packet sender, with the 24K upgrade and section-end states.
	 */
	public void OTA_Write_24K_Section_All_Flash(int transresult)// 分section写24K FLASH流程
	{
		int srcPos = SendPacketID * MAX_TRANS_COUNT_V30;
		byte[] data = new byte[MAX_TRANS_COUNT_V30]; // 发送数据,字节数 = MAX_TRANS_COUNT_V30;

		if (transresult == 0)// 传输成功
		{

			Log.i("EDfuServiceInitiator", "SendPacketID ==>" + SendPacketID);
			Log.i("EDfuServiceInitiator", "MAX_TRANS_COUNT_V30 ==>" + MAX_TRANS_COUNT_V30);
			Log.i("EDfuServiceInitiator", "srcPos ==>" + srcPos);
			Log.i("EDfuServiceInitiator", "SendPacketAllNum ==>" + SendPacketAllNum);
			if (SendPacketID == SendPacketAllNum) // 传输完成
			{
				actionType = 0;
			} else {
				if (SendPacketID == SendPacketAllNum - 1)// 最后1包,可能不为20
				{
					System.arraycopy(ReadData, srcPos, data, 0, ReadData.length - srcPos);// 拷贝，最后1包
					actionType = ACTIONTYPE_CMD24K_FW_UPGRADE_V30;
				} else {
					System.arraycopy(ReadData, srcPos, data, 0, MAX_TRANS_COUNT_V30);// 拷贝
				}

				OTA_Write_Secton_Flash(data, SendPacketID);
				SendPacketID++;// 递增
			}
			Log.i("EDfuServiceInitiator", "SendPacketID%MAX_TRANS_SECTIONALL_PACKET_COUNT ==>" + (SendPacketID%MAX_TRANS_SECTIONALL_PACKET_COUNT));
			// For a 12000-byte file, boundaries fall after packets 256 and 512; packet 600 is the
			// last and goes to the upgrade step instead.
			if((actionType != ACTIONTYPE_CMD24K_FW_UPGRADE_V30) && (( SendPacketID%MAX_TRANS_SECTIONALL_PACKET_COUNT) == 0)){
				actionType = ACTIONTYPE_CMD24K_FW_WRITE_END;
				spinner_doingfun_sel = true;
				Log.i("EDfuServiceInitiator", "Section:" + Integer.toString(SendPacketID /MAX_TRANS_SECTIONALL_PACKET_COUNT));
			}

			NumberFormat numberFormat = NumberFormat.getInstance();
			// 设置精确到小数点后2位
			numberFormat.setMaximumFractionDigits(2);
			float percentage = SendPacketID / (float) SendPacketAllNum * 100;
			ShowStatus("请勿中断，OTA进行中 ...");
			Log.i("EDfuServiceInitiator", "请勿中断，OTA进行中 ...");
			ShowStatusPercentage2(percentage);
		} else {
			ShowStatus("OTA更新失败,请重试");
		}
	}

	/**
	 * External flash copy of the section packet sender.
	 */
	public void OTA_Write_Exflash_Section_All_Flash(int transresult)// 分section写外部FLASH流程
	{
		int srcPos = SendPacketID * MAX_TRANS_COUNT_V30;
		byte[] data = new byte[MAX_TRANS_COUNT_V30]; // 发送数据,字节数 = MAX_TRANS_COUNT_V30;

		if (transresult == 0)// 传输成功
		{

			Log.i("EDfuServiceInitiator", "SendPacketID ==>" + SendPacketID);
			Log.i("EDfuServiceInitiator", "MAX_TRANS_COUNT_V30 ==>" + MAX_TRANS_COUNT_V30);
			Log.i("EDfuServiceInitiator", "srcPos ==>" + srcPos);
			Log.i("EDfuServiceInitiator", "SendPacketAllNum ==>" + SendPacketAllNum);
			if (SendPacketID == SendPacketAllNum) // 传输完成
			{
				actionType = 0;
			} else {
				if (SendPacketID == SendPacketAllNum - 1)// 最后1包,可能不为20
				{
					System.arraycopy(ReadData, srcPos, data, 0, ReadData.length - srcPos);// 拷贝，最后1包
					actionType = ACTIONTYPE_CMD_EXFLASH_UPGRADE_V30;
				} else {
					System.arraycopy(ReadData, srcPos, data, 0, MAX_TRANS_COUNT_V30);// 拷贝
				}

				OTA_Write_Secton_Flash(data, SendPacketID);
				SendPacketID++;// 递增
			}
			Log.i("EDfuServiceInitiator", "SendPacketID%MAX_TRANS_SECTIONALL_PACKET_COUNT ==>" + (SendPacketID%MAX_TRANS_SECTIONALL_PACKET_COUNT));
			// The same boundary rule as the other section senders, with the external flash states.
			if((actionType != ACTIONTYPE_CMD_EXFLASH_UPGRADE_V30) && (( SendPacketID%MAX_TRANS_SECTIONALL_PACKET_COUNT) == 0)){
				actionType = ACTIONTYPE_CMD_EXFLASH_WRITE_END;
				spinner_doingfun_sel = true;
				Log.i("EDfuServiceInitiator", "Section:" + Integer.toString(SendPacketID /MAX_TRANS_SECTIONALL_PACKET_COUNT));
			}

			NumberFormat numberFormat = NumberFormat.getInstance();
			// 设置精确到小数点后2位
			numberFormat.setMaximumFractionDigits(2);
			float percentage = SendPacketID / (float) SendPacketAllNum * 100;
			ShowStatus("请勿中断，OTA进行中 ...");
			Log.i("EDfuServiceInitiator", "请勿中断，OTA进行中 ...");
			ShowStatusPercentage2(percentage);
		} else {
			ShowStatus("OTA更新失败,请重试");
		}
	}

	/**
	 * Main flash legacy frame: the same 20-byte layout as the 24K write, with the main write
	 * command.
	 */
	public void OTA_Write_Flash(byte[] data, int packetid)// FLASH写流程
	{
		byte[] value = new byte[MAX_TRANS_COUNT + 5];
		// Example: packet 3 is at offset 45, sent as 2D 00.
		int curposition = packetid * MAX_TRANS_COUNT;
		value[0] = CMD_FW_WRITE;
		value[1] = 0x13;
		value[2] = (byte) (0xFF & curposition);
		value[3] = (byte) ((0xFF00 & curposition) >> 8);
		// Always 15 here, because callers pass a 15-byte buffer.
		value[4] = (byte) data.length;
		for (int i = 0; i < data.length; i++) {
			value[5 + i] = data[i];
		}
		Log.i("EDfuServiceInitiator", "OTA_Write_Flash\u2014\u20140x17");
		Log.i("EDfuServiceInitiator", "spinner_doingfun_sel--->" + spinner_doingfun_sel);
		bleService.sendData(value,spinner_doingfun_sel);
	}


	/**
	 * Writes without response, so the device does not acknowledge each packet; the write-complete
	 * broadcast still drives the next packet.
	 */
	public void OTA_Write_Secton_Flash(byte[] data, int packetid)
	{
				// The packetid argument is not placed in the payload.
				bleService.sendData(data,spinner_doingfun_sel,BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
	}

	/**
	 * Ten-byte 24K section header: command, 0x13, 4-byte offset, 2-byte section size and 2-byte
	 * section sum, all little-endian.
	 */
	public void Write24KFlash_section_start(int sectioncrc,int sendpacketsize,int sendsectionid)// 分section的值
	{

		byte[] value = new byte[10];
		// The offset is in bytes: section index × 5120.
		int curposition = sendsectionid * MAX_TRANS_SECTIONALL_COUNT;
		value[0] = CMD24K_FW_WRITE_START;
		value[1] = 0x13;
		value[2] = (byte) (0xFF & curposition);
		value[3] = (byte) ((0xFF00 & curposition) >> 8);
		value[4] = (byte) ((0xFF0000 & curposition) >> 16);
		value[5] = (byte) ((0xFF000000 & curposition) >> 24);
		// The size is in bytes and fits in 2 bytes because a section holds at most 5120.
		value[6] = (byte) (sendpacketsize&0xFF) ;
		value[7] = (byte) ((sendpacketsize&0xFF00)>>8) ;
		// Only the low 16 bits of the section sum are sent, matching the 16-bit compare in the
		// continue step.
		value[8] = (byte) (0xFF & sectioncrc);
		value[9] = (byte) ((0xFF00 & sectioncrc) >> 8);

		bleService.sendData(value,spinner_doingfun_sel);
	}

	public void Write_ExFlash_section_start(int sectioncrc,int sendpacketsize,int sendsectionid)// 分section的值
	{

		byte[] value = new byte[10];
		int curposition = sendsectionid * MAX_TRANS_SECTIONALL_COUNT;
		value[0] = CMD_EXFLASH_WRITE_START;
		value[1] = 0x13;
		value[2] = (byte) (0xFF & curposition);
		value[3] = (byte) ((0xFF00 & curposition) >> 8);
		value[4] = (byte) ((0xFF0000 & curposition) >> 16);
		value[5] = (byte) ((0xFF000000 & curposition) >> 24);
		value[6] = (byte) (sendpacketsize&0xFF) ;
		value[7] = (byte) ((sendpacketsize&0xFF00)>>8) ;
		value[8] = (byte) (0xFF & sectioncrc);
		value[9] = (byte) ((0xFF00 & sectioncrc) >> 8);

		bleService.sendData(value,spinner_doingfun_sel);
	}

	/**
	 * Main flash section header with the same layout as the 24K one.
	 */
	public void OTA_Write_Flash_section_start(int sectioncrc,int sendpacketsize,int sendsectionid)// 分section的值
	{

		byte[] value = new byte[10];
		int curposition = sendsectionid * MAX_TRANS_SECTIONALL_COUNT;
		value[0] = CMD_FW_WRITE_START;
		value[1] = 0x13;
		value[2] = (byte) (0xFF & curposition);
		value[3] = (byte) ((0xFF00 & curposition) >> 8);
		value[4] = (byte) ((0xFF0000 & curposition) >> 16);
		value[5] = (byte) ((0xFF000000 & curposition) >> 24);
		value[6] = (byte) (sendpacketsize&0xFF) ;
		value[7] = (byte) ((sendpacketsize&0xFF00)>>8) ;
		value[8] = (byte) (0xFF & sectioncrc);
		value[9] = (byte) ((0xFF00 & sectioncrc) >> 8);

		bleService.sendData(value,spinner_doingfun_sel);
	}

	/**
	 * Legacy upgrade frame; unlike the other upgrade senders, it forces read-reply mode so the
	 * device's reply reaches the success and failure check in the finish step.
	 */
	public void OTA_Upgrade_Flash(int filesize,int crc) {
		Log.i("EDfuServiceInitiator", "OTA_Upgrade_Flash CRC:" + crc + " Size: " + filesize);

		byte[] data = new byte[6];
		data[0] = CMD_FW_UPGRADE;
		data[1] = 4;// 长度4
		data[2] = (byte) (0xFF & filesize);// 文件大小
		data[3] = (byte) ((0xFF00 & filesize) >> 8);// 文件大小
		data[4] = (byte) (0xFF & crc);// 校验值
		data[5] = (byte) ((0xFF00 & crc) >> 8);// 校验值

		// Set before sending, so the reply is handled by the finish branch.
		actionType = ACTIONTYPE_CMD_FW_FINISH;
		// Kept in step with the true passed to sendData, so the next write event triggers a read.
		spinner_doingfun_sel = true;
		bleService.sendData(data,true);

	}
	/**
	 * Eight bytes with a 4-byte size, but the length byte stays 4.
	 */
	public void OTA_Upgrade_Flash_V20(int filesize,int crc) {
		Log.i("EDfuServiceInitiator", "OTA_Upgrade_Flash CRC_V20:" + crc + " Size: " + filesize);

		byte[] data = new byte[8];
		data[0] = CMD_FW_UPGRADEV20;
		data[1] = 4;// 长度4
		data[2] = (byte) (0xFF & filesize);// 文件大小
		data[3] = (byte) ((0xFF00 & filesize) >> 8);// 文件大小
		data[4] = (byte) ((0xFF0000 & filesize) >> 16);// 文件大小
		data[5] = (byte) ((0xFF000000 & filesize) >> 24);// 文件大小
		data[6] = (byte) (0xFF & crc);// 校验值
		data[7] = (byte) ((0xFF00 & crc) >> 8);// 校验值

		actionType = ACTIONTYPE_CMD_FW_FINISH;
		spinner_doingfun_sel = true;
		bleService.sendData(data,true);

	}

	/**
	 * Sends the same command and layout as the V20 frame.
	 */
	public void OTA_Upgrade_Flash_V30(int filesize,int crc) {
		Log.i("EDfuServiceInitiator", "OTA_Upgrade_Flash CRC_V30:" + crc + " Size: " + filesize);

		byte[] data = new byte[8];
		// Uses the V20 upgrade command byte, so the device gets the same frame as for version 1.
		data[0] = CMD_FW_UPGRADEV20;
		data[1] = 4;// 长度4
		data[2] = (byte) (0xFF & filesize);// 文件大小
		data[3] = (byte) ((0xFF00 & filesize) >> 8);// 文件大小
		data[4] = (byte) ((0xFF0000 & filesize) >> 16);// 文件大小
		data[5] = (byte) ((0xFF000000 & filesize) >> 24);// 文件大小
		data[6] = (byte) (0xFF & crc);// 校验值
		data[7] = (byte) ((0xFF00 & crc) >> 8);// 校验值

		actionType = ACTIONTYPE_CMD_FW_FINISH;
		spinner_doingfun_sel = true;
		bleService.sendData(data,true);

	}


	// parameter
	private int spinner_doingfun_int;
	/**
	 * Loaded from preferences in startUpdate.
	 */
	private int spinner_fun_sel = 0;
	/**
	 * Created on the first GATT_CONNECTED and then reused for every scheduled start task.
	 */
	private Timer timer = null;

	void ShowStatus(String str)
	{
	}

	void ShowStatusPercentage(String str)// 更新百分比
	{
		Log.i("EDfuServiceInitiator", "Percentage: " + str);
		if (!TextUtils.isEmpty(str)) {
			if (TextUtils.equals("100%",str)) {
				mIEDfuProgressListener.onProgressChanged(mDeviceMac,100,0,0,0,0);
			}else if (NumberUtils.isPureDigital(str.split("\\.")[0])) {
				mIEDfuProgressListener.onProgressChanged(mDeviceMac,Integer.valueOf(str.split("\\.")[0]),0,0,0,0);
			}
		}
	}

	/**
	 * Reports only positive values, cast to int, so 66.67 reaches the listener as 66; a value of 0
	 * is not reported.
	 */
	void ShowStatusPercentage2(float percentage)// 更新百分比
	{
		Log.i("EDfuServiceInitiator", "Percentage: " + percentage);
		// Skips 0, which would arise from a zero packet count ratio.
		if (percentage > 0) {
			mIEDfuProgressListener.onProgressChanged(mDeviceMac,(int)percentage,0,0,0,0);
		}
	}

	/**
	 * Vibrates the device once when the main flash update completes.
	 */
	void ShowVibrator(Byte value) {
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {1000,1000, 2000, 100}; // 延时1s,震动1s,暂停2s,震动0.1s
		// A repeat index of −1 plays the pattern once.
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * Connects to the device when the bind finishes; the update itself starts on the resulting
	 * GATT_CONNECTED broadcast.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i("EDfuServiceInitiator", "DisplayCtrl service onServiceConnected");
			// The service runs in the same process, so its local binder returns the instance
			// directly.
			bleService = ((BleService.LocalBinder) service).getService();
			// When already connected, no connect request is made here.
			if (!bleService.BlutoothConnectStatue) {
				if (!TextUtils.isEmpty(mDeviceMac)) {
					Log.i("EDfuServiceInitiator", "设备连接中...");
					bleService.connectDevice(mDeviceMac);
				} else {
					Log.i("EDfuServiceInitiator", "请先选择设备");
				}
			} else {
				Log.i("EDfuServiceInitiator", "设备已连接--serviceConnection");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("EDfuServiceInitiator", "service onServiceDisconnected");
		}
	};

	/**
	 * Receives BleService broadcasts on the main thread and turns each write, read or connection
	 * change into the next update step.
	 */
	private class GattUpdateReceiver extends BroadcastReceiver {

		/**
		 * Keyed listeners that are only searched and removed in this class.
		 */
		private Map<String, IEDfuProgressListener> mListeners = new HashMap<>();
		/**
		 * Writes the outer fields, so the listener set here is the one every step reports to.
		 */
		public void setIEDfuProgressListener(IEDfuProgressListener listener) {
			mIEDfuProgressListener = listener;
			mTempIEDfuProgressListener = listener;
		}

		/**
		 * Clears the active listener if it matches and removes one matching map entry; returns
		 * true when no listener is left.
		 */
		private boolean removeIEDfuProgressListener(IEDfuProgressListener listener) {
			if (mIEDfuProgressListener == listener) {
				mIEDfuProgressListener = null;
			}
			for (Map.Entry<String, IEDfuProgressListener> entry : mListeners.entrySet()) {
				if (entry.getValue() == listener) {
					mListeners.remove(entry.getKey());
					break;
				}
			}
			for (Map.Entry<String, IEDfuProgressListener> entry : mListeners.entrySet()) {
				if (entry.getValue() == listener) {
					mListeners.remove(entry.getKey());
					break;
				}
			}

			// The backup in mTempIEDfuProgressListener is kept, so a reconnect can restore the
			// listener.
			return mIEDfuProgressListener == null && mListeners.isEmpty();
		}

		/**
		 * The four handled actions are checked independently; a broadcast matches at most one of
		 * them.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.bluetooth.ble.GATT_CONNECTED".equals(action)) {
				// 连接成功
				Log.i("EDfuServiceInitiator", "设备已连接---onReceive");
				// A new connection clears the failure flag, so a later disconnect triggers a
				// reconnect again.
				oat_start_result = false;
				// Restores the listener if a finished or failed run removed it.
				if (mIEDfuProgressListener == null) mIEDfuProgressListener = mTempIEDfuProgressListener;
				mIEDfuProgressListener.onDeviceConnected(mDeviceName);
				// A single Timer thread runs every start task; cancelling the old task keeps two
				// starts from running after quick reconnects.
				if (timer == null) timer = new Timer();
				// Cancels a start still pending from an earlier connection.
				if (task != null) {
					task.cancel();
				}
				// 按升级类型延时启动对应的升级流程
				task = new TimerTask() {
					@Override
					public void run() {
						// a reconnect sends the file again from its start
						SendPacketID = 0;
						SendSectionID = 0;
						CRC = 0;
						if (TextUtils.equals("4K",mUpgradeType)) {
							ProcessOTA4K_Start();
						} else if (TextUtils.equals("24K",mUpgradeType)) {
							ProcessOTA24K_Start();
						} else if (TextUtils.equals("exFlash",mUpgradeType)) {
							ProcessOTA_Exflash_Start();
						} else {
							OTA_Process_Start();
						}
					}
				};

				// The chosen path starts 3000 ms after the connection, on the Timer thread.
				timer.schedule(task, 3000); // 3s延时
			}

			// An unexpected drop cancels any pending start and reconnects, and the next
			// GATT_CONNECTED restarts the update from the beginning.
			if ("com.bluetooth.ble.GATT_DISCONNECTED".equals(action)) {
				// Returns early after a reported failure so the device is not reconnected.
				if(oat_start_result){
					Log.i("EDfuServiceInitiator", "设备已连接,初始化");
					return;
				}
				// Tells the listener before reconnecting, so the UI can show the drop.
				mIEDfuProgressListener.onDeviceDisconnecting(mDeviceMac);
				Log.i("EDfuServiceInitiator", "设备已断开");
				Log.i("EDfuServiceInitiator", "设备正在连接");
				// Stops a start that has not run yet, so it cannot send to a dropped link.
				if (task != null) {
					task.cancel();
				}
				// Reconnects only when a device address was given.
				if (mDeviceMac != null) {
					bleService.connectDevice(mDeviceMac);
				}
			}

			// Write-complete broadcast: either the next step runs now, or a read is requested to
			// get the device's reply first.
			if ("com.bluetooth.ble.ACTION_DATA_WRITE".equals(action)) {

				// A missing value defaults to 0, which the write steps treat as success.
				final int value = intent.getIntExtra("value", 0);
				final byte[] data = intent.getByteArrayExtra("data");
				// In write-complete mode the write's own status and data drive the step.
				if (spinner_doingfun_sel == false) {
					Log.i("EDfuServiceInitiator", "是否去读");
					OTA_Process_doing(value,data);
				} else {
					Log.i("EDfuServiceInitiator", "bleService.receiveData()");
					// In read-reply mode the step waits for the ACTION_DATA_READ broadcast that
					// this read produces.
					bleService.receiveData();
				}

			}

			// A read result is only acted on in read-reply mode; otherwise it is ignored.
			if ("com.bluetooth.ble.ACTION_DATA_READ".equals(action)) {
				// The read data is where the device's section checksum and the upgrade result are
				// found.
				if (spinner_doingfun_sel != false) {
					final int value = intent.getIntExtra("value", 0);
					final byte[] data = intent.getByteArrayExtra("data");
					OTA_Process_doing(value,data);
				}
			}
		}
	}

	/**
	 * Returns null when no path is set, and when the file can't be read, after reporting the
	 * error. The buffer is sized from available(), and a single read() fills it.
	 */
	byte[] ReadOTAFileBinary() {
		// Every start method checks for null and stops before sending the erase.
		if (TextUtils.isEmpty(mFilePath))
			return null;
		byte[] writeBuffer;

		File newfile = new File(mFilePath);
		try (FileInputStream fis = new FileInputStream(newfile)) {
			// available() gives the remaining length for a local file stream, so the buffer holds
			// the whole file.
			writeBuffer = new byte[fis.available()]; // 获取文件长度
			fis.read(writeBuffer);

			return writeBuffer;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only after an IOException; the listener is told before null is returned to the
		// start method.
		mIEDfuProgressListener.onError(mDeviceMac, 0, 0, "failed");
		return null;
	}
}
