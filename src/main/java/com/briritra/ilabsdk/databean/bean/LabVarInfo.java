/*
 * Mutable description of one variable: its names, formula, sensor type, device and channel, unit
 * and decimals, a LabNativeData value, and a start value with a step. Everything goes through
 * getters and setters except deviceMac and index, which are public fields; toString prints every
 * field for logging.
 */
package com.briritra.ilabsdk.databean.bean;

public class LabVarInfo {

    /**
     * 数据常用数据全部定义为int型，除了初始值或增量等一些计算使用到的变量
     */
    private String varName; //变量名称
    private String realName;//实际名称
    private int varCount;   //变量个数
    /**
     * Starts as an empty string rather than null, so a fresh instance returns "" from getFormula
     * until setFormula is called.
     */
    private String formula = ""; //公式string字符串
    private int type;       //传感器种类 int型
    private int deviceID;        //设备id int型
    /**
     * Public and without accessors, so it is written directly; it is still included in toString.
     */
    public String deviceMac;
    private int channel;      //传感器通道 int型
    private int virtualChannel;  //虚拟通道
    private int decimalNum;  //传感器的位数
    private String unit;       //传感器的单位
    private LabNativeData labNativeData; //传感器对应的NativeData值

    /**
     * A separate field from varName; setting one leaves the other unchanged.
     */
    private String name; //变量名称

    /**
     * 初始参数
     */
    private double initValue;  //最初值
    /**
     * initValue and increment are 0.0 until their setters are called.
     */
    private double increment;  //从最初值每次递增（或者递减）的值

    /**
     * Public counter starting at 0; nothing in this class advances or resets it, so the code that
     * steps through points owns its value.
     */
    public int index = 0; //当前是第几个点

    public LabVarInfo() {
    }

    /**
     * Overrides Object.toString even though the annotation is absent.
     */
    public String toString() {
        return "LabVarInfo{varName='" + varName + "', realName='" + realName + "', varCount=" + varCount + ", formula='" + formula + "', " +
                "type=" + type + ", deviceID=" + deviceID + ", channel=" + channel + ", virtualChannel=" + virtualChannel + ", decimalNum" +
                "=" + decimalNum + ", unit='" + unit + "', labNativeData=" + labNativeData + ", name='" + name + "', initValue=" + initValue
                + ", increment=" + increment + ", index" +
                "=" + index + ", deviceMac='" + deviceMac + "'}";
    }

    public int getChannel() {
        return this.channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public LabNativeData getLabNativeData() {
        return labNativeData;
    }

    public void setLabNativeData(LabNativeData labNativeData) {
        this.labNativeData = labNativeData;
    }

    public String getVarName() {
        return varName;
    }

    public void setVarName(String varName) {
        this.varName = varName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getVarCount() {
        return varCount;
    }

    public void setVarCount(int varCount) {
        this.varCount = varCount;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * getChannal and setChannal use the same channel field as getChannel and setChannel, so either
     * spelling reads and writes one value.
     */
    public int getChannal() {
        return channel;
    }

    public void setChannal(int channal) {
        this.channel = channal;
    }

    public int getVirtualChannel() {
        return virtualChannel;
    }

    public void setVirtualChannel(int virtualChannel) {
        this.virtualChannel = virtualChannel;
    }

    public int getDecimalNum() {
        return decimalNum;
    }

    public void setDecimalNum(int decimalNum) {
        this.decimalNum = decimalNum;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getInitValue() {
        return initValue;
    }

    public void setInitValue(double initValue) {
        this.initValue = initValue;
    }

    public double getIncrement() {
        return increment;
    }

    public void setIncrement(double increment) {
        this.increment = increment;
    }
}
