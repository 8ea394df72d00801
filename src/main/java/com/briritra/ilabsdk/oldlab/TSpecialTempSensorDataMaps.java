/*
 * Maps raw readings of a temperature module to values through a piecewise-linear table read from
 * an asset file, and maps values back to AD through the same table. The constructor fills the
 * parallel ad and va lists once through loadDatFile, and both conversion methods read them
 * afterwards. The lists must be non-empty and ascending for the range checks and the segment
 * search to give meaningful results.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import com.briritra.ilabsdk.common.UVar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TSpecialTempSensorDataMaps extends TBaseSensorMap {

    private static final long serialVersionUID = 1L;

    /**
     * Parallel lists in file order: va.get(i) is the value paired with raw reading ad.get(i).
     */
    protected ArrayList<Integer> ad = new ArrayList<Integer>();
    protected ArrayList<Integer> va = new ArrayList<Integer>();

    public TSpecialTempSensorDataMaps(Context context, int moduleType) {
        super(context, moduleType);
        this.loadDatFile();
    }

    @Override
    public void loadDatFile() {
        try {
            // The asset name is this.id plus ".dat" inside the UVar.iniFilePath folder.
            InputStream inputStream = context.getAssets().open(
                    UVar.iniFilePath + File.separator + this.id + ".dat");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                line = line.trim();
                // Lines without a comma are skipped. Other lines split at the first comma, and
                // parseInt throws NumberFormatException, not caught here, on non-integer text,
                // including a space next to the comma.
                if (line.contains(",")) {
                    int indexMarks = line.indexOf(",");
                    String strAD = null;
                    String strVal = null;
                    strAD = line.substring(0, indexMarks);
                    strVal = line.substring(indexMarks + 1, line.length());
                    this.ad.add(Integer.parseInt(strAD));
                    this.va.add(Integer.parseInt(strVal));
                }
            }
            bufferedReader.close();
        } catch (FileNotFoundException e1) {
            // A missing or unreadable asset is only logged, leaving the lists empty or partly
            // filled; if they are empty, the get(0) calls below throw IndexOutOfBoundsException.
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public double mapRealValue(ArrayList<Integer> adArray) {
        double result = 0;
        int idx = -1;
        double value = adArray.get(0);
        // The offset is removed before the lookup; a corrected value of exactly 0 returns 0
        // without formatting.
        value -= this.getDefaultSensorOffSet();
        if (value == 0) {
            result = 0;
        } else if (value <= this.ad.get(0)) {
            result = this.va.get(0);
        } else if (value >= this.ad.get(this.ad.size() - 1)) {
            int lastIdx = this.ad.size() - 1;
            result = this.va.get(lastIdx);
        } else {
            for (int i = 0; i < this.ad.size() - 1; i++) {
                if ((value >= this.ad.get(i))
                        && (value <= this.ad.get(i + 1))) {
                    idx = i;
                    break;
                }
            }
            // Straight line through the two neighbouring points: for points (100,10) and (200,20)
            // and value 150, k = 0.1, b = 0 and the result is 15.
            if (idx >= 0) {
                double k = (this.va.get(idx) - this.va.get(idx + 1))
                        / (double) (this.ad.get(idx) - this.ad.get(idx + 1));
                double b = this.va.get(idx) - k * this.ad.get(idx);
                result = k * value + b;
                result = this.checkAndFormat(result, this.getDefaultSensorMaxValue(),
                        this.getDefaultSensorMinValue(), this.getDefaultSensorDecimal());
            }
        }
        return result;
    }

    @Override
    public int realValueToAD(double realValue) {
        // The value is divided by the default multiple first, and this search runs over va, so va
        // must also ascend.
        double tempData = realValue / this.getDefaultSensorMultiple();
        int ad = 0;
        int idx = -1;
        if (tempData <= this.va.get(0)) {
            ad = this.ad.get(0);
            return ad;
        } else if (tempData >= this.va.get(this.va.size() - 1)) {
            int lastIdx = this.va.size() - 1;
            ad = this.ad.get(lastIdx);
            return ad;
        } else {
            for (int i = 0; i < this.va.size() - 1; i++) {
                if ((tempData >= this.va.get(i))
                        && (tempData <= this.va.get(i + 1))) {
                    idx = i;
                    break;
                }
            }
            if (idx >= 0) {
                double k = (this.va.get(idx) - this.va.get(idx + 1))
                        / (double) (this.ad.get(idx) - this.ad.get(idx + 1));
                double b = this.va.get(idx) - k * this.ad.get(idx);
                // Solves the same line for AD: continuing the example, 15 gives (15 - 0) / 0.1 =
                // 150, and the int cast truncates toward zero.
                double dataDouble = (tempData - b) / k;
                ad = (int) dataDouble;
                return ad;
            }
        }
        return ad;
    }

}
