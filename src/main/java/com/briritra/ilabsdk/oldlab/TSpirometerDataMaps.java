/*
 * Converts the first raw reading of a spirometer module with a closed-form expression on the
 * reading minus the default offset. It then scales the result to a 0..1530 span across the range
 * from the offset to the default high AD, and clamps and formats it through checkAndFormat.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TSpirometerDataMaps extends TBaseSensorMap {

    private static final long serialVersionUID = 1L;

    public TSpirometerDataMaps(Context context, int moduleType) {
        super(context, moduleType);
    }

    @Override
    public double mapRealValue(ArrayList<Integer> adArray) {
        double realValue = 0;
        double diff = adArray.get(0) - this.getDefaultSensorOffSet();
        double secondM = 37626;
        double thirdM = Math.pow(10.0, 13.0) * 4.800953878;
        double thirdN = Math.pow(10.0, 13.0) * 2.123573814;
        double item3A = Math.pow(10.0, 17.0) * 3.185360721;
        double item3B = Math.pow(10.0, 18.0) * 1.440286163;
        double item3C = Math.pow(10.0, 20.0) * 6.887169086;
        double firstHalf = 2.657736671e-05;
        double secondHalf = Math.pow(10.0, 5.0) * 2.633348126;
        double qc = 0.03829798544;
        double maxValue = 1530.0;
        // empirical calibration formula on the offset-corrected AD value
        double root = Math.pow(item3A * Math.pow(diff, 2) + item3B * diff + item3C, 0.5) * secondM;
        // Math.pow with exponent 1/3 returns NaN for a negative base, so a number results only
        // while thirdM + thirdN * diff + root is not negative.
        double cubeRoot = Math.pow(thirdM + thirdN * diff + root, 1.0 / 3.0);
        realValue = firstHalf * cubeRoot - secondHalf / cubeRoot - qc;
        // The multiplier is 1530 / (highAD - offset), so the default high AD must differ from the
        // offset or the factor becomes infinite.
        realValue = realValue
                * (maxValue / (this.getDefaultSensorHighAD() - this.getDefaultSensorOffSet()));
        realValue = this.checkAndFormat(realValue, this.getDefaultSensorMaxValue(),
                this.getDefaultSensorMinValue(), this.getDefaultSensorDecimal());
        return realValue;
    }

}
