/*
 * Maps codes through the inherited table after stretching its codes by tableK. setK sets tableK
 * from the high calibration point, mapRealValue interpolates on the stretched codes, and tableK
 * stays 1 until setK runs.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class TSalinitySensorDataMaps extends TKSTemperatureSensorDataMaps {

	private static final long serialVersionUID = 1L;
	
	private double tableK = 1;

	public TSalinitySensorDataMaps(Context context, int id) {
		super(context, id);
	}
	
	@Override
	public void setK(CBSensorInfo info) {
		super.setK(info);
		int len = ad.size();
		
		// The first segment with va[i] < high value ≤ va[i+1] sets tableK = high AD / ad[i+1], so
		// high AD 2100 over ad 2000 gives 1.05. Without a match tableK keeps its previous value.
		for(int i=0; i<len-1;i++){
			if(getDefaultSensorHighValue() > va.get(i)
					&& getDefaultSensorHighValue() <= va.get(i+1)){
				if(ad.get(i+1) != 0){
					tableK = getDefaultSensorHighAD() * 1.0 / ad.get(i+1);
				}
				break;
			}
		}
		tableK = Math.floor(tableK * 1000)/1000;
	}
	
	@Override
	public double mapRealValue(ArrayList<Integer> valueArray) {
		int adcode = valueArray.get(0);
		double realValue = 0;
		int len = ad.size();
		if (adcode <= tableK * ad.get(0)) {
			realValue = va.get(0);
		} else if (adcode >= tableK * ad.get(len - 1)) {
			realValue = va.get(len - 1);
		}else{
			// Codes at or below the low calibration AD return low value / multiple. Otherwise,
			// with tableK 1.05 and codes 1000→2000 for values 10→50, code 1575 lies 525 past 1050,
			// giving 10 + 525·40/1050 = 30.
			if(adcode <= getDefaultSensorLowAD()){
				realValue = getDefaultSensorLowValue() / getDefaultSensorMultiple() ;
			}else{
				int startIndex = 0;
				for (int i = startIndex; i < len - 1; ++i) {
					if (adcode >= tableK * ad.get(i) && adcode <= tableK * ad.get(i + 1)) {
						startIndex = i;
						break;
					}
				}
				int endIndex = startIndex + 1;
				double offset = adcode - tableK * ad.get(startIndex);
				double _k = 0;
				if (ad.get(startIndex).intValue() != ad.get(endIndex).intValue()) {
					_k = ((va.get(endIndex) - va.get(startIndex)) / (tableK * ad.get(endIndex) - tableK * ad.get(startIndex)));
					double mV = _k * offset;
					mV += va.get(startIndex);
					realValue = mV;
				} else {
					// For equal codes the segment's table value is taken as it is.
					realValue = va.get(startIndex);
				}
			}
		}
		
		return checkAndFormat(realValue, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}

}
