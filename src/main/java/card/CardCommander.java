/*
 * Wraps one target object, chosen by the constructor, and implements several interfaces by casting
 * that target to what each method needs. Card and device queries go through a CommandChannel, send
 * and decode forward to a DataSender or PacketDecoder, transcode uses Resources, and encode uses
 * an ArrayPool. mType records which constructor ran and is read only by toString. Each query
 * method sends a command or APDU list, checks the ResultCode, then turns the first reply or the
 * reused APDU array into hex, ASCII or a parsed entity wrapped in a Result. A target of the wrong
 * kind makes those methods catch the exception and return null.
 */
package card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.lannovio.ble.sdk.ble.service.BleWorker;
import com.lannovio.ble.sdk.entity.CardInformation;
import com.lannovio.ble.sdk.entity.DeviceInformation;
import com.lannovio.ble.sdk.entity.SystemInformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;

import app.ble.BleApi;
import channel.CommandChannel;
import app.ble2.PacketDecoder;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import result.Result;
import result.ResultCode;
import send.DataSender;
import util.ByteUtils;
import app.ble.util.BleUtils;
import hexutil.HexUtils;

public class CardCommander implements BleApi, Encoder<Object>, DataSender, PacketDecoder, ResourceTranscoder<Bitmap, BitmapDrawable> {

    /**
     * Picks the target by type: 3 gives a HashMap, 6 a set keyed by identity, 9 an ArrayList, and
     * 10 leaves mTarget null. Any other value, including 0, creates CommandChannel(1), which every
     * card and device query method casts to.
     */
    public CardCommander( int type ){
        this.mType = type ;
        if( type == 3 ){
            this.mTarget = new HashMap<>() ;
        }else if( type == 6 ){
            this.mTarget = Collections.newSetFromMap( new IdentityHashMap<>() ) ;
        }else if( type == 9 ){
            this.mTarget = new ArrayList<>() ;
        }else if( type != 10 ){
            this.mTarget = new CommandChannel( 1 ) ;
        }
    }

    /**
     * Type 2: send forwards to this sender, and FrameSender builds on it to push each framed chunk
     * through the same target.
     */
    public CardCommander( DataSender sender ){
        this.mType = 2 ;
        this.mTarget = sender ;
    }

    /**
     * Type 1: decode forwards to this decoder, and VerifyingCardCommander wraps its inner handler
     * this way.
     */
    public CardCommander( PacketDecoder decoder ){
        this.mType = 1 ;
        this.mTarget = decoder ;
    }

    /**
     * Type 13 is the only type for which toString differs.
     */
    public CardCommander( String text ){
        this.mType = 13 ;
        this.mTarget = text ;
    }

    /**
     * Type 7: encode borrows its copy buffer from this pool and returns it there.
     */
    public CardCommander( ArrayPool arrayPool ){
        this.mType = 7 ;
        this.mTarget = arrayPool ;
    }

    public CardCommander( Context context ){
        this.mType = 14 ;
        this.mTarget = context ;
    }

    public CardCommander( Resources resources ){
        this.mType = 8 ;
        this.mTarget = resources ;
    }

    public CardCommander( Field field ){
        this.mType = 11 ;
        this.mTarget = field ;
    }

    @Override
    public Result<String> readCardNumber() {
        Result<String> result = null ;
        // Exceptions inside the try are only printed, so the method returns null. These include a
        // ClassCastException when mTarget is not a CommandChannel and an IndexOutOfBoundsException
        // when no reply was collected.
        try{
            List<byte[]> recvDatas = new ArrayList<>() ;
            CommandChannel client = (CommandChannel) this.mTarget ;
            // Stops before anything is sent when the channel has no reader; the
            // NullPointerException is caught below.
            Objects.requireNonNull( client.reader );
            byte[] command = new byte[]{ (byte)0xA2 };
            // The response is read only after the send succeeds, and it comes from the channel's
            // reader rather than from the sender's own reply list.
            ResultCode returnCode = ((DataSender) client.sender).send( command , recvDatas );
            if( returnCode == ResultCode.SUCCESS ){
                returnCode = client.reader.readResponse( (byte) 0xb2 , recvDatas , 3 );
            }
            if( returnCode != ResultCode.SUCCESS ){
                return new Result<>( returnCode );
            }
            String cardNo = BleUtils.bytesToHex( recvDatas.get( 0 ) , 0 , recvDatas.get( 0 ).length );
            result = new Result<>( ResultCode.SUCCESS.code , cardNo );
        }catch ( Exception e ){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Result<SystemInformation> readSystemInfo() {
        Result<SystemInformation> result = null ;
        try{
            String[] apdu = new String[]{ "00A40000023F00" , "00B081001B" };
            // Both APDUs go to channel 0x02 in order. After the call, the code reads apdu[1] as
            // the input to SystemInformation.parse, the same array reuse seen in readCardInfo and
            // transmitApdus.
            ResultCode returnCode = ((CommandChannel) this.mTarget).transmitOnChannel( (byte) 0x02 , apdu );
            if( returnCode != ResultCode.SUCCESS ){
                return new Result<>( returnCode );
            }

            String resetATR = apdu[ 1 ] ;
            SystemInformation systemInfo = new SystemInformation() ;
            systemInfo.parse( resetATR );
            result = new Result<>( ResultCode.SUCCESS.code , systemInfo );

        }catch ( Exception e ){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Result<DeviceInformation> readDeviceInfo() {
        Result<DeviceInformation> result = null ;
        try{
            List<byte[]> recvDatas = new ArrayList<>() ;
            DeviceInformation devInfo = new DeviceInformation() ;
            // Name and address come from the static BleWorker.device when one is set. Otherwise
            // those fields keep their defaults, and the command replies still fill the rest.
            if( BleWorker.device != null ){
                devInfo.devName = BleWorker.device.getName() ;
                devInfo.devAddress = BleWorker.device.getAddress() ;
            }

            // Four commands run in sequence, and recvDatas is cleared after each so that get(0)
            // always reads the latest reply. The first failure returns only its code and discards
            // the fields gathered so far.
            ResultCode returnCode = ((CommandChannel) this.mTarget).sendCommand( (byte) 0xc1 , null , recvDatas );
            if( returnCode != ResultCode.SUCCESS ){
                return new Result<>( returnCode );
            }
            devInfo.verId = BleUtils.bytesToHex( recvDatas.get( 0 ) , 0 , recvDatas.get( 0 ).length ) ;
            recvDatas.clear() ;

            returnCode = ((CommandChannel) this.mTarget).sendCommand( (byte) 0xcc , null , recvDatas );
            if( returnCode != ResultCode.SUCCESS ){
                return new Result<>( returnCode );
            }
            String targetSn = BleUtils.bytesToHex( recvDatas.get( 0 ) , 0 , recvDatas.get( 0 ).length ) ;
            // The 0xcc reply is decoded hex-then-ASCII, exactly as readManufacturer decodes the
            // same command, and stored in version.
            devInfo.version = ByteUtils.hexToAscii( targetSn ) ;
            recvDatas.clear() ;

            returnCode = ((CommandChannel) this.mTarget).sendCommand( (byte) 0xc2 , null , recvDatas );
            if( returnCode != ResultCode.SUCCESS ){
                return new Result<>( returnCode );
            }
            devInfo.battery = BleUtils.bytesToHex( recvDatas.get( 0 ) , 0 , recvDatas.get( 0 ).length ) ;
            recvDatas.clear() ;

            returnCode = ((CommandChannel) this.mTarget).sendCommand( (byte) 0xc0 , null , recvDatas );
            if( returnCode != ResultCode.SUCCESS ){
                return new Result<>( returnCode );
            }
            devInfo.sn = ByteUtils.hexToAscii( BleUtils.bytesToHex( recvDatas.get( 0 ) , 0 , recvDatas.get( 0 ).length ) ) ;

            result = new Result<>( ResultCode.SUCCESS.code , devInfo );
        }catch ( Exception e ){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public ResultCode send(byte[] data, List<byte[]> result) {
        // Plain forwarding for type 2; FrameSender overrides this to frame the data first.
        return ((DataSender) this.mTarget).send( data , result );
    }

    @Override
    public ResultCode decode(List<byte[]> data) {
        return ((PacketDecoder) this.mTarget).decode( data );
    }

    @Override
    public Result<String> readManufacturer() {
        Result<String> result = null ;
        try{
            List<byte[]> recvDatas = new ArrayList<>() ;
            ResultCode returnCode = ((CommandChannel) this.mTarget).sendCommand( (byte) 0xcc , null , recvDatas );
            if( returnCode != ResultCode.SUCCESS ){
                return new Result<>( returnCode );
            }

            String hexStr = BleUtils.bytesToHex( recvDatas.get( 0 ) , 0 , recvDatas.get( 0 ).length );
            // The reply bytes become hex, and hexToAscii turns that hex back into characters, so
            // the manufacturer is returned as text.
            result = new Result<>( ResultCode.SUCCESS.code , ByteUtils.hexToAscii( hexStr ) );
        }catch ( Exception e ){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Result<String> readSerialNumber() {
        Result<String> result = null ;
        try{
            List<byte[]> recvDatas = new ArrayList<>() ;
            ResultCode returnCode = ((CommandChannel) this.mTarget).sendCommand( (byte) 0xc0 , null , recvDatas );
            if( returnCode != ResultCode.SUCCESS ){
                return new Result<>( returnCode );
            }

            String hexStr = BleUtils.bytesToHex( recvDatas.get( 0 ) , 0 , recvDatas.get( 0 ).length );
            result = new Result<>( ResultCode.SUCCESS.code , ByteUtils.hexToAscii( hexStr ) );
        }catch ( Exception e ){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Result<String> readVersion() {
        Result<String> result = null ;
        try{
            List<byte[]> recvDatas = new ArrayList<>() ;
            ResultCode returnCode = ((CommandChannel) this.mTarget).sendCommand( (byte) 0xcd , null , recvDatas );
            if( returnCode != ResultCode.SUCCESS ){
                return new Result<>( returnCode );
            }

            byte[] ret = recvDatas.get( 0 ) ;
            // Unlike the manufacturer and serial number, the version is left as a hex string with
            // no ASCII conversion.
            String verStr = BleUtils.bytesToHex( ret , 0 , ret.length );
            result = new Result<>( ResultCode.SUCCESS.code , verStr );
        }catch ( Exception e ){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public <T> Result<T> powerOn() {
        Result<T> result = null ;
        try{
            List<byte[]> recvDatas = new ArrayList<>() ;
            ResultCode returnCode = ((CommandChannel) this.mTarget).sendCommand( (byte) 0xc3 , null , recvDatas );
            if( returnCode != ResultCode.SUCCESS ){
                return new Result<>( returnCode );
            }

            result = new Result<>( ResultCode.SUCCESS.code );
        }catch ( Exception e ){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Result<String[]> transmitApdus(String[] req) {
        Result<String[]> result = null ;
        try{
            // On success, the Result holds the same array instance that was passed in, not a new
            // array.
            ResultCode returnCode = ((CommandChannel) this.mTarget).transmitOnChannel( (byte) 0x02 , req ) ;
            if( returnCode != ResultCode.SUCCESS ){
                return new Result<>( returnCode );
            }
            result = new Result<>(  ResultCode.SUCCESS.code , req  );
        }catch ( Exception e ){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Result<String[]> sendApdus(String[] req) {
        Result<String[]> result = null ;
        try{
            // Same contract as transmitApdus, but it goes through the channel's sendApdus with no
            // channel byte.
            ResultCode returnCode = ((CommandChannel) this.mTarget).sendApdus( req ) ;
            if( returnCode != ResultCode.SUCCESS ){
                return new Result<>( returnCode );
            }
            result = new Result<>(  ResultCode.SUCCESS.code , req  );
        }catch ( Exception e ){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTransform, Options options) {
        // Type 8 only: Glide's LazyBitmapDrawableResource wraps the bitmap with the stored
        // Resources, and the options are not used.
        return LazyBitmapDrawableResource.obtain( (Resources) this.mTarget , toTransform );
    }

    @Override
    public String toString() {
        switch ( this.mType ){
            case 13:
                // Type 13 gives '<' + text + '>', so "abc" becomes "<abc>"; every other type falls
                // back to Object.toString.
                return StringAppender.appendToString( CharBuilder.startBuilder( '<' ) , (String) this.mTarget , '>' );
            default:
                return super.toString();
        }
    }

    @Override
    public Result<CardInformation> readCardInfo() {
        Result<CardInformation> result = null ;
        try{
            String[] apdu = new String[]{
                    "00A40000021001" , "00B095002B" ,
                    "805C000204"
            };
            // Three APDUs go out in order. The code then parses apdu[1] into CardInformation and
            // takes the balance from apdu[2].
            ResultCode returnCode = ((CommandChannel) this.mTarget).sendApdus( apdu ) ;
            if( returnCode != ResultCode.SUCCESS ){
                return new Result<>( returnCode );
            }

            String fileR = apdu[ 1 ] ;
            CardInformation cardInfo = new CardInformation() ;
            cardInfo.parse( fileR );

            // The third element is hex-decoded to bytes and converted by ByteUtils.toAmount. It is
            // assigned after parse, so this value replaces any balance parse may have set.
            cardInfo.balanceAmount = ByteUtils.toAmount( HexUtils.hexToBytes( apdu[ 2 ] ) );
            result = new Result<>( ResultCode.SUCCESS.code , cardInfo );
        }catch ( Exception e ){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean encode(Object data, File file, Options options) {
        // Type 7 only. A non-InputStream argument throws here before the buffer is borrowed, and
        // that exception is not caught.
        InputStream is = (InputStream) data;
        OutputStream os = null;
        // Borrows a 64 KiB array from the pool; the finally block puts it back on every path,
        // including IOException.
        byte[] bs = ((ArrayPool) this.mTarget).get( 65536, byte[].class );
        boolean success = false ;
        try {
            os = new FileOutputStream( file );
            int len;
            // Copies until read returns -1, writing only len bytes each time because a read may
            // fill part of the buffer.
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
            os.close();
            // success turns true only after the explicit close succeeds, so an error while closing
            // also yields false.
            success = true ;
        } catch (IOException e) {
            // Failures are logged under the StreamEncoder tag only when DEBUG is loggable for it,
            // and false is returned.
            if( Log.isLoggable( "StreamEncoder" , Log.DEBUG ) ){
                Log.d( "StreamEncoder" , "Failed to encode data onto the OutputStream" , e );
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            ((ArrayPool) this.mTarget).put( bs );
        }

        return success;
    }


    // mType 决定 mTarget 的实际类型
    public final int mType ;
    /**
     * Public and not final, so it can be replaced after construction; each method casts it to the
     * type its constructor implied.
     */
    public Object mTarget ;
}
