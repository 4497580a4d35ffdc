/*
 * Stand-in for the WeChat app's payment (billing, which can't be had). The app's real SDK sends
 * the PayReq to WeChat, which is not installed here; this stand-in answers it as WeChat does, with
 * a PayResp sent through the SDK's own message channel to <package>.wxapi.WXPayEntryActivity.
 * Its answer is always UNPAID. (deliver sends any PayResp; a paid one is made among the tests.)
 */
package standin;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WeChatPay {

    private WeChatPay() {
    }

    /** WeChat's answer to the app's PayReq: not paid. */
    public static boolean answer(Context context, PayReq req) {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.errStr = "未支付";
        resp.prepayId = req.prepayId;
        resp.extData = req.extData;
        return deliver(context, resp);
    }

    /** Sends a pay result to the app's WXPayEntryActivity the way WeChat does. */
    public static boolean deliver(Context context, PayResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = context.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=" + context.getPackageName();
        args.bundle = bundle;
        return MMessageActV2.send(context.getApplicationContext(), args);
    }
}
