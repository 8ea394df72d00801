/*
 * Holds a shared end-marker string and a fixed list of hex command strings, kept in a companion
 * object so other code can read them without an instance.
 */
package com.briritra.toolbox.config

class Const {
    companion object {
        val MSG_END = "end"
        val cmdList = listOf(
            "AD02",//主动发送传感器数据
            "A402",//电池信息
            "A502",//OAD
            "A80307",
            "A102",
            "AF02",//恢复出厂设置
            "AB02",
            "E40306",
            "E00300",//显示LOGO
            "E00301",//不显示LOGO
            "A20A0102030405060708",//MAC
            "A30A0102030405060708",
            "A91701010000000000000000008000008000008000F481",//重量信息
            "A91701680000000000000000008000008000008000F481"
        )
    }
}
