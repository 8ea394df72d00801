/*
 * Hands out virtual channel numbers from a static counter. Post-increment returns 1 first, then 2,
 * 3 and so on.
 */
package com.briritra.ilabsdk.common;

public class VirtualChannelManager {
    private static int virtualCount = 1;//用于虚拟通道

    /**
     * 创建虚拟通道，返回新的通道号
     */
    public static int createVirtualChannal() {
        return virtualCount++;
    }
}
