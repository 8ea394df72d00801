/*
 * Feeds hand-built frames to the BLE and USB parsers and checks what they return through their
 * message callback or through getCMD. Each parser gets a lambda that appends every Message to one
 * list, and each test reads that list after its calls, so the assertions follow call order. The
 * BLE test checks values arriving in separate frames with a short reply between them. The USB
 * tests check command bytes and how CCD packets are grouped into sets.
 */
package com.briritra.ilabsdk

import android.os.Message
import com.briritra.ilabsdk.anasysdata.LabBLEDataAnasysic
import com.briritra.ilabsdk.anasysdata.LabUsbMexicoAnasysic
import com.briritra.ilabsdk.oldlab.CBData
import com.briritra.ilabsdk.oldlab.CBSensorInfo
import com.briritra.ilabsdk.oldlab.CBSensorParamInfo
import com.briritra.ilabsdk.oldlab.CCDSensor
import com.common.utils.HexUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The SDK's frame parsers and command builders on their own, as the devices drive them (Kotlin mode). */
@RunWith(RobolectricTestRunner::class)
class LabParserTest {
    /**
     * Filled by the parser callbacks. JUnit makes a new instance for each test, so every test
     * starts with this list empty.
     */
    private val messages = mutableListOf<Message>()

    /**
     * Keeps the low eight bits of each Int, so 0xB2 becomes a negative byte, as it would arrive on
     * the wire.
     */
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun bleFramesGiveFourByteValuesAndAShortReplyLeavesTheStreamIntact() {
        val parser = LabBLEDataAnasysic { messages += it }
        // B2 as BLE notifications bring it: channel 2, sensor 0x68 with one 4-byte value, index last
        parser.parserDataPacket(bytes(0xB2, 14, 1, 2, 0x68, 4, 4, 3, 2, 1, 1, 0, 0, 0), "BLE-1", 2)
        parser.parserDataPacket(bytes(0xDA, 3, 2), "BLE-1", 2)
        parser.parserDataPacket(bytes(0xB2, 14, 1, 2, 0x68, 4, 5, 3, 2, 1, 2, 0, 0, 0), "BLE-1", 2)
        // Only messages with what == 1 carry data here. Each holds an array of CBData, and the
        // first A/D value is read from each, so the little-endian bytes 4,3,2,1 give 0x01020304.
        val values = messages.filter { it.what == 1 }.flatMap { (it.obj as Array<*>).map { d -> (d as CBData).getAdValue(0) } }
        assertEquals(listOf(0x01020304, 0x01020305), values)
    }

    @Test
    fun serialCommandsForCustomSensorCalibrationAndRecordingAreComplete() {
        val parser = LabUsbMexicoAnasysic { messages += it }
        fun command(type: Int, data: ByteArray? = null) = HexUtils.encodeHexStr(parser.getCMD(type, data)).lowercase()
        val param = CBSensorParamInfo().apply { decimal = 2; highAD = 4000; highValue = 1400; maxValue = 1400 }
        parser.calibrateInfo = CBSensorInfo().apply { id = 125; channel = 1; unit = "V"; addParamInfo(param) }
        // Every command asserted in this test ends with this fill, as the expected strings show.
        val pad = "5555555555"
        assertEquals("c824017d02000000000000a00f0000000078050000000078050056ffffffffffffffffff62$pad", command(6))
        // A non-zero calibrateType switches command 6 to the much shorter frame below.
        parser.calibrateInfo.calibrateType = 1
        assertEquals("a70501000000ad$pad", command(6))
        assertEquals("c304202007$pad", command(19, bytes(0x20, 0x20)))
    }

    @Test
    fun ccdSetsFollowOneAnother() {
        val parser = LabUsbMexicoAnasysic { messages += it }
        parser.setCCDReadData(true)
        fun packet(index: Int) = ByteArray(64).also {
            it[0] = 0xAA.toByte(); it[1] = 0xAA.toByte(); it[2] = index.toByte(); it[3] = 1
            // The last byte is the low byte of the sum of the first 63 bytes, so each packet
            // carries a matching sum.
            it[63] = it.take(63).sumOf { b -> b.toInt() and 0xFF }.toByte()
        }
        // a set of two packets, a set of three, and the first packet of the next
        listOf(1, 2, 1, 2, 3, 1).forEach { parser.parserDataPacket(packet(it), "CCD-1", 1) }
        // A set is reported only when a packet with index 1 starts the next set, so the trailing
        // lone packet gives nothing. At 30 points per packet, two packets give 60 points and three
        // give 90.
        val sets = messages.map { (it.obj as CCDSensor).ccdData.let { set -> set.lastIndex to set.pointList.size } }
        assertEquals(listOf(2 to 60, 3 to 90), sets)
    }
}
