/*
 * Converts a two-channel thermocouple reading into a clamped, rounded temperature. The second AD
 * value is turned into a cold-junction temperature by interpolating in the lookup table. That
 * temperature is turned into millivolts with one of two polynomials. Those millivolts are added to
 * the scaled first AD value, and the sum goes through a three-segment inverse polynomial to get a
 * temperature. getValue runs this path, then applies the offset, range limits and decimal
 * rounding; the companion holds one lazily created shared instance.
 */
package com.briritra.ilabsdk.labvar

import com.briritra.ilabsdk.databean.bean.LabNativeData
import com.briritra.ilabsdk.databean.bean.LabRealSensorInfo
import java.math.BigDecimal
import kotlin.math.exp
import kotlin.math.pow

/**
 * 高温计算公式工具类
 */
class HighTemperatureCalculation() {
    /**
     * 冷端补偿 A/D值与温度(°C)的对应关系,每行相差1度
     */
    private val highTemperatureMap = mapOf(
        67 to -50, 71 to -49, 75 to -48, 80 to -47, 85 to -46, 90 to -45, 96 to -44, 102 to -43, 108 to -42, 115 to -41, 122 to -40,
        130 to -39, 138 to -38, 147 to -37, 156 to -36, 166 to -35, 177 to -34, 188 to -33, 199 to -32, 211 to -31, 224 to -30,
        237 to -29, 251 to -28, 265 to -27, 281 to -26, 297 to -25, 313 to -24, 331 to -23, 349 to -22, 368 to -21, 388 to -20,
        408 to -19, 430 to -18, 452 to -17, 475 to -16, 499 to -15, 524 to -14, 549 to -13, 576 to -12, 604 to -11, 632 to -10,
        661 to -9, 691 to -8, 723 to -7, 755 to -6, 787 to -5, 821 to -4, 856 to -3, 891 to -2, 927 to -1, 964 to 0,
        1002 to 1, 1041 to 2, 1080 to 3, 1120 to 4, 1161 to 5, 1202 to 6, 1244 to 7, 1286 to 8, 1329 to 9, 1372 to 10,
        1416 to 11,1460 to 12,1505 to 13,1550 to 14,1595 to 15,1640 to 16,1685 to 17,1731 to 18,
        1776 to 19,1822 to 20,1867 to 21,1913 to 22,1958 to 23,2003 to 24,2048 to 25,2093 to 26,2137 to 27,2181 to 28,
        2225 to 29,2268 to 30,2311 to 31,2353 to 32,2395 to 33,2436 to 34,2477 to 35,2517 to 36,2556 to 37,2595 to 38,
        2633 to 39,2671 to 40,2708 to 41,2744 to 42,2780 to 43,2815 to 44,2849 to 45,2882 to 46,2915 to 47,2947 to 48,
        2979 to 49,3009 to 50,3039 to 51,3068 to 52,3097 to 53,3125 to 54,3152 to 55,3179 to 56,3205 to 57,3230 to 58,3254 to 59,
        3278 to 60, 3301 to 61, 3324 to 62, 3346 to 63, 3367 to 64, 3388 to 65, 3408 to 66, 3428 to 67, 3447 to 68, 3466 to 69,
        3484 to 70, 3501 to 71, 3518 to 72, 3535 to 73, 3551 to 74, 3566 to 75, 3581 to 76, 3596 to 77, 3610 to 78, 3624 to 79,
        3637 to 80, 3650 to 81, 3663 to 82, 3675 to 83, 3687 to 84, 3698 to 85, 3710 to 86, 3721 to 87, 3731 to 88, 3741 to 89,
        3751 to 90, 3761 to 91, 3770 to 92, 3779 to 93, 3788 to 94, 3796 to 95, 3805 to 96, 3812 to 97, 3820 to 98, 3828 to 99,
        3835 to 100, 3842 to 101, 3849 to 102, 3855 to 103, 3862 to 104, 3868 to 105, 3874 to 106, 3880 to 107, 3886 to 108, 3892 to 109,
        3897 to 110, 3902 to 111, 3907 to 112, 3912 to 113, 3917 to 114, 3921 to 115, 3926 to 116, 3931 to 117, 3935 to 118, 3939 to 119,
        3941 to 120, 3945 to 121, 3949 to 122, 3953 to 123, 3957 to 124, 3961 to 125, 3964 to 126, 3967 to 127, 3970 to 128, 3973 to 129,
        3977 to 130,3979 to 131,3982 to 132,3985 to 133,3987 to 134,3990 to 135,3992 to 136,3995 to 137,3997 to 138,4000 to 139,
        4002 to 140,4004 to 141,4006 to 142,4009 to 143,4011 to 144,4013 to 145,4015 to 146,4016 to 147,4018 to 148,4020 to 149,4021 to 150
    )

    // 低温段 (≤0°C)
    private val c_L1 = doubleArrayOf(0.0, 0.39450128025, 0.23622373598, -0.32858906784, -0.49904828777, -0.67509059173, -0.57410327428, -0.31088872894, -0.10451609365, -0.19889266878, -0.16322697486)
    /**
     * Exponents for c_L1, matched by index: term i uses c_L1[i] * 10^c_L_E1[i] * temp^i. Both
     * arrays have 11 entries, so the polynomial runs up to temp^10.
     */
    private val c_L_E1 = doubleArrayOf(0.0, -1.0, -4.0, -6.0, -8.0, -10.0, -12.0, -14.0, -16.0, -19.0, -22.0)

    // 高温段 (>0°C)
    private val c_H1 = doubleArrayOf(-0.17600413686, 0.38921204975, 0.18558770032, -0.99457592874, 0.31840945719, -0.56072844889, 0.56075059059, -0.32020720003, 0.97151147152, -0.12104721275)
    /**
     * Exponents for c_H1, matched by index. Both arrays have 10 entries, so this polynomial runs
     * up to temp^9.
     */
    private val c_H_E1 = doubleArrayOf(-1.0, -1.0, -4.0, -7.0, -9.0, -12.0, -15.0, -18.0, -22.0, -25.0)

    // 高温段附加的高斯分量系数
    val a1 = doubleArrayOf(0.1185976, -0.0001183432, 126.96859999999998)

    // ===== 低温段系数 =====
    // L2: -5.891~0 mV
    val c_L2 = doubleArrayOf(0.0, 2.5173462, -1.1662878, -1.0833638, -8.9773540, -3.7342377, -8.6632643, -1.0450598, -5.1920577, 0.0)
    /**
     * Exponents for c_L2, matched by index. c_L2, c_M2 and c_H2 all have 10 entries, because
     * mVToTemperature loops over c_L2.indices for whichever segment it picks.
     */
    val c_L_E2 = doubleArrayOf(0.0, 1.0, 0.0, 0.0, -1.0, -1.0, -2.0, -2.0, -4.0, 0.0)

    // ===== 中温段系数 =====
    // M2: 0~20.644 mV
    val c_M2 = doubleArrayOf(0.0, 2.5083550, 7.8601060, -2.5031310, 8.3152700, -1.2280340, 9.8040360, -4.4130300, 1.0577340, -1.0527550)
    /**
     * Exponents for c_M2, matched by index; coefficient i is c_M2[i] * 10^c_M_E2[i].
     */
    val c_M_E2 = doubleArrayOf(0.0, 1.0, -2.0, -1.0, -2.0, -2.0, -4.0, -5.0, -6.0, -8.0)

    // ===== 高温段系数 =====
    // H2: 20.644~54.886 mV
    val c_H2 = doubleArrayOf(-1.318058, 4.830222, -1.646031, 5.464731, -9.650715, 8.802193, -3.110810, 0.0, 0.0, 0.0)
    /**
     * Exponents for c_H2; its trailing zero coefficients make terms 7 to 9 contribute nothing.
     */
    val c_H_E2 = doubleArrayOf(2.0, 1.0, 0.0, -2.0, -4.0, -6.0, -8.0, 0.0, 0.0, 0.0)

    // 电压分段阈值
    val voltageRangeL2 = doubleArrayOf(-5.891, 0.0, 20.644)
    /**
     * mVToTemperature reads voltageRangeL2[0] and voltageRangeH2[2] as the outer limits, and
     * voltageRangeL2[1] and voltageRangeH2[1] as the segment split points.
     */
    val voltageRangeH2 = doubleArrayOf(0.0, 20.644, 54.886)


    /**
     * 获取真实数值(其实是没校准的数值)
     */
    fun getOriginalValue(sensorInfo: LabRealSensorInfo,adValueList:IntArray): Double {

        // Only the first parameter's k is used. If the list is empty, k is 0, so the AD term drops
        // out and only defaultLowValue and the cold-junction mV remain.
        val param = sensorInfo.paramList.firstOrNull()
        val k = param?.k ?: 0.0

        // x1 表示传感器输出的原始AD值(adValue)
        // x2 表示标定AD值(defaultSensorOffSet)
        // x3 表示标定系数(defaultMultiple)
        // x4 表示标定误差(defaultLowValue)
        // x5 表示传感器系数(k)
        // 参数缺失时使用默认值避免崩溃
        val x1 = adValueList[0]
        // adValueList must hold at least two entries. Index 0 is the measuring channel and index 1
        // is the cold-junction channel.
        val x2 = sensorInfo.defaultSensorOffSet
        val x3 = sensorInfo.defaultMultiple
        if (x3 == 0) sensorInfo.defaultMultiple = 1//默认为1类型为0不生效
        val x4 = sensorInfo.defaultLowValue
        val x5 = k
        // AD values outside the table are clamped to its end temperatures, -50 and 150.
        val coldJunctionTemperature = BigDecimal(thermocoupleToTemperature(adValueList[1])) // 冷端温度
        // The cold-junction temperature is rounded to 0.1 °C before it is converted to mV.
        val roundedColdJunctionTemperature = coldJunctionTemperature.setScale(1, BigDecimal.ROUND_HALF_UP)
        val x6 = temperatureTomV(roundedColdJunctionTemperature.toDouble())

        // Example: x1=2000, x2=100, k=0.01, x4=0, multiple=1 gives 19.0 mV. Adding a cold-junction
        // mV of x6 gives 19.0+x6, which is then converted to a temperature.
        return mVToTemperature(sensorInfo,(((x1 - x2) * x5 + x4) * 1.0 / sensorInfo.defaultMultiple) + x6)

    }

    /**
     * 用户调用
     */
    fun getValue(sensorInfo: LabRealSensorInfo, data: LabNativeData, offset: Float): Double {

        //带偏移
        val temperatureValue = getOriginalValue(sensorInfo, data.adValueList) + offset

        // The offset is added before clamping, so an offset can never push the result past
        // defaultRealMaxValue or defaultRealMinValue.
        return checkAndFormat(
            temperatureValue,
            sensorInfo.defaultRealMaxValue,
            sensorInfo.defaultRealMinValue,
            sensorInfo.decimal
        )
    }

    /**
     * 根据热电偶冷端温度-A/D转换表，通过线性插值求热电偶冷端「室温下」的温度
     */
    private fun thermocoupleToTemperature(tempAD: Int): Double {
        //获取所有键（A/D值）
        val adList = highTemperatureMap.keys.toList()
        //获取所有值（温度）
        val tempList = highTemperatureMap.values.toList()
        // mapOf keeps insertion order, so adList is ascending and tempList lines up with it by
        // index.
        val last = adList.size - 1

        if (tempAD <= adList[0]) return tempList[0].toDouble()
        if (tempAD >= adList[last]) return tempList[last].toDouble()

        // 顺序查找所在区间
        var index = 0
        // This is a linear scan over the intervals. A value that equals an interior key matches
        // the lower interval first, and both intervals give the same result there.
        for (i in 0 until last) {
            if (tempAD >= adList[i] && tempAD <= adList[i + 1]) {
                index = i
                break
            }
        }

        // 线性插值
        val slope = if (adList[index] != adList[index + 1]) {
            (tempList[index] - tempList[index + 1]) * 1.0 / (adList[index] - adList[index + 1])
        } else {
            // The slope falls back to 0 if two neighbouring keys are equal, which avoids dividing
            // by zero.
            0.0
        }
        // Example: tempAD=1000 falls between 964→0 and 1002→1. The slope is 1/38, so the result is
        // (1000-964)/38 ≈ 0.947 °C.
        return tempAD * slope + (tempList[index].toDouble() - slope * adList[index].toDouble())
    }


    /**
     * 主函数：将温度转换为mV值(热电偶冷端「室温下」mv值)
     */
    private fun temperatureTomV(temp: Double): Double {
        var result = 0.0

        // 根据温度选择适当的多项式和参数
        if (temp <= 0) {
            result = 0.0
            for (i in c_L1.indices) {
                // Because the exponent i is a whole number, pow gives signed results for negative
                // temp. At temp=0 the sum is 0, since c_L1[0] is 0.
                result += c_L1[i] * 10.0.pow(c_L_E1[i]) * temp.pow(i.toDouble())
            }
        } else {
            result = 0.0
            for (i in c_H1.indices) {
                result += c_H1[i] * 10.0.pow(c_H_E1[i]) * temp.pow(i.toDouble())
            }

            // 添加高斯分量
            val gaussianTerm = a1[0] * exp(a1[1] * (temp - a1[2]).pow(2))
            result += gaussianTerm
        }
        return result
    }

    /**
     * 主函数：根据mV值计算温度
     * @param mV 原始测量电压(T1),mV值（或称热电势）
     */
    fun mVToTemperature(sensorInfo: LabRealSensorInfo, mV: Double): Double {
        return when {
            // Readings out of range return the sensor's limit temperatures directly, not a
            // polynomial result.
            mV < voltageRangeL2[0] -> sensorInfo.defaultRealMinValue  // 超出量程
            mV > voltageRangeH2[2] -> sensorInfo.defaultRealMaxValue // 超出量程

            else -> {
                // 计算多项式 T = c0 + c1*mV + c2*mV² + ... + c9*mV⁹
                var temperature = 0.0
                // The segment is chosen from mV alone, so every term comes from the same
                // coefficient set. For example, mV=10 uses c_M2 and c_M_E2 for all 10 terms.
                for (i in c_L2.indices) {
                    val coeff = when {
                        // mV below 0 uses the low set. From 0 up to but not including 20.644 it
                        // uses the middle set. From 20.644 through 54.886 it uses the high set.
                        mV < voltageRangeL2[1] -> c_L2[i] * 10.0.pow(c_L_E2[i])
                        mV >= voltageRangeL2[1] && mV < voltageRangeH2[1] ->
                            c_M2[i] * 10.0.pow(c_M_E2[i])

                        else -> c_H2[i] * 10.0.pow(c_H_E2[i])
                    }
                    temperature += coeff * mV.pow(i.toDouble())
                }

                // 此处不四舍五入和限制范围（由外层处理）
                temperature
            }
        }
    }

    /**
     * 检查并限制数 不超过范围  最后保留小数精度
     * @param value 当前值
     * @param maxValue 最大值
     * @param minValue 最小值
     * @param decimal 保留小数精度
     * @return 返回新值
     */
    fun checkAndFormat(value: Double, maxValue: Double, minValue: Double, decimal: Int): Double {
        // Clamping happens first, then rounding. Example: 123.456 with decimal=1 becomes 123.5,
        // and 200 with max=150 becomes 150.0.
        var curValue2 = value
        if (curValue2 > maxValue) { // 超过最大值
            curValue2 = maxValue // 设置为最大值
        } else if (curValue2 < minValue) { // 当前值小于最小情况
            curValue2 = minValue
        }
        // BigDecimal(Double) takes the exact binary value, so a decimal tie such as 2.675 may
        // round down to 2.67.
        val d = BigDecimal(curValue2)
        val d2 = d.setScale(decimal, BigDecimal.ROUND_HALF_UP)
        return d2.toDouble()
    }

    companion object {

        /**
         * 获取HighTemperatureCalculation实例
         */
        @JvmStatic
        val instance: HighTemperatureCalculation by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // The SYNCHRONIZED lazy creates this instance once, even under concurrent first
            // access. The public constructor still allows separate instances to be made.
            HighTemperatureCalculation()
        }
    }

}
