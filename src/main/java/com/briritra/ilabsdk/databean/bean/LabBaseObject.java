/*
 * Wraps one untyped value and lets readers fetch it as a string, device info, received data flow,
 * int array or Object array.
 */
package com.briritra.ilabsdk.databean.bean;

/**
 * 通用对象Object
 */
public class LabBaseObject {
    /**
     * 外部传递的对象
     */
    private Object object;


    public LabBaseObject(Object object) {
        this.object = object;
    }

    /**
     * Each getter only casts: a wrong type throws ClassCastException, and null comes back as null.
     */
    public String getString() {
        return (String) object;
    }

    public LabDeviceInfo getDeviceInfo() {
        return (LabDeviceInfo) object;
    }

    public LabReceiveDataFlow getLabReceiveDataFlow() {
        return (LabReceiveDataFlow) object;
    }

    public int[] getChannalArray() {
        return (int[]) object;
    }

    public Object[] getObjectArray(){
        return (Object[]) object;
    }
}
