/*
 * Holds one variable's settings: name, count, formula, type, device id, sensor channel and a
 * realVar string. Its fields are close to LabVarInfo's, but deviceID here is a String rather than
 * an int, and formula starts as null rather than empty.
 */
package com.briritra.ilabsdk.databean.bean;

/**
 * 变量对应bean
 */
public class VarBean {
    private String varName;  //变量名称
    private int varCount;    //变量个数
    private String formula;  //公式
    /**
     * A plain int code with no constants or checks in this class.
     */
    private int variableType; //变量类型
    private String deviceID; //设备id
    /**
     * Only the channal spelling exists here, through getChannal and setChannal.
     */
    private int channal;      //传感器通道
    private String realVar; //具体定位哪个传感器


    public String getVarName() {
        return varName;
    }

    public void setVarName(String varName) {
        this.varName = varName;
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

    public int getVariableType() {
        return variableType;
    }

    public void setVariableType(int variableType) {
        this.variableType = variableType;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public int getChannal() {
        return channal;
    }

    public void setChannal(int channal) {
        this.channal = channal;
    }

    public String getRealVar() {
        return realVar;
    }

    public void setRealVar(String realVar) {
        this.realVar = realVar;
    }
}
