/*
 * Keeps the SDK's sensor catalogue. On construction, a background thread copies the bundled
 * sensors.db from assets into the app's data directory. It then reads every row of the sensors
 * table into LabBaseSensorInfo objects and hands them to the native layer when native mode is on.
 * Separately, addSensorData builds one TBaseSensorMap per sensor id, picks the subclass from the
 * id, and stores it in sensorDataMaps. getCrashSensorDataMap serves those objects and records each
 * served id in a second map.
 */
package com.briritra.ilabsdk.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.ThreadUtils;
import com.briritra.ilabsdk.LabManager;
import com.briritra.ilabsdk.databean.bean.LabBaseSensorInfo;
import com.briritra.ilabsdk.oldlab.TAbsorbanceDataMaps;
import com.briritra.ilabsdk.oldlab.TAcceleration159SensorDataMaps;
import com.briritra.ilabsdk.oldlab.TAccelerationXYZDataMap;
import com.briritra.ilabsdk.oldlab.TAlcohol160SensorDataMaps;
import com.briritra.ilabsdk.oldlab.TAlcoholSensorDataMaps;
import com.briritra.ilabsdk.oldlab.TBLEAccelerationSensorDataMaps;
import com.briritra.ilabsdk.oldlab.TBLEConductivityDataMap;
import com.briritra.ilabsdk.oldlab.TBaseSensorMap;
import com.briritra.ilabsdk.oldlab.TBreatheDataMaps;
import com.briritra.ilabsdk.oldlab.TCO2SensorDataMaps;
import com.briritra.ilabsdk.oldlab.TDipSensorDataMaps;
import com.briritra.ilabsdk.oldlab.TDirectOutputValueComplementDataMap;
import com.briritra.ilabsdk.oldlab.TDirectOutputValueDataMap;
import com.briritra.ilabsdk.oldlab.TDistanceSensorDataMaps;
import com.briritra.ilabsdk.oldlab.TDoSensorDataMap;
import com.briritra.ilabsdk.oldlab.THRespirationSensorDataMaps;
import com.briritra.ilabsdk.oldlab.THSoundSensorDataMaps;
import com.briritra.ilabsdk.oldlab.THighTemperature_NewDataMaps;
import com.briritra.ilabsdk.oldlab.THumidity99SensorDataMaps;
import com.briritra.ilabsdk.oldlab.THumiditySensorDataMaps;
import com.briritra.ilabsdk.oldlab.TIonSensorDataMaps;
import com.briritra.ilabsdk.oldlab.TKSTemperatureSensorDataMaps;
import com.briritra.ilabsdk.oldlab.TMotionSensorDataMaps;
import com.briritra.ilabsdk.oldlab.TMultiRangeDataMaps;
import com.briritra.ilabsdk.oldlab.TNormalSensorDataMaps;
import com.briritra.ilabsdk.oldlab.TRespirationSensorDataMaps;
import com.briritra.ilabsdk.oldlab.TRotaryMotionDataMap;
import com.briritra.ilabsdk.oldlab.TSalinitySensorDataMaps;
import com.briritra.ilabsdk.oldlab.TSkinResistanceSensorDataMaps;
import com.briritra.ilabsdk.oldlab.TSoundLevel164SensorDataMaps;
import com.briritra.ilabsdk.oldlab.TSoundSensorDataMaps;
import com.briritra.ilabsdk.oldlab.TSpecialTempSensorDataMaps;
import com.briritra.ilabsdk.oldlab.TSpirometerDataMaps;
import com.briritra.ilabsdk.oldlab.TUVDataMaps;
import com.briritra.ilabsdk.oldlab.UConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UVar implements Serializable {

	private static final long serialVersionUID = 1792018361897109848L;

	/**
	 * Maps sensor id to its mapping object. It holds one entry per id, and addSensorData reuses
	 * the existing object when an id is added again.
	 */
	private HashMap<Integer, TBaseSensorMap> sensorDataMaps = new HashMap<Integer, TBaseSensorMap>();
    private HashMap<String, HashMap<String, String>> gdmIniData = new HashMap<String, HashMap<String, String>>();
	/**
	 * Filled by getCrashSensorDataMap with the same objects held in sensorDataMaps, not copies.
	 */
	private HashMap<Integer, TBaseSensorMap> crashSensorDataMaps = new HashMap<Integer, TBaseSensorMap>();
    private HashMap<String, HashMap<String, String>> crashGdmIniData = new HashMap<String, HashMap<String, String>>();
    
    /**
     * Written by loadDBFile and read by loadSensorInfoFromDB, so the copy step must run before the
     * read.
     */
    private String dbFilePath ="";
    private Context context;
	public  static String iniFilePath = "ini";
	
	/**
	 * Loading runs on a cached-pool thread. The constructor therefore returns before the database
	 * is copied or the native list is loaded, and onSuccess does nothing.
	 */
	public UVar(Context context) {
		this.context = context;

        // 在后台线程加载传感器数据库
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                loadIniInfo();
                return null;
            }

            @Override
            public void onSuccess(Void result) {

            }
        });

    }
	/**
	 * Checks the crash map first. On a miss, it copies the entry over from sensorDataMaps.
	 * Example: key 5 present only in sensorDataMaps is stored in the crash map and returned, and a
	 * second call for 5 returns from the first branch. If neither map has the key, it returns null
	 * and stores nothing.
	 */
	public TBaseSensorMap getCrashSensorDataMap(int key){
		if(crashSensorDataMaps.containsKey(key))
			return crashSensorDataMaps.get(key);
		if(sensorDataMaps.containsKey(key))
		{
			crashSensorDataMaps.put(key, sensorDataMaps.get(key));
			return sensorDataMaps.get(key);
		}
		return null;
	}
	
	/**
	 * Returns the gdmIniData entry for key, or null when the key is absent.
	 */
	public HashMap<String, String> getCrashGdmIniData(String key){
        if(this.gdmIniData.containsKey(key)) {

            return this.gdmIniData.get(key);
        }
        if(this.gdmIniData.containsKey(key)) {

            this.gdmIniData.put(key, this.gdmIniData.get(key));
            return this.gdmIniData.get(key);
        }
		return null;
	}

    /**
     * Public, so callers may reload directly. The constructor already runs it once in the
     * background.
     */
    public void loadIniInfo(){
        loadDBFile();
        loadGDMIniFile();
    }
    
    // 将assets中的sensors.db复制到应用数据目录后读取
    private void loadDBFile()
    {
		// The path is built from the package name under data/data. Each load overwrites any file
		// there with the assets copy, so an edited file at that path does not survive.
		dbFilePath = "data/data/" + context.getApplicationInfo().packageName;
		dbFilePath += "/sensors.db";
		
		try
		{
			File currentFile = new File(dbFilePath);
			if(currentFile.exists())
				currentFile.delete();
			// An IOException from opening or copying is only printed. Since the read call sits
			// inside the try, a failed copy also skips loading the sensor list.
			InputStream isDB = context.getAssets().open("sensors.db");
			
			FileOutputStream fos = new FileOutputStream(dbFilePath);
			// Copies in 1024-byte blocks. Only the first temp bytes of each block are written, so
			// the last partial block is copied exactly, and read returning -1 at end of stream
			// ends the loop.
			byte []tempData = new byte[1024];
			int temp=0;
			while((temp = isDB.read(tempData))>0)
				fos.write(tempData, 0, temp);
			fos.flush();
			fos.close();
			isDB.close();
			// Must follow the copy, because it opens the file at dbFilePath.
			loadSensorInfoFromDB();
		}catch (IOException e){
			e.printStackTrace();
		}
    }
    
    private void loadSensorInfoFromDB()
    {
        // Opens the copy read-only and queries every row of the sensors table, with no filter or
        // order.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFilePath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor ve = db.query("sensors", new String[] { "id", "name_zh", "unit_zh", "name_en", "unit_en", "name_ru", "unit_ru",
                "name_pl", "unit_pl", "name_pt", "unit_pt", "varname", "value_max", "value_min", "decimal_num",
                "calc_type" }, null, null, null, null, null);
        List<LabBaseSensorInfo> list=new ArrayList<>();


        while (ve.moveToNext()) {
            int id = ve.getInt(ve.getColumnIndex("id"));
            String varName = ve.getString(ve.getColumnIndex("varname"));
            double valueMax = ve.getDouble(ve.getColumnIndex("value_max"));
            double valueMin = ve.getDouble(ve.getColumnIndex("value_min"));
            int decimalNum = ve.getInt(ve.getColumnIndex("decimal_num"));
            int calc_type = ve.getInt(ve.getColumnIndex("calc_type"));

            LabBaseSensorInfo baseSensorInfo=new LabBaseSensorInfo();
            baseSensorInfo.setId(id);
            baseSensorInfo.setVarname(ve.getString(ve.getColumnIndex("varname")));
            baseSensorInfo.setCalc_type(calc_type);
            // The limits are read as double and narrowed to float, so for example 3.14159265358979
            // is stored as about 3.1415927.
            baseSensorInfo.setValue_max((float) valueMax);
            baseSensorInfo.setValue_min((float) valueMin);
            baseSensorInfo.setName_zh(ve.getString(ve.getColumnIndex("name_zh")));
            baseSensorInfo.setUnit_zh(ve.getString(ve.getColumnIndex("unit_zh")));
            baseSensorInfo.setName_en(ve.getString(ve.getColumnIndex("name_en")));
            baseSensorInfo.setUnit_en(ve.getString(ve.getColumnIndex("unit_en")));
            baseSensorInfo.setName_pl(ve.getString(ve.getColumnIndex("name_pl")));
            baseSensorInfo.setUnit_pl(ve.getString(ve.getColumnIndex("unit_pl")));
            baseSensorInfo.setName_pt(ve.getString(ve.getColumnIndex("name_pt")));
            baseSensorInfo.setUnit_pt(ve.getString(ve.getColumnIndex("unit_pt")));
            baseSensorInfo.setName_ru(ve.getString(ve.getColumnIndex("name_ru")));
            baseSensorInfo.setUnit_ru(ve.getString(ve.getColumnIndex("unit_ru")));

            list.add(baseSensorInfo);
        }

        // The list reaches the native layer only if at least one row was read and LabManager
        // reports native mode open. Otherwise it is discarded.
        if (!list.isEmpty()) {
            if(LabManager.getInstance().isOpenNative()) {
                NativeCommons.Companion.getInstance().loadSensorList(list);
            }
        }
        ve.close();
        db.close();
    }

    /**
     * An id already present keeps its existing object. Otherwise the subclass is chosen by the
     * five UConst category checks in order, then by exact ids, falling back to
     * TNormalSensorDataMaps. Because the category checks come first, an id they claim never
     * reaches the exact-id branches. For example, id 95 becomes THighTemperature_NewDataMaps only
     * if none of those checks matches it, and an id like 200 with no match becomes
     * TNormalSensorDataMaps.
     */
    public void addSensorData(int id, String name, String unit,
			String varName, double valueMax, double valueMin, int decimalNum, int calLen) {
    	TBaseSensorMap baseSensor=null;
    	if(sensorDataMaps.containsKey(id))
    		baseSensor = sensorDataMaps.get(id);
    	else {
			if (UConst.isTempuratureSensor(id))
				baseSensor = new TKSTemperatureSensorDataMaps(context, id);
			else if (UConst.isSpecialTempSensor(id))
				baseSensor = new TSpecialTempSensorDataMaps(context, id);
			else if(UConst.isDirectOutputSensor(id))
				baseSensor = new TDirectOutputValueDataMap(context, id);
			else if(UConst.isDirectOutputADNegativeSensor(id))
				baseSensor = new TDirectOutputValueComplementDataMap(context, id);
			else if(UConst.isIonSensor(id))
				baseSensor = new TIonSensorDataMaps(context, id);
			else if (id == 28 || id == 93)
				baseSensor = new TDoSensorDataMap(context, id);
			else if(id == 107)
				baseSensor = new TBLEConductivityDataMap(context, id);
			else if(UConst.isMultiRangeSensor(id))
				baseSensor = new TMultiRangeDataMaps(context, id);
			else if(id == 65)
				baseSensor = new TSoundSensorDataMaps(context, id);
			else if(id == 66)
				baseSensor = new THSoundSensorDataMaps(context, id);
			else if(id == 67)
				baseSensor = new TAccelerationXYZDataMap(context, id);
			else if(id == 68)
				baseSensor = new TAlcoholSensorDataMaps(context, id);
			else if(id == 69)
				baseSensor = new TRespirationSensorDataMaps(context, id);
			else if(id == 77)
				baseSensor = new THRespirationSensorDataMaps(context, id);
			else if(id == 76)
				baseSensor = new TCO2SensorDataMaps(context, id);
			else if(id == 90)
				baseSensor = new TSalinitySensorDataMaps(context, id);
			else if(id == 91)
				baseSensor = new TDipSensorDataMaps(context, id);
			else if(id == 95||id==149)
				baseSensor = new THighTemperature_NewDataMaps(context, id);
			else if(id == 99)
				baseSensor = new THumidity99SensorDataMaps(context, id);
			else if(id == 105)
				baseSensor = new TBLEAccelerationSensorDataMaps(context, id);
			else if(id == 112)
				baseSensor = new THumiditySensorDataMaps(context, id);
			else if(id == 113)
				baseSensor = new TRotaryMotionDataMap(context, id);
			else if(id == 114)
				baseSensor = new TDistanceSensorDataMaps(context, id);
			else if(id == 115)
				baseSensor = new TMotionSensorDataMaps(context, id);
			else if(id == 121)
				baseSensor = new TBreatheDataMaps(context, id);
			else if(id == 127)
				baseSensor = new TUVDataMaps(context, id);
			else if(id == 136||id==138||id==140||id==142||id==144||id==146)
				baseSensor = new TAbsorbanceDataMaps(context, id);
			else if(id == 148)
				baseSensor = new TSpirometerDataMaps(context, id);
			else if(id == 153)
				baseSensor = new TSkinResistanceSensorDataMaps(context, id);
			else if(id == 159)
				baseSensor = new TAcceleration159SensorDataMaps(context, id);
			else if(id == 160)
				baseSensor = new TAlcohol160SensorDataMaps(context, id);
			else if(id == 164)
				baseSensor = new TSoundLevel164SensorDataMaps(context, id);
			else
				baseSensor = new TNormalSensorDataMaps(context, id);
		}
    	
    	// Runs on reused objects too, so a second call for the same id feeds more database info
    	// into the same object before it is stored again under that id.
    	baseSensor.addInfoFromDB(id, name, unit, varName, valueMax, valueMin, decimalNum, calLen);
		sensorDataMaps.put(id, baseSensor);
	}

	/**
	 * Returns the live field, so changes made by callers act on this instance's data.
	 */
	public HashMap<String, HashMap<String, String>> getGdmIniData() {
		return gdmIniData;
	}
	
	/**
	 * Returns the live map, so entries a caller adds or removes change what addSensorData and
	 * getCrashSensorDataMap see.
	 */
	public HashMap<Integer, TBaseSensorMap> getSensorDataMaps() {
		return sensorDataMaps;
	}
	
	private void loadGDMIniFile() {
	}
}
