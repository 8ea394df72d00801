package com.briritra.httplib.bean

/**
 * @description: 通用后台结果返回类
 */
data class BaseResp<T>(
    var code: Int = 0,
    var msg: String = "",
    var data: T?,
)
