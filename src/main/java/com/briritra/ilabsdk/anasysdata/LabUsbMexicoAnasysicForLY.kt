/*
 * Collects raw byte chunks from the link and reassembles them on a background coroutine into
 * 64-byte frames for the native parser. Both parserDataPacket overloads only add chunks to a
 * lock-free queue. The coroutine started in init drains that queue and appends to readBuffer under
 * the instance's monitor. It forwards each complete frame tagged with the constructor's deviceMac.
 * getDataReceived takes the same monitor, and release() cancels the coroutine, after which queued
 * chunks are no longer processed.
 */
package com.briritra.ilabsdk.anasysdata

import com.briritra.ilabsdk.common.NativeCommons
import com.briritra.ilabsdk.device.CallBackLabMessage

import java.nio.ByteBuffer
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class LabUsbMexicoAnasysicForLY(deviceMac: String, callBackLabMessage: CallBackLabMessage) : LabUDISComm(callBackLabMessage) {
    var checkIndex = 0
    private val linkType = LINK_TYPE_BLUETOOTH
    /**
     * Holds at most 256 bytes of the frame being assembled; position() is the count of bytes
     * buffered so far.
     */
    val readBuffer: ByteBuffer = ByteBuffer.allocate(256)
    private val dataQueue: Queue<ByteArray> = ConcurrentLinkedQueue()
    private val job: Job

    // Leading bytes accepted as the start of a frame; anything else resets the buffer
    private val cmdArray = mapOf(0xBD to 0xFF, 0xB2 to 0xFF, 0xB3 to 0xFF,
        0xB5 to 0xFF, 0xDA to 0x03, 0xB8 to 0x02, 0xD2 to 0x0D, 0xD3
            to 0xFF, 0xA0 to 0xFF, 0xD4 to 0x0C, 0xD5 to 0x06, 0xDE to 0x02, 0xDF to 0x02, 0xF8
            to 0x07, 0xD6 to 0xFF, 0xDA to 0xD02, 0xDB to 0x04, 0xF0 to 0x09, 0xFC to 0x1E, 0xFD
            to 0x03, 0xD1 to 0x0C, 0xD9 to 0x08, 0xDD to 0xFF, 0xF2 to 0xFF,
        0xD8 to 0x0B, 0x02 to 0xFF, 0xFE to 0xFF
    ).keys.toIntArray()

    override fun getDeviceType(): Int = linkType

    @Synchronized
    fun getDataReceived(): ByteArray {
        // Copies bytes 0 until position() without consuming them: after the get the position is
        // back where it started, so the worker loop still sees the same partial frame.
        val array = ByteArray(readBuffer.position())
        readBuffer.position(0)
        readBuffer.get(array, 0, array.size)
        return array
    }

    init {
        // Reassembles queued chunks into 64-byte frames and hands them to the native parser, until release()
        job = GlobalScope.launch {
            while (isActive) {
                val packet = dataQueue.poll()
                if (packet != null) synchronized(this@LabUsbMexicoAnasysicForLY) {
                    // Leftover bytes whose first byte is not an accepted leader are discarded
                    // before the new chunk is appended.
                    if ((readBuffer.position() > 0) && !cmdArray.contains(
                            readBuffer[0].toInt() and 0xFF)) {


                        readBuffer.clear()
                    }
                    // A chunk that does not fit in the remaining space drops the partial frame,
                    // and a chunk larger than 256 bytes is dropped as well.
                    if (packet.size > readBuffer.remaining()) {
                        readBuffer.clear()
                        if (packet.size > readBuffer.capacity()) {
                            continue
                        }
                    }
                    readBuffer.put(packet)
                    // This is checked again after the put, so a fresh chunk that does not begin
                    // with an accepted leader is thrown away at once.
                    if ((readBuffer.position() > 0) && !cmdArray.contains(
                            readBuffer[0].toInt() and 0xFF)) {

                        readBuffer.clear()
                        continue
                    }
                    // Every whole 64-byte frame is sent. compact() keeps the tail at the front, so
                    // 100 buffered bytes send 64 and keep 36.
                    while (readBuffer.position() >= 64) {
                        val array = ByteArray(64)
                        readBuffer.flip()
                        readBuffer.get(array, 0, array.size)
                        readBuffer.compact()

                        NativeCommons.instance.parserDataPacket(deviceMac, array)
                    }
                }
            }
        }
    }

    /**
     * deviceID and connectionType are not used here, because frames are tagged with the
     * constructor's deviceMac. Empty chunks are never queued.
     */
    override fun parserDataPacket(buf: ByteArray, deviceID: String, connectionType: Int) {
        if (buf.isNotEmpty()) {
            dataQueue.offer(buf)
        }
    }

    override fun getCmdPacketStr(cmdType: Int, command: ByteArray?): String {
        return ""
    }

    /** Stops the reassembly once the device is done with this parser. */
    fun release() {
        job.cancel()
    }

    fun parserDataPacket(buf: ByteArray) {
        if (buf.isNotEmpty()) {
            dataQueue.offer(buf)
        }
    }
}
