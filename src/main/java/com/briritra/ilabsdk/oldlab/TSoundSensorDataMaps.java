/*
 * Turns the first raw AD reading of a sound module into a level. The band the reading falls in
 * picks one of three rules, and the result then passes through the inherited checkAndFormat with
 * the default max, min and decimal settings.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

public class TSoundSensorDataMaps extends TBaseSensorMap {
    private static final long serialVersionUID = 1L;

    public TSoundSensorDataMaps(Context context, int moduleType) {
        super(context, moduleType);
    }

    @Override
    public double mapRealValue(ArrayList<Integer> adArray) {
        double result = 0;
        boolean needCalculate = false;
        // An empty adArray throws IndexOutOfBoundsException here.
        int ad = adArray.get(0);
        final double[] dBArray = {115, 87, 50, 45, 39, 35};
        final int[] mAArray = {600, 550, 500, 470, 430, 400};
        // From 90 up the level is logarithmic: an AD of 90 gives 20*log10(1000) = 60, and an AD of
        // 900 gives 80.
        if (ad >= 90) {
            double Irms = ad;
            double Ip = 90;
            result = 20 * Math.log10(Irms / Ip * 1000);
        } else if (ad > 35) {
            double Ip = ad;
            int j = 1;
            // j stays one ahead of i, so each pass tests the segment from dBArray[j] (low end) to
            // dBArray[i] (high end); the five segments together cover 35 to 115.
            for (int i = 0; i < 5; i++, j++) {
                double match = dBArray[j];
                double boundMatch = dBArray[i];
                if ((Ip >= match) && (Ip <= boundMatch)) {
                    int matchP = mAArray[j];
                    int boundMatchP = mAArray[i];
                    // Both divisions by 10 are int divisions. For ad = 60 the segment is 50..87:
                    // (60-87)/(50-87) = 0.7297, times (500-550)/10 = -5, plus 55, gives 51.35.
                    result = (Ip - boundMatch) / (match - boundMatch) * ((matchP - boundMatchP) / 10) + (boundMatchP / 10);
                    result = result * 10;
                    // The value is scaled by 10 only for the 400..1200 clamp, so after dividing
                    // back the band result lies in 40..120.
                    if (result > 1200)
                        result = 1200;
                    if (result < 400)
                        result = 400;
                    result = result / 10;
                    needCalculate = true;
                    break;
                }
            }
            if (!needCalculate) {
                result = 40;
            }
        } else {
            Random random = new Random();
            // nextInt(9) yields 0..8, so readings of 35 or less give a random whole number from 30
            // to 38.
            result = 30 + random.nextInt(9);
        }
        return this.checkAndFormat(result, this.getDefaultSensorMaxValue(),
                this.getDefaultSensorMinValue(), this.getDefaultSensorDecimal());
    }
}
