/*
 * Turns command types into hex command strings for a lab data device, and decodes the fixed
 * 64-byte frames it sends back. getCmdPacketStr builds each outgoing command from the command type
 * and from base-class state such as the sampling interval, calibration info and sound channels,
 * and closes most commands with a byte-sum checksum from getCRC. parserDataPacket either hands a
 * frame to the native parser or picks a decoder by the frame's first byte. The decoders check the
 * checksum, turn the payload into CBData, CBSensorInfo, CCD or sound objects and pass them to
 * msgCallBack as messages. Some state lasts across frames: the partly built CCD set, the sound
 * list capped by soundMaxCount, and the offline flag set by D3 frames, which changes how later B2
 * and B5 frames are handled.
 */
package com.briritra.ilabsdk.anasysdata

import android.os.Message
import com.blankj.utilcode.util.LogUtils
import com.briritra.ilabsdk.LabManager
import com.briritra.ilabsdk.common.LabConstants
import com.briritra.ilabsdk.common.NativeCommons
import com.briritra.ilabsdk.device.CallBackLabMessage
import com.briritra.ilabsdk.oldlab.CBData
import com.briritra.ilabsdk.oldlab.CBDataArray
import com.briritra.ilabsdk.oldlab.CBSensorInfo
import com.briritra.ilabsdk.oldlab.CBSensorParamInfo
import com.briritra.ilabsdk.oldlab.CCDDataInfo
import com.briritra.ilabsdk.oldlab.CCDSensor
import com.briritra.ilabsdk.oldlab.OldLabConst
import com.briritra.ilabsdk.oldlab.StringUtils
import com.briritra.ilabsdk.oldlab.UConst
import java.io.UnsupportedEncodingException

class LabUsbMexicoAnasysic(callBackLabMessage: CallBackLabMessage) : LabUDISComm(callBackLabMessage) {
    private val linkType = LINK_TYPE_BLUETOOTH
    /**
     * Keeps each B2 frame that arrives while isOfflineData is true. The list holds the very array
     * passed to parserDataPacket, not a copy.
     */
    private val offlineDataList: ArrayList<ByteArray>
    /**
     * Sound samples from D0/D1 frames, already shifted by -2048. It grows until its size reaches
     * soundMaxCount and is emptied only by clearSoundData.
     */
    private val soundDataList: ArrayList<Int>
    /**
     * Set by a D3 frame whose byte 2 is FA and cleared by one whose byte 2 is FC. While it is set,
     * B2 frames are stored and B5 sensor info is built with 12 instead of 1.
     */
    private var isOfflineData = false
    var checkIndex = 0
    /**
     * The CCD packet set being collected across AA AA frames. It stays null until the first CCD
     * packet and is replaced, never nulled, after each dispatch.
     */
    private var curCCD: CCDDataInfo? = null

    init {
        soundDataList = ArrayList<Int>()
        offlineDataList = ArrayList<ByteArray>()
    }

    /**
     * 清空声音数据
     */
    override fun clearSoundData() {
        // Both the list and soundMax must be reset. While soundMax stays true, every new D0/D1
        // frame is dropped before it is read.
        soundDataList.clear()
        soundMax = false
        super.clearSoundData()
    }

    /**
     * 获取产品类型
     */
    override fun getDeviceType(): Int {
        return linkType
    }

    /**
     * 获取查询指令
     *
     * @param cmdType 指令类型
     * @param command 记录数据指令的两个字节
     * @return 指令的十六进制字符串
     */
    override fun getCmdPacketStr(cmdType: Int, command: ByteArray?): String {
        var cmd = ""
        // Each fixed command below already ends in its checksum, which is the byte sum of the
        // bytes before it, e.g. A0 + 02 = A2 in "A002A2". Any cmdType not listed leaves cmd empty.
        when (cmdType) {
            0 ->                 //停止实时采样
                cmd = "A002A2"

            LabConstants.CMD_CT_REQ_SENSORINFO ->                 //获取板载id
                cmd = "A502A7"

            LabConstants.CMD_CT_SET_FREQ -> {
                //设置采样间隔
                val interval = intervalCMD
                // The interval is a ready-made hex byte. Without one, "07" is used. The checksum
                // follows it.
                cmd = "A803" + (if (interval == null || interval.length < 1) LabConstants.Default_Fre_Code else interval)
                // getCRC adds A8, 03 and the interval byte. With the default 07 that is A8 + 03 +
                // 07 = B2.
                cmd += getCRC(cmd)
            }

            LabConstants.CMD_CT_REQ_DATE ->                 //发送读取实时采样数据指令
                cmd = "A202A4"

            LabConstants.CMD_CT_STOP ->                 //发送读取电量
                cmd = "A402A6"

            LabConstants.CMD_CT_REQ_LASTDATA ->                 //发送读取板载AD
                cmd = "A302A5"

            LabConstants.CMD_CT_SET_CALIBRATION -> {
                //发送校准命令
                val dataInfo = calibrateInfo

                //自定义传感器
                if (dataInfo != null && dataInfo.calibrateType == OldLabConst.CALIBRATE_BIAODING) {
                    //自定义传感器id为125

                    if (dataInfo.id == 125) {
                        // In this frame every numeric field is a 3-byte two's complement value
                        // sent low byte first. For example, an offset of -2 becomes "FFFFFE",
                        // which exchangeOrder turns into "FEFFFF".
                        val CmdSb = StringBuffer("C824")

                        //通道号
                        CmdSb.append(conventHex(dataInfo.channel, 2))

                        //传感器id
                        CmdSb.append(conventHex(dataInfo.id, 2))

                        //小数点位数
                        CmdSb.append(conventHex(dataInfo.defaultDecimal, 2))

                        //偏移值(3字节-低字节在前)
                        CmdSb.append(exchangeOrder(trueFormToComplement(dataInfo.defaultOffset, 3)))

                        //低AD值(3字节-低字节在前)
                        CmdSb.append(exchangeOrder(trueFormToComplement(dataInfo.defaultLowAD, 3)))

                        //高AD值(3字节-低字节在前)
                        CmdSb.append(exchangeOrder(trueFormToComplement(dataInfo.defaultHighAD, 3)))

                        //低值(3字节-低字节在前)
                        CmdSb.append(exchangeOrder(trueFormToComplement(dataInfo.defaultLowValue, 3)))

                        //高值(3字节-低字节在前)
                        CmdSb.append(exchangeOrder(trueFormToComplement(dataInfo.defaultHighValue, 3)))

                        //最小值(3字节-低字节在前)
                        CmdSb.append(exchangeOrder(trueFormToComplement(dataInfo.defaultMinValue, 3)))

                        //最大值(3字节-低字节在前)
                        CmdSb.append(exchangeOrder(trueFormToComplement(dataInfo.defaultMaxValue, 3)))

                        //单位名
                        CmdSb.append(nameToStr(dataInfo.unit, 20))

                        // The checksum is taken over the whole string built so far, C8 header
                        // included, and appended after the unit name.
                        var content = CmdSb.toString()
                        CmdSb.append(getCRC(content))
                        cmd = CmdSb.toString()
                    } else {
                        // Offset and the two AD values go out as two bytes each. The second append
                        // is the value shr 8, e.g. 0x0123 gives 0x01. The four value fields go out
                        // as three bytes each.
                        val cmdSb = StringBuffer("A63F")

                        //通道号
                        cmdSb.append(conventHex(dataInfo.channel, 2))

                        //传感器id
                        cmdSb.append(conventHex(dataInfo.id, 2))

                        //小数点位数
                        cmdSb.append(conventHex(dataInfo.defaultDecimal, 2))

                        //偏移值(2字节-低字节在前)
                        cmdSb.append(conventHex(dataInfo.defaultOffset, 2))
                            .append(conventHex(dataInfo.defaultOffset shr 8, 2))

                        //低AD值(2字节-低字节在前)
                        cmdSb.append(conventHex(dataInfo.defaultLowAD, 2))
                            .append(conventHex(dataInfo.defaultLowAD shr 8, 2))

                        //高AD值(2字节-低字节在前)
                        cmdSb.append(conventHex(dataInfo.defaultHighAD, 2))
                            .append(conventHex(dataInfo.defaultHighAD shr 8, 2))

                        //低值(3字节-低字节在前)
                        var lowValue = dataInfo.defaultLowValue
                        if (lowValue < 0) {
                            // Positive values get bit 23 set, which transV reads back as positive:
                            // 5 becomes 0x800005. A negative value becomes 0x1000000 minus the
                            // value, e.g. -5 gives 0x1000005, whose low 24 bits hold the magnitude
                            // with bit 23 clear, which transV reads as -5.
                            lowValue = 0x1000000 - lowValue
                        } else {
                            lowValue += 0x800000
                        }
                        cmdSb.append(conventHex(lowValue, 2)).append(conventHex(lowValue shr 8, 2))
                            .append(conventHex(lowValue shr 16, 2))

                        //高值(3字节-低字节在前)
                        var highValue = dataInfo.defaultHighValue
                        if (highValue < 0) {
                            highValue = 0x1000000 - highValue
                        } else {
                            highValue += 0x800000
                        }
                        cmdSb.append(conventHex(highValue, 2)).append(conventHex(highValue shr 8, 2))
                            .append(conventHex(highValue shr 16, 2))

                        //最小值(3字节-低字节在前)
                        var minValue = dataInfo.defaultMinValue
                        if (minValue < 0) {
                            minValue = 0x1000000 - minValue
                        } else {
                            minValue += 0x800000
                        }
                        cmdSb.append(conventHex(minValue, 2)).append(conventHex(minValue shr 8, 2))
                            .append(conventHex(minValue shr 16, 2))

                        //最大值(3字节-低字节在前)
                        var maxValue = dataInfo.defaultMaxValue
                        if (maxValue < 0) {
                            maxValue = 0x1000000 - maxValue
                        } else {
                            maxValue += 0x800000
                        }
                        cmdSb.append(conventHex(maxValue, 2)).append(conventHex(maxValue shr 8, 2))
                            .append(conventHex(maxValue shr 16, 2))

                        //MV名称
                        val mVName = dataInfo.getmVStr()
                        //传感器名称
                        if (UConst.isShowmVSensor(dataInfo.id) && mVName != "") {
                            // 60 hex digits make a 30-byte name field, the same span (bytes
                            // 23..52) that B5 frames are decoded from. The 20-digit unit matches
                            // bytes 53..62.
                            cmdSb.append(nameToStr(dataInfo.getmVStr(), 20 * 3))
                        } else {
                            cmdSb.append(nameToStr(dataInfo.name, 20 * 3))
                        }
                        //单位名
                        cmdSb.append(nameToStr(dataInfo.unit, 20))
                        cmd = cmdSb.toString() + getCRC(cmdSb.toString())
                    }
                } else if (dataInfo != null && dataInfo.calibrateType == OldLabConst.CALIBRATE_JIAOZHUN) {
                    //发送校正命令
                    val cmdSb = StringBuffer("A705")

                    //通道号
                    cmdSb.append(conventHex(dataInfo.channel, 2))

                    // Only sensor id 125 sends its offset as a 3-byte two's complement, low byte
                    // first. Every other id uses the 2-byte sign-magnitude form below.
                    if (dataInfo.id == 125) {
                        cmdSb.append(exchangeOrder(trueFormToComplement(dataInfo.defaultOffset, 3)))

                        val content = cmdSb.toString()
                        cmdSb.append(getCRC(content))
                    } else {
                        var biasVal = dataInfo.defaultOffset
                        val bias: Int
                        if (biasVal < 0) {
                            // For a negative bias, bit 15 carries the sign and the low bits carry
                            // the magnitude, the same form transV_offset decodes. For example, -3
                            // gives 3 + 0x8000 = 0x8003, sent as 03 then 80.
                            bias = (Math.abs(biasVal) and 0x04ffff) + 0x8000
                            cmdSb.append(conventHex(bias and 0xff, 2))
                            cmdSb.append(conventHex(bias shr 8, 2))
                        } else {
                            // A positive bias is sent low byte then high byte, e.g. 300 = 0x012C
                            // gives 2C then 01.
                            cmdSb.append(conventHex(biasVal and 0xff, 2))
                            cmdSb.append(conventHex(biasVal shr 8, 2))
                        }
                        var content = cmdSb.toString()
                        cmdSb.append(getCRC(content))
                    }
                    cmd = cmdSb.toString()
                }
            }

            LabConstants.CMD_CT_SOUND_SINGLE -> {
                //设置声音输出通道A
                if (soundAChannel != 0) {
                    // 195 is 0xC3, which is C0 + 03, so adding the channel gives the checksum
                    // directly. For example, channel 2 gives "C00302c5"; toHexString yields
                    // lowercase digits.
                    val s = Integer.toHexString(195 + soundAChannel)
                    cmd = "C0030" + soundAChannel.toString() + s
                }
            }

            LabConstants.CMD_CT_SOUND_DUAL -> {
                //设置声音输出通道A和B
                if (soundAChannel != 0 && soundBChannel != 0) {
                    // 197 is 0xC5, which is C1 + 04. For example, channels 1 and 2 give 197 + 3 =
                    // 200, so the result is "C1040102c8".
                    var sound = Integer.toHexString(197 + soundAChannel + soundBChannel)
                    cmd = "C1040" + soundAChannel.toString() + "0" + soundBChannel.toString() + sound
                }
            }

            18 ->
                cmd = "C202C4"

            // command must hold at least two bytes, and a null command throws at the !! below. For
            // example, bytes 01 and 0A give crc (01 + 0A + C7) = D2, so the result is
            // "C304010ad2".
            19 -> {
                //发送记录数据命令
                val cmdHex1 = Integer.toHexString(0xff and command!![0].toInt())
                // toHexString drops leading zeros, so one-digit results are padded back to two
                // digits.
                val cmdHex1_temp = if (cmdHex1.length == 1) "0$cmdHex1" else cmdHex1
                val cmdHex2 = Integer.toHexString(0xff and command[1].toInt())
                val cmdHex2_temp = if (cmdHex2.length == 1) "0$cmdHex2" else cmdHex2
                // The checksum is the low byte of C3 + 04 + both bytes.
                val crc = ((0xff and command[0].toInt()) + (0xff and command[1].toInt()) + 0xC7) and 0xff
                val cmdCRC = Integer.toHexString(crc)
                val cmdCRC_temp = if (cmdCRC.length == 1) "0$cmdCRC" else cmdCRC
                cmd = "C304$cmdHex1_temp$cmdHex2_temp$cmdCRC_temp"
            }
        }
        // The result is empty for types not listed, for sound commands whose channels are 0, and
        // for calibration when calibrateInfo is null or has any other calibrateType.
        return cmd
    }

    /**
     * 计算校验和
     */
    private fun getCRC(cmd: String): String {
        // Sums every whole pair of hex digits as one byte; an odd last digit is ignored. For
        // example, "A80307" sums to 0xB2, which is formatted by conventHex to width 2.
        var crc = 0
        val len = cmd.length / 2
        for (i in 0 until len) {
            val substring = cmd.substring(i * 2, i * 2 + 2)
            val i1 = Integer.parseInt(substring, 16)
            crc += i1
        }
        return conventHex(crc, 2)
    }

    /**
     * Encodes the name as GBK bytes in hex and pads it with "F" digits up to lenght hex digits; a
     * longer result is not cut. An empty name becomes lenght "F" digits. A non-empty name that
     * StringUtils.isValid rejects comes back unchanged.
     */
    private fun nameToStr(name: String, lenght: Int): String {
        var str = name
        if (StringUtils.isValid(name)) {
            try {
                val bytes = name.toByteArray(charset("GBK"))
                str = bytesToHexString(bytes)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            // If GBK encoding fails, str is still the raw name, and that is what gets padded here.
            if (str.length < lenght) {
                for (i in str.length until lenght) {
                    str += "F"
                }
            }

        } else if (name == "") {
            for (i in 0 until lenght) {
                str += "F"
            }
        }
        return str
    }

    /**
     * 解析获取的数据
     */
    override fun parserDataPacket(buf: ByteArray, deviceID: String, connectionType: Int) {
        // Every frame layout below reads fixed offsets up to byte 63, so only 64-byte frames are
        // decoded. Any other size is dropped silently.
        if (buf.size != 64) {
            return
        }
        // When the native parser is on, it gets every 64-byte frame and none of the Kotlin
        // decoders below run.
        if (LabManager.getInstance().isOpenNative) {
            NativeCommons.instance.parserDataPacket(deviceID, buf)
            return
        }
        // The first byte picks the decoder. Every type except AA AA is checked with checkCRC(buf,
        // false). A frame with an unknown first byte or a failed checksum reaches no branch and is
        // dropped.
        if (((buf.get(0).toInt() and 0xFF) == 0))
        {
            return
        } else if (((buf[0].toInt() and 0xFF) == 0xB2 && checkCRC(buf, false))) {
                msgCallBack!!.disPatcherMsg(getB2Data(buf, deviceID))
            return
        } else if (((buf[0].toInt() and 0xFF) == 0xDC && checkCRC(buf, false))) {
            //dc完善B2
            val channel = buf[3].toInt() and 0xFF
            val id = buf[4].toInt() and 0xFF
            var offset = buf[2].toInt() and 0xFF //数据个数
            // The guard keeps the last sample read, at byte offset*4 + 4, within 63, so at most 14
            // samples fit.
            if (offset * 4 + 5 > buf.size) {
                return
            }
            // Same four-byte little-endian index layout as the B2 frame, at bytes 45..48.
            val index =
                (buf[48].toInt() and 0xFF shl 24) + (buf[47].toInt() and 0xFF shl 16) + (buf[46].toInt() and 0xFF shl 8) + (buf[45].toInt() and 0xFF)

            val cbData = arrayOfNulls<CBData>(offset)
            for (i in 0 until offset) {
                val cbDatum = CBData()
                cbDatum.deviceID = deviceID
                cbDatum.id = id
                cbDatum.channel = channel
                cbDatum.setbUpSide(false)
                // Samples are numbered per packet. With index 3 and 10 samples, they get
                // currentIndex 30 to 39.
                cbDatum.currentIndex = i + index * offset
                // Each sample takes four bytes from offset 5, read big-endian, unlike the
                // little-endian index.
                val ad =
                    (buf[i * 4 + 5].toInt() and 0xFF shl 24) + (buf[i * 4 + 6].toInt() and 0xFF shl 16) + (buf[i * 4 + 7].toInt() and 0xFF shl 8) + (buf[i * 4 + 8].toInt() and 0xFF)
                cbDatum.addAdValue(ad)
                cbData[i] = cbDatum
            }
            // These samples are all from one channel and one sensor, unlike the eight-channel
            // arrays built for B2, B3 and F6.
            val cbDataArray = CBDataArray(cbData, 1)

            val b2Data = createDataMessage(cbDataArray.getDataType(), cbDataArray.getDatas())
            msgCallBack!!.disPatcherMsg(b2Data)


            return
        } else if (((buf[0].toInt() and 0xFF) == 0xB5 && checkCRC(buf, false))) {
            val id = buf[3].toInt() and 0xFF
            // B5 carries one sensor's 2-byte calibration data for one channel. An id of 0 still
            // dispatches a sensor info, with no name, unit or parameters.
            val sensorInfo = CBSensorInfo(if (isOfflineData) 12 else 1)
            sensorInfo.deviceID = deviceID
            sensorInfo.channel = buf[2].toInt() and 0xFF
            sensorInfo.id = id
            sensorInfo.calLen = 2


            if (id != 0) {
                //名称
                sensorInfo.name = hexasciiToStr(buf, 23, 52)

                //单位
                sensorInfo.unit = hexasciiToStr(buf, 53, 62)

                val sensorParamInfo = CBSensorParamInfo()
                sensorParamInfo.decimal = buf[4].toInt() and 0xFF

                // Kotlin's infix and and shl have the same precedence and bind left to right, so x
                // and 0xFF shl 8 means (x and 0xFF) shl 8. Every multi-byte read in this file
                // relies on that. The offset is sign-magnitude, e.g. 0x8003 gives -3.
                sensorParamInfo.setOffset(transV_offset((buf[6].toInt() and 0xFF shl 8) + (buf[5].toInt() and 0xFF)))

                // AD values are unsigned 16-bit, low byte first.
                sensorParamInfo.lowAD = (buf[8].toInt() and 0xFF shl 8) + (buf[7].toInt() and 0xFF)

                sensorParamInfo.highAD = (buf[10].toInt() and 0xFF shl 8) + (buf[9].toInt() and 0xFF)

                // Each value is 24 bits, low byte first, with bit 23 meaning positive, e.g.
                // 0x800064 gives 100 and 0x000064 gives -100.
                sensorParamInfo.lowValue =
                        transV(((buf[13].toInt() and 0xFF shl 16) + (buf[12].toInt() and 0xFF shl 8) + (buf[11].toInt() and 0xFF)))

                sensorParamInfo.highValue =
                        transV(((buf[16].toInt() and 0xFF shl 16) + (buf[15].toInt() and 0xFF shl 8) + (buf[14].toInt() and 0xFF)))

                sensorParamInfo.minValue =
                        transV(((buf[19].toInt() and 0xFF shl 16) + (buf[18].toInt() and 0xFF shl 8) + (buf[17].toInt() and 0xFF)))

                sensorParamInfo.maxValue =
                        transV(((buf[22].toInt() and 0xFF shl 16) + (buf[21].toInt() and 0xFF shl 8) + (buf[20].toInt() and 0xFF)))
                sensorInfo.addParamInfo(sensorParamInfo)
            }
            msgCallBack!!.disPatcherMsg(createDataMessage(LabConstants.MESSAGE_CODE_SENSOR, sensorInfo))
            return
        } else if ((buf[0].toInt() and 0xFF) == 0xD6 && checkCRC(buf, false)) {
            val id = buf[3].toInt() and 0xFF
            // With id 0 nothing is dispatched, and the frame falls out of the chain.
            if (id > 0) {
                //解析多特征传感器---这里是1个字节
                val channel = buf[2].toInt() and 0xFF
                // count is bit 7 of byte 4, so it is 0 or 1. The loop below then reads 2 or 3
                // parameter sets, and calLen is 3 or 4.
                val count = buf[4].toInt() and 0xFF shr 7
                val low7 = buf[4].toInt() and 0x7f
                //低7位表示小数位
                val decimal = low7-low7/25*25
                val offset = decimal / 5
                val position = (decimal - offset * 5) % 5

                val cbSensorInfo = CBSensorInfo()
                cbSensorInfo.id = id
                cbSensorInfo.deviceID = deviceID
                cbSensorInfo.channel = channel
                cbSensorInfo.calLen = count + 3

                //如果有多个特征量
                for (i in 0..count + 1) {
                    // Parameter set i starts at byte 5 + 14*i and holds seven 2-byte little-endian
                    // fields: offset, lowAD, highAD, low, high, min, max. Three sets end at byte
                    // 46.
                    val sensorParamInfo = CBSensorParamInfo()
                    sensorParamInfo.setOffset(
                        (buf[i * 14 + 5 + 1].toInt() and 0xFF shl 8) + (buf[i * 14 + 5 + 0].toInt() and 0xFF))

                    sensorParamInfo.lowAD = (buf[i * 14 + 7 + 1].toInt() and 0xFF shl 8) + (buf[i * 14 + 7 + 0].toInt() and 0xFF)
                    sensorParamInfo.highAD = (buf[i * 14 + 9 + 1].toInt() and 0xFF shl 8) + (buf[i * 14 + 9 + 0].toInt() and 0xFF)

                    // Unlike B5, these values are 16-bit two's complement, e.g. 0xFFFE gives -2,
                    // and the offset is taken raw.
                    sensorParamInfo.lowValue = complementToTrueform(
                        (buf[i * 14 + 11 + 1].toInt() and 0xFF shl 8) + (buf[i * 14 + 11 + 0].toInt() and 0xFF), 2)

                    sensorParamInfo.highValue = complementToTrueform(
                        (buf[i * 14 + 13 + 1].toInt() and 0xFF shl 8) + (buf[i * 14 + 13 + 0].toInt() and 0xFF), 2)

                    sensorParamInfo.minValue = complementToTrueform(
                        (buf[i * 14 + 15 + 1].toInt() and 0xFF shl 8) + (buf[i * 14 + 15 + 0].toInt() and 0xFF), 2)

                    sensorParamInfo.maxValue = complementToTrueform(
                        (buf[i * 14 + 17 + 1].toInt() and 0xFF shl 8) + (buf[i * 14 + 17 + 0].toInt() and 0xFF), 2)
                    cbSensorInfo.addParamInfo(sensorParamInfo)
                }

                //小数点位数
                cbSensorInfo.setDecimalByIndex(0, position)
                cbSensorInfo.setDecimalByIndex(1, offset)
                msgCallBack!!.disPatcherMsg(createDataMessage(LabConstants.MESSAGE_CODE_SENSOR, cbSensorInfo))
                return
            }
        } else if ((buf[0].toInt() and 0xFF) == 0xD9 && checkCRC(buf, false)) {
            //3字节校准参数解析
            val id = buf[3].toInt() and 0xFF
            // D9 is the 3-byte form of B5, without name or unit. An id of 0 dispatches an empty
            // sensor info.
            val sensorInfo = CBSensorInfo()
            sensorInfo.deviceID = deviceID
            sensorInfo.channel = buf[2].toInt() and 0xFF
            sensorInfo.id = id
            sensorInfo.calLen = 2

            if (sensorInfo.id != 0) {
                val sensorParamInfo = CBSensorParamInfo()
                sensorParamInfo.decimal = buf[4].toInt() and 0xFF

                // Field k sits at bytes 5 + 3k to 7 + 3k, low byte first, in the order of the when
                // below. For example, FF FF FF gives -1.
                for (i1 in 0..6) {
                    val value = complementToTrueform(
                        (buf[i1 * 3 + 5 + 2].toInt() and 0xFF shl 16) + (buf[i1 * 3 + 5 + 1].toInt() and 0xFF shl 8) + (buf[i1 * 3 + 5].toInt() and 0xFF),
                        3
                    )
                    when (i1) {
                        0 -> sensorParamInfo.setOffset(value)
                        1 -> sensorParamInfo.lowAD = value
                        2 -> sensorParamInfo.highAD = value
                        3 -> sensorParamInfo.lowValue = value
                        4 -> sensorParamInfo.highValue = value
                        5 -> sensorParamInfo.minValue = value
                        6 -> sensorParamInfo.maxValue = value
                        else -> {
                        }
                    }
                }
                sensorInfo.addParamInfo(sensorParamInfo)
            }

            msgCallBack!!.disPatcherMsg(createDataMessage(LabConstants.MESSAGE_CODE_SENSOR, sensorInfo))
            return
        } else if ((buf[0].toInt() and 0xFF) == 0xB3 && checkCRC(buf, false)) {
            // B3 carries one current AD value for each of the 8 channels, in channel order.
            val cbData = arrayOfNulls<CBData>(8)
            // When byte 1 is 0x20, each channel takes 3 bytes from byte 2 as two's complement.
            // Otherwise it takes 2 unsigned bytes, low byte first.
            if ((buf[1].toInt() and 0xFF) == 0x20) {
                //24位
                for (channel in 1..8) {
                    val cbDatum = CBData()
                    cbDatum.deviceID = deviceID
                    cbDatum.channel = channel

                    val value = complementToTrueform(
                        (buf[(channel - 1) * 3 + 2 + 2].toInt() and 0xFF shl 16) + (buf[(channel - 1) * 3 + 2 + 1].toInt() and 0xFF shl 8) + (buf[(channel - 1) * 3 + 2].toInt() and 0xFF),
                        3
                    )
                    cbDatum.addAdValue(value)
                    cbData[channel - 1] = cbDatum
                }
            } else {
                //16位
                for (channel in 1..8) {
                    val cbDatum = CBData()
                    cbDatum.deviceID = deviceID
                    cbDatum.channel = channel

                    val value =
                        (buf[(channel - 1) * 2 + 2 + 1].toInt() and 0xFF shl 8) + (buf[(channel - 1) * 2 + 2].toInt() and 0xFF)
                    cbDatum.addAdValue(value)

                    cbData[channel - 1] = cbDatum
                }
            }

            val cbDataArray = CBDataArray(cbData, 2)

            msgCallBack!!.disPatcherMsg(createDataMessage(cbDataArray.getDataType(), cbDataArray.getDatas()))
            return
        } else if ((buf[0].toInt() and 0xFF) == 0xF6 && checkCRC(buf, false)) {
            //8个通道，每通道3个值
            val cBDatas = arrayOfNulls<CBData>(8)
            // Channel c, value i is the 16-bit little-endian pair at byte 2 + 6*(c-1) + 2*i, so
            // the eight channels fill bytes 2..49.
            for (channel in 1..8) {
                val cbDatum = CBData()
                cbDatum.deviceID = deviceID
                cbDatum.channel = channel
                for (i in 0..2) {
                    val value = (buf[i * 2 + 2 + 1 + (channel - 1) * 6].toInt() and 0xFF shl 8) + (buf[i * 2 + 2 + (channel - 1) * 6].toInt() and 0xFF)
                    cbDatum.addAdValue(value)
                }
                cBDatas[channel - 1] = cbDatum
            }

            val cbDataArray = CBDataArray(cBDatas, 2)

            msgCallBack!!.disPatcherMsg(createDataMessage(cbDataArray.getDataType(), cbDataArray.getDatas()))
            return
        } else if ((buf[0].toInt() and 0xFF) == 0xAA && (buf[1].toInt() and 0xFF) == 0xAA && ccdReadData && checkCRC(buf, true)) {

            //CCD传感器
            // 包序号   1-255
            val index = buf[2].toInt() and 0xFF
            // CCD data comes in numbered packets. A packet whose index is not above the last
            // stored one ends the set and sends it, and starts the next set.
            if (curCCD == null) {
                // The first CCD packet after construction starts the first set.
                curCCD = CCDDataInfo()
                curCCD!!.addData(index, buf)
            } else if (index > curCCD!!.lastIndex) {
                curCCD!!.addData(index, buf)
            } else {
                //最后一包
                val ccdSensor = CCDSensor(curCCD, 3)
                // Packets with rising indexes are only stored. A set is sent only when a packet
                // with a lower or equal index arrives, so the last set of a run waits in curCCD
                // until then.
                curCCD = CCDDataInfo()
                curCCD!!.addData(index, buf)
                // The CCD set goes out with message code 0.
                msgCallBack!!.disPatcherMsg(createDataMessage(0, ccdSensor))
                return
            }
        } else if ((buf[0].toInt() and 0xFF) == 0xD0 && checkCRC(buf, false) || (buf[0].toInt() and 0xFF) == 0xD1 && checkCRC(buf, false)) {
            //声音数据
            if (soundMax) {
                // Once the list is full, every later sound frame is dropped here until
                // clearSoundData resets soundMax.
                return
            }

            for (i in 0..29) {
                // Thirty 16-bit samples, low byte first, fill bytes 2..61. Subtracting 2048
                // centres them, so a raw 2048 becomes 0 and a raw 0 becomes -2048.
                val soundData = (buf[i * 2 + 2 + 1].toInt() and 0xFF shl 8) + (buf[i * 2 + 2].toInt() and 0xFF)
                soundDataList.add(soundData - 2048)

                // The size is compared with ==, so the list is dispatched once, at the moment it
                // reaches soundMaxCount.
                if (soundDataList.size == soundMaxCount) {
                    soundMax = true
                    msgCallBack!!.disPatcherMsg(createDataMessage(LabConstants.MESSAGE_CODE_SOUNDDATA, soundDataList))
                }
            }
            return
        } else if ((buf[0].toInt() and 0xFF) == 0xD2 && checkCRC(buf, false)) {
            // Only bytes 2 and 3 are passed on, with message code 7.
            val byteArray = byteArrayOf(buf[2], buf[3])
            msgCallBack!!.disPatcherMsg(createDataMessage(7, byteArray))
            return
        } else if ((buf[0].toInt() and 0xFF) == 0xD3 && checkCRC(buf, false)) {
            // D3 frames dispatch nothing; they only switch isOfflineData.
            if ((buf[2].toInt() and 0xFF) == 0xFA) {
                //离线数据曲线开始
                isOfflineData = true
            } else if ((buf[2].toInt() and 0xFF) == 0xFC) {
                //离线数据曲线结束
                isOfflineData = false
            }

        }
    }

    private fun getB2Data(buf: ByteArray, deviceID: String): Message {
        // Storing happens before decoding, so an offline frame is both kept and dispatched like
        // any other.
        if (isOfflineData) {
            offlineDataList.add(buf)
            LogUtils.d("qwer存储b2数据", buf)
        }

        // Index bytes 58..61, little-endian.
        val index =
            (buf[61].toInt() and 0xFF shl 24) + (buf[60].toInt() and 0xFF shl 16) + (buf[59].toInt() and 0xFF shl 8) + (buf[58].toInt() and 0xFF)

        // Channel c uses a 7-byte slot starting at byte 2 + 7*(c-1), whose first byte is the
        // sensor id, so slots fill bytes 2..57. Below, b is that id byte.
        val cbData = arrayOfNulls<CBData>(8)

        for (channel in 1..8) {
            val id = buf[(channel - 1) * 7 + 2].toInt() and 0xFF
            val cbDatum = CBData()
            cbDatum.deviceID = deviceID
            cbDatum.currentIndex = index
            // An empty slot still yields a CBData carrying the device id and index, but no id,
            // channel or value.
            if (id == 0) {
                cbData[channel - 1] = cbDatum
                continue
            } else if (id.toByte() == 0x61.toByte() || id.toByte() == 0x60.toByte()) { //jsq_st;jsq_diz
                //获取是否间歇
                cbDatum.setbUpSide((buf[(channel - 1) * 7 + 3].toInt() and 0xFF) == 0x01)
                // b+1 equal to 01 sets bUpSide, and b+2..b+5 hold a 32-bit little-endian value.
                cbDatum.id = id
                cbDatum.channel = channel
                cbDatum.addAdValue(
                    (buf[(channel - 1) * 7 + 7].toInt() and 0xFF shl 24) +
                        (buf[(channel - 1) * 7 + 6].toInt() and 0xFF shl 16) +
                        (buf[(channel - 1) * 7 + 5].toInt() and 0xFF shl 8) +
                        (buf[(channel - 1) * 7 + 4].toInt() and 0xFF)
                )
            } else if (id.toByte() == 0x72.toByte()) { //fkh
                cbDatum.id = id
                cbDatum.channel = channel
                cbDatum.setbUpSide(false)
                // A 32-bit little-endian value in b+1..b+4.
                val value =
                    (buf[(channel - 1) * 7 + 6].toInt() and 0xFF shl 24) +
                        (buf[(channel - 1) * 7 + 5].toInt() and 0xFF shl 16) +
                        (buf[(channel - 1) * 7 + 4].toInt() and 0xFF shl 8) +
                        (buf[(channel - 1) * 7 + 3].toInt() and 0xFF)
                cbDatum.addAdValue(
                    value
                )
            } else if (id.toByte() == 0x71.toByte()) {
                //pysj
                cbDatum.id = id
                cbDatum.channel = channel
                cbDatum.setbUpSide(false)

                // b+1 is the low byte and b+2 the high byte of a whole part whose bit 7 is the
                // sign; b+3 is a hundredths byte. For example, 10 81 19 gives -(272*100 + 25) =
                // -27225.
                if (((buf[(channel - 1) * 7 + 4]).toInt() and 0xFF) >= 128) {
                    val value1 =
                        (((buf[(channel - 1) * 7 + 4]).toInt() and 0xFF) - 128 shl 8) + (buf[(channel - 1) * 7 + 3].toInt() and 0xFF)
                    cbDatum.addAdValue(
                        (value1 * 100 + (buf[(channel - 1) * 7 + 5].toInt() and 0xFF)) * -1
                    )
                } else {
                    val value1 =
                        ((buf[(channel - 1) * 7 + 4]).toInt() and 0xFF shl 8) + (buf[(channel - 1) * 7 + 3].toInt() and 0xFF)
                    cbDatum.addAdValue(
                        value1 * 100 + (buf[(channel - 1) * 7 + 5].toInt() and 0xFF)
                    )
                }
            } else {
                //非特殊传感器
                cbDatum.id = id
                cbDatum.channel = channel

                // Sensor 0x7D stores one 24-bit two's complement value in b+1..b+3.
                if (id == 0x7D) {
                    //自定义传感器
                    val value =
                        (buf[(channel - 1) * 7 + 5].toInt() and 0xFF shl 16) + (buf[(channel - 1) * 7 + 4].toInt() and 0xFF shl 8) + (buf[(channel - 1) * 7 + 3].toInt() and 0xFF)
                    cbDatum.addAdValue(complementToTrueform(value, 3))
                } else {
                    // Other sensors store three 16-bit little-endian values at b+1..b+2, b+3..b+4
                    // and b+5..b+6.
                    for (i in 0..2) {
                        val value =
                            (buf[i * 2 + 2 + (channel - 1) * 7 + 2].toInt() and 0xFF shl 8) + (buf[i * 2 + 1 + (channel - 1) * 7 + 2].toInt() and 0xFF)
                        cbDatum.addAdValue(value)
                    }
                }
                cbDatum.setbUpSide(false)
            }
            cbData[channel - 1] = cbDatum
        }
        val cbDataArray = CBDataArray(cbData, 1)
        return createDataMessage(LabConstants.MESSAGE_CODE_GETDATA, cbDataArray.getDatas())
    }

    /**
     * 将 55aa  改为aa55
     *
     * @param str
     */
    fun exchangeOrder(str: String): String {
        // This swaps three byte pairs, so "0A0B0C" becomes "0C0B0A". The input must be exactly 6
        // hex digits, as trueFormToComplement gives them for len 3.
        val str2 = str.substring(4)
        val str3 = str.substring(2, 4)
        val str4 = str.substring(0, 2)
        return str2 + str3 + str4
    }

    /**
     * 从真值形式转换为补码形式
     *
     * @param obj
     * @param len
     */
    private fun trueFormToComplement(obj: Int, len: Int): String {
        var data = obj
        // Negatives are wrapped to len bytes, e.g. -1 with len 3 gives 0xFFFFFF, and then
        // "FFFFFF". For len values other than 2 and 3, negatives are left as they are.
        if (obj < 0) {
            when (len) {
                2 -> data = obj + 0x10000
                3 -> data = obj + 0x1000000
                else ->{}
            }
        }
        // Zero-padded to len bytes, e.g. 5 with len 3 gives "000005".
        return conventHex(data, len * 2)
    }

    /**
     * ASCII字节转换成字符串（跳过0xFF）
     *
     * @param buf
     * @param begin
     * @param end
     */
    private fun hexasciiToStr(buf: ByteArray, begin: Int, end: Int): String {
        val sb = StringBuffer()
        // Both ends are inclusive. Each byte becomes the char with the same code, 0..254, so
        // multi-byte text is not rebuilt here.
        for (i in begin..end) {
            if ((buf[i].toInt() and 0xFF) == 0xFF) {
                continue
            }
            sb.append((buf[i].toInt() and 0xFF).toChar())
        }
        return sb.toString()
    }

    /**
     * 补码形式转换为真值形式
     *
     * @param obj
     * @param len
     */
    private fun complementToTrueform(obj: Int, len: Int): Int {
        var data = obj
        when (len) {
            // Values at or above the half range are negative, e.g. 0xFFFE with len 2 gives -2, and
            // 0x800000 with len 3 gives -8388608. Other len values pass through unchanged.
            2 -> if (obj >= 0x8000) {
                data = obj - 0x10000
            }
            3 -> if (obj >= 0x800000) {
                data = obj - 0x1000000
            }
            else -> {}
        }
        return data
    }

    fun transV(value: Int): Int {
        val v: Int
        // Sign-magnitude with bit 23 set for positive, e.g. 0x800005 gives 5 and 0x000005 gives
        // -5. Bits above 23 are ignored.
        if ((0x800000 and value) > 0)
        //最高位为1表示正数
            v = value and 0x007fffff
        else
            v = -(value and 0x007fffff)
        return v
    }

    //bit15表示符号位
    fun transV_offset(value: Int): Int {
        val v: Int
        // Sign-magnitude with bit 15 set for negative, e.g. 0x8003 gives -3 and 0x0003 gives 3.
        if ((0x8000 and value) == 0x8000)
        //是负数
            v = -(value and 0x7fff)
        else
            v = value and 0x7fff
        return v
    }
}
