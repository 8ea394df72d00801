/*
 * Holds the integer type codes that identify sensor modules, written partly in hex and partly in
 * decimal. Static predicates sort a type code into groups by comparing it with fixed sets of these
 * codes. The predicates keep no state and return true only when the code equals a listed constant,
 * so an unknown code gets false from every one. Several groups nest: every code in
 * isDirectOutputADNegativeSensor and in isIonSensor is also in isADHaveNegativeSensor, and
 * isGdmSensor lies inside isGdmOrDropType.
 */
package com.briritra.ilabsdk.oldlab;

public class UConst {

    public static final int ST_VOLTAGE = 0x0a;
    public static final int ST_Salinity = 0x5a;

    /**
     * ST_ForcePlate and ST_MicroForce share the value 0x52, so a type code cannot tell them apart
     * and any check for one also matches the other.
     */
    public static final int ST_ForcePlate = 0x52;
    public static final int ST_HSOUNDWAVE = 0x42;
    public static final int ST_SOUNDWAVE = 0x41;
    public static final int ST_HXL = 0x45;
    public static final int ST_HighTemperature = 0x48;
    public static final int ST_FastTemperature = 0x46;
    public static final int ST_ANEMOMETER = 0x53;
    public static final int ST_CO2 = 0x4C;
    public static final int ST_Heartrate = 0x4E;
    public static final int ST_HHXL = 0x4D;
    public static final int ST_NEW_Temperature = 0x40;
    public static final int ST_PH = 0x14;
    public static final int ST_BMWD = 0x49;
    public static final int ST_MicroForce = 0x52;
    public static final int ST_MOTION = 0x73;
    public static final int ST_ZD = 0x71;
    public static final int ST_SD = 0x70;
    public static final int ST_Two_Dimensional = 0x74;
    public static final int ST_HighTemperature_New = 0x5F;
    public static final int ST_Dip = 0x5B;
    public static final int ST_DO = 0x5D;
    public static final int ST_Drop = 0x60;
    public static final int ST_GDM = 0x61;
    public static final int ST_HFS = 0x62;
    public static final int ST_Temperature_Humidity = 0x63;
    public static final int ST_Digital_truck = 0x64;
    public static final int ST_Infrared_Thermometer = 0x65;
    public static final int ST_PM = 0x66;
    public static final int ST_BLE_Light = 0x68;
    public static final int ST_BLE_Acceleration = 0x69;
    public static final int ST_BLE_Conductivity_Temp = 0x6A;
    public static final int ST_BLE_Conductivity = 0x6B;
    /**
     * Where a name ends in digits, they match the decimal value of the hex literal; for example
     * ST_Temperature123 is 0x7b = 123 and ST_Temp151 is 0x97 = 151.
     */
    public static final int ST_Temperature123 = 0x7b;

    public static final int ST_Light = 0x7a;
    public static final int ST_Breathe = 0x79;


    public static final int ST_SkinResistance = 0x99;

    /**
     * Decimal and hex literals are mixed from here on, so similar-looking names can differ:
     * ST_DO_28 is 28 while ST_Cl is 0x28, which is 40.
     */
    public static final int ST_DO_28 = 28;
    public static final int ST_BLE_Temperature = 30;
    public static final int ST_BLE_Humidity = 31;
    public static final int ST_NO2 = 33;
    public static final int ST_Cl = 0x28;
    public static final int ST_Na = 0x29;
    public static final int ST_NH4 = 0x2a;
    public static final int ST_NO3 = 0x2b;
    public static final int ST_Ca = 0x2c;
    public static final int ST_Cu = 0x3d;
    public static final int ST_K = 0x3f;
    public static final int ST_Dissolved_Carbon_Dioxide = 0x47;

    public static final int ST_Force = 0x7d;
    public static final int ST_UV127 = 0x7f;

    public static final int ST_Temp151 = 0x97;
    public static final int ST_Temp152 = 0x98;

    public static final int ST_SD_124 = 0x7c;

    public static final int ST_Temperature29 = 29;

    public static final int ST_DISTANCE_ECHO = 0x72;

    public static final int ST_Dip133 = 0x85;


    public static final int ST_Spirometer148 = 0x94;

    public static final int ST_Colorimeter_136 = 0x88;

    public static final int ST_Colorimeter_138 = 0x8a;

    public static final int ST_Colorimeter_140 = 0x8c;

    public static final int ST_Colorimeter_142 = 0x8e;

    public static final int ST_Colorimeter_144 = 0x90;

    public static final int ST_Colorimeter_146 = 0x92;

    public static final int ST_Alcohol = 0x44;

    public static final int ST_THERMOCOUPLE = 0x57;

    public static final int ST_HighTemperature149 = 0x95;

    public static final int ST_GDM150 = 0x96;

    public static final int ST_Acceleration = 0x82;
    public static final int ST_Angular_Velocity = 0x84;

    public static final int ST_Acceleration_XYZ = 67;

    public static final int ST_Gyroscope = 0x9e;
    public static final int ST_Acceleration159 = 0x9f;
    public static final int ST_CURRENT157 = 0x9D;
    public static final int ST_VOLTAGE156 = 0x9C;

    public static final int ST_METHANE = 181;
    public static final int ST_LA = 175;

    public static final int ST_BLE_3Magnetic = 0xa3;

    public static final int ST_BLE_SoundLevel = 0xa4;

    public static final int ST_BLE_Alcohol = 0xa0;

    public static final int ST_Sound161 = 0xa1;

    public static final int ST_LG = 174;

    /**
     * 双精度类型 待计算
     */
    public static boolean isNeedNumericConversion(int moduleType) {
        // True for seven codes; all but ST_Sound161 also appear in isADHaveNegativeSensor.
        // ST_Formaldehyde is declared below this method, but as a static final field it is still
        // usable here.
        if ((moduleType == UConst.ST_VOLTAGE) || (moduleType == UConst.ST_Formaldehyde)
                || (moduleType == UConst.ST_Dip133) || (moduleType == UConst.ST_VOLTAGE156)
                || (moduleType == UConst.ST_CURRENT157) || (moduleType == UConst.ST_BLE_3Magnetic)
                || (moduleType == UConst.ST_Sound161)) {
            return true;
        } else {
            return false;
        }
    }

    public static final int ST_Formaldehyde = 0x54;

    /**
     * Because ST_ForcePlate equals ST_MicroForce, this is true only for the single code 0x52.
     */
    public static boolean isMultiRangeSensor(int moduleType) {
        if ((moduleType == ST_ForcePlate) || (moduleType == ST_MicroForce)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The broadest set here, with 26 codes: all nine ion codes and all eight
     * isDirectOutputADNegativeSensor codes, plus voltage, current, dip, formaldehyde, magnetic and
     * several acceleration codes.
     */
    public static boolean isADHaveNegativeSensor(int moduleType) {
        if ((moduleType == ST_THERMOCOUPLE) || (moduleType == ST_Digital_truck)
                || (moduleType == ST_Infrared_Thermometer) || (moduleType == ST_Two_Dimensional)
                || (moduleType == ST_Temperature123) || (moduleType == ST_Acceleration)
                || (moduleType == ST_NO2) || (moduleType == ST_Cl)
                || (moduleType == ST_Na) || (moduleType == ST_NH4)
                || (moduleType == ST_NO3) || (moduleType == ST_Ca)
                || (moduleType == ST_Cu) || (moduleType == ST_K)
                || (moduleType == ST_Dissolved_Carbon_Dioxide)
                || (moduleType == ST_Dip) || (moduleType == ST_VOLTAGE) || (moduleType == ST_Acceleration_XYZ)
                || (moduleType == ST_Formaldehyde) || (moduleType == ST_Dip133)
                || (moduleType == ST_VOLTAGE156) || (moduleType == ST_CURRENT157)
                || (moduleType == ST_BLE_Temperature) || (moduleType == ST_BLE_Acceleration)
                || (moduleType == ST_Gyroscope) || (moduleType == ST_BLE_3Magnetic)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts ST_GDM, ST_GDM150 and ST_Drop; isGdmSensor runs the same test without ST_Drop.
     */
    public static boolean isGdmOrDropType(int moduleType) {
        if ((ST_GDM == moduleType) || (ST_GDM150 == moduleType)
                || (moduleType == ST_Drop)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isGdmSensor(int moduleType) {
        if ((ST_GDM == moduleType)
                || (ST_GDM150 == moduleType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ST_Temp151 and ST_Temp152 are not in this set; only isSpecialTempSensor matches them.
     */
    public static boolean isTempuratureSensor(int moduleType) {
        if ((moduleType == ST_Temperature29) || (moduleType == ST_NEW_Temperature)
                || (moduleType == ST_FastTemperature) || (moduleType == ST_HighTemperature)
                || (moduleType == ST_BMWD) || (moduleType == ST_BLE_Conductivity_Temp)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches only ST_BLE_Alcohol; ST_Alcohol (0x44) is a different code and returns false.
     */
    public static boolean isMorePointSensor(int moduleType) {
        if (moduleType == ST_BLE_Alcohol) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * None of these nine codes is in isADHaveNegativeSensor, whereas each of the eight codes in
     * isDirectOutputADNegativeSensor is.
     */
    public static boolean isDirectOutputSensor(int moduleType) {
        if ((moduleType == ST_Heartrate) || (moduleType == ST_ANEMOMETER)
                || (moduleType == ST_HFS) || (moduleType == ST_PM)
                || (moduleType == ST_Light) || (moduleType == ST_SD_124)
                || (moduleType == ST_Angular_Velocity) || (moduleType == ST_BLE_Humidity)
                || (moduleType == ST_BLE_Light)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDirectOutputADNegativeSensor(int moduleType) {
        if ((moduleType == ST_THERMOCOUPLE) || (moduleType == ST_Digital_truck)
                || (moduleType == ST_Infrared_Thermometer) || (moduleType == ST_Acceleration)
                || (moduleType == ST_BLE_Temperature) || (moduleType == ST_Gyroscope)
                || (moduleType == ST_Two_Dimensional)
                || (moduleType == ST_Temperature123)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Nine ion codes: ST_NO2 is decimal 33, and the rest are hex literals from 0x28 to 0x47.
     */
    public static boolean isIonSensor(int moduleType) {
        if ((moduleType == ST_NO2) || (moduleType == ST_Cl)
                || (moduleType == ST_Na) || (moduleType == ST_NH4)
                || (moduleType == ST_NO3) || (moduleType == ST_Ca)
                || (moduleType == ST_Cu) || (moduleType == ST_K)
                || (moduleType == ST_Dissolved_Carbon_Dioxide)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same list as isIonSensor plus ST_PH.
     */
    public static boolean isShowmVSensor(int moduleType) {
        // ST_PH (0x14) is the only code here that isADHaveNegativeSensor does not also accept.
        if ((moduleType == ST_NO2) || (moduleType == ST_Cl)
                || (moduleType == ST_Na) || (moduleType == ST_NH4)
                || (moduleType == ST_NO3) || (moduleType == ST_Ca)
                || (moduleType == ST_Cu) || (moduleType == ST_K)
                || (moduleType == ST_Dissolved_Carbon_Dioxide) || (moduleType == ST_PH)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSpecialTempSensor(int moduleType) {
        if ((moduleType == ST_Temp151) || (moduleType == ST_Temp152)) {
            return true;
        } else {
            return false;
        }
    }
}
