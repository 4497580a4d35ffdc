/*
 * Reassembles BLE packets into response frames. Bytes collect in ReceiveBuffer until the length in
 * a frame's header is reached, and frames collect until the count announced by the first frame is
 * met. The complete set goes to ReceiveBuffer.nextHandler, is then joined into one byte array, and
 * is published in FrameSender.receivedData for the waiting send loop. Every call also writes
 * lastStatus and overwrites receivedData, leaving null while the response is incomplete or
 * rejected.
 */
package card;

import app.ble.BlePacketUtil;
import app.ble.TextBuilder;
import config.BleConfig;
import app.bluetooth5.DataListener;
import result.ResultCode;
import util.AppLog;
import util.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import app.ble.util.BleUtils;
import hexutil.HexUtils;

/**
 *
 * 数据接收接口实现
 * */
public class FrameReceiver implements DataListener {

    //接收数据回调
    @Override
    public void onDataReceived( byte[] dataFrame ) {
        // Stays RECV_DATA_INVALID_ERROR when the format or header checks reject the packet.
        ResultCode returnCode = ResultCode.RECV_DATA_INVALID_ERROR ;
        byte[] data = null ;
        //扩展模式下首包须以0xFE开头，普通模式下每包须以0x33开头；空包不作校验
        boolean formatError = dataFrame.length > 0 && ( BleConfig.encrypted ?
                ReceiveBuffer.pendingBytes.size() == 0 && dataFrame[ 0 ] != (byte) 0xFE :
                dataFrame[ 0 ] != (byte) 0x33 ) ;
        //首包须包含完整的包头
        boolean headerMissing = ReceiveBuffer.pendingBytes.size() == 0 && dataFrame.length < 4 ;

        AppLog.log( 4, "GdSendData" , TextBuilder.create( "recvData：" ).append( BleUtils.bytesToHex( dataFrame , 0 , dataFrame.length ) ).toString() );
        if( !formatError && !headerMissing ) {
            // The header is read only when no bytes are pending. pendingBytes is cleared after
            // each complete frame, so the length is taken from every frame's first packet.
            if( ReceiveBuffer.pendingBytes.size() == 0 ) {
                if( BleConfig.encrypted ){
                    // Extended mode reads a big-endian 16-bit length from bytes 2 and 3, so 0x01
                    // 0x04 gives 260. Normal mode uses byte 3 (payload) plus header and checksum.
                    ReceiveBuffer.packetLength = (((int)dataFrame[ 2 ]) & 0x00FF) << 8 | ( ((int)dataFrame[ 3 ]) & 0x00FF ) ;
                }else{
                    // Normal mode counts a 4-byte header, the payload and 1 checksum byte, so byte
                    // 3 = 0x10 gives 21.
                    ReceiveBuffer.packetLength = ( ( (int) dataFrame[ 3 ] ) & 0x00FF ) + 5;
                }
            }

            for ( byte frameByte : dataFrame ){
                ReceiveBuffer.pendingBytes.add( frameByte );
            }

            // Only an exact match completes a frame; a shorter total keeps the bytes pending for
            // the next packet.
            if ( ReceiveBuffer.pendingBytes.size() == ReceiveBuffer.packetLength  ){
                // The frame count is taken from the first complete frame only and kept in
                // frameCount for the later ones.
                if ( ReceiveBuffer.frames.size() == 0 ){
                    data = ByteUtils.toByteArray( ReceiveBuffer.pendingBytes , 0 , ReceiveBuffer.pendingBytes.size() );

                    int offset = 0 ;
                    if( BleConfig.encrypted ){
                        if( data.length >= 6 ){
                            int command = ( (int) data[ 4 ] << 8 & 0x0000_FF00 ) | ( (int) data[ 5 ] & 0x0000_00FF ) ;
                            if( command == 0x2711 || command == 0x2713 ){
                                // These two extended-mode commands are always treated as a
                                // one-frame response.
                                offset = 1 ;
                            }else{
                                List<byte[]> dataReceived = new ArrayList<>();
                                dataReceived.add( data );
                                BlePacketUtil.removeHeaders( dataReceived );
                                BlePacketUtil.decodeResponses( dataReceived );
                                if( !dataReceived.isEmpty() && dataReceived.get( 0 ) != null && dataReceived.get( 0 ).length > 2 ){
                                    data = dataReceived.get( 0 );
                                    // Extended mode reads the frame count from the packet after
                                    // headers are removed and responses decoded.
                                    offset = ( ( data[ 2 ] & 0x00FF ) - 0x80 ) + 1;
                                }
                            }
                        }
                    }else if( data.length > 2 ){
                        // Byte 2 carries 0x80 plus the number of frames still to come, so 0x82
                        // means 3 frames. Without the 0x80 flag the result is below 1, for example
                        // 0x02 gives -125, and the buffer is reset.
                        offset = ( ( data[ 2 ] & 0x00FF ) - 0x80 ) + 1;
                    }

                    ReceiveBuffer.frameCount = offset ;
                }
                if( ReceiveBuffer.frameCount < 1 ){
                    ReceiveBuffer.reset();
                }else {
                    ReceiveBuffer.frames.add( ByteUtils.toByteArray( ReceiveBuffer.pendingBytes , 0 , ReceiveBuffer.pendingBytes.size() ) );
                    ReceiveBuffer.pendingBytes.clear();
                    if( ReceiveBuffer.frameCount == ReceiveBuffer.frames.size() ){
                        returnCode = ResultCode.SUCCESS ;
                    }else {
                        // More frames are expected; receivedData stays null, so the sender keeps
                        // waiting.
                        returnCode = ResultCode.RECV_DATA_IMPERFECT;
                    }
                }
            }
        }
        ReceiveBuffer.lastStatus = returnCode ;

        /**
         * 返回数据
         * */
        data = null ;
        if( returnCode == ResultCode.SUCCESS ){
            // This local reference keeps the collected frames because reset assigns new lists
            // instead of clearing the old ones.
            List<byte[]> frames = ReceiveBuffer.frames ;
            /**
             * 清空帧集合
             * */
            ReceiveBuffer.reset();
            /**
             * 打印帧数据
             * */
            for( byte[] frameData : frames ){
                AppLog.log( 4, "" , TextBuilder.create( "frameRecv-data：" ).append( BleUtils.bytesToHex( frameData , 0, frameData.length ) ).toString() );
            }
            // The handler may replace list elements in place, as VerifyingCardCommander does when
            // stripping headers, so the joined output reflects its changes.
            ReceiveBuffer.lastStatus = ReceiveBuffer.nextHandler.decode( frames );
            if( ReceiveBuffer.lastStatus != null ){
                AppLog.info( TextBuilder.create( "recv-datas：" ).append( BleUtils.bytesToHex( frames.get( 0 ) , 0 , frames.get( 0 ).length ) ).toString() );
                if( frames.size() > 0 ){
                    StringBuilder hexData = new StringBuilder() ;
                    for( byte[] syncData : frames ){
                        hexData.append( BleUtils.bytesToHex( syncData , 0 , syncData.length ) );
                    }
                    data = HexUtils.hexToBytes( hexData.toString() );
                }
            }
        }
        // Written on every call, so a partial or rejected response leaves null and FrameSender
        // keeps polling until its timeout.
        FrameSender.receivedData = data ;
    }
}
