/*
 * Shared constants for the lab SDK: command type codes, message codes, variable kinds, calibration
 * modes, device and link types, connection states, the sampling-period table and language codes.
 * Everything is read-only except CALIBRATE_Factory_Demarcate and Var_Unkown, which are declared as
 * vars.
 */
package com.briritra.ilabsdk.common

import com.briritra.ilabsdk.databean.bean.LabFreBean
import com.briritra.ilabsdk.enum_.LabLanguageEnum

object LabConstants {
    const val SENSOR_DELAY_TIME: Long = 100
    /**
     * Command types run from 0 through 17 with no gaps.
     */
    const val CMD_CT_REQ_CONN: Int = 0            //请求连接的指令
    const val CMD_CT_REQ_SENSORINFO: Int = 1      //获取传感器的指令
    const val CMD_CT_SET_FREQ: Int = 2            //设置频率的指令
    const val CMD_CT_REQ_DATE: Int = 3
    const val CMD_CT_STOP: Int = 4
    const val CMD_CT_REQ_LASTDATA: Int = 5      //获取最后一次数据的指令
    const val CMD_CT_SET_CALIBRATION: Int = 6  //校准一个数据的指令
    const val CMD_CT_SOUND_SINGLE: Int = 7     //单次声波指令
    const val CMD_CT_SOUND_DUAL: Int = 8       //双次声波指令
    const val CMD_CT_REQ_HIGH_COLLECT: Int = 9      //设置高速采集
    const val CMD_CT_REQ_DEVICEINFO: Int = 10        //获取设备信息
    const val CMD_CT_BLE_WRITE_TIME: Int = 11        //写入时间戳
    const val CMD_CT_BLE_CREATE_OFFLINE_EXP: Int = 12        //创建离线实验
    const val CMD_CT_BLE_OFFLINE_EXP_LIST: Int = 13        //查询设备已有的离线实验记录
    const val CMD_CT_BLE_OFFLINE_EXP_INFO: Int = 14        //查询设备离线实验详细信息
    const val CMD_CT_SWITCH_SENSOR: Int = 15         //引脚传感器配置
    const val CMD_CT_CUSTOM_CMD: Int = 16         //自定义指令
    const val CMD_CT_TIMED_SINGLE_COLLECT = 17         //定时单次采集

    /**
     * Message codes are not contiguous: they run 0 to 8, then 11 for INFO and 99 for errors.
     */
    const val MESSAGE_CODE_SENSOR: Int = 0
    const val MESSAGE_CODE_GETDATA: Int = 1
    const val MESSAGE_CODE_LASTDATA: Int = 2
    const val MESSAGE_CODE_CCDDATA: Int = 3
    const val MESSAGE_CODE_SOUNDDATA: Int = 4
    const val MESSAGE_CODE_DEVICE_PLUG_OUT: Int = 5
    const val MESSAGE_CODE_DEVICE_PLUG_IN: Int = 6
    const val MESSAGE_CODE_OFFLINE_DATA: Int = 7
    const val MESSAGE_CODE_INFO: Int = 11
    const val MESSAGE_CODE_OFFLINE_SENSOR = 8
    const val MESSAGE_CODE_ERROR: Int = 99

    const val Var_Type_Sensor: Int = 1
    const val Var_Type_GDM: Int = 2
    const val Var_Type_Formula: Int = 3
    const val Var_Type_Var: Int = 4
    const val Var_Type_Incremental: Int = 5
    const val Var_Type_Param: Int = 6    //参数变量

    /**
     * This is typed as a String holding "0x01", not as an Int.
     */
    const val ERROR_CODE_CAN_NOT_FIND_USB: String = "0x01"

    const val CALIBRATE_BIAODING: Int = 1      //校准定标
    @JvmField
    var CALIBRATE_Factory_Demarcate: Int = 2   //出厂定标
    const val CALIBRATE_JIAOZHUN: Int = 3              //校准矫正


    const val DEVICE_TYPE_NONE: Int = -1
    const val DEVICE_TYPE_CH375: Int = 1
    const val DEVICE_TYPE_SERIAL_STM32: Int = 2
    const val DEVICE_TYPE_SERIAL_NRF52: Int = 3
    const val DEVICE_TYPE_SERIAL_CH34x: Int = 4
    const val DEVICE_TYPE_Default: Int = 5

    const val LAB_DEVICE_TYPE_USB: Int = 0
    const val LAB_DEVICE_TYPE_BLUETOOTH: Int = 1
    const val LAB_DEVICE_TYPE_BLE: Int = 2
    const val LAB_DEVICE_TYPE_BLE_USB: Int = 3
    const val LAB_DEVICE_TYPE_ISENSOR: Int = 4
    const val LAB_DEVICE_TYPE_SENSE_CART_B: Int = 5
    const val LAB_DEVICE_TYPE_SENSE_CART_USB: Int = 6  //未来卡设备



    /**
     * DEVICE_STATUS_* and STATE_* below use the same 0, 1, 2 values in the same order.
     */
    const val DEVICE_STATUS_DISCONNECTED: Int = 0   //设备断开或未连接
    const val DEVICE_STATUS_CONNECTED: Int = 1     //已连接
    const val DEVICE_STATUS_CONNECTTING: Int = 2   //正在连接


    /**
     * These three are plain vals or vars, not const, so Java reaches them through accessors rather
     * than compile-time constants.
     */
    val Var_System: Int = 1
    val Var_Custom: Int = 2
    var Var_Unkown: Int = -1


    /**
     * Default_int and Default_Fre_Code point at the same entry of Fre_Time_List: the 200ms one,
     * whose last two arguments are "07" and 7.
     */
    const val Default_int: Int = 7
    const val Default_Fre_Code: String = "07"

    const val Special_Calibration_Sensor_ID: Int = 95   //特殊的校准传感器，比如温度

    const val STATE_DIS_CONNECT:Int=0;
    const val STATE_CONNECTED:Int=1;
    const val STATE_CONNECTING:Int=2;

    /**
     * The list is built once on first access, and lazy's default mode synchronizes that first
     * build. It is ordered by period, not by code. The third argument is the fourth written in
     * hex, for example "0A" for 10 and "14" for 20. As a result, 1ms (20) and 2ms (25) sit between
     * 1.25ms (0) and 2.5ms (1).
     */
    val Fre_Time_List: List<LabFreBean> by lazy {
        listOf(
            LabFreBean("1.25ms", 1.25f, "00", 0),
            LabFreBean("1ms", 1f, "14", 20),
            LabFreBean("2ms", 2f, "19", 25),
            LabFreBean("2.5ms", 2.5f, "01", 1),
            LabFreBean("5ms", 5f, "02", 2),
            LabFreBean("10ms", 10f, "03", 3),
            LabFreBean("20ms", 20f, "04", 4),
            LabFreBean("50ms", 50f, "05", 5),
            LabFreBean("100ms", 100f, "06", 6),
            LabFreBean("200ms", 200f, "07", 7),
            LabFreBean("500ms", 500f, "08", 8),
            LabFreBean("1s", 1000f, "09", 9),
            LabFreBean("2s", 2000f, "0A", 10),
            LabFreBean("5s", 5000f, "0B", 11),
            LabFreBean("10s", 10000f, "0C", 12),
            LabFreBean("20s", 20000f, "0D", 13),
            LabFreBean("1min", 60000f, "0E", 14),
            LabFreBean("2min", 120000f, "0F", 15),
            LabFreBean("5min", 300000f, "10", 16),
            LabFreBean("10min", 600000f, "11", 17),
            LabFreBean("20min", 1200000f, "12", 18),
            LabFreBean("1h", 3600000f, "13", 19),
        )
    }

    /**
     * These values match the last argument of Fre_Time_List entries: 20 and 25 are the 1ms and 2ms
     * entries, and 0 and 1 are the 1.25ms and 2.5ms entries.
     */
    val Round_Device_NotFit_Fre = listOf(20, 25)
    val Ble_Device_NotFit_Fre = listOf(0, 1)

    /**
     * Only five languages are mapped, so get returns null for any other LabLanguageEnum value.
     */
    val LanguageMap = mapOf(
        LabLanguageEnum.LANGUAGE_EN to "en",
        LabLanguageEnum.LANGUAGE_ZH to "zh",
        LabLanguageEnum.LANGUAGE_RU to "ru",
        LabLanguageEnum.LANGUAGE_PL to "pl",
        LabLanguageEnum.LANGUAGE_PT to "pt",
    )
}
