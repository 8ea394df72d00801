/*
 * Pairs a CBSensorInfo with a TBaseSensorMap and adds a connection flag; all three can be replaced
 * later through setters.
 */
package com.briritra.ilabsdk.databean;

import com.briritra.ilabsdk.oldlab.CBSensorInfo;
import com.briritra.ilabsdk.oldlab.TBaseSensorMap;

/**
 * 传感器常用信息
 */
public class LabCBSensorInfo {
    /**
     * Starts true, so a new instance reports connected until setConnected(false) is called.
     */
    private boolean isConnected = true;

    private CBSensorInfo cbSensorInfo;
    private TBaseSensorMap tBaseSensorMap;

    /**
     * Kept private so code outside the class must supply both parts through the public
     * constructor.
     */
    private LabCBSensorInfo() {

    }

    public LabCBSensorInfo(CBSensorInfo cbSensorInfo, TBaseSensorMap tBaseSensorMap) {
        this.cbSensorInfo = cbSensorInfo;
        this.tBaseSensorMap = tBaseSensorMap;

    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public CBSensorInfo getCbSensorInfo() {
        return cbSensorInfo;
    }

    public void setCbSensorInfo(CBSensorInfo cbSensorInfo) {
        this.cbSensorInfo = cbSensorInfo;
    }

    public TBaseSensorMap gettBaseSensorMap() {
        return tBaseSensorMap;
    }

    public void settBaseSensorMap(TBaseSensorMap tBaseSensorMap) {
        this.tBaseSensorMap = tBaseSensorMap;
    }
}
