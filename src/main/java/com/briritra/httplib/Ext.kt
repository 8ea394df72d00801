/*
 * Unwraps a BaseResp, treating code 10 as success and throwing msg otherwise.
 */
package com.briritra.httplib

import com.briritra.httplib.bean.BaseResp

fun <T> BaseResp<T>.dataConvert(): T {
    if (code != 10) {
        throw Exception(msg)
    }
    return data as T
}
