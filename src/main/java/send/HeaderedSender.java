package send;

import card.CardCommander;
import app.ble.BlePacketUtil;
import app.ble2.WxRecvHandler;
import j.h_2;
import proto.ProtoMessages;
import result.ResultCode;
import state.HeadState;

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
            ProtoMessages.SendRequest defaultInstance = ProtoMessages.SendRequest.DEFAULT_INSTANCE;
            ProtoMessages.SendRequest.Builder builder = new ProtoMessages.SendRequest.Builder();
            builder.header = new ProtoMessages.ChannelConfig.Builder().b();
            builder.H();
            // Each bit is set alongside its field: 1 for header, 2 for data, 4 for mode.
            builder.bitField |= 1;
            h_2 payload = h_2.b(data, 0, data.length);
            builder.bitField |= 2;
            builder.data = payload;
            builder.H();
            ProtoMessages.Mode sendMode = ProtoMessages.Mode.fromValue(0);
            Objects.requireNonNull(sendMode);
            builder.bitField |= 4;
            builder.mode = sendMode;
            builder.H();
            data = builder.b().j();
            // Shared receive state is reset before sending so the reply is parsed from the start.
            HeadState state = WxRecvHandler.parseState;
            state.code = 30001;
            state.index = 0;
        } else {
            // Prefix the data with an 8-byte header
            byte[] dataWithHeader = new byte[data.length + 8];
            System.arraycopy(data, 0, dataWithHeader, 8, data.length);
            BlePacketUtil.prepare(dataWithHeader);
            data = dataWithHeader;
        }
        // transitionCards is forwarded unchanged in both modes.
        return ((DataSender) this.delegate).send(data, transitionCards);
    }
}
