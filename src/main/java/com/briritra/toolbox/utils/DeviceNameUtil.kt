/*
 * Turns a raw device-name string into a label for the user, and separately sorts names into
 * link-type codes. getDeviceName finds the last entry of the private lookup table whose key is a
 * case-insensitive prefix of the name. It then picks the output by that entry's type code: the raw
 * name, a label in the system language, or an English label with the name's last four characters.
 * getDeviceLinkType does not read the table; it decides from a fixed TPA rule and the two public
 * prefix arrays. The table is built once, when the object is first used, while the prefix arrays
 * are mutable vars read afresh on each call.
 */
package com.briritra.toolbox.utils

import java.util.Locale

/**
 * As a Kotlin object there is one instance per process holding the table and both prefix arrays.
 * Nothing here is synchronized. The only state other code can change is the two var arrays, so
 * concurrent reassignment of them is visible to the next getDeviceLinkType call.
 */
object DeviceNameUtil {
    /**
     * Type codes 0 to 6, stored in LabDeviceNameBean.transfor_type and returned by
     * getDeviceLinkType. getDeviceName acts only on 0, 1 and 2. getDeviceLinkType only ever
     * returns 1, 2 or -1.
     */
    const val LAB_DEVICE_TYPE_USB = 0               //USB连接
    const val LAB_DEVICE_TYPE_BLUETOOTH = 1
    const val LAB_DEVICE_TYPE_BLE = 2               //BLE
    /**
     * If a table entry were given any code from 3 to 6, getDeviceName would return null for names
     * matching it, because its when branches cover only 0, 1 and 2 and fall to else.
     */
    const val LAB_DEVICE_TYPE_BLE_USB = 3
    const val LAB_DEVICE_TYPE_ISENSOR = 4
    const val LAB_DEVICE_TYPE_SENSE_CART_B = 5
    const val LAB_DEVICE_TYPE_SENSE_CART_USB = 6

    /**
     * Prefixes that getDeviceLinkType classes as Bluetooth (1), matched with case-insensitive
     * startsWith. This array is checked before bleList, so "CA12" returns 1 through "CA" even
     * though "C" in bleList would also match. It is a public var: other code can replace it, and
     * the next call sees the new contents.
     */
    var prefixList = arrayOf("TY", "SD", "TW", "TS", "CA", "BT", "TP")
    /**
     * Prefixes classed as BLE (2), consulted only when no prefixList entry matches. The single
     * letters "C" and "W" catch every name starting with those letters that got past prefixList,
     * e.g. "C0001" gives 2 and "w0012" also gives 2 since case is ignored. Names starting with
     * upper-case "TPA" are settled before either array is read.
     */
    var bleList = arrayOf("C", "W", "LY", "V0", "VL", "TPA", "R0", "R1")

    @JvmStatic
    fun getDeviceName(name: String?): String? {
        // A null name ends the call at once with null, before the table or the locale is touched.
        name ?: return null
        // lastOrNull scans the whole table and keeps the last match, so an entry placed later wins
        // over an earlier, shorter prefix. Example: "C0012AB" matches both "C0" (USB) and "C0012"
        // (Bluetooth); "C0012" comes later, so the result is "Acc 3-axis" in English. Matching
        // ignores case, so "c0012ab" gives the same result. A name such as "X123" matches no key
        // and returns null.
        val bean = deviceNameList.lastOrNull { name.startsWith(it.device_name, true) } ?: return null
        // The language code is read from the JVM default locale on every call and nothing is
        // cached. For example, a zh_CN default gives "zh". A change of default locale therefore
        // affects the very next call.
        val language = Locale.getDefault().language
        return when (bean.transfor_type) {
            // For USB entries the input name is returned unchanged, with its original case. The
            // display strings of those rows are never read, so the empty strings stored in them
            // never reach the caller.
            LAB_DEVICE_TYPE_USB -> {
                name
            }
            // For Bluetooth entries the column is chosen by language. With "zh" a name starting
            // "C0001" yields "温度", and with "en" it yields "Temperature". In the table the ru, pt,
            // pl and vi columns repeat the English text, so those languages currently show the
            // same label as English.
            LAB_DEVICE_TYPE_BLUETOOTH -> {
                when {
                    // The language checks run top to bottom and the first true one wins. Each uses
                    // startsWith with ignoreCase, so any code beginning with these letters selects
                    // that column.
                    language.startsWith("en", true) -> {
                        transformName(bean.display_name_en, name, bean.device_name)
                    }
                    language.startsWith("zh", true) -> {
                        transformName(bean.display_name_ch, name, bean.device_name)
                    }
                    language.startsWith("ru", true) -> {
                        transformName(bean.display_name_ru, name, bean.device_name)
                    }
                    language.startsWith("pl", true) -> {
                        transformName(bean.display_name_pl, name, bean.device_name)
                    }
                    language.startsWith("pt", true) -> {
                        transformName(bean.display_name_pt, name, bean.device_name)
                    }
                    language.startsWith("vi", true) -> {
                        transformName(bean.display_name_vi, name, bean.device_name)
                    }
                    else -> {
                        transformName(bean.display_name_en, name, bean.device_name)
                    }
                }
            }
            LAB_DEVICE_TYPE_BLE -> {
                // BLE entries always use the English column whatever the locale, plus a suffix
                // from the raw name. For example, "SD12345678" matches "SD" and becomes
                // "SenseDisc-5678".
                transformNameWithSuffix(bean.display_name_en, name, bean.device_name)
            }
            else -> {
                // Reached only by a type code other than 0, 1 or 2; the caller then gets null just
                // as for an unknown name.
                null
            }
        }
    }

    /**
     * Produces the Bluetooth label. It returns displayName as given, or null when displayName is
     * null. Because the bean's display fields are declared as non-null String, the result from
     * getDeviceName is the column text.
     */
    private fun transformName(displayName: String?, name: String, deviceName: String): String? {
        // The elvis operator's right side is itself a return. A null displayName therefore exits
        // the function with null, and a non-null one is returned as is.
        return displayName ?: return null
    }

    /**
     * Produces the BLE label from the English display name and the raw name. It returns null only
     * when displayName is null.
     */
    private fun transformNameWithSuffix(displayName: String?, name: String, deviceName: String): String? {
        displayName ?: return null
        // Only names longer than four characters get a suffix. "SD1234" (length 6) becomes
        // "SenseDisc-1234". "SD12" (length 4) is returned raw as "SD12", without the display name.
        // "SD123" (length 5) becomes "SenseDisc-D123", so for short names the suffix can include
        // characters of the table key.
        return if (name.length > 4) {
            // This takes the last four characters. Because the length is above 4 on this branch,
            // the start index is at least 1 and never negative.
            val s = name.substring(name.length - 4, name.length)
            displayName + "-" + s
        } else {
            name
        }
    }

    /**
     * Builds a row whose Chinese column is name_cn and whose en, ru, pt, pl and vi columns all
     * hold name_en. It gives the same result as writing the English text five times in a
     * LabDeviceNameBean call.
     */
    private fun createSimpleDevice(deviceName: String, name_cn: String, name_en: String, type: Int) =
            LabDeviceNameBean(deviceName, name_cn, name_en, name_en, name_en, name_en, name_en, type)

    /**
     * One table row. The constructor's positional order after device_name is ch, en, ru, pt, pl,
     * vi, then the type code, so the third to seventh arguments of an explicit row land in en, ru,
     * pt, pl and vi in that order. getDeviceName reads the fields by name. This is a plain class,
     * not a data class, so equality between beans is by reference.
     */
    class LabDeviceNameBean(
            val device_name: String,
            val display_name_ch: String,
            val display_name_en: String,
            val display_name_ru: String,
            val display_name_pt: String,
            val display_name_pl: String,
            val display_name_vi: String,
            val transfor_type: Int
    )

    /**
     * The table is read only through getDeviceName's lastOrNull. Row order is therefore a rule: a
     * key that is a prefix of another key must come before it, or the shorter one will win. The
     * two-letter USB rows come first as catch-alls for each family. For example, "C0038" has no
     * row of its own, so it matches only "C0" and is returned unchanged. Keys like "C1003" come
     * after "C1" for the same reason. The list is built once, on first access to the object.
     */
    private val deviceNameList = listOf(
            LabDeviceNameBean("TY", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("SD", "SenseDisc", "SenseDisc", "SenseDisc", "SenseDisc", "SenseDisc", "SenseDisc", LAB_DEVICE_TYPE_BLE),
            LabDeviceNameBean("TW", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("TP", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("TS", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("CA", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("BT", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("V0", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("C0", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("C1", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("W0", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("W1", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("VL", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("R0", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("R1", "", "", "", "", "", "", LAB_DEVICE_TYPE_USB),
            LabDeviceNameBean("C0001", "温度", "Temperature", "Temperature", "Temperature", "Temperature", "Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0002", "力", "Force", "Force", "Force", "Force", "Force", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0003", "电压", "Voltage", "Voltage", "Voltage", "Voltage", "Voltage", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0004", "电流", "Current", "Current", "Current", "Current", "Current", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0005", "磁感应强度", "Magnetic Field", "Magnetic Field", "Magnetic Field", "Magnetic Field", "Magnetic Field", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0006", "相对湿度", "Relative Humidity", "Relative Humidity", "Relative Humidity", "Relative Humidity", "Relative Humidity", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0007", "红外温度", "Infrared Thermometer", "Infrared Thermometer", "Infrared Thermometer", "Infrared Thermometer", "Infrared Thermometer", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0008", "光强", "Light", "Light", "Light", "Light", "Light", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0009", "紫外线", "UV", "UV", "UV", "UV", "UV", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0010", "绝对压强", "Absolute Pressure", "Absolute Pressure", "Absolute Pressure", "Absolute Pressure", "Absolute Pressure", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0011", "位移", "Motion", "Motion", "Motion", "Motion", "Motion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0012", "三轴加速度", "Acc 3-axis", "Acc 3-axis", "Acc 3-axis", "Acc 3-axis", "Acc 3-axis", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0013", "pH", "pH", "pH", "pH", "pH", "pH", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0014", "电导率", "Conductivity", "Conductivity", "Conductivity", "Conductivity", "Conductivity", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0015", "溶氧气氧", "Oxygen", "Oxygen", "Oxygen", "Oxygen", "Oxygen", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0016", "色度&浊度", "Colorimeter & Turbidity", "Colorimeter & Turbidity", "Colorimeter & Turbidity", "Colorimeter & Turbidity", "Colorimeter & Turbidity", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0017", "二氧化碳", "CO₂", "CO₂", "CO₂", "CO₂", "CO₂", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0018", "心电图", "EKG", "EKG", "EKG", "EKG", "EKG", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0019", "心率", "Heartrate","Heartrate","Heartrate","Heartrate","Heartrate",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0020", "呼吸率", "Spirometer", "Spirometer", "Spirometer", "Spirometer", "Spirometer", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0021", "光电门", "Photogate", "Photogate", "Photogate", "Photogate", "Photogate", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0022", "浊度计", "Turbidity", "Turbidity", "Turbidity", "Turbidity", "Turbidity", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0023", "色度计", "Colorimeter", "Colorimeter", "Colorimeter", "Colorimeter", "Colorimeter", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0024", "高温", "Thermocouple","Thermocouple","Thermocouple","Thermocouple","Thermocouple", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0025", "G-M", "Radioactivity", "Radioactivity", "Radioactivity", "Radioactivity", "Radioactivity", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0026", "宽量程温度", "Wide-Range Temperature", "Wide-Range Temperature", "Wide-Range Temperature", "Wide-Range Temperature", "Wide-Range Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0027", "表面温度", "Surface Temperature", "Surface Temperature", "Surface Temperature", "Surface Temperature", "Surface Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0028", "转动", "Rotary Motion", "Rotary Motion", "Rotary Motion", "Rotary Motion", "Rotary Motion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0029", "皮肤电阻", "Skin Resistance", "Skin Resistance", "Skin Resistance", "Skin Resistance", "Skin Resistance", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0030", "铵根离子", "Ammonium Ion", "Ammonium Ion", "Ammonium Ion", "Ammonium Ion", "Ammonium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0031", "钙离子", "Calcium Ion", "Calcium Ion", "Calcium Ion", "Calcium Ion", "Calcium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0032", "钾离子", "Potassium Ion", "Potassium Ion", "Potassium Ion", "Potassium Ion", "Potassium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0033", "氯离子", "Chloride Ion", "Chloride Ion", "Chloride Ion", "Chloride Ion", "Chloride Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0034", "硝酸根离子", "Nitrate Ion", "Nitrate Ion", "Nitrate Ion", "Nitrate Ion", "Nitrate Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0035", "氧化还原", "ORP", "ORP", "ORP", "ORP", "ORP", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0036", "三轴磁场", "3-Axis Magnetic Field", "3-Axis Magnetic Field", "3-Axis Magnetic Field", "3-Axis Magnetic Field", "3-Axis Magnetic Field", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0037", "力和加速度", "Force and Acceleration", "Force and Acceleration", "Force and Acceleration", "Force and Acceleration", "Force and Acceleration", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0039", "声音", "Sound", "Sound", "Sound", "Sound", "Sound", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0040", "甲烷", "Methane", "Methane", "Methane", "Methane", "Methane", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0041", "能量", "Energy", "Energy", "Energy", "Energy", "Energy", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0042", "酒精", "Ethanol Vapor", "Ethanol Vapor", "Ethanol Vapor", "Ethanol Vapor", "Ethanol Vapor", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0043", "光电门（双路）","Photogate","Photogate","Photogate","Photogate","Photogate",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0044", "气象站", "Weatherstation", "Weatherstation", "Weatherstation", "Weatherstation", "Weatherstation", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0045", "钠离子", "Sodium Ion", "Sodium Ion", "Sodium Ion", "Sodium Ion", "Sodium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0053", "血压传感器", "Blood Pressure", "Blood Pressure", "Blood Pressure", "Blood Pressure", "Blood Pressure", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C0054", "高电流", "High Current", "High Current", "High Current", "High Current", "High Current", LAB_DEVICE_TYPE_BLUETOOTH),

            createSimpleDevice("C0055", "微电流", "Micro Current", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0057", "光学溶解氧", "Dissolved Oxygen", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0058", "高精度温度", "High Precision Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0059", "电导率", "Conductivity", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0062", "光和颜色", "Light & Color", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0066", "土壤温湿度", "Soil Humidity", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C1003", "刻度尺", "Dividing Rule", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("C1036", "离子-滴定计数器",  "Ion Dropcounter" ,"Ion Dropcounter" ,"Ion Dropcounter" ,"Ion Dropcounter" ,"Ion Dropcounter" , LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C1101", "测力计", "Force", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C1201", "温度计", "Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C1302", "三用电表", "Multimeter", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C1303", "电流表", "Ammeter", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C1304", "电压表", "Voltmeter", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C1305", "灵敏电流计", "Galvanometer", LAB_DEVICE_TYPE_BLUETOOTH),

            createSimpleDevice("C0070", "毫伏电压", "Millivolt Voltage", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0071", "毫电流", "Milli Current", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0072", "微电流", "Micro Current", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0073", "快速温度", "Fast Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0074", "能量", "Energy", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0075", "电荷", "Charge", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0076", "亚硝酸根离子", "Nitrite Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0081", "溶解二氧化碳", "Dissolved Carbon Dioxide", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0082", "氯离子", "Chloride Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0083", "钾离子", "Potassium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0085", "铵离子", "Ammonium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0086", "钙离子", "Calcium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0087", "硝酸根离子", "Nitrate Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0089", "相对压强", "Relative Pressure", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0090", "土壤湿度", "Soil Moisture", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0091", "能量(1K)", "Energy(1K)", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("C0092", "位移", "Motion", LAB_DEVICE_TYPE_BLUETOOTH),

            LabDeviceNameBean("W0001", "温度", "Temperature", "Temperature", "Temperature", "Temperature", "Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0002", "力", "Force","Force","Force","Force","Force",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0003", "电压", "Voltage", "Voltage", "Voltage", "Voltage", "Voltage", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0004", "电流", "Current", "Current", "Current", "Current", "Current", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0005", "磁感应强度", "Magnetic Field", "Magnetic Field", "Magnetic Field", "Magnetic Field","Magnetic Field",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0006", "相对湿度", "Relative humidity", "Relative humidity","Relative humidity","Relative humidity","Relative humidity",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0007", "红外温度", "Infrared Thermometer","Infrared Thermometer","Infrared Thermometer", "Infrared Thermometer","Infrared Thermometer",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0008", "光强", "Light", "Light", "Light", "Light", "Light", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0009", "紫外线", "UV", "UV", "UV", "UV", "UV", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0010", "绝对压强",  "Absolute Pressure" ,"Absolute Pressure" ,"Absolute Pressure" ,"Absolute Pressure" ,"Absolute Pressure" , LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0011", "位移", "Motion", "Motion", "Motion", "Motion", "Motion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0012", "三轴加速度", "Acc 3-axis","Acc 3-axis", "Acc 3-axis", "Acc 3-axis", "Acc 3-axis", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0013", "pH", "pH", "pH", "pH", "pH", "pH", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0014", "电导率", "Conductivity", "Conductivity", "Conductivity", "Conductivity", "Conductivity", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0015", "溶氧气氧", "Oxygen", "Oxygen", "Oxygen", "Oxygen", "Oxygen", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0016", "色度&浊度", "Colorimeter&Turbidity", "Colorimeter&Turbidity", "Colorimeter&Turbidity","Colorimeter&Turbidity","Colorimeter&Turbidity", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0017", "二氧化碳", "CO₂", "CO₂", "CO₂", "CO₂", "CO₂",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0018", "心电图", "EKG", "EKG", "EKG", "EKG", "EKG", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0019", "心率", "Heartrate","Heartrate","Heartrate", "Heartrate", "Heartrate", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0020", "呼吸率", "Spirometer", "Spirometer", "Spirometer", "Spirometer", "Spirometer", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0021", "光电门", "Photogate", "Photogate", "Photogate", "Photogate", "Photogate", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0022", "浊度计", "Turbidity", "Turbidity", "Turbidity", "Turbidity", "Turbidity", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0023", "色度计", "Colorimeter",  "Colorimeter", "Colorimeter", "Colorimeter",  "Colorimeter" , LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0024", "高温","Thermocouple", "Thermocouple", "Thermocouple", "Thermocouple",  "Thermocouple", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0025", "G-M","Radioactivity", "Radioactivity", "Radioactivity", "Radioactivity",  "Radioactivity", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0026", "宽量程温度", "Wide-Range Temperature","Wide-Range Temperature","Wide-Range Temperature", "Wide-Range Temperature", "Wide-Range Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0027", "表面温度",  "Surface Temperature","Surface Temperature","Surface Temperature", "Surface Temperature", "Surface Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0028", "转动", "Rotary Motion", "Rotary Motion", "Rotary Motion", "Rotary Motion", "Rotary Motion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0029", "皮肤电阻", "Skin Resistance", "Skin Resistance","Skin Resistance","Skin Resistance","Skin Resistance", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0030", "铵根离子", "Ammonium Ion","Ammonium Ion","Ammonium Ion", "Ammonium Ion","Ammonium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0031", "钙离子", "Calcium Ion", "Calcium Ion", "Calcium Ion", "Calcium Ion", "Calcium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0032", "钾离子", "Potassium Ion", "Potassium Ion", "Potassium Ion", "Potassium Ion", "Potassium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0033", "氯离子", "Chloride Ion", "Chloride Ion", "Chloride Ion", "Chloride Ion", "Chloride Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0034", "硝酸根离子",  "Nitrate Ion","Nitrate Ion", "Nitrate Ion", "Nitrate Ion", "Nitrate Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0035", "氧化还原", "ORP", "ORP", "ORP", "ORP", "ORP", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0036", "三轴磁场",  "3-Axis Magnetic Field","3-Axis Magnetic Field","3-Axis Magnetic Field", "3-Axis Magnetic Field", "3-Axis Magnetic Field", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0037", "力和加速度", "Force and Acceleration","Force and Acceleration", "Force and Acceleration", "Force and Acceleration", "Force and Acceleration", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0039", "声音",  "Sound","Sound","Sound","Sound","Sound",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0040", "甲烷","Methane",  "Methane",  "Methane",  "Methane", "Methane",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0041", "能量","Energy", "Energy", "Energy","Energy","Energy", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0042", "酒精","Ethanol Vapor", "Ethanol Vapor", "Ethanol Vapor", "Ethanol Vapor", "Ethanol Vapor", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0043", "光电门（双路）","Photogate","Photogate", "Photogate", "Photogate", "Photogate", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0044", "气象站","Weatherstation", "Weatherstation", "Weatherstation", "Weatherstation","Weatherstation", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0045", "钠离子",  "Sodium Ion","Sodium Ion", "Sodium Ion",  "Sodium Ion", "Sodium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0053", "血压传感器",  "Blood Pressure","Blood Pressure","Blood Pressure", "Blood Pressure", "Blood Pressure", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W0054", "高电流",  "High Current", "High Current",  "High Current", "High Current", "High Current", LAB_DEVICE_TYPE_BLUETOOTH),

            createSimpleDevice("W0055", "微电流", "Micro Current", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0057", "光学溶解氧", "Dissolved Oxygen", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0058", "高精度温度", "High Precision Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0059", "电导率", "Conductivity", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0062", "光和颜色", "Light & Color", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0066", "土壤温湿度", "Soil Humidity",  LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W1003", "刻度尺","Dividing Rule",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("W1036", "离子-滴定计数器", "Ion Dropcounter", "Ion Dropcounter", "Ion Dropcounter","Ion Dropcounter", "Ion Dropcounter", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W1101", "测力计", "Force", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W1201", "温度计", "Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W1302", "三用电表", "Multimeter", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W1303", "电流表", "Ammeter", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W1304", "电压表", "Voltmeter", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W1305", "灵敏电流计", "Galvanometer", LAB_DEVICE_TYPE_BLUETOOTH),

            createSimpleDevice("W0070", "毫伏电压", "Millivolt Voltage", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0071", "毫电流", "Milli Current", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0072", "微电流", "Micro Current",LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0073", "快速温度", "Fast Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0074", "能量", "Energy", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0075", "电荷", "Charge", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0076", "亚硝酸根离子", "Nitrite Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0081", "溶解二氧化碳", "Dissolved Carbon Dioxide", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0082", "氯离子", "Chloride Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0083", "钾离子", "Potassium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0085", "铵离子", "Ammonium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0086", "钙离子", "Calcium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0087", "硝酸根离子", "Nitrate Ion",LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0089", "相对压强", "Relative Pressure", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0090", "土壤湿度", "Soil Moisture",LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0091", "能量(1K)", "Energy(1K)", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("W0092", "位移", "Motion", LAB_DEVICE_TYPE_BLUETOOTH),

            LabDeviceNameBean("R0001", "温度", "Temperature", "Temperature", "Temperature", "Temperature", "Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0002", "力", "Force","Force","Force","Force","Force",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0003", "电压", "Voltage", "Voltage", "Voltage", "Voltage", "Voltage", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0004", "电流", "Current", "Current", "Current", "Current", "Current", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0005", "磁感应强度", "Magnetic Field", "Magnetic Field", "Magnetic Field", "Magnetic Field","Magnetic Field",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0006", "相对湿度", "Relative humidity", "Relative humidity","Relative humidity","Relative humidity","Relative humidity",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0007", "红外温度", "Infrared Thermometer","Infrared Thermometer","Infrared Thermometer", "Infrared Thermometer","Infrared Thermometer",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0008", "光强", "Light", "Light", "Light", "Light", "Light", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0009", "紫外线", "UV", "UV", "UV", "UV", "UV", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0010", "绝对压强",  "Absolute Pressure" ,"Absolute Pressure" ,"Absolute Pressure" ,"Absolute Pressure" ,"Absolute Pressure" , LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0011", "位移", "Motion", "Motion", "Motion", "Motion", "Motion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0012", "三轴加速度", "Acc3-axis","Acc3-axis", "Acc3-axis", "Acc3-axis", "Acc3-axis", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0013", "pH", "pH", "pH", "pH", "pH", "pH", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0014", "电导率", "Conductivity", "Conductivity", "Conductivity", "Conductivity", "Conductivity", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0015", "溶氧气氧", "Oxygen", "Oxygen", "Oxygen", "Oxygen", "Oxygen", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0016", "色度&浊度", "Colorimeter&Turbidity", "Colorimeter&Turbidity", "Colorimeter&Turbidity","Colorimeter&Turbidity","Colorimeter&Turbidity", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0017", "二氧化碳", "CO₂", "CO₂", "CO₂", "CO₂", "CO₂",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0018", "心电图", "EKG", "EKG", "EKG", "EKG", "EKG", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0019", "心率", "Heartrate","Heartrate","Heartrate", "Heartrate", "Heartrate", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0020", "呼吸率", "Spirometer", "Spirometer", "Spirometer", "Spirometer", "Spirometer", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0021", "光电门", "Photogate", "Photogate", "Photogate", "Photogate", "Photogate", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0022", "浊度计", "Turbidity", "Turbidity", "Turbidity", "Turbidity", "Turbidity", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0023", "色度计", "Colorimeter",  "Colorimeter", "Colorimeter", "Colorimeter",  "Colorimeter" , LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0024", "高温","ThermoCouple", "ThermoCouple", "ThermoCouple", "ThermoCouple",  "ThermoCouple", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0025", "G-M","Radioactivity", "Radioactivity", "Radioactivity", "Radioactivity",  "Radioactivity", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0026", "宽量程温度", "Wide-Range Temperature","Wide-Range Temperature","Wide-Range Temperature", "Wide-Range Temperature", "Wide-Range Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0027", "表面温度",  "Surface Temperature","Surface Temperature","Surface Temperature", "Surface Temperature", "Surface Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0028", "转动", "Rotary Motion", "Rotary Motion", "Rotary Motion", "Rotary Motion", "Rotary Motion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0029", "皮肤电阻", "Skin Resistance", "Skin Resistance","Skin Resistance","Skin Resistance","Skin Resistance", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0030", "铵根离子", "Ammonium Ion","Ammonium Ion","Ammonium Ion", "Ammonium Ion","Ammonium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0031", "钙离子", "Calcium Ion", "Calcium Ion", "Calcium Ion", "Calcium Ion", "Calcium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0032", "钾离子", "Potassium Ion", "Potassium Ion", "Potassium Ion", "Potassium Ion", "Potassium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0033", "氯离子", "Chloride Ion", "Chloride Ion", "Chloride Ion", "Chloride Ion", "Chloride Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0034", "硝酸根离子",  "Nitrate Ion","Nitrate Ion", "Nitrate Ion", "Nitrate Ion", "Nitrate Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0035", "氧化还原", "ORP", "ORP", "ORP", "ORP", "ORP", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0036", "三轴磁场",  "3-Axis Magnetic Field","3-Axis Magnetic Field","3-Axis Magnetic Field", "3-Axis Magnetic Field", "3-Axis Magnetic Field", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0037", "力和加速度", "Force and Acceleration","Force and Acceleration", "Force and Acceleration", "Force and Acceleration", "Force and Acceleration", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0039", "声音",  "Sound","Sound","Sound","Sound","Sound",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0040", "甲烷",  "Methane",  "Methane",  "Methane",  "Methane", "Methane",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0041", "能量", "Energy", "Energy", "Energy","Energy","Energy", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0042", "酒精","Ethanol Vapor", "Ethanol Vapor", "Ethanol Vapor", "Ethanol Vapor", "Ethanol Vapor", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0043", "光电门（双路）","Photogate","Photogate", "Photogate", "Photogate", "Photogate", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0044", "气象站","Weatherstation", "Weatherstation", "Weatherstation", "Weatherstation","Weatherstation", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0045", "钠离子",  "Sodium Ion","Sodium Ion", "Sodium Ion",  "Sodium Ion", "Sodium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0053", "血压传感器",  "Blood Pressure","Blood Pressure","Blood Pressure", "Blood Pressure", "Blood Pressure", LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R0054", "高电流",  "High Current", "High Current",  "High Current", "High Current", "High Current", LAB_DEVICE_TYPE_BLUETOOTH),

            createSimpleDevice("R0055", "微电流", "Micro Current", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0057", "光学溶解氧", "Dissolved Oxygen", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0058", "高精度温度", "High Precision Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0059", "电导率", "Conductivity", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0062", "光和颜色", "Light & Color", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0066", "土壤温湿度", "Soil Humidity",  LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R1003", "刻度尺","Dividing Rule",  LAB_DEVICE_TYPE_BLUETOOTH),
            LabDeviceNameBean("R1036", "离子-滴定计数器", "Ion Dropcounter", "Ion Dropcounter", "Ion Dropcounter","Ion Dropcounter", "Ion Dropcounter", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R1101", "测力计", "Force", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R1201", "温度计", "Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R1302", "三用电表", "Multimeter", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R1303", "电流表", "Ammeter", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R1304", "电压表", "Voltmeter", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R1305", "灵敏电流计", "Galvanometer", LAB_DEVICE_TYPE_BLUETOOTH),

            createSimpleDevice("R0070", "毫伏电压", "Millivolt Voltage", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0071", "毫电流", "Milli Current", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0072", "微电流", "Micro Current",LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0073", "快速温度", "Fast Temperature", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0074", "能量", "Energy", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0075", "电荷", "Charge", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0076", "亚硝酸根离子", "Nitrite Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0081", "溶解二氧化碳", "Dissolved Carbon Dioxide", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0082", "氯离子", "Chloride Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0083", "钾离子", "Potassium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0085", "铵离子", "Ammonium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0086", "钙离子", "Calcium Ion", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0087", "硝酸根离子", "Nitrate Ion",LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0089", "相对压强", "Relative Pressure", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0090", "土壤湿度", "Soil Moisture",LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0091", "能量(1K)", "Energy(1K)", LAB_DEVICE_TYPE_BLUETOOTH),
            createSimpleDevice("R0092", "位移", "Motion", LAB_DEVICE_TYPE_BLUETOOTH)

    )

    /**
     * Classifies a name by prefix alone: 1 for Bluetooth, 2 for BLE, -1 for no match. It never
     * reads the table, so its answer can differ from a row's transfor_type; for example, "SD1234"
     * gives 1 here. The name must be at least 3 characters long, and at least 6 when it starts
     * with "TPA", or substring throws StringIndexOutOfBoundsException. For example, "TP" throws,
     * and so does "TPA01".
     */
    fun getDeviceLinkType(name: String): Int {
        // The first three characters are used only to test for "TPA"; the other cases test the
        // full name against the arrays.
        val typeStr = name.substring(0, 3)
        // contentEquals is case-sensitive, unlike isExist. "tpa003" skips this branch, then
        // matches "TP" in prefixList through the case-insensitive check and returns 1.
        if (typeStr.contentEquals("TPA")) {
            // The six-character head is compared whole, so trailing characters after it do not
            // matter: "TPA003XYZ" still counts as "TPA003".
            val s = name.substring(0, 6)
            // Exactly "TPA003" and "TPA005" give Bluetooth (1). Every other upper-case TPA name,
            // such as "TPA004X", gives BLE (2).
            if (s.contentEquals("TPA003") || s.contentEquals("TPA005")) {
                return LAB_DEVICE_TYPE_BLUETOOTH
            } else {
                return LAB_DEVICE_TYPE_BLE
            }
        } else if (isExist(prefixList, name)) return LAB_DEVICE_TYPE_BLUETOOTH
        else if (isExist(bleList, name)) return LAB_DEVICE_TYPE_BLE
        else return -1
    }

    /**
     * This is a linear scan that returns true at the first entry the name starts with, ignoring
     * case. An empty array gives false. Since only a boolean is returned, the order of entries
     * inside one array does not change the result; only the order in which getDeviceLinkType
     * consults the two arrays does.
     */
    private fun isExist(list: Array<String>, name: String): Boolean {
        for (str in list) {
            // The case-insensitive comparison lets "ca12" and "CA12" both match "CA".
            if (name.startsWith(str, true)) {
                return true
            }
        }
        // False here makes getDeviceLinkType move on to bleList, or return -1 after bleList has
        // also failed.
        return false
    }
}
