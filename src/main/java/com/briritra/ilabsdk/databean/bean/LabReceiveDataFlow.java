/*
 * Bundles one chunk of received bytes with the device it came from and the number of bytes that
 * are valid.
 */
package com.briritra.ilabsdk.databean.bean;

/**
 * 一次接收的数据流bytes以及对应的length
 */
public class LabReceiveDataFlow {

    /**
     * 第几个设备传递过来的数据
     */
    private LabDeviceInfo deviceInfo;

    /**
     * 对应的数据流
     */
    private byte[] datas;

    /**
     * 数据流有效长度
     */
    private int length;

    /**
     * The array is kept by reference and length is not checked against it; readers should use only
     * the first length bytes.
     */
    public LabReceiveDataFlow(LabDeviceInfo deviceInfo, byte[] datas, int length) {
        this.deviceInfo = deviceInfo;
        this.datas = datas;
        this.length = length;
    }

    public LabDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public byte[] getDatas() {
        return datas;
    }

    public int getLength() {
        return length;
    }
}
