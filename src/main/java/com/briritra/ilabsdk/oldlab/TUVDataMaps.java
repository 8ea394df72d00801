/*
 * Scales the first raw reading of a UV module by 0.05 and clamps and formats it with the default
 * max, min and decimal settings, so a reading of 200 becomes 10.0 before formatting.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TUVDataMaps extends TBaseSensorMap {
    private static final long serialVersionUID = 1L;

    public TUVDataMaps(Context context, int moduleType) {
        super(context, moduleType);
    }

    @Override
    public double mapRealValue(ArrayList<Integer> adArray) {
        double realValue = adArray.get(0).intValue() *0.05;
        realValue = this.checkAndFormat(realValue, this.getDefaultSensorMaxValue(),
                this.getDefaultSensorMinValue(), this.getDefaultSensorDecimal());
        return realValue;
    }

}
