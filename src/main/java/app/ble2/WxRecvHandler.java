package app.ble2;

import app.ble.BlePacketUtil;

import android.os.Handler;
import android.os.Looper;

import card.CardCommander;

import com.lannovio.ble.sdk.ble.service.BleWorker;

import app.state.HeadState;

import j.h_2;
import j.z_2;

import app.proto.ProtoMessages;

import result.ResultCode;

import app.log.AppLog;

import app.ble.util.BleUtils;

import java.util.List;

public class WxRecvHandler extends CardCommander
{
	public static HeadState parseState = new HeadState();
	public static boolean initialized = false;
	public Runnable pendingRetry;

	public WxRecvHandler(PacketDecoder decoder) {
		super(decoder);
	}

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
		if (packets == null || packets.isEmpty() || packets.get(0) == null
				|| packets.get(0).length < 8) {
			return null;
		}
		byte head[] = packets.get(0);
		parseState.cmdId = ((0xFF & head[4]) << 8) + (0xFF & head[5]);
		parseState.seq = ((0xFF & head[6]) << 8) + (0xFF & head[7]);
		AppLog.println(4, "", new StringBuilder().append("mHead.nCmdId：").append(parseState.cmdId)
				.toString());
		BlePacketUtil.logPackets(packets);
		switch (parseState.cmdId) {
		case 10002:
			if (BleWorker.connectStatus == 0) {
				return super.decode(packets);
			} else {
				AppLog.println(6, "", "未微信认证，无效数据");
			}
			break;
		case 10001: {
			initialized = false;
			AppLog.println(4, "WxRecvData", "REQ_AUTH");
			byte[] pb = packets.get(0);
			parseState.cmdId = 20001;
			try {
				ProtoMessages.AuthRequest.Builder request = new ProtoMessages.AuthRequest.Builder();
				request.w(pb);
				ProtoMessages.AuthRequest message = request.a();
				if (!message.i()) {
					throw j.a_2.a_3.A(message).a();
				}
			} catch (z_2 e) {
				e.printStackTrace();
			}
			// 认证回复
			ProtoMessages.AuthResponse.Builder resp = new ProtoMessages.AuthResponse.Builder();

			ProtoMessages.BaseResponse.Builder ret = new ProtoMessages.BaseResponse.Builder();
			ret.setCode(0);
			ret.setMessage("OK");

			byte[] payloadBytes = "".getBytes();
			h_2 payload = h_2.b(payloadBytes, 0, payloadBytes.length);
			resp.bitField = 2 | resp.bitField;
			resp.payload = payload;
			resp.H();
			resp.baseResponse = ret.b();
			resp.H();
			resp.bitField |= 1;
			byte account[] = resp.b().j();
			// 前8字节留给包头
			byte WXDataBuffer[] = new byte[8 + account.length];
			System.arraycopy(account, 0, WXDataBuffer, 8,
					account.length);
			BlePacketUtil.fillHeader(WXDataBuffer);
			BleUtils.sendData(WXDataBuffer);
			break;
		}
		case 10003: {
			AppLog.println(4, "WxRecvData", "REQ_INIT");
			byte account[] = packets.get(0);
			if (!initialized) {
				Handler handler = new Handler(Looper.getMainLooper());
				parseState.cmdId = 20003;

				try {
					ProtoMessages.InitRequest.Builder request = new ProtoMessages.InitRequest.Builder();
					request.w(account);
					ProtoMessages.InitRequest message = request.a();
					if (!message.i()) {
						throw j.a_2.a_3.A(message).a();
					}
				} catch (z_2 e) {
					e.printStackTrace();
				}

				ProtoMessages.InitResponse.Builder resp = new ProtoMessages.InitResponse.Builder();

				ProtoMessages.BaseResponse.Builder ret = new ProtoMessages.BaseResponse.Builder();
				ret.setCode(0);
				ret.setMessage("OK");

				resp.baseResponse = ret.b();
				resp.H();
				resp.bitField |= 1;
				resp.bitField |= 2;
				resp.idHigh = 0;

				resp.H();
				resp.bitField |= 4;
				resp.idLow = 0;

				resp.H();
				resp.bitField |= 8;
				resp.checkCode = 0;

				resp.H();

				account = resp.b().j();
				byte WXDataBuffer[] = new byte[8 + account.length];
				System.arraycopy(account, 0, WXDataBuffer, 8, account.length);
				BlePacketUtil.fillHeader(WXDataBuffer);
				ResultCode result = BleUtils.sendData(WXDataBuffer);
				if ((result != null) && (result == ResultCode.SUCCESS) && BleWorker.writeSucceeded) {
					handler.removeCallbacks(pendingRetry);
					initialized = true;
					BleWorker.postStatus(0);
				} else {
					pendingRetry = new ResultDelivery(result);
					handler.postDelayed(pendingRetry, 2000);
				}
			}
			break;
		}
		}
		return null;
	}
}
