/*
 * Constants for the older lab protocol: a USB permission action string, calibration modes, link
 * types, channel limits, command codes and observer event codes. It also holds two mutable static
 * fields that the whole process shares.
 */
package com.briritra.ilabsdk.oldlab;

/**
 * 老版Lab兼容需要添加的Const
 */
@Deprecated
public class OldLabConst {
    public static final String BROADCAST_USB_PLUG_PERMISSION = "com.ilab.broad.usb.permission";
    //校准函数
    public static final int CALIBRATE_BIAODING = 0;//标定
    public static final int CALIBRATE_JIAOZHUN = 1;//校准
    public static final int CALIBRATE_Factory_Demarcate = 2;//出厂标定
    /**
     * FrequencyInfo picks its finer interval table for BLE and BLE_USB.
     */
    public static final int LINK_TYPE_USB = 0;
    public static final int LINK_TYPE_BLUETOOTH = 1;//蓝牙设备
    public static final int LINK_TYPE_BLE = 2;//低功耗蓝牙
    public static final int LINK_TYPE_BLE_USB = 3;//支持蓝牙跟USB连接的设备
    public static final int LINK_TYPE_ISENSOR = 4;
    public static final int LINK_TYPE_SENSE_CART_B = 5;//自带传感器小车
    public static final int LINK_TYPE_SENSE_CART_USB = 6;//自带传感器USB小车
    /**
     * 单片机AD路数
     */
    public static final int MAX_AD_NUMBER = 3;
    /**
     * 16
     * 位short最大值编号
     **/
    public static final int MAX_CHANNEL_NUM_BLE = 19;
    /**
     * 单片机AD最大编号
     **/
    public static final int MAX_CHANNEL_NUM = 8;
    //CMD
    public static final int CMD_CT_REQ_CONN = 0;//请求连接
    /**
     * The command codes run from 0 to 17 with each value used once.
     */
    public static final int CMD_CT_REQ_SENSORINFO = 1;//请求传感器信息
    public static final int CMD_CT_SET_FREQ = 2;//设置间隔
    public static final int CMD_CT_REQ_DATE = 3;//请求数据
    public static final int CMD_CT_STOP = 4;//停止
    public static final int CMD_CT_REQ_LASTDATA = 5;//设备有断电提供最后一块数据
    public static final int CMD_CT_SET_CALIBRATION = 6;//校准(标定使用？)
    public static final int CMD_CT_SOUND_SINGLE = 7;//声控
    public static final int CMD_CT_SOUND_DUAL = 8;//波密度
    public static final int CMD_CT_REQ_HIGH_COLLECT = 9;//高速采集
    public static final int CMD_CT_REQ_DEVICEINFO = 10;//请求设备信息
    public static final int CMD_CT_BLE_WRITE_TIME = 11;//写入时间
    public static final int CMD_CT_BLE_CREATE_OFFLINE_EXP = 12;//创建离线实验
    public static final int CMD_CT_BLE_OFFLINE_EXP_LIST = 13;
    public static final int CMD_CT_BLE_OFFLINE_EXP_INFO = 14;
    public static final int CMD_CT_SWITCH_SENSOR = 15;//切换传感器
    public static final int CMD_CT_CUSTOM_CMD = 16;//自定义命令
    public static final int CMD_CT_TIMED_SINGLE_COLLECT = 17;//定时单点采集
    //Observer
    public static final int Event_OBSERVER_OFFLINE_DATA = 7;//Observable，同一进程内 Event_OBSERVER_CALIBRATE
    public static final int Event_OBSERVER_OFFLINE_SENSOR = 8;//Observable，以Buffer形式传递，同一进程内 Event_OBSERVER_CALIBRATE
    /**
     * Public and mutable, and shared by everything in the process.
     */
    public static boolean isCalibrationState = false;//校准标志位
    /**
     * 蓝牙最后接收时间
     */
    public static long lastTime;
}
