/*
 * Turns a raw device name into the text to show for it. getDeviceName looks in deviceNameList for
 * the last row whose device_name is a case-insensitive prefix of the name. For a transfor_type 0
 * row it returns the name unchanged, and for a transfor_type 1 row it calls transformName to swap
 * that prefix for the label matching the default locale's language. The table is built once, when
 * the object is first initialised, and createSimpleDevice fills the Russian, Portuguese and Polish
 * slots of its rows from the English label. Apart from the public prefixList and bleList arrays,
 * which isExist can test a name against by prefix, nothing here changes between calls.
 */
package com.briritra.toolbox.common

import java.util.Locale

//设备名称工具类
object DeviceNameUtil {


    /**
     * Six two-letter codes held in a public var, so other code can replace the array or overwrite
     * its elements. getDeviceName does not read it, because its matching runs on deviceNameList
     * alone. When passed to isExist, a name such as "ts-01" counts as present, because the prefix
     * test ignores case.
     */
    var prefixList = arrayOf(
        "TY",
        "SD",
        "TW",
        "TS",
        "CA",
        "BT"
    )

    /**
     * Prefix codes of mixed length in a public var array. Because isExist does a prefix test, the
     * one-letter codes match widely: "C0001" and "C9000" both pass on "C", and "w0054" passes on
     * "W" since case is ignored. "LY" and "TP" need both letters, so "L1" and "T9" fail.
     */
    var bleList = arrayOf("C", "W", "LY", "TP")


    /**
     * One row of the lookup table. device_name is the prefix tested against the raw name, ignoring
     * case, and it is also the text transformName cuts out. The display_name fields hold the
     * replacement label for Chinese, English, Russian, Portuguese and Polish locales, in that
     * constructor order. transfor_type steers getDeviceName: 0 returns the raw name untouched, 1
     * replaces the prefix, and any other value makes getDeviceName return null. It is a plain
     * class, not a data class, so instances compare by identity and get no generated toString or
     * copy.
     */
    class LabDeviceNameBean(
        val device_name: String,	//设备名称前缀
        val display_name_ch: String,	// 设备名称（中文）
        val display_name_en: String,	// 设备名称 （英文）
        val display_name_ru: String,	// 设备名称（俄文）
        val display_name_pt: String,	// 设备名称 （葡萄牙）
        val display_name_pl: String,	// 设备名称 （波兰文）
        val transfor_type: Int, //0 不替换  普通设备名称前缀替换 1

    )


    //按前缀匹配，后面的条目优先
    private val deviceNameList: List<LabDeviceNameBean> = listOf(
        LabDeviceNameBean(
            "TY",
            "",
            "",
            "",
            "",
            "",
            0
        ),
        LabDeviceNameBean(
            "SD",
            "",
            "",
            "",
            "",
            "",
            0
        ),
        LabDeviceNameBean(
            "TW",
            "",
            "",
            "",
            "",
            "",
            0
        ),
        LabDeviceNameBean(
            "TP",
            "",
            "",
            "",
            "",
            "",
            0
        ),
        LabDeviceNameBean(
            "TS",
            "",
            "",
            "",
            "",
            "",
            0
        ),
        LabDeviceNameBean(
            "CA",
            "",
            "",
            "",
            "",
            "",
            0
        ),
        LabDeviceNameBean(
            "BT",
            "",
            "",
            "",
            "",
            "",
            0
        ),
        LabDeviceNameBean(
            "C0001",
            "温度",
            "Temperature",
            "Temperature",
            "Temperature",
            "Temperature",
            1
        ),
        LabDeviceNameBean(
            "C0002",
            "力",
            "Force",
            "Force",
            "Force",
            "Force",
            1
        ),
        LabDeviceNameBean(
            "C0003",
            "电压",
            "Voltage",
            "Voltage",
            "Voltage",
            "Voltage",
            1
        ),
        LabDeviceNameBean(
            "C0004",
            "电流",
            "Current",
            "Current",
            "Current",
            "Current",
            1
        ),
        LabDeviceNameBean(
            "C0005",
            "磁感应强度",
            "MagneticField",
            "MagneticField",
            "MagneticField",
            "MagneticField",
            1
        ),
        LabDeviceNameBean(
            "C0006",
            "相对湿度",
            "RelativeHumidity",
            "RelativeHumidity",
            "RelativeHumidity",
            "RelativeHumidity",
            1
        ),
        LabDeviceNameBean(
            "C0007",
            "红外温度",
            "InfraredThermometer",
            "InfraredThermometer",
            "InfraredThermometer",
            "InfraredThermometer",
            1
        ),

        LabDeviceNameBean(
            "C0008",
            "光强",
            "Light",
            "Light",
            "Light",
            "Light",
            1
        ),
        LabDeviceNameBean(
            "C0009",
            "紫外线",
            "UV",
            "UV",
            "UV",
            "UV",
            1
        ),
        LabDeviceNameBean(
            "C0010",
            "绝对压强",
            "AbsolutePressure",
            "AbsolutePressure",
            "AbsolutePressure",
            "AbsolutePressure",
            1
        ),
        LabDeviceNameBean(
            "C0011",
            "位移",
            "Motion",
            "Motion",
            "Motion",
            "Motion",
            1
        ),
        LabDeviceNameBean(
            "C0012",
            "三轴加速度",
            "Acc3-axis",
            "Acc3-axis",
            "Acc3-axis",
            "Acc3-axis",
            1
        ),
        LabDeviceNameBean(
            "C0013",
            "pH",
            "pH",
            "pH",
            "pH",
            "pH",
            1
        ),
        LabDeviceNameBean(
            "C0014",
            "电导率",
            "Conductivity",
            "Conductivity",
            "Conductivity",
            "Conductivity",
            1
        ),
        LabDeviceNameBean(
            "C0015",
            "溶氧气氧",
            "Oxygen",
            "Oxygen",
            "Oxygen",
            "Oxygen",
            1
        ),
        LabDeviceNameBean(
            "C0016",
            "色度&浊度",
            "Colorimeter",
            "Colorimeter",
            "Colorimeter",
            "Colorimeter",
            1
        ),
        LabDeviceNameBean(
            "C0017",
            "二氧化碳",
            "CO2",
            "CO2",
            "CO2",
            "CO2",
            1
        ),
        LabDeviceNameBean(
            "C0018",
            "心电图",
            "EKG",
            "EKG",
            "EKG",
            "EKG",
            1
        ),
        LabDeviceNameBean(
            "C0019",
            "心率",
            "HeartRate",
            "HeartRate",
            "HeartRate",
            "HeartRate",
            1
        ),
        LabDeviceNameBean(
            "C0020",
            "呼吸率",
            "Spirometer",
            "Spirometer",
            "Spirometer",
            "Spirometer",
            1
        ),
        LabDeviceNameBean(
            "C0021",
            "光电门",
            "Photogate",
            "Photogate",
            "Photogate",
            "Photogate",
            1
        ),
        LabDeviceNameBean(
            "C0022",
            "浊度计",
            "Turbidity",
            "Turbidity",
            "Turbidity",
            "Turbidity",
            1
        ),
        LabDeviceNameBean(
            "C0023",
            "色度计",
            "Colorimeter",
            "Colorimeter",
            "Colorimeter",
            "Colorimeter",
            1
        ),


        LabDeviceNameBean(
            "C0024",
            "高温",
            "ThermoCouple",
            "ThermoCouple",
            "ThermoCouple",
            "ThermoCouple",
            1
        ),
        LabDeviceNameBean(
            "C0025",
            "G-M",
            "Radioactivity",
            "Radioactivity",
            "Radioactivity",
            "Radioactivity",
            1
        ),

        LabDeviceNameBean(
            "C0026",
            "宽量程温度",
            "Wide-RangeTemperature",
            "Wide-RangeTemperature",
            "Wide-RangeTemperature",
            "Wide-RangeTemperature",
            1
        ),
        LabDeviceNameBean(
            "C0027",
            "表面温度",
            "SurfaceTemperature",
            "SurfaceTemperature",
            "SurfaceTemperature",
            "SurfaceTemperature",
            1
        ),
        LabDeviceNameBean(
            "C0028",
            "转动",
            "Rotary",
            "Rotary",
            "Rotary",
            "Rotary",
            1
        ),
        LabDeviceNameBean(
            "C0029",
            "皮肤电阻",
            "SkinResistance",
            "SkinResistance",
            "SkinResistance",
            "SkinResistance",
            1
        ),
        LabDeviceNameBean(
            "C0030",
            "铵根离子",
            "AmmoniumIon",
            "AmmoniumIon",
            "AmmoniumIon",
            "AmmoniumIon",
            1
        ),
        LabDeviceNameBean(
            "C0031",
            "钙离子",
            "CalciumIon",
            "CalciumIon",
            "CalciumIon",
            "CalciumIon",
            1
        ),
        LabDeviceNameBean(
            "C0032",
            "钾离子",
            "PotassiumIon",
            "PotassiumIon",
            "PotassiumIon",
            "PotassiumIon",
            1
        ),
        LabDeviceNameBean(
            "C0033",
            "氯离子",
            "ChlorideIon",
            "ChlorideIon",
            "ChlorideIon",
            "ChlorideIon",
            1
        ),
        LabDeviceNameBean(
            "C0034",
            "硝酸根离子",
            "NitrateIon",
            "NitrateIon",
            "NitrateIon",
            "NitrateIon",
            1
        ),
        LabDeviceNameBean(
            "C0035",
            "氧化还原",
            "ORP",
            "ORP",
            "ORP",
            "ORP",
            1
        ),
        LabDeviceNameBean(
            "C0036",
            "三轴磁场",
            "3-AxisMagneticField",
            "3-AxisMagneticField",
            "3-AxisMagneticField",
            "3-AxisMagneticField",
            1
        ),
        LabDeviceNameBean(
            "C0037",
            "力和加速度",
            "ForceandAcceleration",
            "ForceandAcceleration",
            "ForceandAcceleration",
            "ForceandAcceleration",
            1
        ),
        LabDeviceNameBean(
            "C0039",
            "声音",
            "Sound",
            "Sound",
            "Sound",
            "Sound",
            1
        ),
        LabDeviceNameBean(
            "C0041",
            "能量",
            "Energy",
            "Energy",
            "Energy",
            "Energy",
            1
        ),
        LabDeviceNameBean(
            "C0042",
            "酒精",
            "Alcohol",
            "Alcohol",
            "Alcohol",
            "Alcohol",
            1
        ),
        LabDeviceNameBean(
            "C0043",
            "光电门（双路）",
            "Photogate",
            "Photogate",
            "Photogate",
            "Photogate",
            1
        ),
        LabDeviceNameBean(
            "C0045",
            "钠离子",
            "SodiumIon",
            "SodiumIon",
            "SodiumIon",
            "SodiumIon",
            1
        ),
        LabDeviceNameBean(
            "C1036",
            "离子-滴定计数器",
            "IonDropcounter",
            "IonDropcounter",
            "IonDropcounter",
            "IonDropcounter",
            1
        ),
        LabDeviceNameBean(
            "C0044",
            "气象站",
            "WeatherStation",
            "WeatherStation",
            "WeatherStation",
            "WeatherStation",
            1
        ),
        LabDeviceNameBean(
            "C0053",
            "血压传感器",
            "BloodPressure",
            "BloodPressure",
            "BloodPressure",
            "BloodPressure",
            1
        ),

        LabDeviceNameBean(
            "C0054",
            "高电流",
            "HighCurrent",
            "HighCurrent",
            "HighCurrent",
            "HighCurrent",
            1
        ),


        LabDeviceNameBean(
            "W0001",
            "温度",
            "Temperature",
            "Temperature",
            "Temperature",
            "Temperature",
            1
        ),
        LabDeviceNameBean(
            "W0002",
            "力",
            "Force",
            "Force",
            "Force",
            "Force",
            1
        ),
        LabDeviceNameBean(
            "W0003",
            "电压",
            "Voltage",
            "Voltage",
            "Voltage",
            "Voltage",
            1
        ),
        LabDeviceNameBean(
            "W0004",
            "电流",
            "Current",
            "Current",
            "Current",
            "Current",
            1
        ),
        LabDeviceNameBean(
            "W0005",
            "磁感应强度",
            "MagneticField",
            "MagneticField",
            "MagneticField",
            "MagneticField",
            1
        ),
        LabDeviceNameBean(
            "W0006",
            "相对湿度",
            "RelativeHumidity",
            "RelativeHumidity",
            "RelativeHumidity",
            "RelativeHumidity",
            1
        ),
        LabDeviceNameBean(
            "W0007",
            "红外温度",
            "InfraredThermometer",
            "InfraredThermometer",
            "InfraredThermometer",
            "InfraredThermometer",
            1
        ),

        LabDeviceNameBean(
            "W0008",
            "光强",
            "Light",
            "Light",
            "Light",
            "Light",
            1
        ),
        LabDeviceNameBean(
            "W0009",
            "紫外线",
            "UV",
            "UV",
            "UV",
            "UV",
            1
        ),
        LabDeviceNameBean(
            "W0010",
            "绝对压强",
            "AbsolutePressure",
            "AbsolutePressure",
            "AbsolutePressure",
            "AbsolutePressure",
            1
        ),
        LabDeviceNameBean(
            "W0011",
            "位移",
            "Motion",
            "Motion",
            "Motion",
            "Motion",
            1
        ),
        LabDeviceNameBean(
            "W0012",
            "三轴加速度",
            "Acc3-axis",
            "Acc3-axis",
            "Acc3-axis",
            "Acc3-axis",
            1
        ),
        LabDeviceNameBean(
            "W0013",
            "pH",
            "pH",
            "pH",
            "pH",
            "pH",
            1
        ),
        LabDeviceNameBean(
            "W0014",
            "电导率",
            "Conductivity",
            "Conductivity",
            "Conductivity",
            "Conductivity",
            1
        ),
        LabDeviceNameBean(
            "W0015",
            "溶氧气氧",
            "Oxygen",
            "Oxygen",
            "Oxygen",
            "Oxygen",
            1
        ),
        LabDeviceNameBean(
            "W0016",
            "色度&浊度",
            "Colorimeter",
            "Colorimeter",
            "Colorimeter",
            "Colorimeter",
            1
        ),
        LabDeviceNameBean(
            "W0017",
            "二氧化碳",
            "CO2",
            "CO2",
            "CO2",
            "CO2",
            1
        ),
        LabDeviceNameBean(
            "W0018",
            "心电图",
            "EKG",
            "EKG",
            "EKG",
            "EKG",
            1
        ),
        LabDeviceNameBean(
            "W0019",
            "心率",
            "HeartRate",
            "HeartRate",
            "HeartRate",
            "HeartRate",
            1
        ),
        LabDeviceNameBean(
            "W0020",
            "呼吸率",
            "Spirometer",
            "Spirometer",
            "Spirometer",
            "Spirometer",
            1
        ),
        LabDeviceNameBean(
            "W0021",
            "光电门",
            "Photogate",
            "Photogate",
            "Photogate",
            "Photogate",
            1
        ),
        LabDeviceNameBean(
            "W0022",
            "浊度计",
            "Turbidity",
            "Turbidity",
            "Turbidity",
            "Turbidity",
            1
        ),
        LabDeviceNameBean(
            "W0023",
            "色度计",
            "Colorimeter",
            "Colorimeter",
            "Colorimeter",
            "Colorimeter",
            1
        ),


        LabDeviceNameBean(
            "W0024",
            "高温",
            "ThermoCouple",
            "ThermoCouple",
            "ThermoCouple",
            "ThermoCouple",
            1
        ),
        LabDeviceNameBean(
            "W0025",
            "G-M",
            "Radioactivity",
            "Radioactivity",
            "Radioactivity",
            "Radioactivity",
            1
        ),

        LabDeviceNameBean(
            "W0026",
            "宽量程温度",
            "Wide-RangeTemperature",
            "Wide-RangeTemperature",
            "Wide-RangeTemperature",
            "Wide-RangeTemperature",
            1
        ),
        LabDeviceNameBean(
            "W0027",
            "表面温度",
            "SurfaceTemperature",
            "SurfaceTemperature",
            "SurfaceTemperature",
            "SurfaceTemperature",
            1
        ),
        LabDeviceNameBean(
            "W0028",
            "转动",
            "Rotary",
            "Rotary",
            "Rotary",
            "Rotary",
            1
        ),
        LabDeviceNameBean(
            "W0029",
            "皮肤电阻",
            "SkinResistance",
            "SkinResistance",
            "SkinResistance",
            "SkinResistance",
            1
        ),
        LabDeviceNameBean(
            "W0030",
            "铵根离子",
            "AmmoniumIon",
            "AmmoniumIon",
            "AmmoniumIon",
            "AmmoniumIon",
            1
        ),
        LabDeviceNameBean(
            "W0031",
            "钙离子",
            "CalciumIon",
            "CalciumIon",
            "CalciumIon",
            "CalciumIon",
            1
        ),
        LabDeviceNameBean(
            "W0032",
            "钾离子",
            "PotassiumIon",
            "PotassiumIon",
            "PotassiumIon",
            "PotassiumIon",
            1
        ),
        LabDeviceNameBean(
            "W0033",
            "氯离子",
            "ChlorideIon",
            "ChlorideIon",
            "ChlorideIon",
            "ChlorideIon",
            1
        ),
        LabDeviceNameBean(
            "W0034",
            "硝酸根离子",
            "NitrateIon",
            "NitrateIon",
            "NitrateIon",
            "NitrateIon",
            1
        ),
        LabDeviceNameBean(
            "W0035",
            "氧化还原",
            "ORP",
            "ORP",
            "ORP",
            "ORP",
            1
        ),
        LabDeviceNameBean(
            "W0036",
            "三轴磁场",
            "3-AxisMagneticField",
            "3-AxisMagneticField",
            "3-AxisMagneticField",
            "3-AxisMagneticField",
            1
        ),
        LabDeviceNameBean(
            "W0037",
            "力和加速度",
            "ForceandAcceleration",
            "ForceandAcceleration",
            "ForceandAcceleration",
            "ForceandAcceleration",
            1
        ),
        LabDeviceNameBean(
            "W0039",
            "声音",
            "Sound",
            "Sound",
            "Sound",
            "Sound",
            1
        ),
        LabDeviceNameBean(
            "W0041",
            "能量",
            "Energy",
            "Energy",
            "Energy",
            "Energy",
            1
        ),
        LabDeviceNameBean(
            "W0042",
            "酒精",
            "Alcohol",
            "Alcohol",
            "Alcohol",
            "Alcohol",
            1
        ),
        LabDeviceNameBean(
            "W0043",
            "光电门（双路）",
            "Photogate",
            "Photogate",
            "Photogate",
            "Photogate",
            1
        ),
        LabDeviceNameBean(
            "W0045",
            "钠离子",
            "SodiumIon",
            "SodiumIon",
            "SodiumIon",
            "SodiumIon",
            1
        ),
        LabDeviceNameBean(
            "W1036",
            "离子-滴定计数器",
            "IonDropcounter",
            "IonDropcounter",
            "IonDropcounter",
            "IonDropcounter",
            1
        ),
        LabDeviceNameBean(
            "W0044",
            "气象站",
            "WeatherStation",
            "WeatherStation",
            "WeatherStation",
            "WeatherStation",
            1
        ),
        LabDeviceNameBean(
            "W0053",
            "血压传感器",
            "BloodPressure",
            "BloodPressure",
            "BloodPressure",
            "BloodPressure",
            1
        ),



        LabDeviceNameBean(
            "W0054",
            "高电流",
            "HighCurrent",
            "HighCurrent",
            "HighCurrent",
            "HighCurrent",
            1
        ),
        LabDeviceNameBean(
            "TPA024",
            "",
            "",
            "",
            "",
            "",
            0
        ),


        LabDeviceNameBean(
            "W9000",
            "未标定",
            "Notcalibrated",
            "Notcalibrated",
            "Notcalibrated",
            "Notcalibrated",
            1
        ),
        LabDeviceNameBean(
            "C9000",
            "未标定",
            "Notcalibrated",
            "Notcalibrated",
            "Notcalibrated",
            "Notcalibrated",
            1
        ),

        LabDeviceNameBean(
            "C9000",
            "未标定",
            "Notcalibrated",
            "Notcalibrated",
            "Notcalibrated",
            "Notcalibrated",
            1
        ),
        LabDeviceNameBean(
            "C9000",
            "未标定",
            "Notcalibrated",
            "Notcalibrated",
            "Notcalibrated",
            "Notcalibrated",
            1
        ),

        createSimpleDevice("W0057", "光学溶解氧", "Optical dissolved oxygen", 1),
        createSimpleDevice("C0057", "光学溶解氧", "Optical dissolved oxygen", 1),
        createSimpleDevice("LY", "测力板", "Force measuring plate", 1),
    )


    //获取显示的设备名称
    @JvmStatic
    fun getDeviceName(name: String?): String? {
        // A null name cannot be matched, so it returns null at once. After this check the compiler
        // treats name as a non-null String for the startsWith and transformName calls below.
        if (name == null) {
            return null
        }

        // findLast scans from the end of the table, so when several rows' prefixes fit, the row
        // placed latest wins. Rows therefore have to be ordered from general to specific. For
        // "TPA024-7", both the "TP" and "TPA024" rows fit, and the later "TPA024" row is taken. A
        // name that fits no row, such as "XZ1", makes the elvis return null before the locale is
        // read.
        val findLast = deviceNameList.findLast { name.startsWith(it.device_name, true) } ?: return null

        // The default locale is read on every call rather than cached, so a change of default
        // locale shows on the next lookup. Locale.getLanguage gives only the language code, so
        // zh_CN and zh_TW both yield "zh" and share one label.
        val language = Locale.getDefault().language

        // transfor_type picks the treatment. The else branch turns any value other than 0 or 1
        // into a null result, which callers must handle, since the return type is nullable.
        val result = when (findLast.transfor_type) {
            // A type 0 row only classifies the name: "TY-88" comes back as "TY-88", with its
            // original casing kept.
            0 -> name//不替换名称
            // A type 1 row replaces the matched prefix with a localized label. The branches below
            // differ only in which display_name field they hand to transformName.
            1 -> {
                // The branches are tried top to bottom, and the first language prefix that fits
                // decides. startsWith with ignoreCase means an upper-case code such as "EN" would
                // also select English.
                when {
                    // For an English locale, "C0001-12" becomes "Temperature-12": the "C0001"
                    // prefix is swapped for the English label and the rest of the raw name is
                    // kept.
                    language.startsWith("en", true) -> {
                        // device_name, not the matched slice of name, is passed as the text to
                        // replace; the ignoreCase replace inside transformName still finds it when
                        // the raw name is lower case.
                        transformName(findLast.display_name_en, name, findLast.device_name)
                    }
                    // A Chinese-language locale takes display_name_ch, which for the C and W rows
                    // is the only slot holding different text from the English one.
                    language.startsWith("zh", true) -> {
                        // "W0003A" under a Chinese locale shows the Chinese label of the voltage
                        // row followed by "A".
                        transformName(findLast.display_name_ch, name, findLast.device_name)
                    }
                    // Russian takes display_name_ru. Every type 1 row shown carries the English
                    // text in this slot, so the output currently matches the English result.
                    language.startsWith("ru", true) -> {
                        transformName(findLast.display_name_ru, name, findLast.device_name)
                    }
                    // Polish takes display_name_pl, which is the last label in the constructor,
                    // after display_name_pt, not the one right after display_name_ru.
                    language.startsWith("pl", true) -> {
                        transformName(findLast.display_name_pl, name, findLast.device_name)
                    }
                    // Portuguese reads display_name_pt, the fifth constructor argument. Like the
                    // Russian and Polish slots, it holds the English label in every row shown.
                    language.startsWith("pt", true) -> {
                        transformName(findLast.display_name_pt, name, findLast.device_name)
                    }

                    else -> {
                        // Any other language, such as "de" or "fr", falls back to the English
                        // label. So every type 1 row yields a replaced name whatever the locale
                        // is.
                        transformName(findLast.display_name_en, name, findLast.device_name)
                    }
                }
            }
            else -> null
        }

        // With the table as shown, every row has type 0 or 1 and non-null labels. So null comes
        // back only for a null name or one that fits no row.
        return result
    }


    /**
     * Replaces the first case-insensitive occurrence of deviceName in name with showName.
     * getDeviceName only calls it after name passed startsWith(deviceName, true), so that first
     * occurrence is always at index 0 and only the prefix changes: "c0011xy" with "Motion" becomes
     * "Motionxy". Later repeats of the code stay as they are, so "C0001C0001" becomes
     * "TemperatureC0001".
     */
    private fun transformName(showName: String?, name: String?, deviceName: String): String? {
        // A null label or a null name each yields null. The nullable parameters allow for both,
        // although getDeviceName always passes non-null values.
        return showName?.let {
            // The display name is put in as written, so the table holds plain text ("&"), not
            // XML escapes such as "&amp;".
            name?.replaceFirst(deviceName, it, true)
        }
    }


    /**
     * Shorthand for rows whose Russian, Portuguese and Polish labels equal the English one.
     * name_en is copied into all four non-Chinese slots, and type is passed through as
     * transfor_type. It runs while deviceNameList is being built, when the object is first
     * initialised. With the "LY" row, "LY7" under an English locale becomes "Force measuring
     * plate7", spaces included.
     */
    private fun createSimpleDevice(
        deviceName: String,
        name_cn: String,
        name_en: String,
        type: Int
    ) =
        LabDeviceNameBean(deviceName, name_cn, name_en, name_en, name_en, name_en, type)

    /**
     * The check is true when name starts with any entry of list, ignoring case. An empty list
     * gives false, and an empty string in the list matches every name.
     */
    private fun isExist(list: Array<String>, name: String): Boolean {
        // any tests entries in array order and stops at the first that fits. With bleList, "TP5"
        // returns true only after "C", "W" and "LY" have failed. Because the arrays are public
        // vars, the result reflects whatever they hold at the moment of the call.
        return list.any { name.startsWith(it, true) }
    }

}
