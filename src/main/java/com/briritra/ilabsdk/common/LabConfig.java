/*
 * Holds global SDK switches: native log output, the delays between commands and before ID reads,
 * and the channel and connection limits.
 */
package com.briritra.ilabsdk.common;

public class LabConfig {
    //底层输出日志开关
    public static boolean LAB_LOG_ENABLE = true;

    //实验命令间隔时间
    public static int CMD_INTERVAL_TIME = 500;
    //获取ID等待时间
    public static int CMD_GETID_DELAY_TIME = 500;

    //通道数
    public static final int CHANNAL_COUNT=8;

    //最大连接数
    public static final int MAX_CONNECT_NUM=8;
}
