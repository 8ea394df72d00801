/*
 * Defines one lab device link: connecting and disconnecting it, checking its connection state,
 * sending commands by type or as raw bytes, setting a frequency, and reporting its type, ID and
 * info.
 */
package com.briritra.ilabsdk.device;

import com.briritra.ilabsdk.databean.bean.LabDeviceInfo;

/**
 * Lab device communication interface
 */
public interface IDeviceInterface {

    void connectDevice();

    boolean disConnectDevice();

    boolean isConnectedOrConnecting();

    void sendCMD(int cmdType);

    void sendCmd(byte[] cmd);

    void setFreq(String freq);

    void writeCmd(byte[] cmd);

    int getDeviceType();

    String getDeviceID();

    LabDeviceInfo getDeviceInfo();
}
