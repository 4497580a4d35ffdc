/*
 * Connects to one BLE device over GATT, finds a service that holds both a notify and a write
 * characteristic, turns on notification or indication for the notify one, and rebuilds incoming
 * packets into frames checked with an XOR BCC. connect and disconnect run on the caller's thread
 * and block on the SyncState monitor until the gattCallback handlers record a result in syncState
 * and wake them. Incoming packets are appended to syncState.rxBuffer under stateLock. Once a
 * message is complete, it goes to dataListener, or, when its first byte is 0xFF and a listener was
 * given to connect, to that listener. Packets are classified by comparing their first two bytes
 * with headerFirst and headerSecond.
 */
package com.alvebex.bdqf.etc.obulib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import ble.BleConstants;
import obu.GattHelper;
import ble.ObuException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import app.ble.util.BleUtils;
import hexutil.HexUtils;

public class ObuBleClient extends Channel {
    public Context context = null;
    public final boolean debugEnabled;
    public GattHelper gattHelper;
    /**
     * Holds the status argument of the last connection-state callback, not the new state; connect
     * resets it to 0.
     */
    public int connState = 0;
    /**
     * Shared by caller threads and the Bluetooth callback thread. Its own monitor guards the
     * connection flags and stateCode, writeLock guards the write fields, and stateLock guards the
     * notify fields and the receive buffer.
     */
    public SyncState syncState = new SyncState();
    /**
     * Ends a pending request-response wait: if notifyPending is set, it clears it, stores the
     * frame status in notifyResult and wakes waiters on stateLock. The data arguments are ignored,
     * so a waiter reads rxBuffer and rxLength itself. With nothing pending, the frame is dropped
     * here.
     */
    public final Listener dataListener = new Listener() {
        @Override
        public void onReceive(Channel channel, byte[] data, int offset, int length, int status) {
            // onCharacteristicChanged already holds stateLock when it calls this, and Java
            // monitors are reentrant, so taking it again does not block.
            synchronized (syncState.stateLock) {
                if (syncState.notifyPending) {
                    syncState.notifyPending = false;
                    syncState.notifyResult = status;
                    syncState.stateLock.notifyAll();
                }

            }
        }
    };
    /**
     * Expected values of bytes 0 and 1 of every frame-starting packet; headerSecond is also the
     * first byte of the buffer the BCC is computed over.
     */
    public byte headerFirst;
    public byte headerSecond;
    /**
     * Byte 2 of the latest header packet. Bit 7 marks the first frame, and the low seven bits
     * count the frames still to follow, so 0x82 starts a three-frame message.
     */
    public byte frameSeq;
    /**
     * Set from the first frame's sequence byte and compared with receivedFrames to detect the end
     * of a message.
     */
    public int expectedFrames = 0;
    public int receivedFrames = 0;
    /**
     * Byte 3 of the latest header packet, read unsigned, giving the data length of the current
     * frame.
     */
    public int frameDataLen = 0;
    /**
     * Bytes of the current frame counted so far. In the header packet this excludes the 4 header
     * bytes. Continuation packets add their whole length, so the count includes the trailing BCC
     * until it is stripped.
     */
    public int chunkLen = 0;
    /**
     * Start in rxBuffer of the frame whose BCC is checked next; it advances by each completed
     * frame's data length.
     */
    public int readOffset = 0;
    public boolean frameComplete = false;
    /**
     * Stays 0 unless a sequence gap or BCC mismatch sets 31 or a length overrun sets 40. It is
     * reset only by a first-frame packet and is handed to the receiver with the data.
     */
    public int statusCode = 0;

    /**
     * Every handler here publishes its result into syncState and wakes the thread blocked in
     * connect or disconnect.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d("d", "onConnectionStateChange newState : " + newState);
            connState = status;
            // Status 0 is GATT success; any other status is handled as a lost link further down.
            if (status == 0) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // No notify here: the thread blocked in connect is woken later by
                    // onServicesDiscovered or by the failure branch below, and then finds
                    // deviceConnected already true.
                    synchronized (syncState) {
                        syncState.deviceConnected = true;
                        syncState.stateCode = 20;
                    }
                    // discoverServices returns false when discovery cannot be started; a null gatt
                    // counts as that same failure.
                    boolean discovering = gattHelper.gatt != null ? gattHelper.gatt.discoverServices() : false;
                    if (false == discovering) {
                        synchronized (syncState) {
                            // deviceConnected stays true, so connect passes its first wait and
                            // then sits out its 5 s service wait. It then fails, keeping code 25.
                            syncState.stateCode = 25;
                            syncState.notify();
                        }
                    }
                } else {
                    // Intermediate states such as connecting or disconnecting are ignored.
                    if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                        return;
                    }

                    // Disconnecting and closing before waking the waiter means disconnect finds
                    // the helper already shut down.
                    if (null != gattHelper) {
                        gattHelper.disconnect();
                        gattHelper.close();
                    }

                    // Clearing deviceConnected and notifying ends the wait loop in disconnect, and
                    // makes a connect still waiting give up.
                    synchronized (syncState) {
                        syncState.deviceConnected = false;
                        syncState.servicesReady = false;
                        syncState.stateCode = 24;
                        syncState.notify();
                    }
                }
            } else {
                // A non-zero status is treated as a dropped link whatever newState says.
                if (null != gattHelper) {
                    gattHelper.disconnect();
                    gattHelper.close();
                    Thread.yield();
                }

                synchronized (syncState) {
                    syncState.deviceConnected = false;
                    syncState.servicesReady = false;
                    syncState.stateCode = 24;
                    syncState.notify();
                }
            }

        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (debugEnabled) {
                Log.d("d", "onMtuChanged =" + status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (debugEnabled) {
                Log.d("d", "onReadRemoteRssi =" + status);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            if (debugEnabled) {
                Log.d("d", "onReliableWriteCompleted =" + status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == 0) {
                // Success needs exactly two matches right after a service with the expected UUID
                // is scanned. One notify plus one write characteristic gives 2. If one is missing,
                // the count stays at 1, the loop moves on, and the result is code 30. serviceNum
                // is not reset between services.
                List<BluetoothGattService> gattService = gattHelper.gatt == null ? null : gattHelper.gatt.getServices();
                final ObuBleClient client = ObuBleClient.this;
                if (gattService != null) {
                    UUID serviceUuid = UUID.fromString(BleConstants.SERVICE_UUID);
                    UUID notifyUUID = UUID.fromString(BleConstants.NOTIFY_CHAR_UUID);
                    UUID writeUUID = UUID.fromString(BleConstants.WRITE_CHAR_UUID);
                    int serviceNum = 0;
                    Iterator<BluetoothGattService> serviceIterator = gattService.iterator();

                    while (serviceIterator.hasNext()) {
                        BluetoothGattService bluetoothGattService = serviceIterator.next();
                        if (bluetoothGattService.getUuid().equals(serviceUuid)) {

                            for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattService.getCharacteristics()) {
                                bluetoothGattCharacteristic.getProperties();
                                if (bluetoothGattCharacteristic.getUuid().equals(notifyUUID)) {
                                    client.notifyCharacteristic = bluetoothGattCharacteristic;
                                    ++serviceNum;
                                }

                                if (bluetoothGattCharacteristic.getUuid().equals(writeUUID)) {
                                    client.writeCharacteristic = bluetoothGattCharacteristic;
                                    ++serviceNum;
                                }
                            }

                            // The return skips the code-30 path below, so only a complete match
                            // reports success.
                            if (2 == serviceNum) {
                                synchronized (client.syncState) {
                                    client.syncState.servicesReady = true;
                                    client.syncState.stateCode = 0;
                                    client.syncState.notify();
                                }
                                return;
                            }
                        }
                    }
                    if (client.debugEnabled) {
                        Log.d("d", "notifyCharacteristic_num: " + serviceNum);
                    }

                    // Reached when no service with the expected UUID produced the two matches;
                    // connect then finds servicesReady false and keeps this code.
                    synchronized (client.syncState) {
                        client.syncState.stateCode = 30;
                        client.syncState.notify();
                    }
                }

            } else {
                if (debugEnabled) {
                    Log.w("d", "onServicesDiscovered received: " + status);
                }

                synchronized (syncState) {
                    // After a failed discovery, any waiter is woken with code 26.
                    syncState.stateCode = 26;
                    syncState.notifyAll();

                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.d("d", "onCharacteristicRead");
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Any non-zero GATT status becomes 28. Unlike onDescriptorWrite, this clears
            // writePending whether or not a write was pending.
            synchronized (syncState.writeLock) {
                syncState.writePending = false;
                syncState.writeStatus = 0 == status ? 0 : 28;
                syncState.writeLock.notifyAll();
            }
        }

        // Packet formats: a header packet is headerFirst, headerSecond, sequence byte, length
        // byte, then data. A short frame, with a length byte of 15 or less, also ends in its BCC
        // byte. A longer frame goes on in headerless continuation packets, and the last of them
        // ends in the BCC. Later frames of a message use header packets with bit 7 of the sequence
        // byte clear.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            if (debugEnabled) {
                Log.d("d", "BLE-RX " + HexUtils.bytesToHex(data));
            }

            synchronized (syncState.stateLock) {
                // Receives the frame's BCC byte; it is only compared when frameComplete is set
                // during this same call.
                byte xor = 0;
                if (data == null || data.length == 0) {
                    abortReceive();
                    return;
                }
                // First packet of a frame: header matches and bit 7 of the sequence byte is set
                if (data.length >= 3
                        && headerFirst == data[0]
                        && headerSecond == data[1]
                        && (data[2] & 128) == 128) {
                    // A first-frame packet needs at least a length byte plus one more byte; a
                    // shorter one ends any pending wait with code 27.
                    if (data.length < 5) {
                        if (ObuBleClient.this.debugEnabled) {
                            Log.d("d", "发现了一点错误");
                        }

                        synchronized (syncState.stateLock) {
                            if (syncState.notifyPending) {
                                syncState.notifyPending = false;
                                syncState.notifyResult = 27;
                                syncState.stateLock.notifyAll();
                            }
                        }
                        return;
                    } else {
                        // A first frame starts a new message, so all assembly state and the
                        // receive buffer length go back to zero.
                        syncState.packetQueue.clear();
                        syncState.rxLength = 0;
                        readOffset = 0;
                        statusCode = 0;
                        frameComplete = false;
                        receivedFrames = 0;
                        frameDataLen = data[3] & 0xFF;
                        frameSeq = data[2];
                        // For example, sequence byte 0x82 gives (0x02) + 1 = 3 expected frames.
                        expectedFrames = (data[2] & 127) + 1;

                        // A length byte up to 15 means the whole frame fits in this packet, ending with its BCC
                        if (frameDataLen <= 15) {
                            // The data count comes from the packet size, not the length byte. A
                            // 10-byte packet gives 10 - 4 - 1 = 5 data bytes, with the BCC at
                            // index 9.
                            chunkLen = data.length - 4 - 1;
                            xor = data[data.length - 1];
                            frameComplete = true;
                            if (ObuBleClient.this.debugEnabled) {
                                Log.d("d", "这是一个单包帧，已接收长度：" + chunkLen);
                            }
                        } else {
                            // For example, a 20-byte packet whose length byte is 40 gives 16 data
                            // bytes here; the other 24 bytes, BCC included, arrive in continuation
                            // packets.
                            chunkLen = data.length - 4;
                            if (ObuBleClient.this.debugEnabled) {
                                Log.d("d", "这是一个多包帧，data.length：" + data.length);
                            }

                            if (ObuBleClient.this.debugEnabled) {
                                Log.d("d", "这是一个多包帧，reDataLen_New：" + chunkLen);
                            }

                            if (ObuBleClient.this.debugEnabled) {
                                Log.d("d", "这是一个多包帧，已接收长度：" + chunkLen);
                            }
                        }

                        // Copying only after this bound check keeps the whole message within the
                        // 1024-byte rxBuffer; an overflow just ends a pending wait with 27.
                        if (syncState.rxLength + chunkLen > syncState.rxBuffer.length) {
                            abortReceive();
                            return;
                        }
                        // In the single-packet case chunkLen excludes the last byte, so the BCC is
                        // not copied into the message data.
                        System.arraycopy(data, 4, syncState.rxBuffer, syncState.rxLength, chunkLen);
                        syncState.rxLength += chunkLen;
                        receivedFrames += 1;
                        if (ObuBleClient.this.debugEnabled) {
                            Log.d("d", "reNum： " + receivedFrames);
                        }

                        if (ObuBleClient.this.debugEnabled) {
                            Log.d("d", "reDataLen： " + frameDataLen);
                        }

                        if (ObuBleClient.this.debugEnabled) {
                            Log.d("d", "reNumCount： " + expectedFrames);
                        }
                    }
                } else if (data.length >= 3
                        && headerFirst == data[0]
                        && headerSecond == data[1]
                        && (data[2] & 128) == 0) {
                    if (data.length < 5) {
                        abortReceive();
                        return;
                    }

                    if (ObuBleClient.this.debugEnabled) {
                        Log.d("d", "开始分帧================================");
                    }

                    // The low bits of a later frame must equal the number of frames still
                    // expected. With 3 expected and 1 received, they must be 1. A mismatch records
                    // 31, but the frame is still appended.
                    if ((data[2] & 127) + 1 != expectedFrames - receivedFrames) {
                        statusCode = 31;
                        Log.d("d", "数据帧不连续");
                    }

                    // rxLength and readOffset are kept, so this frame's data follows the earlier
                    // frames' data and its BCC check starts at readOffset.
                    frameComplete = false;
                    frameDataLen = data[3] & 0xFF;
                    frameSeq = data[2];
                    if (frameDataLen <= 15) {
                        chunkLen = data.length - 4 - 1;
                        xor = data[data.length - 1];
                        frameComplete = true;
                        if (ObuBleClient.this.debugEnabled) {
                            Log.d("d", "这是一个单包帧，已接收长度：" + chunkLen);
                        }
                    } else {
                        chunkLen = data.length - 4;
                        if (ObuBleClient.this.debugEnabled) {
                            Log.d("d", "这是一个多包帧，data.length：" + data.length);
                        }

                        if (ObuBleClient.this.debugEnabled) {
                            Log.d("d", "这是一个多包帧，reDataLen_New：" + chunkLen);
                        }

                        if (ObuBleClient.this.debugEnabled) {
                            Log.d("d", "这是一个多包帧，已接收长度：" + chunkLen);
                        }
                    }

                    if (syncState.rxLength + chunkLen > syncState.rxBuffer.length) {
                        abortReceive();
                        return;
                    }
                    System.arraycopy(data, 4, syncState.rxBuffer, syncState.rxLength, chunkLen);
                    syncState.rxLength += chunkLen;
                    receivedFrames += 1;
                    if (ObuBleClient.this.debugEnabled) {
                        Log.d("d", "reNum： " + receivedFrames);
                    }

                    if (ObuBleClient.this.debugEnabled) {
                        Log.d("d", "reDataLen： " + frameDataLen);
                    }

                    if (ObuBleClient.this.debugEnabled) {
                        Log.d("d", "reNumCount： " + expectedFrames);
                    }
                } else {
                    // Continuation packet without header; the last one carries the BCC byte
                    chunkLen += data.length;
                    if (ObuBleClient.this.debugEnabled) {
                        Log.d("d", "这是一个多包帧，已接收长度：" + chunkLen);
                    }

                    // On an overrun nothing is copied and frameComplete stays false, so this frame
                    // is not delivered.
                    if (chunkLen - 1 > frameDataLen) {
                        statusCode = 40;
                        Log.d("d", "接收数据长度超出长度字节显示的");
                    } else if (chunkLen - 1 == frameDataLen) {
                        if (syncState.rxLength + data.length - 1 > syncState.rxBuffer.length) {
                            abortReceive();
                            return;
                        }
                        // Removing the BCC from the count leaves chunkLen equal to the frame's
                        // data length, which the BCC check below uses.
                        chunkLen -= 1;
                        xor = data[data.length - 1];
                        System.arraycopy(data, 0, syncState.rxBuffer, syncState.rxLength, data.length - 1);
                        syncState.rxLength += data.length - 1;
                        frameComplete = true;
                    } else {
                        if (syncState.rxLength + data.length > syncState.rxBuffer.length) {
                            abortReceive();
                            return;
                        }
                        System.arraycopy(data, 0, syncState.rxBuffer, syncState.rxLength, data.length);
                        syncState.rxLength += data.length;
                    }
                }

                // The BCC covers headerSecond, the sequence byte, the data length and the data. A
                // 5-byte frame therefore checks an 8-byte buffer against the received BCC.
                if (frameComplete) {
                    if (chunkLen < 0 || readOffset < 0 || readOffset + chunkLen > syncState.rxBuffer.length) {
                        abortReceive();
                        return;
                    }
                    byte[] frame = new byte[chunkLen + 3];
                    frame[0] = headerSecond;
                    frame[1] = frameSeq;
                    frame[2] = (byte) chunkLen;
                    System.arraycopy(syncState.rxBuffer, readOffset, frame, 3, chunkLen);
                    // Advancing readOffset makes the next frame's check start just after this
                    // frame's data.
                    readOffset += chunkLen;
                    byte checksum = bccChecksum(frame, 0, frame.length);
                    // A BCC mismatch records 31 but does not stop delivery; the receiver sees the
                    // status instead.
                    if (checksum != xor) {
                        statusCode = 31;
                        Log.d("d", "BCC 错误:" + Integer.toHexString(xor & 255));
                        Log.d("d", "BCC 错误:" + Integer.toHexString(checksum & 255));
                        Log.d("d", "BCC 错误:" + BleUtils.bytesToHex(frame, 0, frame.length));
                    }
                }

                // Delivery happens only when the last expected frame completes. The delivered
                // bytes are the frames' data joined together, without headers or BCC bytes.
                if (frameComplete && receivedFrames == expectedFrames) {
                    // Without a listener, every message goes to dataListener. With one, a first
                    // byte of 0xFF routes the message to the listener as a device event, and
                    // anything else goes to dataListener.
                    if (null == listener) {
                        dataListener.onReceive(ObuBleClient.this, syncState.rxBuffer, 0, syncState.rxLength, statusCode);
                    } else if (syncState.rxBuffer[0] != -1) {
                        dataListener.onReceive(ObuBleClient.this, syncState.rxBuffer, 0, syncState.rxLength, statusCode);
                    } else {
                        if (debugEnabled) {
                            Log.d("d", "设备事件...");
                        }
                        listener.onReceive(ObuBleClient.this, syncState.rxBuffer, 0, syncState.rxLength, statusCode);
                    }
                }

            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only a write that connect marked as pending is completed; a stray descriptor
            // callback changes nothing.
            synchronized (syncState.writeLock) {
                if (syncState.writePending) {
                    syncState.writeStatus = 0 == status ? 0 : 28;
                    syncState.writePending = false;
                    syncState.writeLock.notifyAll();
                }
            }
        }
    };

    public BluetoothGattCharacteristic notifyCharacteristic;

    public BluetoothGattCharacteristic writeCharacteristic;

    /**
     * Ends a pending request wait with code 27 and leaves the assembly state as it is; the next
     * first-frame packet resets it.
     */
    private void abortReceive() {
        synchronized (syncState.stateLock) {
            if (syncState.notifyPending) {
                syncState.notifyPending = false;
                syncState.notifyResult = 27;
                syncState.stateLock.notifyAll();
            }
        }
    }

    /**
     * XOR of length bytes starting at offset. The first byte is read before the loop, so length is
     * expected to be at least 1. For example, 0x01, 0x02, 0x04 gives 0x07.
     */
    public byte bccChecksum(byte[] data, int offset, int length) {
        byte xor = data[offset++];

        for (int i = 1; i < length; ++i) {
            xor ^= data[offset++];
        }

        return xor;
    }

    /**
     * Only stores its arguments; nothing is opened until connect. The flag turns on verbose
     * logging.
     */
    public ObuBleClient(Context context, boolean enable) {
        this.debugEnabled = enable;
        this.context = context;
    }

    /**
     * Total time disconnect waits for the disconnected callback before it throws.
     */
    public long timeoutMs = 10000L;
    public byte retryLimit = 3;

    /**
     * Blocks until the link is up, discovery has found both characteristics and the notify
     * descriptor write has finished, or throws. It waits on callbacks from gattCallback, so it
     * cannot be run from inside one of them.
     */
    public void connect(BluetoothDevice device, Listener listener) throws ObuException {
        // A repeat call for the same address (case ignored) returns at once and keeps the earlier
        // listener; any other device is torn down first.
        if (syncState.connectRequested) {
            if (gattHelper != null && device != null && device.getAddress().compareToIgnoreCase(gattHelper.address) == 0) {
                return;
            }

            disconnect();
        }

        boolean connected = false;
        connState = 0;
        // Clears every flag and result from an earlier session, so stale values cannot satisfy the
        // waits below.
        synchronized (syncState) {
            syncState.connectRequested = false;
            syncState.deviceConnected = false;
            syncState.servicesReady = false;
            syncState.stateCode = 0;
            syncState.writePending = false;
            syncState.writeStatus = 0;
            syncState.notifyPending = false;
            syncState.notifyResult = 0;
            syncState.packetQueue.clear();
        }

        gattHelper = null;
        this.listener = listener;
        gattHelper = new GattHelper(context);
        synchronized (syncState) {
            boolean adapterReady = gattHelper.adapter != null;
            // Without an adapter the call fails with code 16 before any connection is tried.
            if (!adapterReady) {
                syncState.stateCode = 16;
                throw new ObuException("创建蓝牙服务失败!");
            }

            gattHelper.callback = gattCallback;
            syncState.stateCode = 0;
            // Setting connectRequested before connecting means a failed attempt's disconnect also
            // closes the helper and clears the flag.
            syncState.connectRequested = true;
        }

        synchronized (syncState) {
            syncState.stateCode = 20;
        }

        if (device == null) {
            throw new ObuException("没有指定设备!");
        } else {
            if (gattHelper.adapter != null) {
                if (gattHelper.address != null && device.getAddress().equals(gattHelper.address) && gattHelper.gatt != null) {
                    Log.d("a", "Trying to use an existing mBluetoothGatt for connection.");
                    if (gattHelper.gatt.connect()) {
                        connected = true;
                    }
                } else {
                    // autoConnect false asks for a direct connection; connected only means the
                    // request was issued, and the real outcome comes through the callbacks.
                    gattHelper.gatt = device.connectGatt(gattHelper.context, false, gattHelper.callback);
                    Log.d("a", "Trying to create a new connection.");
                    gattHelper.address = device.getAddress();
                    connected = true;
                }
            } else {
                Log.w("a", "BluetoothAdapter not initialized or unspecified address.");
            }
            if (!connected) {
                if (debugEnabled) {
                    Log.d("d", "连接到蓝牙设备失败!");
                }

                disconnect();
                synchronized (syncState) {
                    syncState.stateCode = 23;
                }

                throw new ObuException("连接蓝牙设备失败");
            } else {
                synchronized (syncState) {
                    // Waits with no timeout. It is woken by the discovery result, the code-25
                    // branch or the disconnected callback, and is skipped if the link is already
                    // up.
                    if (!syncState.deviceConnected) {
                        try {
                            syncState.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (!syncState.deviceConnected) {
                    // stateCode is saved and restored around disconnect because its disconnect
                    // callback overwrites stateCode, and the caller should see why the connect
                    // failed rather than the teardown code.
                    int stateCode = syncState.stateCode;
                    if (debugEnabled) {
                        Log.d("d", "mLock.mDeviceConnected = false");
                    }
                    disconnect();
                    synchronized (syncState) {
                        syncState.stateCode = stateCode;
                    }
                    throw new ObuException("连接蓝牙设备错误!");
                } else {
                    synchronized (syncState) {
                        // Bounded at 5 s; in the normal path the discovery callback has already
                        // set servicesReady, so no wait happens.
                        if (!syncState.servicesReady) {
                            try {
                                syncState.wait(5000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (syncState.servicesReady && notifyCharacteristic != null && writeCharacteristic != null) {
                        if (gattHelper.adapter != null && gattHelper.gatt != null) {
                            // This only enables local delivery of changes; the descriptor write
                            // below is what asks the device to send them.
                            gattHelper.gatt.setCharacteristicNotification(notifyCharacteristic, true);
                        } else {
                            Log.w("a", "BluetoothAdapter not initialized");
                        }
                        BluetoothGattDescriptor descriptor;
                        // When the characteristic supports both indication and notification,
                        // indication is used.
                        if ((notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                            descriptor = notifyCharacteristic.getDescriptor(UUID.fromString(BleConstants.INDICATE_DESCRIPTOR_UUID));
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            if (debugEnabled) {
                                Log.d("d", "使用 Indicate 模式");
                            }
                        } else {
                            if ((notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                                disconnect();
                                throw new ObuException("OBU属性不支持 Notify 或Indicate模式");
                            }
                            descriptor = notifyCharacteristic.getDescriptor(UUID.fromString(BleConstants.NOTIFY_DESCRIPTOR_UUID));
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            if (debugEnabled) {
                                Log.d("d", "使用 Notify 模式");
                            }
                        }

                        // Presetting writeStatus to 20 means a wait that times out with no
                        // callback still reads as non-zero and fails.
                        synchronized (syncState.writeLock) {
                            syncState.writeStatus = 20;
                            syncState.writePending = true;
                        }
                        if (gattHelper.adapter != null && gattHelper.gatt != null) {
                            gattHelper.gatt.writeDescriptor(descriptor);
                        } else {
                            Log.w("a", "BluetoothAdapter not initialized");
                        }
                        synchronized (syncState.writeLock) {
                            if (syncState.writePending) {
                                try {
                                    syncState.writeLock.wait(5000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        int writeStatus = syncState.writeStatus;
                        // Status 0 means the device accepted the descriptor write, so connect
                        // returns with the link ready.
                        if (writeStatus == 0) {
                            return;
                        } else {
                            disconnect();
                            // This restores the status saved before disconnect, so the failing
                            // write status survives teardown.
                            synchronized (syncState.writeLock) {
                                syncState.writeStatus = writeStatus;
                            }

                            throw new ObuException("设置蓝牙读回调失败!");
                        }
                    } else {
                        if (debugEnabled) {
                            Log.d("d", "false == mLock.mObuConnected || null == mNotifyCharacteristic");
                        }
                        // This keeps the discovery result code, such as the one set when the
                        // characteristics were not found, across disconnect.
                        int stateCode = syncState.stateCode;
                        disconnect();
                        synchronized (syncState) {
                            syncState.stateCode = stateCode;
                        }

                        throw new ObuException("没有找到OBU属性!");
                    }
                }
            }
        }
    }

    /**
     * Asks the helper to disconnect, then, if the link was up, waits for the disconnected callback
     * to clear deviceConnected. If that takes longer than timeoutMs it throws. Otherwise it closes
     * the helper and clears the connection flags.
     */
    public void disconnect() throws ObuException {
        if (gattHelper != null) {
            try {
                gattHelper.disconnect();
            } catch (Exception e) {
                if (debugEnabled) {
                    Log.d("d", "disconnect() error");
                }

                e.printStackTrace();
            }

            if (syncState.deviceConnected) {
                synchronized (syncState) {
                    long currentTimeMillis = System.currentTimeMillis();

                    // The loop rechecks after each wakeup; the elapsed-time check stops it once
                    // timeoutMs has passed, for example after 10000 ms by default.
                    while (syncState.deviceConnected) {
                        try {
                            syncState.wait(timeoutMs);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (System.currentTimeMillis() - currentTimeMillis > timeoutMs) {
                            break;
                        }
                    }
                }

                // deviceConnected is still true only when the callback never came within the
                // timeout; the helper is then left unclosed.
                if (syncState.deviceConnected) {
                    throw new ObuException("断开设备失败!");
                }
            }

            gattHelper.close();
            synchronized (syncState) {
                syncState.deviceConnected = false;
                syncState.servicesReady = false;
            }
        } else if (debugEnabled) {
            Log.d("d", "没有本地服务...");
        }

        // Clearing connectRequested means the next connect does not try to tear down this session
        // again.
        if (syncState.connectRequested) {
            if (gattHelper != null) {
                gattHelper.close();
            }

            syncState.connectRequested = false;
        }

    }

    /**
     * Per-client record shared with the callback thread. Its monitor guards the connection fields,
     * while writeLock and stateLock each guard their own pending flag and result.
     */
    public class SyncState {
        public boolean connectRequested = false;
        public boolean deviceConnected = false;
        public boolean servicesReady = false;
        public int stateCode = 0;
        public boolean writePending = false;
        public int writeStatus = 0;
        public Object writeLock = new Object();
        public boolean notifyPending = false;
        public int notifyResult = 0;
        public Object stateLock = new Object();
        /**
         * Fixed 1024-byte buffer that caps the total data of one multi-frame message; overflow
         * ends a pending wait with 27.
         */
        public byte[] rxBuffer = new byte[1024];
        public int rxLength = 0;
        public Queue<byte[]> packetQueue = new LinkedList<>();
    }
}
