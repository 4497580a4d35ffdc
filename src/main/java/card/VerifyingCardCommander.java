/*
 * Checks received frames before passing them to the wrapped decoder. Modes 0 and 1 run the same
 * check. Each frame must start with 0x33, be exactly its length byte plus 5 bytes, and match its
 * XOR checksum; it is then replaced in the list by its bare payload. Any other mode runs
 * BlePacketUtil.decodeResponses and forwards the list without these checks.
 */
package card;

import app.ble.BlePacketUtil;
import app.ble2.PacketDecoder;
import result.ResultCode;

import java.util.List;

public class VerifyingCardCommander extends CardCommander {
    public VerifyingCardCommander( PacketDecoder handler , int mode ){
        super( handler ) ;
        this.mMode = mode ;
    }

    @Override
    public ResultCode decode(List<byte[]> data) {
        // Every branch of the switch overwrites this initial value.
        ResultCode returnCode = ResultCode.DATA_BCC_VERIFY_ERROR ;
        switch ( this.mMode ){
            case 0:
                returnCode = ResultCode.SUCCESS ;
                for( int i = 0 ; i < data.size() ; i++ ){
                    byte[] dataFrame = data.get( i ) ;
                    if( dataFrame.length > 0 && dataFrame[ 0 ] != (byte) 0x33 ){
                        returnCode = ResultCode.HEAD_FRAME_ERROR ;
                        break;
                    }
                    // Byte 3 = 0x10 requires a 21-byte frame. An empty frame passes the 0x33 check
                    // above but fails here.
                    if( dataFrame.length < 5 || ( dataFrame.length - 5 ) != ( dataFrame[ 3 ] & 0x00FF ) ){
                        returnCode = ResultCode.RECV_DATA_LEN_ERROR ;
                        break;
                    }
                    byte[] frameRecv = new byte[ dataFrame.length - 5 ] ;
                    // The checksum is recomputed starting at index 1 and compared with the byte at
                    // length byte + 4, which is the frame's last byte.
                    if( BlePacketUtil.xorChecksum( dataFrame , 1 , ( dataFrame[ 3 ] & 0x00FF ) + 4 ) !=
                            dataFrame[ ( dataFrame[ 3 ] & 0x00FF ) + 4 ] ){
                        returnCode = ResultCode.DATA_BCC_VERIFY_ERROR ;
                        break;
                    }
                    System.arraycopy( dataFrame , 4 , frameRecv , 0 ,
                            dataFrame.length - 5 );
                    // Frames are replaced in place. The first failing frame stops the loop, so
                    // earlier frames are already stripped, later ones are not, and the decoder is
                    // skipped.
                    data.set( i , frameRecv );
                }
                if( returnCode == ResultCode.SUCCESS ) {
                    // Only a fully valid list reaches the wrapped decoder, and an empty list
                    // counts as valid.
                    returnCode = ((PacketDecoder) this.mTarget).decode( data );
                }
                break;
            case 1:
                returnCode = ResultCode.SUCCESS ;
                for( int i = 0 ; i < data.size() ; i++ ){
                    byte[] dataFrame = data.get( i ) ;
                    if( dataFrame.length > 0 && dataFrame[ 0 ] != (byte) 0x33 ){
                        returnCode = ResultCode.HEAD_FRAME_ERROR ;
                        break;
                    }
                    if( dataFrame.length < 5 || ( dataFrame.length - 5 ) != ( dataFrame[ 3 ] & 0x00FF ) ){
                        returnCode = ResultCode.RECV_DATA_LEN_ERROR ;
                        break;
                    }
                    byte[] frameRecv = new byte[ dataFrame.length - 5 ] ;
                    if( BlePacketUtil.xorChecksum( dataFrame , 1 , ( dataFrame[ 3 ] & 0x00FF ) + 4 ) !=
                            dataFrame[ ( dataFrame[ 3 ] & 0x00FF ) + 4 ] ){
                        returnCode = ResultCode.DATA_BCC_VERIFY_ERROR ;
                        break;
                    }
                    System.arraycopy( dataFrame , 4 , frameRecv , 0 ,
                            dataFrame.length - 5 );
                    data.set( i , frameRecv );
                }
                if( returnCode == ResultCode.SUCCESS ) {
                    returnCode = ((PacketDecoder) this.mTarget).decode( data );
                }
                break;
            default:
                BlePacketUtil.decodeResponses( data );
                returnCode = ((PacketDecoder) this.mTarget).decode( data );
                break;
        }

        return returnCode;
    }

    public final int mMode ;
}
