/*
 * Builds outgoing hex command strings for a lab sensor device and decodes the binary frames it
 * sends back over BLE. Outgoing, getCmdPacketStr maps a command type to a hex string. Incoming,
 * parserDataPacket first passes wireless chunks through commandStitching, which keeps leftover
 * bytes per device in commandMap and uses the length table commandPair to cut out one complete
 * frame. The frame then goes either to the native parser or to a branch chosen by its first byte,
 * and the result is sent on through msgCallBack. The shared counter checkIndex is reset by
 * building the date-request command and is read and advanced during stitching. Multi-byte fields
 * are little-endian, and 24-bit readings are turned into signed values by transV.
 */
package com.briritra.ilabsdk.anasysdata

import com.briritra.ilabsdk.LabManager
import com.briritra.ilabsdk.common.LabConstants
import com.briritra.ilabsdk.common.NativeCommons
import com.briritra.ilabsdk.device.CallBackLabMessage
import com.briritra.ilabsdk.oldlab.AdpcmUtils
import com.briritra.ilabsdk.oldlab.CBData
import com.briritra.ilabsdk.oldlab.CBDataArray
import com.briritra.ilabsdk.oldlab.CBSensorInfo
import com.briritra.ilabsdk.oldlab.CBSensorMorePointInfo
import com.briritra.ilabsdk.oldlab.CBSensorParamInfo
import com.briritra.ilabsdk.oldlab.StringUtils
import java.util.LinkedList

/**
 * Each incoming chunk yields at most one decoded frame per parserDataPacket call, because
 * commandStitching returns after the first complete frame and leaves the rest in commandMap for
 * the next call.
 */
class LabBLEDataAnasysic(callBackLabMessage: CallBackLabMessage) :
    LabUDISComm(callBackLabMessage) {
    /**
     * One CommandStitchingInfo per device ID, created the first time commandStitching sees that
     * device. It holds the bytes not yet consumed between calls (dataList) and the last accepted
     * 0xB2 frame (currentBytes).
     */
    private val commandMap = HashMap<String, CommandStitchingInfo>()
    /**
     * Read only for 0xD3-headed sound frames. An entry of -1 is replaced by the sample count of
     * the first decoded frame. A device with no entry gets reindex 0 for every sample.
     */
    private val offlineDataNumMap = HashMap<String, Int>()
    /**
     * Last accepted 0xB2 frame index during stitching. It is one field for the whole object, not
     * per device. Setting it to 0 also makes the next commandStitching call reset the device's
     * stored current bytes.
     */
    var checkIndex = 0
    /**
     * Key is a frame's first byte and value is the byte required right after it as the length.
     * 0xFF means any length byte is accepted. For example, a D2 frame is only recognised as D2 0D,
     * that is 13 bytes long. Bytes that are not keys are passed over while scanning for a frame
     * start.
     */
    private val commandPair = mapOf(
        0xBD to 0xFF,
        0xB2 to 0xFF,
        0xB3 to 0xFF,
        0xB5 to 0xFF,
        0xDA to 0x03,
        0xB8 to 0x02,
        0xD2 to 0x0D,
        0xD3 to 0xFF,
        0xA0 to 0xFF,
        0xD4 to 0x0C,
        0xD5 to 0x06,
        0xDE to 0x02,
        0xDF to 0x02,
        0xF8 to 0x07,
        0xD6 to 0xFF,
        0xDA to 0x03,
        0xDB to 0x04,
        0xF0 to 0x09,
        0xFC to 0x1E,
        0xFD to 0x03,
        0xD1 to 0x0C,
        0xD9 to 0x08,
        0xDD to 0xFF,
        0xF2 to 0xFF,
        0xD8 to 0x0B,
        0x02 to 0xFF,
        0xFE to 0xFF
    )
    var first=true
    var count =1
    /**
     * The second byte of the literal frames is their byte length, e.g. A502 is two bytes and the
     * A2 request is 0x15 = 21 bytes. Types not handled here, and calibration types that match none
     * of the three kinds, return an empty string.
     */
    override fun getCmdPacketStr(cmdType: Int, command: ByteArray?): String {
        when (cmdType) {
            LabConstants.CMD_CT_REQ_SENSORINFO -> return "A502"
            LabConstants.CMD_CT_SET_FREQ -> {
                // Uses the configured interval code, or the default code when none is set or it is
                // empty.
                val intervalCMD = getIntervalCMD()
                return "A803" + if (intervalCMD == null || intervalCMD.isEmpty()) LabConstants.Default_Fre_Code else intervalCMD
            }

            LabConstants.CMD_CT_REQ_DATE -> {
                // Building this request restarts the index check in commandStitching, and the
                // device's stored current bytes are reset on the next stitch.
                checkIndex = 0
                return "A2150102030405060708090A0B0C0D0E0F10111213"
            }

            LabConstants.CMD_CT_STOP -> return "A402"
            LabConstants.CMD_CT_REQ_LASTDATA ->
                return "A3150102030405060708090A0B0C0D0E0F10111213"

            LabConstants.CMD_CT_SET_CALIBRATION -> {
                // Two calibration kinds delegate to demarcate with prefix A6 or A9. The third kind
                // builds A705, then the channel, then a 16-bit offset low byte first.
                val info = calibrateInfo
                if (info.calibrateType == LabConstants.CALIBRATE_BIAODING) return demarcate("A6")
                else if (info.calibrateType == LabConstants.CALIBRATE_Factory_Demarcate) return demarcate(
                    "A9"
                )
                else if (info.calibrateType == LabConstants.CALIBRATE_JIAOZHUN) {
                    val message = StringBuffer("A705")
                    message.append(conventHex(info.channel, 2))
                    if (info.defaultOffset < 0) {
                        //计算位移量(补码)=0x8000+位移量的绝对值
                        val offset =
                            (((Math.abs(info.defaultOffset)) and 0x4FFFF) + 0x8000)
                        // Example: offset -5 gives 0x8005, sent as "05" then "80", i.e. "0580".
                        message.append(conventHex(offset and 0xFF, 2))
                            .append(conventHex(offset shr 8, 2))
                    } else {
                        // Example: offset 300 = 0x012C is sent as "2C01". conventHex keeps only
                        // the last two hex digits, so only the low 16 bits survive.
                        message.append(conventHex(info.defaultOffset and 0xFF, 2))
                            .append(conventHex(info.defaultOffset shr 8, 2))
                    }
                    return message.toString()
                }
            }

            LabConstants.CMD_CT_REQ_DEVICEINFO -> return "AD02"
            // AE08 followed by the current date string from StringUtils.
            LabConstants.CMD_CT_BLE_WRITE_TIME -> return "AE08" + StringUtils.getDateToString()

            // Fixed FF run, then the current date string, then fixed trailing bytes.
            LabConstants.CMD_CT_BLE_CREATE_OFFLINE_EXP ->
                return "CA0C" +
                        "FFFFFFFFFFFF" +
                        StringUtils.getDateToString() +
                        "00010007"

            LabConstants.CMD_CT_BLE_OFFLINE_EXP_LIST -> return "C202"
            LabConstants.CMD_CT_BLE_OFFLINE_EXP_INFO -> return "C30301"
            LabConstants.CMD_CT_SWITCH_SENSOR -> return "0A02"
            // Returned exactly as stored in commandInfo, with no length or prefix added.
            LabConstants.CMD_CT_CUSTOM_CMD -> {
                return commandInfo.customCmdStr
            }

            LabConstants.CMD_CT_TIMED_SINGLE_COLLECT -> {
                return "C103" + commandInfo.timedSinglefreqStr
            }
        }
        return ""
    }

    override fun getDeviceType(): Int {
        return LINK_TYPE_BLE
    }

    /**
     * USB links skip stitching and each buffer is taken as one whole frame. Wireless links can
     * deliver partial or joined frames, so commandStitching returns one complete frame or null
     * while it waits for more bytes. The first byte then selects the decoder: 0xB2 is streamed
     * data with frame indexes, 0xB3 is last data, 0xD1 is single data, 0xF2 is multi-point
     * calibration, 0xB5 is sensor parameters and 0xBD is device information.
     */
    override fun parserDataPacket(dataBuf: ByteArray, deviceID: String, connectionType: Int) {
        var dataBuf: ByteArray? = dataBuf
        if (connectionType != LabConstants.LAB_DEVICE_TYPE_USB && connectionType != LabConstants.LAB_DEVICE_TYPE_BLE_USB) {
            dataBuf = commandStitching(deviceID, dataBuf)
        }
        if (dataBuf == null || dataBuf.size == 0) {
            return
        }

        // When the native parser is enabled it gets the stitched frame and none of the Kotlin
        // decoding below runs.
        if (LabManager.getInstance().isOpenNative) {
            NativeCommons.instance.parserDataPacket(deviceID, dataBuf)
            return
        }
        // A frame starting with 0, or with any code not listed below, produces no message.
        if ((dataBuf[0].toInt() and 0xFF) == 0) {

        } else if ((dataBuf[0].toInt() and 0xFF) == 178) {
            // isSingle is false, so each sample gets a currentIndex computed from the 4-byte index
            // at the end of the frame.
            val cbArray = CBDataArray(
                processB2Data(dataBuf, deviceID, false),
                1
            )
            msgCallBack.disPatcherMsg(createDataMessage(LabConstants.MESSAGE_CODE_GETDATA, cbArray.datas))
        } else if ((dataBuf[0].toInt() and 0xFF) == 179) {
            // Parsed as single, so no trailer index is read and currentIndex is left unset. The
            // same holds for the 0xD1 branch, which reports as GETDATA instead of LASTDATA.
            val cbArray = CBDataArray(
                processB2Data(dataBuf, deviceID, true),
                2
            )
            msgCallBack.disPatcherMsg(createDataMessage(LabConstants.MESSAGE_CODE_LASTDATA, cbArray.datas))
        }
        else if ((dataBuf[0].toInt() and 0xFF) == 242) {
            // Layout: [2] channel, [3] sensor id, [4] decimal places, [5..6] offset, then count
            // 16-bit AD values, count 24-bit values, and the 24-bit min and max as the last six
            // bytes. The 13 fixed bytes are 7 header bytes plus 6 for min and max.
            if (dataBuf.size < 13) return
            val channel = dataBuf[2].toInt() and 0xFF
            val sensorID = dataBuf[3].toInt() and 0xFF
            val info = CBSensorInfo()
            info.deviceID = deviceID
            info.channel = channel
            info.id = sensorID
            info.calLen = 2
            val pointInfo = CBSensorMorePointInfo()
            pointInfo.decimal = dataBuf[4].toInt() and 0xFF
            val offset =
                ((dataBuf[6].toInt() and 0xFF) shl 8) + (dataBuf[5].toInt() and 0xFF)
            pointInfo.offset = offset
            val minValue =
                ((dataBuf[dataBuf.size - 4].toInt() and 0xFF) shl 16) + ((dataBuf[dataBuf.size - 5].toInt() and 0xFF) shl 8) + (dataBuf[dataBuf.size - 6].toInt() and 0xFF)
            pointInfo.minValue = transV(minValue)
            val maxValue =
                ((dataBuf[dataBuf.size - 1].toInt() and 0xFF) shl 16) + ((dataBuf[dataBuf.size - 2].toInt() and 0xFF) shl 8) + (dataBuf[dataBuf.size - 3].toInt() and 0xFF)
            pointInfo.maxValue = transV(maxValue)
            // Each point takes 5 bytes (2 AD + 3 value). Example: a 23-byte frame gives count 2,
            // with AD at 7..10, values at 11..16, min at 17..19 and max at 20..22.
            val count = (dataBuf.size - 13) / 5
            // A frame shorter than 18 bytes has no points and sends no message. The offset is
            // stored raw, without transV_offset.
            if (count > 0) {
                for (i in 0 until count) {
                    val adValue =
                        ((dataBuf[8 + i * 2].toInt() and 0xFF) shl 8) + (dataBuf[7 + i * 2].toInt() and 0xFF)
                    val imValue =
                        ((dataBuf[2 + 7 + count * 2 + i * 3].toInt() and 0xFF) shl 16) + ((dataBuf[1 + 7 + count * 2 + i * 3].toInt() and 0xFF) shl 8) + (dataBuf[0 + 7 + count * 2 + i * 3].toInt() and 0xFF)
                    pointInfo.setAdValue(adValue, transV(imValue))
                }
                info.setMorePoint()
                info.addMorePointInfo(pointInfo)
                msgCallBack.disPatcherMsg(createDataMessage(LabConstants.MESSAGE_CODE_SENSOR, info))
            }
        } else if ((dataBuf[0].toInt() and 0xFF) == 209) {
            val cbArray = CBDataArray(
                processB2Data(dataBuf, deviceID, true),
                2
            )
            msgCallBack.disPatcherMsg(createDataMessage(LabConstants.MESSAGE_CODE_GETDATA, cbArray.datas))

        } else if ((dataBuf[0].toInt() and 0xFF) == 181) {
            // Layout: [1] total length, [2] channel, [3] sensor id, then 20-byte blocks from index
            // 3: marker, decimal, offset(2), lowAD(2), highAD(2), lowValue(3), highValue(3),
            // min(3), max(3).
            if (dataBuf.size < 4) return
            val calibrateCountInfo = dataBuf[1].toInt() and 0xFF
            val channel = dataBuf[2].toInt() and 0xFF
            val sensorID = dataBuf[3].toInt() and 0xFF
            val info = CBSensorInfo()
            info.deviceID = deviceID
            info.channel = channel
            info.id = sensorID
            info.calLen = 2
            // Example: a length byte of 23 gives 1 block and 43 gives 2. Any length below 23 gives
            // 0, and a message with no parameter blocks is still sent unless the next check stops
            // it.
            val count = (calibrateCountInfo - 3) / 20
            // The last block's max ends at index 2 + count*20, so this check keeps every read in
            // range.
            if (dataBuf.size < 3 + count * 20) return
            // Sensor id 0 with exactly one block produces no message.
            if (sensorID == 0 && count == 1) {

            } else {
                for (i in 0 until count) {
                    val sensorParamInfo = CBSensorParamInfo()
                    // The second block is taken only when its marker byte (index 23) is 0xFF, and
                    // it is flagged as mV parameters. Otherwise the loop stops after the first
                    // block.
                    if (i == 1) {
                        if ((dataBuf[3 + i * 20].toInt() and 0xFF) != 0xFF) {
                            break
                        }
                        sensorParamInfo.setIsmVParam(true)
                    }
                    sensorParamInfo.decimal = dataBuf[4 + i * 20].toInt() and 0xFF
                    val offset =
                        ((dataBuf[6 + i * 20].toInt() and 0xFF) shl 8) + (dataBuf[5 + i * 20].toInt() and 0xFF)
                    // Sensor 0x98 reads the offset as two's complement; all other sensors read it
                    // as sign-magnitude.
                    sensorParamInfo.offset = transV_offset(offset, sensorID)
                    sensorParamInfo.lowAD =
                        ((dataBuf[8 + i * 20].toInt() and 0xFF) shl 8) + (dataBuf[7 + i * 20].toInt() and 0xFF)
                    sensorParamInfo.highAD =
                        ((dataBuf[10 + i * 20].toInt() and 0xFF) shl 8) + (dataBuf[9 + i * 20].toInt() and 0xFF)
                    sensorParamInfo.lowValue =
                        transV(((dataBuf[13 + i * 20].toInt() and 0xFF) shl 16) + ((dataBuf[12 + i * 20].toInt() and 0xFF) shl 8) + (dataBuf[11 + i * 20].toInt() and 0xFF))
                    sensorParamInfo.highValue =
                        transV(((dataBuf[16 + i * 20].toInt() and 0xFF) shl 16) + ((dataBuf[15 + i * 20].toInt() and 0xFF) shl 8) + (dataBuf[14 + i * 20].toInt() and 0xFF))
                    sensorParamInfo.minValue =
                        transV(((dataBuf[19 + i * 20].toInt() and 0xFF) shl 16) + ((dataBuf[18 + i * 20].toInt() and 0xFF) shl 8) + (dataBuf[17 + i * 20].toInt() and 0xFF))
                    sensorParamInfo.maxValue =
                        transV(((dataBuf[22 + i * 20].toInt() and 0xFF) shl 16) + ((dataBuf[21 + i * 20].toInt() and 0xFF) shl 8) + (dataBuf[20 + i * 20].toInt() and 0xFF))
                    info.addParamInfo(sensorParamInfo)
                }

                msgCallBack.disPatcherMsg(createDataMessage(LabConstants.MESSAGE_CODE_SENSOR, info))
            }
        } else if ((dataBuf[0].toInt() and 0xFF) == 189) {
            val len = dataBuf[1].toInt() and 0xFF
            // At least 22 bytes and a length within the buffer keep bytes 2–21 and the version
            // loop from 22 up to len in range. Bytes 2–9 form a timestamp of hex pairs with
            // Chinese date-unit characters between them, 10–19 the name, 20–21 the power.
            if (dataBuf.size < 22 || len > dataBuf.size) return
            val powerStr = byteToHexString(dataBuf[2]) +
                    byteToHexString(dataBuf[3]) +
                    "年" +
                    byteToHexString(dataBuf[4]) +
                    "月" +
                    byteToHexString(dataBuf[5]) +
                    "日" +
                    byteToHexString(dataBuf[6]) +
                    "时" +
                    byteToHexString(dataBuf[7]) +
                    "分" +
                    byteToHexString(dataBuf[8]) +
                    "秒" +
                    byteToHexString(dataBuf[9])

            val deviceName = byteToHexString(dataBuf[10]) +
                    byteToHexString(dataBuf[11]) +
                    byteToHexString(dataBuf[12]) +
                    byteToHexString(dataBuf[13]) +
                    byteToHexString(dataBuf[14]) +
                    byteToHexString(dataBuf[15]) +
                    byteToHexString(dataBuf[16]) +
                    byteToHexString(dataBuf[17]) +
                    byteToHexString(dataBuf[18]) +
                    byteToHexString(dataBuf[19])
            val power = byteToHexString(dataBuf[20]) + byteToHexString(dataBuf[21])
            val deviceVersion = StringBuilder()
            for (i in 22 until len) {
                deviceVersion.append(byteToHexString(dataBuf[i]))
            }
            val version = deviceVersion.toString()
        }
    }

    /**
     * Layout: [1] length, [3] channel, [4] sensor id, [5] count of compressed bytes, compressed
     * data from index 6, and a 4-byte frame index in the last four bytes of the length. Byte pairs
     * become 16-bit samples that AdpcmUtils.UnZip expands; each decoded value becomes one CBData.
     */
    private fun processSound161B2Data(buf: ByteArray, deviceID: String): Array<CBData?> {
        if (buf.size < 6) return arrayOfNulls<CBData>(0)
        val channel = buf[3].toInt() and 0xFF
        val len = buf[1].toInt() and 0xFF
        val sensorID = buf[4].toInt() and 0xFF
        val adpcmLen = buf[5].toInt() and 0xFF
        // Returns an empty array when the trailer or the compressed bytes would lie beyond the
        // buffer. An odd compressed count drops its final byte, because only whole pairs are read.
        if (len < 4 || len > buf.size || 6 + adpcmLen / 2 * 2 > buf.size) return arrayOfNulls<CBData>(0)
        val index =
            ((buf[len - 1].toInt() and 0xFF) shl 24) + ((buf[len - 2].toInt() and 0xFF) shl 16) + ((buf[len - 3].toInt() and 0xFF) shl 8) + (buf[len - 4].toInt() and 0xFF)

        val cbList = ArrayList<CBData?>()
        val arrayList = ArrayList<CBData?>()
        val realPcmByte = ShortArray(adpcmLen / 2)
        for (i in realPcmByte.indices) {
            val b0 = (buf[6 + i * 2].toInt() and 0xFF).toShort()
            val b1 = (buf[7 + i * 2].toInt() and 0xFF).toShort()
            // Little-endian pair, e.g. bytes 34 12 give 0x1234. Pairs of 0x8000 and above wrap to
            // negative shorts.
            realPcmByte[i] = (b1 * 256 + b0).toShort()
        }
        val ints: ArrayList<Int?> = AdpcmUtils.UnZip(realPcmByte, 248)
        for (i in ints.indices) {
            val data = CBData()
            data.deviceID = deviceID
            data.id = sensorID
            data.channel = channel
            data.setbUpSide(false)
            data.addAdValue(ints[i]!!)
            var reindex = 0
            // Samples are numbered across frames as (index-1)*n + i + 1, where n is the samples
            // per frame. Frame 1 covers 1..n. For example, with n = 100 and index 3 the first
            // sample is 201. For 0xD3 frames, n comes from offlineDataNumMap instead of this
            // frame's size.
            if ((buf[0].toInt() and 0xFF) == 211) {
                if (offlineDataNumMap.containsKey(deviceID)) {
                    var count = offlineDataNumMap[deviceID]!!
                    if (count == -1) {
                        count = ints.size
                        offlineDataNumMap[deviceID] = count
                    }
                    reindex = (index - 1) * count + i + 1
                }
            } else reindex = (index - 1) * ints.size + i + 1
            data.currentIndex = reindex
            cbList.add(data)
        }
        return listToArray(cbList)
    }

    /**
     * Layout: [2] count of channel bytes (cmdLen), the id at 3+cmdLen, the value byte count at
     * 4+cmdLen, then 5-byte entries, each a tag followed by a 4-byte little-endian value. Reached
     * from processB2Data only when the byte at 3+cmdLen is 150, so id is always 150 on that path.
     */
    private fun processGDM150B2Data(buf: ByteArray, deviceID: String): Array<CBData?> {
        val cmdList = ArrayList<CBData?>()
        val cmdLen = buf[2].toInt() and 0xFF
        if (buf.size < 5 + cmdLen) return listToArray(cmdList)
        val id = buf[3 + cmdLen].toInt() and 0xFF
        val avalLen = buf[3 + cmdLen + 1].toInt() and 0xFF
        var cmdTag = false
        val avalCount = avalLen / 5
        // The last entry's value ends at index 4 + cmdLen + 5*count, so this check keeps every
        // entry read in range.
        if (buf.size < 5 + cmdLen + avalCount * 5) return listToArray(cmdList)
        for (i in 0 until avalCount) {
            val tag = buf[3 + cmdLen + i * 5 + 2].toInt() and 0xFF
            val channel: Int
            // The tag's high nibble picks channels 1 to 6 and its low nibble picks the side: 1 is
            // upper, 0 is lower. Any other tag gives channel 0, lower side.
            when (tag) {
                0x11 ->                           //气压上侧
                {
                    channel = 1
                    cmdTag = true
                }
                0x10 ->                           //气压下侧
                {
                    channel = 1
                    cmdTag = false
                }
                0x21 ->                           //受力上侧
                {
                    channel = 2
                    cmdTag = true
                }
                0x20 ->                           //受力下侧
                {
                    channel = 2
                    cmdTag = false
                }
                0x31 ->                           //高度上侧
                {
                    channel = 3
                    cmdTag = true
                }
                0x30 ->                           //高度下侧
                {
                    channel = 3
                    cmdTag = false
                }
                0x41 ->                           //加速计上侧
                {
                    channel = 4
                    cmdTag = true
                }
                0x40 ->                           //加速计下侧
                {
                    channel = 4
                    cmdTag = false
                }
                0x51 ->                           //陀螺仪上侧
                {
                    channel = 5
                    cmdTag = true
                }
                0x50 ->                           //陀螺仪下侧
                {
                    channel = 5
                    cmdTag = false
                }
                0x61 ->                           //磁力上侧
                {
                    channel = 6
                    cmdTag = true
                }
                0x60 ->                           //磁力下侧
                {
                    channel = 6
                    cmdTag = false
                }
                else -> {
                    channel = 0
                    cmdTag = false
                }
            }
            val data = CBData()
            data.deviceID = deviceID
            data.id = id
            data.channel = channel
            data.setbUpSide(cmdTag)
            val ad = ((buf[3 + cmdLen + i * 5 + 6].toInt() and 0xFF) shl 24) +
                    ((buf[3 + cmdLen + i * 5 + 5].toInt() and 0xFF) shl 16) +
                    ((buf[3 + cmdLen + i * 5 + 4].toInt() and 0xFF) shl 8) +
                    (buf[3 + cmdLen + i * 5 + 3].toInt() and 0xFF)
            data.addAdValue(ad)
            cmdList.add(data)
        }
        return listToArray(cmdList)
    }

    /**
     * Layout: [0] method, [1] length, [2] channel count c, bytes 3..2+c one channel per block,
     * then blocks of [id][data length][data]. Non-single frames end with a 4-byte index inside the
     * length. Example: B2 0E 01 05 20 04 34 12 78 56 02 00 00 00 has one block with id 0x20 and
     * four data bytes. That gives samples 0x1234 and 0x5678 on channel 5, with currentIndex 3 and
     * 4 from index 2.
     */
    private fun processB2Data(buf: ByteArray, deviceID: String, isSingle: Boolean): Array<CBData?> {
        val dataList = ArrayList<CBData?>()
        if (buf.size < 3) return listToArray(dataList)
        val len = buf[1].toInt() and 0xFF
        val index: Int
        if (!isSingle) {
            if (len < 4 || len > buf.size) return listToArray(dataList)
            // Four-byte little-endian frame index taken from the last four bytes of the declared
            // length, not of the buffer.
            index = ((buf[len - 1].toInt() and 0xFF) shl 24) + ((buf[len - 2].toInt() and 0xFF) shl 16) + ((buf[len - 3].toInt() and 0xFF) shl 8) + (buf[len - 4].toInt() and 0xFF)
        } else index = 0

        val avalCount = buf[2].toInt() and 0xFF
        val offset = 2 + 1

        // The first block's id byte sits right after the channel bytes. When it is 161 or 150 in a
        // 0xB2 frame, the whole frame uses the sound or 150 layout instead of blocks.
        val totalLenOffset = offset + avalCount//跳过传感器ID的位置
        if (totalLenOffset >= buf.size) return listToArray(dataList)
        val totalLen = buf[totalLenOffset].toInt() and 0xFF
        val method = buf[0].toInt() and 0xFF
        if (method == 178 && totalLen == 161)//声音数据
        {
            return processSound161B2Data(buf, deviceID)
        } else if (method == 178 && totalLen == 150) {
            return processGDM150B2Data(buf, deviceID)
        }
        var totalCmdLen = 0

        val startIndex = totalLenOffset

        // each block: type id, data length, then data bytes
        for (i in 0 until avalCount) {
            // Blocks are walked by their declared lengths from startIndex. Because the loop runs
            // only for the channel count, the trailing index is never read as a block.
            val channel = buf[offset + i].toInt() and 0xFF
            val totalLenIndex = startIndex + totalCmdLen
            // A truncated block ends the walk; samples already built are still returned.
            if (totalLenIndex + 1 >= buf.size) break
            val id = buf[totalLenIndex].toInt() and 0xFF
            //长度
            val length = buf[totalLenIndex + 1].toInt() and 0xFF
            if (totalLenIndex + 2 + length > buf.size) break

            if (id == 0x68) {
                // Block 0x68 holds 4-byte little-endian samples. length/4 of them are read, and
                // any leftover bytes are ignored.
                val dataCount = length / 4

                for (k in 0 until dataCount) {
                    val data = CBData()
                    data.deviceID = deviceID
                    data.id = id
                    data.channel = channel
                    data.setbUpSide(false)
                    val dBase = totalLenIndex + k * 4 + 2
                    val d1 = ((buf[dBase + 3].toInt() and 0xFF) shl 24) + ((buf[dBase + 2].toInt() and 0xFF) shl 16) + ((buf[dBase + 1].toInt() and 0xFF) shl 8) + (buf[dBase].toInt() and 0xFF)
                    data.addAdValue(d1)
                    // The per-block sample count feeds the same cross-frame numbering as the sound
                    // layout: (index-1)*count + k + 1.
                    if (!isSingle) data.currentIndex = (index - 1) * dataCount + k + 1
                    dataList.add(data)
                }
            } else if ((id == 0x1C) || (id == 0x6B) || (id == 0x5F) || (id == 0x95)) {
                // These ids carry two 16-bit little-endian values per 4 bytes, and both go into
                // one CBData.
                var d = length / 4
                for (k in 0 until d) {
                    val data = CBData()
                    data.deviceID = deviceID
                    data.id = id
                    data.channel = channel
                    data.setbUpSide(false)
                    //两点同时发送
                    val dBase = totalLenIndex + k * 4 + 2
                    val d1 = ((buf[dBase + 1].toInt() and 0xFF) shl 8) + (buf[dBase].toInt() and 0xFF)
                    data.addAdValue(d1)
                    val d2 = ((buf[dBase + 2 + 1].toInt() and 0xFF) shl 8) + (buf[dBase + 2].toInt() and 0xFF)
                    data.addAdValue(d2)
                    if (!isSingle) data.currentIndex = (index - 1) * d + k + 1
                    dataList.add(data)
                }
            } else if ((id == 0x61 || id == 0x60)) {
                // Reads fixed positions, not the block's own offset. With one channel, block data
                // starts at index 6, so bytes 6..9 are the 32-bit value and byte 10 set to 1 marks
                // the upper side. No currentIndex is set.
                if (buf.size <= 10) break
                val data = CBData()
                data.deviceID = deviceID
                data.id = id
                data.channel = channel
                data.setbUpSide((buf[10].toInt() and 0xFF) == 1)
                val d1 = ((buf[9].toInt() and 0xFF) shl 24) + ((buf[8].toInt() and 0xFF) shl 16) + ((buf[7].toInt() and 0xFF) shl 8) + (buf[6].toInt() and 0xFF)
                data.addAdValue(d1)
                dataList.add(data)
            } else if ((id == 0xAE || id == 0xAF)) {

                // Three-byte little-endian unsigned samples, e.g. 01 02 03 gives 0x030201, with no
                // sign extension.
                val dCount = length / 3

                for (k in 0 until dCount) {
                    val data = CBData()
                    data.deviceID = deviceID
                    data.id = id
                    data.channel = channel
                    data.setbUpSide(false)
                    val dBase = totalLenIndex + k * 3 + 2
                    val d1 = byteArrayOf(buf[dBase], buf[dBase + 1], buf[dBase + 2]
                    )
                    data.addAdValue(bytes2int(d1))
                    if (!isSingle) data.currentIndex = (index - 1) * dCount + k + 1
                    dataList.add(data)
                }
            } else if ((id == 0x71)) {

                // Each 4-byte record b0 b1 b2 b3 gives ((b1 & 0x7F) << 16) + (b0 << 8) + b3, times
                // 100, plus b2, and is negated when b1 ≥ 0x80. Example: 34 81 05 12 gives
                // 78866*100 + 5 = -7886605.
                val dCount = length / 4


                for (k in 0 until dCount) {
                    val data = CBData()
                    data.deviceID = deviceID
                    data.id = id
                    data.channel = channel
                    data.setbUpSide(false)
                    // second byte carries the sign bit
                    var position = k * 4 + totalLenIndex + 2

                    if ((buf[position + 1].toInt() and 0xFF) >= 0x80) {
                        // After position++ the read at position + 1 is b2, the record's third
                        // byte.
                        var value =
                            ((((buf[position + 1].toInt() and 0xFF) - 0x80) shl 16) + ((buf[position].toInt() and 0xFF) shl 8) + (buf[position + 3].toInt() and 0xFF))
                        value *= 100

                        position++
                        value += buf[position + 1].toInt() and 0xFF
                        value *= -1
                        data.addAdValue(value)
                    } else {
                        var value =
                            ((((buf[position + 1].toInt() and 0xFF) shl 16) + ((buf[position].toInt() and 0xFF) shl 8) + (buf[position + 3].toInt() and 0xFF)))
                        value *= 100

                        position++
                        value += buf[position + 1].toInt() and 0xFF
                        data.addAdValue(value)
                    }

                    if (!isSingle) data.currentIndex = (index - 1) * dCount + k + 1
                    dataList.add(data)
                }
            } else if (id != 0x00) {
                // Any other nonzero id is read as 16-bit little-endian unsigned samples. An odd
                // length leaves its last byte unread. Id 0 blocks produce nothing but are still
                // skipped over.
                val d = length / 2
                for (k in 0 until d) {
                    val data = CBData()
                    data.deviceID = deviceID
                    data.id = id
                    data.channel = channel
                    data.setbUpSide(false)
                    val dBase = k * 2 + totalLenIndex + 2
                    val d1 = ((buf[dBase + 1].toInt() and 0xFF) shl 8) + (buf[dBase].toInt() and 0xFF)
                    data.addAdValue(d1)
                    if (!isSingle) data.currentIndex = (index - 1) * d + k + 1
                    dataList.add(data)
                }
            }
            // Moves past the 2 header bytes and the declared data length, whatever the id was.
            totalCmdLen += length + 2
        }
        return listToArray(dataList)
    }

    /**
     * 字节数组转换成整形
     *
     * @param bytes
     * @return
     */
    private fun bytes2int(bytes: ByteArray?): Int {
        // Little-endian: byte i is shifted left by 8*i, so 01 02 03 gives 0x030201. It is called
        // here only with 3 bytes, giving 0..0xFFFFFF; null gives 0.
        var bytes = bytes
        if (bytes == null) {
            return 0
        }
        //设置一个初始的值
        var addr = 0

        var right = 0
        var left = 0
        val len = bytes.size
        for (i in 0 until len) {
            right = 0xff and bytes[i].toInt()
            //根据字节所在数组中的位置计算移位大小
            left = 8 * i
            right = right shl left
            addr += right
        }
        return addr
    }

    private fun listToArray(list: MutableList<CBData?>): Array<CBData?> {
        // Copies in order into an array of the same size; an empty list gives an empty array.
        val array = arrayOfNulls<CBData>(list.size)
        for (i in array.indices) {
            array[i] = list[i]
        }
        return array
    }

    /**
     * Always two lowercase hex digits, e.g. 0x0A gives "0a" and 0xFF gives "ff".
     */
    override fun byteToHexString(src: Byte): String? {
        val stringBuilder = StringBuilder("")
        val v = src.toInt() and 0xFF
        val hv = Integer.toHexString(v)
        if (hv.length < 2) {
            stringBuilder.append(0)
        }
        stringBuilder.append(hv)
        return stringBuilder.toString()
    }

    /**
     * Pads with zeros, then keeps the last len characters, so values wider than len are cut, e.g.
     * 0x1234 at len 2 gives "34". A negative value gives eight two's-complement digits first, so
     * -1 at len 2 gives "ff".
     */
    override fun conventHex(data: Int, len: Int): String {
        var len = len
        if (len < 1) len = 2
        var strReturn = ""
        if (len == 2) strReturn = "00"
        else if (len == 4) strReturn = "0000"
        else if (len == 6) strReturn = "000000"
        else if (len == 8) strReturn = "00000000"
        // Lengths other than 2, 4, 6 or 8 get no padding, so the hex text must already be at least
        // len characters long for the substring.
        strReturn += Integer.toHexString(data)
        strReturn = strReturn.substring(strReturn.length - len)
        return strReturn
    }

    /**
     * Returns the position in the uppercase digit string. Lowercase letters or any other character
     * give -1.
     */
    override fun charToByte(c: Char): Byte {
        return "0123456789ABCDEF".indexOf(c)
            .toByte()
    }

    /**
     * Returns one complete frame cut from the device's buffered bytes plus bufData, or null when
     * no complete frame is available yet. Bytes before a frame's start are dropped together with
     * the frame. Leftover bytes are stored back through setData for the next call.
     */
    private fun commandStitching(deviceID: String, bufData: ByteArray?): ByteArray? {
        for (i in 0..1) {
            var list: MutableList<Byte>? = null
            // For a known device, a checkIndex of 0 first clears the stored current frame, so the
            // next out-of-range 0xB2 frame has no earlier frame to fall back on.
            if (commandMap.containsKey(deviceID)) {
                if (checkIndex == 0) {
                    val info = commandMap[deviceID]
                    info!!.resetCurrentBytes()
                }
                val info = commandMap[deviceID]
                list = info!!.dataList
            } else {
                commandMap[deviceID] = CommandStitchingInfo(deviceID)
            }
            if (list == null) list = LinkedList<Byte>()
            // the second pass only takes a new device's stored list; a known device's list got the bytes in the first
            if (bufData != null && (i == 0 || list.isEmpty())) {
                for (b in bufData) {
                    list.add(b)
                }
            }
            // The bound is taken before scanning, and removals below shrink the list, so the check
            // at the top of the loop stops reads past the end.
            val size = list.size
            for (j in 0 until size) {
                if (j >= list.size) break
                // A byte that is not a key in commandPair cannot start a frame and is stepped
                // over.
                val obtainCount = commandPair[list[j].toInt() and 0xFF]
                if (obtainCount == null) continue
                // A frame start needs its next byte to equal the table value, or any value when
                // the table says 0xFF. That next byte is the frame length, and a 0xFD frame counts
                // one byte more.
                if (list.size > j + 1 && (obtainCount == 0xFF || (list[j + 1].toInt() and 0xFF) == obtainCount)) {
                    val targetCount = ((list[j + 1]).toInt() and 0xFF)
                    //0xFD---返回的数据比较特殊，拼接时会多处一位，需要额外的处理下
                    val count = if ((list[j].toInt() and 0xFF) == 0xFD) targetCount + 1 else targetCount
                    //排除不合理的长度值
                    if (count < 2) {
                        // A length below 2 cannot hold even the header, so both header bytes are
                        // dropped.
                        list.removeAt(j)
                        if (list.size > j) list.removeAt(j)
                        continue
                    }
                    //是否长度够满足需要
                    if (list.size < (j +count)) {
                        // Not enough bytes yet: the partial data is stored with the expected count
                        // and null is returned until more arrive.
                        val info = commandMap[deviceID]
                        info!!.setData(count, list)
                        return null
                    }
                    // Copies the count bytes that make up this frame, starting at the header.
                    var optimalBytes = ByteArray(count)
                    var count2 = 0
                    for (h in j until j + count) {
                        optimalBytes[count2++] = list[h]
                    }
//验证数据堆积包
                    if (optimalBytes[0] == 178.toByte()) {
                        // A 0xB2 frame must declare its own size in byte 1 and be longer than 10
                        // bytes. Otherwise null is returned without consuming it.
                        if (!((optimalBytes[1] == count2.toByte()) && count2 > 10)) return null
                        val flag = 80
                        //老设备的关键传感器索引为 3+包大小
                        val sensorIndex = (optimalBytes[2].toInt() and 0xFF) + 3
                        // When the byte after the channel list is 0x96, the frame is consumed and
                        // returned at once. This skips the index check, leaving checkIndex and the
                        // stored current frame unchanged.
                        if (sensorIndex < optimalBytes.size && (optimalBytes[sensorIndex].toInt() and 0xff) == 0x96) {
                            for (k in 0 until j + count) {
                                list.removeAt(0)
                            }
                            val info = commandMap[deviceID]
                            info!!.setData(count, list)
                            return optimalBytes
                        }
                        // Four-byte little-endian frame index from the frame's last four bytes;
                        // infix and and shl bind left to right, so each byte is masked before
                        // shifting.
                        val testIndex = (optimalBytes[count2 - 1].toInt() and 0xFF shl 24
                                ) + (optimalBytes[count2 - 2].toInt() and 0xff shl 16
                                ) + (optimalBytes[count2 - 3].toInt() and 0xff shl 8
                                ) + (optimalBytes[count2 - 4].toInt() and 0xff)
                        // An index more than 80 above the last accepted one counts as out of
                        // sequence. Example: with checkIndex 10, index 95 is rejected and index 11
                        // is accepted, setting checkIndex to 11.
                        if (testIndex > (checkIndex + flag)) {
                            checkIndex += 1
                            val info = commandMap[deviceID]
                            if (info!!.currentBytes != null) {
                                // This reuses the stored frame's array itself, so the rewritten
                                // index below also changes the stored copy.
                                optimalBytes = commandMap[deviceID]!!.currentBytes

                                val curLen = optimalBytes[1].toInt() and 0xFF
                                val index = (optimalBytes[curLen - 1].toInt() and 0xff shl 24
                                        ) + (optimalBytes[curLen - 2].toInt() and 0xff shl 16
                                        ) + (optimalBytes[curLen - 3].toInt() and 0xff shl 8
                                        ) + (optimalBytes[curLen - 4].toInt() and 0xff)
                                val correctIndex = index + 1
                                // The incremented index is written back low byte first, e.g.
                                // stored 0x000000FF becomes 00 01 00 00.
                                val low8_1 = ((correctIndex shr 24) and 0xFF).toByte() //最高位
                                val low8_2 = ((correctIndex shr 16) and 0xFF).toByte()
                                val high8_2 = ((correctIndex shr 8) and 0xFF).toByte()
                                val high8_1 = (correctIndex and 0xFF).toByte() //最低位

                                optimalBytes[curLen - 1] = low8_1
                                optimalBytes[curLen - 2] = low8_2
                                optimalBytes[curLen - 3] = high8_2
                                optimalBytes[curLen - 4] = high8_1
                            }
                            // Only the bytes up to and including the two header bytes are removed.
                            // The rest of the rejected frame stays in the list and is scanned
                            // again on the next call.
                            for (k in 0 until j + 2) {
                                list.removeAt(0)
                            }
                            val info1 = commandMap[deviceID]
                            info1!!.setData(count, list)
                        } else {
                            // An in-range index becomes the new checkIndex and the whole frame is
                            // consumed.
                            checkIndex = testIndex
                            for (k in 0 until j + count) {
                                list.removeAt(0)
                            }
                            val info = commandMap[deviceID]
                            info!!.setData(count, list)
                        }

                        // The frame returned, whether the new one or the patched earlier one,
                        // becomes the device's current frame for the next out-of-range fallback.
                        val info1 = commandMap[deviceID]
                        info1!!.setData(count, list)

                        //buff保存处理的正确指令
                        val info2 = commandMap[deviceID]
                        info2!!.setCurrentBytes(optimalBytes)
                        return optimalBytes
                    } else if (((optimalBytes[0]).toInt() and 0xFF == 181) && ((optimalBytes[1]).toInt() and 0xFF == 23) && ((optimalBytes[3]).toInt() and 0xFF == 0) && ((optimalBytes[4]).toInt() and 0xFF == 0) && ((optimalBytes[5]).toInt() and 0xFF == 0) && ((optimalBytes[6]).toInt() and 0xFF == 0) && ((optimalBytes[7]).toInt() and 0xFF == 0)) {
                        //0xB5---比较特殊，拼接时会多处3位，需要额外的处理下
                        val type = optimalBytes[2]
                        // Applies to a 23-byte 0xB5 frame with byte 2 from 1 to 6 and bytes 3..7
                        // all zero. Only then is it rebuilt below.
                        if ((type).toInt() and 0xFF == 1 || (type).toInt() and 0xFF == 2 || (type).toInt() and 0xFF == 3 || (type).toInt() and 0xFF == 4 || (type).toInt() and 0xFF == 5 || (type).toInt() and 0xFF == 6) {
                        } else {
                            return optimalBytes
                        }
                        // The first 20 bytes are copied and the last three are left zero in a new
                        // 23-byte array.
                        val newBytes = ByteArray(23)
                        newBytes[20] = 0
                        newBytes[21] = 0
                        newBytes[22] = 0
                        var countq = 0
                        for (g in 0..(count2 - 4)) {
                            newBytes[countq++] = optimalBytes[g]
                        }
                        // Three fewer bytes are removed than were copied, so the frame's last
                        // three bytes stay in the list for the next scan.
                        for (k in 0 until j + count - 3) {
                            list.removeAt(0)
                        }
                        val info = commandMap[deviceID]
                        info!!.setData(count, list)
                        return newBytes
                    }
                    // Example: buffered 07 D5 06 a b c d. 07 is not a key, the frame starts at j =
                    // 1, and all 7 bytes are removed while the 6-byte D5 frame is returned.
                    for (k in 0 until j + count) {
                        list.removeAt(0)
                    }

                    val info = commandMap[deviceID]
                    info!!.setData(count, list)

                    return optimalBytes
                }
            }
        }
        return null
    }

    /**
     * Bit 23 set means positive and clear means negative, the reverse of two's complement.
     * Example: 0x800064 gives 100, 0x000064 gives -100, and 0 stays 0.
     */
    fun transV(value: Int): Int {
        var value = value
        if ((value and 0x800000) > 0) {
            value = value and 0x7FFFFF
        } else {
            value = value and 0x7FFFFF
            value *= -1
        }
        return value
    }

    /**
     * Sensor 0x98 reads the value as 16-bit two's complement, so 0xFFFE gives -2. Other sensors
     * read bit 15 as a sign over a 15-bit magnitude, so 0x8002 gives -2 and 0x0002 gives 2.
     */
    fun transV_offset(value: Int, sensorID: Int): Int {
        var value = value
        if (sensorID == 0x98) {
            if ((value and 0x8000) == 0x8000) {
                value = value - 0x10000
            } else {
                value = value and 0x7FFF
            }
        } else {
            if ((value and 0x8000) == 0x8000) {
                value = value and 0x7FFF
                value *= -1
            } else {
                value = value and 0x7FFF
            }
        }
        return value
    }
}
