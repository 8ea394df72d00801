/*
 * Value object that holds four BLE connection settings: minimum and maximum connection interval,
 * timeout and slave latency. They are fixed in the constructor and exposed only through getters.
 * The constructor passes the constant 11 to the AbstractSensor constructor.
 */
package com.briritra.ilabsdk.anasysdata;

import com.briritra.ilabsdk.oldlab.AbstractSensor;

import java.io.Serializable;

/**
 * 蓝牙匹配参数
 *
 */
public class BLEConnectParamInfo extends AbstractSensor implements Serializable {
    /**最小连接间隔*/
    private int minInterval;
    /**最大连接间隔*/
    private int maxInterval;
    /**超时*/
    private int timeout;
    /**从机延迟*/
    private int slaveLatency;

    public BLEConnectParamInfo(int minInterval, int maxInterval, int timeout, int slaveLatency) {
        super(11);
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
        this.timeout = timeout;
        this.slaveLatency = slaveLatency;
    }

    public int getMaxInterval() {
        return maxInterval;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getSlaveLatency() {
        return slaveLatency;
    }
}
