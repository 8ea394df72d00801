/*
 * Combines two channels into one temperature. mapRealValue scales channel 0 linearly into
 * millivolts, turns channel 1 into a temperature through the inherited ad/va table, converts that
 * temperature to millivolts with temperatureTomV, and turns the summed millivolts back into a
 * temperature with mVToTemperature. The two intermediate results are kept in fields for the
 * getters, so these reflect the last mapRealValue call and read 0 before the first.
 */
package com.briritra.ilabsdk.oldlab;

import android.content.Context;

import java.util.ArrayList;

public class THighTemperature_NewDataMaps extends TKSTemperatureSensorDataMaps {

	private static final long serialVersionUID = 1L;

	private double lastAd0mV=0;
	private double lastTemperature=0;
	
	public THighTemperature_NewDataMaps(Context context, int id) {
		super(context, id);
	}

	@Override
	public double mapRealValue(ArrayList<Integer> valueArray) {
		// The millivolts are (K·(code − offset) + low value) / multiple. A multiple of 0 is
		// rewritten to 1 in the stored calibration, so later calls also see 1.
		double mV = getDefaultSensorK() * (valueArray.get(0) - getDefaultSensorOffSet());
		if (getDefaultSensorMultiple() == 0) {
			setDefaultSensorMultiple(1);
		}
		mV = (mV + getDefaultSensorLowValue()) * 1.0 / getDefaultSensorMultiple();
		
		lastAd0mV=mV;
		
		//根据热电偶补偿表计算得到的温度
		double realValue2 = thermocoupleToTemperature(valueArray.get(1));
		// The table temperature is formatted with pattern "0.0" and parsed back, so the stored
		// temperature and the added voltage both come from the formatted value.
		realValue2 = Double.parseDouble(NumberUtils.formatValue(realValue2, "0.0"));
		
		//计算该热电偶测试得到的电动势
		double mV2 = temperatureTomV(realValue2);
		
		lastTemperature=realValue2;
		
		//把两个电动势相加后换算成温度
		double realValue=mVToTemperature(mV+mV2);

		return checkAndFormat(realValue, getDefaultSensorMaxValue(), getDefaultSensorMinValue(), getDefaultSensorDecimal());
	}

	public double getAD0mV(){return lastAd0mV;}
	public double getTemperature(){return lastTemperature;}
	
	//已知热电势求温度  
    public double mVToTemperature(double mV)  
    {  
        double []a0 = {0,2.5173462,-1.1662878,-1.0833638,-8.977354,-3.7342377,-8.6632643,-1.0450598,-5.1920577,0 };  
        double []b0 = {0,1,0,0,-1,-1,-2,-2,-4,0};  
          
        double []a1 = {0,2.508355,7.860106,-2.503131,8.31527,-1.228034,9.804036,-4.41303,1.057734,-1.052755};  
        double []b1 = {0,1,-2,-1,-2,-2,-4,-5,-6,-8};  
          
        double []a2 = {-1.318058,4.830222,-1.646031,5.464731,-9.650715,8.802193,-3.11081,0,0,0};  
        double []b2 = {2,1,0,-2,-4,-6,-8,0,0,0};  
          
        //-5.891-0-20.644  
        double []rangeStart = {-5.891,0,20.644};  
          
        //20.644-54.886  
        double []rangeEnd = {0,20.644,54.886};  
          
        // Inputs below -5.891 or above 54.886 return the default min or max without a polynomial.
        // Otherwise mV below 0 uses a0/b0, 0 up to 20.644 uses a1/b1, and the rest uses a2/b2,
        // with t = Σ a[i]·10^b[i]·mV^i for i 0 to 9. For example, mV = 0 takes the second set and
        // gives a1[0] = 0.
        double t;  
        if(mV < rangeStart[0])  
        {  
            t= getDefaultSensorMinValue();  
        }  
        else if(mV > rangeEnd[2])  
        {  
            t= getDefaultSensorMaxValue();  
        }  
        else  
        {  
            int i;  
            double a,b;  
            t=0;  
            for(i=0;i<=9;i++)  
            {  
                if(mV< rangeStart[1])  
                {  
                    a = a0[i];  
                    b = Math.pow(10, b0[i]);  
                }  
                else if(mV >=rangeStart[1] && mV < rangeEnd[1])  
                {  
                    a = a1[i];  
                    b = Math.pow(10, b1[i]);  
                }  
                else                      
                {  
                    a = a2[i];  
                    b = Math.pow(10, b2[i]);  
                }  
                  
                t += a * b * Math.pow(mV, i);  
            }  
        }  
        return t;  
    }  

    //已知温度求电动势    
    public double temperatureTomV(double temperature)  
    {  
        double []a0 = {0,0.39450128025,0.23622373598,-0.32858906784,-0.49904828777,-0.67509059173,
        		-0.57410327428,-0.31088872894,-0.10451609365,-0.19889266878,-0.16322697486 };  
        double []b0 = {0,-1,-4,-6,-8,-10,-12,-14,-16,-19,-22};
        
        double []a1 = {-0.17600413686,0.38921204975,0.18558770032,-0.99457592874,0.31840945719,
        		-0.56072844889,0.56075059059,-0.32020720003,0.97151147152,-0.12104721275};  
        double []b1 = {-1,-1,-4,-7,-9,-12,-15,-18,-22,-25};
          
        double mV;  
        // Zero and below use an 11-term series; above zero a 10-term series plus
        // a2·exp(b2·(T−c2)²) applies. Just above 0 the terms a1[0]·10^-1 ≈ −0.017600 and
        // 0.1185976·exp(−1.9078) ≈ 0.017601 nearly cancel, so both branches give about 0 mV at 0.
        if(temperature <= 0)   //~0  
        {  
            int i;  
            double a,b;  
            mV=0;  
            for(i=0;i<=10;i++)  
            {  
                a = a0[i];  
                b = Math.pow(10, b0[i]);  
                  
                mV += a * b * Math.pow(temperature, i);  
            }  
        }  
        else    //0~
        {  
        	int i;  
            double a,b;  
            mV=0;  
            for(i=0;i<=9;i++)  
            {  
                a = a1[i];  
                b = Math.pow(10, b1[i]);
                
                mV += a * b * Math.pow(temperature, i);  
            }  
            
            double a2 = 0.1185976;  
            double b2 = -0.0001183432;  
            double c2 = 126.96859999999998;  
              
            double res = Math.exp(b2 * Math.pow((temperature-c2), 2));  
              
            mV += a2 * res;
        }  
          
        return mV;  
    }  

	//使用热电偶补偿后的真实温度
	public double thermocoupleToTemperature(int adcode) {
		double ret = 0;
		int len = ad.size();
		if (adcode <= ad.get(0)) {
			ret = va.get(0);
		} else if (adcode >= ad.get(len - 1)) {
			ret = va.get(len - 1);
		} else {
			int startIndex = 0;
			for (int i = startIndex; i < len - 1; ++i) {
				if (adcode >= ad.get(i) && adcode <= ad.get(i + 1)) {
					startIndex = i;
					break;
				}
			}
			int endIndex = startIndex + 1;
			double _k = 0;
			if (ad.get(startIndex).intValue() != ad.get(endIndex).intValue())
				_k = ((va.get(startIndex) - va.get(endIndex)) * 1.0 / (ad.get(startIndex) - ad.get(endIndex)));

			double _b = va.get(startIndex) - (_k * ad.get(startIndex));
			ret = _k * adcode + _b;
		}
		return ret;
	}
}
