/*
 * Mutable result of one blood pressure measurement: heart rate, systolic and diastolic pressure,
 * air pressure, a level value, an error code and a success flag. Each field is set through its own
 * setter and read back unchanged. Nothing here checks ranges or links fields, so setting the error
 * code does not change the success flag, and the reverse is also true.
 */
package com.briritra.ilabsdk.oldlab;

/**
 * Blood pressure Monitors
 *
 */
public class CBSensorBPMDataInfo {

    private int heartRate = 0;     //heart rate
    private int systolicPressure = 0;     //Systolic blood pressure
    private int diastolicPressure = 0; //diastolic blood pressure
    private int errorCode = 0;		//Error Code
    private int airPressure = 0;//air pressure
    private int volumeLevel = 0;            //current level
    /**
     * Starts true, so a record on which setSuccessful is never called reports success.
     */
    private boolean isSuccessful = true;//Measure if it is successful

    public void CBSensorBPMDataInfo() {
    }

    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public int getAirPressure() {
        return airPressure;
    }

    public void setAirPressure(int airPressure) {
        this.airPressure = airPressure;
    }

    public int getDiastolicPressure() {
        return diastolicPressure;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getSystolicPressure() {
        return systolicPressure;
    }

    public void setDiastolicPressure(int diastolicPressure) {
        this.diastolicPressure = diastolicPressure;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setSystolicPressure(int systolicPressure) {
        this.systolicPressure = systolicPressure;
    }

    public void setVolumeLevel(int volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    public int getVolumeLevel() {
        return volumeLevel;
    }

}
