package com.briritra.ilabsdk.enum_

/**
 * Language choices offered by this SDK: Chinese, English, Russian, Polish, Portuguese.
 */
enum class LabLanguageEnum {
    //中文
    LANGUAGE_ZH,

    //英文
    LANGUAGE_EN,

    //俄语
    LANGUAGE_RU,

    //波兰语
    LANGUAGE_PL,

    //葡萄牙语
    LANGUAGE_PT,
}
