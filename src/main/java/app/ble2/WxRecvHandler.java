/*
 * Decodes incoming packet lists by the command id in the first packet's 8-byte header, and answers
 * two handshake commands itself. Command 10002 goes on to the inherited CardCommander decoding,
 * while 10001 and 10003 each parse the request body and send back a protobuf reply whose first 8
 * bytes are left for BlePacketUtil.writeHeader. The static parseState and initialized flag are
 * shared by every instance. 10001 clears initialized so that the next 10003 is answered, and a
 * successful 10003 send, or the delayed ResultDelivery, sets it again.
 */
package app.ble2;

import app.ble.BlePacketUtil;

import android.os.Handler;
import android.os.Looper;

import card.CardCommander;

import com.lannovio.ble.sdk.ble.service.BleWorker;

import app.state.HeadState;

import app.proto2.LoginProto;
import app.proto2.ProtoDescriptors;
import app.proto2.RequestProto;
import app.proto2.SessionKeyProto;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;

import result.ResultCode;

import util.AppLog;

import app.ble.util.BleUtils;

import java.util.List;

public class WxRecvHandler extends CardCommander
{
	/**
	 * Holds the last decoded command id and sequence; every decode call overwrites them, and the
	 * reply branches overwrite cmdId again with the reply id.
	 */
	public static HeadState parseState = new HeadState();
	public static boolean initialized = false;
	public Runnable pendingRetry;
	/**
	 * Bound to the main looper, so a delayed ResultDelivery runs on the main thread whatever
	 * thread calls decode.
	 */
	private static final Handler retryHandler = new Handler(Looper.getMainLooper());

	public WxRecvHandler(PacketDecoder decoder) {
		super(decoder);
	}

	/**
	 * Scheduled when a 10003 reply send does not succeed. When it runs, it stores the send result
	 * in BleWorker.lastError, marks the handshake initialized and posts status 5.
	 */
	public static class ResultDelivery implements Runnable {
		public final ResultCode result;
		public ResultDelivery(ResultCode result) {
			this.result = result;
		}

		@Override
        public void run() {
			BleWorker.lastError = result;
			initialized = true;
			BleWorker.postStatus(5);
		}
	}
	//接收数据回来，调用此方法
	@Override
	public ResultCode decode(List<byte[]> packets) {
		// The header needs at least 8 bytes in the first packet; a shorter, null or empty input
		// returns null without touching parseState.
		if (packets == null || packets.isEmpty() || packets.get(0) == null
				|| packets.get(0).length < 8) {
			return null;
		}
		byte head[] = packets.get(0);
		// Bytes 4-5 and 6-7 are read big-endian; for example head[4]=0x27 and head[5]=0x12 give
		// 39*256+18 = 10002.
		parseState.cmdId = ((0xFF & head[4]) << 8) + (0xFF & head[5]);
		parseState.seq = ((0xFF & head[6]) << 8) + (0xFF & head[7]);
		AppLog.log(4, "", new StringBuilder().append("mHead.nCmdId：").append(parseState.cmdId)
				.toString());
		switch (parseState.cmdId) {
		case 10002:
			// Command 10002 is passed on only while BleWorker.connectStatus is 0; otherwise it is
			// logged and null is returned.
			if (BleWorker.connectStatus == 0) {
				return super.decode(packets);
			} else {
				AppLog.log(6, "", "未微信认证，无效数据");
			}
			break;
		case 10001: {
			initialized = false;
			AppLog.log(4, "WxRecvData", "REQ_AUTH");
			byte[] pb = packets.get(0);
			parseState.cmdId = 20001;
			try {
				LoginProto.LoginRequest.Builder request = new LoginProto.LoginRequest.Builder();
				// The body starts after the 8 header bytes; parse failures are only printed, and
				// execution continues to the reply below.
				request.mergeFrom(pb, 8, pb.length - 8);
				LoginProto.LoginRequest message = request.buildPartial();
				if (!message.isInitialized()) {
					throw new UninitializedMessageException(message).asInvalidProtocolBufferException();
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			// 认证回复
			SessionKeyProto.SessionKeyResponse.SessionKeyResponseBuilder resp = new SessionKeyProto.SessionKeyResponse.SessionKeyResponseBuilder();

			SessionKeyProto.SessionKeyResponse.BaseResponse.BaseResponseBuilder ret = new SessionKeyProto.SessionKeyResponse.BaseResponse.BaseResponseBuilder();
			ret.setErrCode(0);
			ret.setErrMsg("OK");

			byte[] payloadBytes = "".getBytes();
			ByteString payload = ByteString.copyFrom(payloadBytes, 0, payloadBytes.length);
			resp.bitField = 2 | resp.bitField;
			resp.aesSessionKey = payload;
			resp.baseResponse = ret.buildPartial();
			resp.bitField |= 1;
			byte account[] = resp.build().toByteArray();
			// 前8字节留给包头
			byte WXDataBuffer[] = new byte[8 + account.length];
			System.arraycopy(account, 0, WXDataBuffer, 8,
					account.length);
			BlePacketUtil.writeHeader(WXDataBuffer);
			BleUtils.sendData(WXDataBuffer);
			break;
		}
		case 10003: {
			AppLog.log(4, "WxRecvData", "REQ_INIT");
			byte account[] = packets.get(0);
			// Once initialized is set, further 10003 requests are ignored until a 10001 clears the
			// flag.
			if (!initialized) {
				Handler handler = retryHandler;
				parseState.cmdId = 20003;

				try {
					RequestProto.Request.RequestBuilder request = new RequestProto.Request.RequestBuilder();
					request.mergeFrom(account, 8, account.length - 8);
					Message message = request.buildPartial();
					if (!message.isInitialized()) {
						throw new UninitializedMessageException(message).asInvalidProtocolBufferException();
					}
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}

				ProtoDescriptors.InitRequest.Builder resp = new ProtoDescriptors.InitRequest.Builder();

				ProtoDescriptors.InitRequest.BaseResponse.Builder ret = new ProtoDescriptors.InitRequest.BaseResponse.Builder();
				ret.setErrCode(0);
				ret.setErrMsg("OK");

				resp.baseResponse = ret.buildPartial();
				resp.bitField |= 1;
				resp.bitField |= 2;
				resp.userIdHigh = 0;

				resp.bitField |= 4;
				resp.clientFlags = 0;

				resp.bitField |= 8;
				resp.challengeAnswer = 0;


				account = resp.build().toByteArray();
				byte WXDataBuffer[] = new byte[8 + account.length];
				System.arraycopy(account, 0, WXDataBuffer, 8, account.length);
				BlePacketUtil.writeHeader(WXDataBuffer);
				ResultCode result = BleUtils.sendData(WXDataBuffer);
				// The send counts as done only when sendData returns SUCCESS and
				// BleWorker.writeSucceeded is also true; any earlier scheduled ResultDelivery is
				// then cancelled.
				if ((result != null) && (result == ResultCode.SUCCESS) && BleWorker.writeSucceeded) {
					handler.removeCallbacks(pendingRetry);
					initialized = true;
					BleWorker.postStatus(0);
				} else {
					// Otherwise the result is delivered 2000 ms later, and pendingRetry keeps the
					// reference so that a later success can cancel it.
					pendingRetry = new ResultDelivery(result);
					handler.postDelayed(pendingRetry, 2000);
				}
			}
			break;
		}
		}
		// Every path except the delegated 10002 case ends here with null.
		return null;
	}
}
