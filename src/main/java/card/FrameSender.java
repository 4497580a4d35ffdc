/*
 * Splits an outgoing command into numbered frames and sends them through the wrapped DataSender.
 * It then polls for the reassembled reply that FrameReceiver publishes in the static receivedData.
 * The constructor registers this instance's receiver as BleWorker's data listener, so incoming
 * packets reach FrameReceiver. sequence, receivedData and ReceiveBuffer are static and shared by
 * all instances.
 */
package card;

import app.ble.BlePacketUtil;
import app.ble.TextBuilder;
import app.bluetooth5.DataListener;
import com.lannovio.ble.sdk.ble.service.BleWorker;
import result.ResultCode;
import send.DataSender;
import util.AppLog;

import android.util.Log;

import java.util.List;
import app.ble.util.BleUtils;

public class FrameSender extends CardCommander {

    public FrameSender( DataSender sender ){
        super( sender );
        AppLog.info( "PreSendData" );
        BleWorker.dataListener = this.receiver ;
    }

    @Override
    public ResultCode send(byte[] data, List<byte[]> result) {
        // Cleared first so that a reply left from an earlier exchange cannot end the wait below.
        receivedData = null ;
        // A part of a frame left by an earlier exchange that timed out is dropped too.
        ReceiveBuffer.reset();
        // The sequence runs 1 to 15 and then 0, advancing once per call.
        sequence += 1;
        if( sequence > 15 ){
            sequence = 0 ;
        }

        ResultCode returnCode ;
        int totalLen = data.length ;
        int unitLen = 0x5F ;
        // Each frame holds at most 95 bytes. 200 bytes gives 200 / 95 = 2, plus 1 for the
        // remainder, so 3 frames; empty data still sends one frame with no payload.
        int frameTotal = totalLen / unitLen ;
        if( ( totalLen % unitLen ) != 0 || frameTotal == 0 ){
            frameTotal += 1 ;
        }

        int dataIndex = 0 ;
        int frameIndex = 1 ;
        /**
         * 处理整个报文
         * 按照规则分割报文
         * 0x33 ~~~ 校验位
         * */
        do {
            //分割当前数据块
            int curLen = Math.min( totalLen , unitLen );
            byte[] dataSeg = new byte[ curLen + 4 + 1 ] ;

            System.arraycopy( data , dataIndex , dataSeg , 4 , curLen );

            /**
             * 发送数据
             * */
            dataSeg[ 0 ] = (byte) 0x33 ;
            dataSeg[ 1 ] = (byte) sequence ;
            if( frameIndex == 1 ){
                // Byte 2 holds the number of frames still to follow, with 0x80 set on the first,
                // so 3 frames carry 0x82, 0x01 and 0x00.
                dataSeg[ 2 ] = (byte) ( 0x80 | ( ( frameTotal - frameIndex ) & 0x7F ) );
            }else{
                dataSeg[ 2 ] = (byte) ( 0x00 | ( ( frameTotal - frameIndex ) & 0x7F ) );
            }
            dataSeg[ 3 ] = (byte) ( curLen & 0x00FF ) ;
            //生成校验值
            dataSeg[ dataSeg.length - 1 ] = BlePacketUtil.xorChecksum( dataSeg , 1 , dataSeg.length - 1 );

            frameIndex += 1 ;
            dataIndex += curLen ;
            totalLen -= curLen ;
            Log.i( "GdSendData" , TextBuilder.create( "sendData->" ).append( BleUtils.bytesToHex( dataSeg , 0, dataSeg.length ) ).toString() );
            // The first failed frame returns at once, and the remaining frames are not sent.
            returnCode = ((DataSender) this.mTarget).send( dataSeg , result );
            if( returnCode != ResultCode.SUCCESS ){
                return returnCode ;
            }
        }while ( totalLen > 0 );

        boolean isSuccess = true ;
        byte[] reply = null;
        long startTime = System.currentTimeMillis() ;
        //等待接收
        do{
            //收到数据
            if( ( reply = receivedData ) != null ){
                AppLog.info( "mRecvData not null" );
                break;
            }
            BleUtils.sleepQuietly( 5 );
            // Polls every 5 ms for up to 5 seconds before giving up with RECV_DATA_TIMEOUT.
            if( System.currentTimeMillis() - startTime > 5 * 1000 ){
                isSuccess = false;
                break;
            }
        } while ( true );

        if( !isSuccess ){
            return ResultCode.RECV_DATA_TIMEOUT ;
        }
        AppLog.log( 4, "GdSendData" , TextBuilder.create( "接收数据：" ).append( BleUtils.bytesToHex( reply , 0, reply.length ) ).toString() );
        // The reply is appended after whatever the wrapped sender added to result. The status
        // returned is the one FrameReceiver stored from the decoder.
        result.add( reply );
        return ReceiveBuffer.lastStatus ;
    }

    public DataListener receiver = new FrameReceiver() ;
    public static int sequence;
    public static volatile byte[] receivedData;
}
