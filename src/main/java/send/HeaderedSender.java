/*
 * Wraps outgoing data according to mode and forwards it to mTarget as a DataSender. Mode 0 encodes
 * the data into a protobuf message and updates the shared parse state. Any other mode places the
 * data after an 8-byte header.
 */
package send;

import card.CardCommander;
import app.ble.BlePacketUtil;
import app.ble2.WxRecvHandler;
import app.proto2.BasePushProto;
import com.google.protobuf.ByteString;
import result.ResultCode;
import app.state.HeadState;

import java.util.List;
import java.util.Objects;

public class HeaderedSender extends CardCommander {

    public final int mode;

    public HeaderedSender(DataSender delegate, int mode) {
        super(delegate);
        this.mode = mode;
    }

    @Override
    public ResultCode send(byte[] data, List<byte[]> transitionCards) {
        if (mode == 0) {
            // Wrap the data in a protobuf send request
            BasePushProto.BasePush defaultInstance = BasePushProto.BasePush.defaultInstance;
            BasePushProto.BasePush.BasePushBuilder builder = new BasePushProto.BasePush.BasePushBuilder();
            builder.setData(new BasePushProto.BasePush.BasePushData.BasePushDataBuilder().build());
            // bitField0 gains bits 1, 2 and 4 alongside the data, type and value fields that are
            // set with them.
            builder.bitField0 |= 1;
            ByteString payload = ByteString.copyFrom(data, 0, data.length);
            builder.bitField0 |= 2;
            builder.type = payload;
            Integer sendMode = 0;
            Objects.requireNonNull(sendMode);
            builder.bitField0 |= 4;
            builder.value = sendMode;
            data = builder.build().toByteArray();
            // This state is the static one held by WxRecvHandler, so setting it affects every
            // other reader of that field.
            HeadState state = WxRecvHandler.parseState;
            state.cmdId = 30001;
            state.seq = 0;
        } else {
            // Prefix the data with an 8-byte header
            byte[] dataWithHeader = new byte[data.length + 8];
            // For 20 input bytes the array is 28 long, the data fills indices 8 to 27, and
            // writeHeader receives the whole array.
            System.arraycopy(data, 0, dataWithHeader, 8, data.length);
            BlePacketUtil.writeHeader(dataWithHeader);
            data = dataWithHeader;
        }
        return ((DataSender) this.mTarget).send(data, transitionCards);
    }
}
