package cn.weldavik.e

import android.os.Handler
import android.os.Looper
import app.ble.client.DataSender
import app.bluetooth3.GattDataParser
import app.config.SdkSettings
import app.product.ProfileRegistry
import app.proto.ProtoParser
import app.proto2.MessageProto
import app.wx.FrameSender
import app.ble2.PacketDecoder
import app.ble.util.WxMessageParser
import app.frame.CallbackHolder
import card.ReceiveBuffer
import card.VerifyingCardCommander
import com.google.protobuf.ByteString
import hexutil.HexUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import protocol2.BaseProtocol
import protocol2.ProtocolManager
import protocol3.ProtocolReceiver
import protocol3.ProtocolSender
import pure33.protocol.Double3Frame
import pure33.protocol.Pure33Dispatcher
import reader.ReceiveState
import result.ResultCode
import java.io.IOException

/** The frame formats the jobs use: a frame from the sender side parses back, a bad checksum is refused. */
@RunWith(RobolectricTestRunner::class)
class FramersTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun releaseHandlers() { // the senders and receiver are process-wide: leave them as the SDK starts them
        FrameSender.getInstance().handler = null
        ProtocolSender.getInstance().sendHandler = null
        ProtocolReceiver.getInstance().receiveState.handler = null
        protocol4.ProtocolDispatcher.getInstance().holder.handler = null
        Pure33Dispatcher.getInstance().assembler.handler = null
    }

    private fun flipLastByte(hex: String) = hex.dropLast(2) + HexUtils.toHexWithWidth(hex.takeLast(2).toInt(16) xor 0x5A, 1)

    @Test
    fun terminalFrame() {
        val frame = GattDataParser.buildFrame(true, "810100C095", 1)
        assertEquals("810100C095", GattDataParser.parseFrame(frame))
        assertThrows(IOException::class.java) { GattDataParser.parseFrame(flipLastByte(frame)) }
    }

    /** JuLi: protocol3 (0x33 + SN, BCC) frames sent through the AirSync sender, received by WxProtocolHandler. */
    @Test
    fun juliThirtyThreeFrameOverAirSync() {
        ProfileRegistry()
        ProtocolManager.getInstance().protocols["PROTOCOL"] = BaseProtocol()
        SdkSettings.area = 0
        val wire = ArrayList<String>()
        FrameSender.getInstance().handler = Handler(Looper.getMainLooper()) { wire.add(it.obj as String); true }
        val sender = ProtocolSender.getInstance()
        sender.sendHandler = Handler(Looper.getMainLooper(), sender.sendCallback)
        val received = ArrayList<Pair<Int, Any?>>()
        val receiver = ProtocolReceiver.getInstance().receiveState
        receiver.buffer = ""
        receiver.handler = Handler(Looper.getMainLooper()) { received.add(it.what to it.obj); true }

        val data = "00A40000023F00".repeat(15) // with the command, 106 bytes: two frames (96 + 10)
        sender.send("A1", data)
        idle()
        CallbackHolder.getInstance().callback.onFrameSent() // the first write went out
        idle()
        assertEquals(2, wire.size)
        wire.forEach { DataSender.getInstance().dispatch(it) }
        idle()
        assertEquals(listOf(0 to "A1$data"), received)

        DataSender.getInstance().dispatch(flipLastByte(wire[0]))
        idle()
        assertEquals(1, received[1].first)
        assertEquals(0xf6, (received[1].second as android.util.Pair<*, *>).first)
    }

    /** Lannovio: 0x33 frames of card/ (mode 1) and reader/ (mode 2), each frame echoed back as one notification. */
    @Test
    fun lannovioThirtyThreeFrames() {
        val verifier = VerifyingCardCommander(PacketDecoder { ResultCode.SUCCESS }, 0)
        ReceiveBuffer.nextHandler = verifier
        ReceiveState.decoder = verifier
        var corrupt = false
        lateinit var cardSender: card.FrameSender
        lateinit var readerSender: reader.FrameSender
        fun echo(frame: ByteArray, to: app.bluetooth5.DataListener): ResultCode {
            val copy = frame.copyOf()
            if (corrupt) copy[copy.size - 1] = (copy.last().toInt() xor 0x5A).toByte()
            to.onDataReceived(copy)
            return ResultCode.SUCCESS
        }
        cardSender = card.FrameSender { frame, _ -> echo(frame, cardSender.receiver) }
        readerSender = reader.FrameSender { frame, _ -> echo(frame, readerSender.receiver) }
        val payload = ByteArray(250) { it.toByte() }
        for (send in listOf(cardSender::send, readerSender::send)) {
            corrupt = false
            // a part of a frame left by an earlier exchange that timed out
            ReceiveBuffer.pendingBytes.add(0x33); ReceiveBuffer.packetLength = 100
            ReceiveState.buffer.add(0x33); ReceiveState.receivedSize = 100
            val replies = ArrayList<ByteArray>()
            assertEquals(ResultCode.SUCCESS, send(payload, replies))
            assertArrayEquals(payload, replies[0])
            corrupt = true
            assertEquals(ResultCode.DATA_BCC_VERIFY_ERROR, send(payload, ArrayList()))
        }
    }

    /** JuLi: protocol4 (0x42) frames as the SDK's dispatcher receives them; a bad checksum is refused. */
    @Test
    fun juliFortyTwoFrame() {
        val received = ArrayList<Pair<Int, Any?>>()
        val dispatcher = protocol4.ProtocolDispatcher.getInstance()
        dispatcher.holder.handler = Handler(Looper.getMainLooper()) { received.add(it.what to it.obj); true }
        val frame = protocol4.Frame("0A").sendFrame // checksum 8B
        dispatcher.onError(frame)
        dispatcher.onError(flipLastByte(frame))
        idle()
        assertEquals(listOf(0, 1), received.map { it.first })
        assertEquals(0xf6, (received[1].second as android.util.Pair<*, *>).first)
    }

    /** JuLi: pure 0x33 frames joined into one message; a refused or broken frame ends the message it was part of. */
    @Test
    fun juliPureThirtyThreeFrames() {
        val received = ArrayList<Pair<Int, Any?>>()
        val dispatcher = Pure33Dispatcher.getInstance()
        dispatcher.assembler.handler = Handler(Looper.getMainLooper()) { received.add(it.what to it.obj); true }
        val first = Double3Frame("0A0B").apply { controlBits = 1 }.sendFrame // control 81: one more follows
        val last = Double3Frame("0C").apply { flag = 0 }.sendFrame // control 00: the last
        for (broken in listOf(last, flipLastByte(last), first.take(8))) {
            dispatcher.onError(first)
            dispatcher.onError(broken)
        }
        dispatcher.onError(last)
        idle()
        assertEquals(listOf(0, 1, 1, 0), received.map { it.first })
        assertEquals("0A0B0C", received[0].second)
        assertEquals("0C", received[3].second)
    }

    /** Watchdata over AirSync: a device's SendDataRequest (10002) unpacks to its data; no data field, refused. */
    @Test
    fun watchdataAirSyncDataRequest() {
        fun packet(fields: Int): ByteArray {
            val request = MessageProto.Request.RequestBuilder()
            request.bitField = fields
            request.data = ByteString.copyFrom(HexUtils.hexToBytes("33008003A1B2C3D0"))
            val body = request.buildPartial().toByteArray()
            return HexUtils.hexToBytes("FE01" + HexUtils.toHexWithWidth(body.size + 8, 2) + "27120001") + body
        }
        assertEquals("33008003A1B2C3D0", ProtoParser().unpackPacket(packet(3)))
        assertNull(ProtoParser().unpackPacket(packet(1)))
    }

    /** AirSync auth request (10001): every field parsed, the two optional byte fields (2 and 6) included, writes back as it came. */
    @Test
    fun airSyncAuthRequestKeepsItsFields() {
        val body = "0A00" + "1202AABB" + "1801" + "2001" + "2801" + "3202CCDD" + "3A06001122334455"
        val parsed = WxMessageParser.parseModel("FE01" + HexUtils.toHexWithWidth(body.length / 2 + 8, 2) + "27110001" + body)
        assertEquals(body, parsed.third.toString().uppercase())
    }
}
