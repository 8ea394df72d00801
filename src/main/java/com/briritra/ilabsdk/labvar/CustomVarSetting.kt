/*
 * Keeps per-variable offsets in one shared instance and applies them when computing a sensor
 * reading. A reading passes through unchanged unless an offset is registered for its variable
 * name; otherwise sensor id 0x5F goes to the high-temperature calculation with that offset.
 */
package com.briritra.ilabsdk.labvar

import com.briritra.ilabsdk.databean.bean.LabNativeData
import com.briritra.ilabsdk.databean.bean.LabRealSensorInfo
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

/*
 * 用户变量自定义计算
 */
class CustomVarSetting {
    private val highTemperatureCalculation: HighTemperatureCalculation by lazy {
        HighTemperatureCalculation.instance
    }
    /**
     * Keys are sensor variable names; registering a name, even with offset 0, switches
     * getCustomValue from passthrough to the id dispatch.
     */
    private val customVarSettingMap: MutableMap<String, Float> = mutableMapOf()

    companion object {
        @JvmStatic
        val instance: CustomVarSetting by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CustomVarSetting()
        }
    }

    /**
     * Unregistered names read as 0.
     */
    fun getVarCustomOffset(varName: String): Float {
        return (customVarSettingMap[varName] ?: 0f)
    }

    fun setVarCustomOffset(varName: String, offset: Float) {
        customVarSettingMap[varName] = offset
    }

    fun getCustomValue(sensorInfo: LabRealSensorInfo, data: LabNativeData): Double {
        if (!customVarSettingMap.containsKey(sensorInfo.varName)) {
            return data.value
        }
        return when (sensorInfo.id.toByte()) {
            0x5F.toByte() -> { //输入通道高温探头类型
                highTemperatureCalculation.getValue(
                    sensorInfo,
                    data,
                    getVarCustomOffset(sensorInfo.varName)
                )
            }
            else -> {
                // Any other sensor id with a registered offset yields 0 rather than the raw value.
                0.toDouble()
            }
        }
    }
}
