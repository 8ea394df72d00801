/*
 * Tracks numbered variable names assigned to device channels and publishes, through LiveData, a
 * map of variable info keyed by name. createVar reuses or mints a name per device, channel and
 * base name. varListChanged gathers incoming lists into the map and publishes it after a short
 * delay, numbering the entries and filling device IDs from LabManager's sensor list.
 */
package com.briritra.ilabsdk.labvar

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.briritra.ilabsdk.LabManager
import com.briritra.ilabsdk.common.LabConstants
import com.briritra.ilabsdk.databean.LabCBSensorInfo
import com.briritra.ilabsdk.databean.bean.LabVarInfo
import com.briritra.ilabsdk.databean.bean.VarBean

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VarManager {
    /**
     * Plain list with no synchronization that holds every VarBean minted by createVar.
     */
    private val varBeanList: MutableList<VarBean> = mutableListOf()
    val labVarMap = ConcurrentHashMap<String, LabVarInfo>()

    private val mutableLabVarMapLive by lazy {
        MutableLiveData<ConcurrentHashMap<String, LabVarInfo>>()
    }
    val labVarMapLive: LiveData<ConcurrentHashMap<String, LabVarInfo>>
        get() = mutableLabVarMapLive

    // Never started, so the first varListChanged call schedules a refresh
    var job: Job = GlobalScope.launch(Dispatchers.Default, start = CoroutineStart.LAZY) {
    }

    fun createVar(labCBSensorInfo: LabCBSensorInfo): String? {
        return labCBSensorInfo.gettBaseSensorMap()?.let {
            createVar(
                it.varName, labCBSensorInfo.cbSensorInfo.deviceID,
                labCBSensorInfo.cbSensorInfo.channel
            )
        }
    }

    /**
     * The same device, channel and base name returns the existing realVar; otherwise a new bean
     * gets the next count, so base T with T1 and T2 taken yields T3.
     */
    fun createVar(baseVar: String, deviceID: String, channal: Int): String {
        return (varBeanList.firstOrNull {
            channal == it.channal && deviceID == it.deviceID && baseVar == it.varName
        }
            ?: VarBean().apply {
                this.channal = channal
                this.deviceID = deviceID
                this.varCount = getMaxCount(baseVar)
                this.variableType = LabConstants.Var_Type_Sensor
                this.varName = baseVar
                this.realVar = baseVar + varCount
            }.also { varBeanList.add(it) }).realVar
    }


    private fun getMaxCount(baseVar: String): Int {
        var maxCount = 0
        varBeanList.forEach {
            if (baseVar == it.varName && it.varCount > maxCount) {
                maxCount = it.varCount
            }
        }
        // Counts start at 1 when no bean shares the base name.
        return maxCount + 1
    }

    fun varListChanged(varList: List<LabVarInfo>) {
        // The map is cleared and a new delayed publish scheduled only when no refresh is pending;
        // calls within the 100 ms window just merge into the current map.
        if (!job.isActive) {
            job = GlobalScope.launch(Dispatchers.Main) {
                delay(100)
                labVarMap.values.forEachIndexed { index, labVarInfo ->
                    labVarInfo.index = index + 1
                    labVarInfo.deviceMac =
                        LabManager.instance.sensorList[labVarInfo.virtualChannel]?.deviceID ?: ""
                }
                mutableLabVarMapLive.postValue(labVarMap)

            }
            labVarMap.clear()
        }
        varList.forEach {
            // The first entry for a varName wins; later duplicates are ignored.
            if (!labVarMap.containsKey(it.varName)) {
                labVarMap[it.varName] = it
            }
        }
    }

    fun checkName() {
        labVarMap.forEach {
            // Empty names take the sensor name at the same virtual channel, and stay null if no
            // sensor is found there.
            if (it.value.name == null || TextUtils.isEmpty(it.value.name)) {
                it.value.name = LabManager.instance.sensorList[it.value.virtualChannel]?.name
            }
        }
    }
}
