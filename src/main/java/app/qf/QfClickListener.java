/*
 * Dispatches QFActivity's buttons by the number given at construction. Numbers 0, 2 and 3 start a
 * QfWorkerTask on a new thread (scan, read card, read OBU), 1 closes the device, 4 writes the
 * card, 5 writes OBU info, and any other number activates the OBU. The last three send three hex
 * commands to the device, turn the random reply into an initial MAC and post a JSON request; its
 * callback (WriteCardCallback, WriteObuInfoCallback or ActivateObuCallback) handles the reply.
 * They read activity.cardInfoHolder or activity.obuInfo, which an earlier successful read fills.
 * An empty or short device reply posts error text to tv_show on the UI thread.
 */
package app.qf;

import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import ui.shape.corner.CornerTreatment;
import http.HttpRequest2;
import cn.weldavik.e.R;
import cn.weldavik.e.btobu.qf.QFActivity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class QfClickListener implements View.OnClickListener {

    /**
     * Button kind chosen at construction. It picks the switch branch in onClick and, from 4 up,
     * moves the call off the main thread.
     */
    public final int modelName;
    public final QFActivity activity;

    /**
     * The switch has only a default branch, so every type stores the activity the same way.
     */
    public QfClickListener(QFActivity activity, int type) {
        super();
        this.modelName = type;
        switch (type) {
            default:
                this.activity = activity;
        }
    }

    @Override
    public final void onClick(View v) {
        // Write-card, write-OBU and activate wait on the device's answers, so they run on a worker
        // thread; what they show goes to the main thread.
        if (this.modelName >= 0x4 && Looper.myLooper() == Looper.getMainLooper()) {
            // The new thread calls onClick again. There myLooper is not the main looper, so the
            // check fails and the work runs once on that thread.
            new Thread(() -> onClick(v)).start();
            return;
        }
        // Only cases 0, 2 and 3 assign this; every other branch returns before the thread start at
        // the end.
        Runnable task;
        try {
            switch (this.modelName) {
                case 0x0:
                    // Click type and worker type differ: click 0 scans (worker 2), click 2 reads
                    // the card (worker 0) and click 3 reads the OBU (worker 1).
                    task = new QfWorkerTask(this.activity, 0x2);
                    break;
                case 0x1:
                    this.activity.qiLuImpl.closeDevice();
                    return;
                case 0x2:
                    task = new QfWorkerTask(this.activity, 0x0);
                    break;
                case 0x3:
                    task = new QfWorkerTask(this.activity, 0x1);
                    break;
                case 0x4: {
                    QFActivity activity = this.activity;
                    // Each step runs only if the previous reply is non-empty; an empty reply at
                    // any of the three steps shows the write-card error text.
                    String cardRoot = activity.qiLuImpl.sendHexCommand("00A40000023F00");
                    Log.e("xxx", "<carcdroot>" + cardRoot);
                    if (cardRoot.length() > 0) {
                        String pboc = activity.qiLuImpl.sendHexCommand("00A40000021001");
                        Log.e("xxx", "<carpboc>" + pboc);
                        if (pboc.length() > 0) {
                            String random = activity.qiLuImpl.sendHexCommand("0084000004");
                            Log.e("xxx", "<carrandom4>" + random);
                            // The reply must hold at least 8 hex characters, since its first 8
                            // become the initial MAC.
                            if (random.length() < 8) {
                                activity.runOnUiThread(() -> {
                                    ((TextView) activity.findViewById(R.id.tv_show)).setText("写卡异常");
                                });
                                return;
                            }
                            // The loop right-pads those 8 characters with zeros to 16, e.g.
                            // "1A2B3C4D" becomes "1A2B3C4D00000000".
                            String initMac = random.substring(0, 8);
                            for (int length = initMac.length(); length < 16; length = initMac.length()) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(initMac);
                                sb.append("0");
                                initMac = sb.toString();
                            }
                            Log.e("xxx", "<initMac>" + initMac);
                            // Builds the card data text from cardInfoHolder, so a card read must
                            // have succeeded first.
                            String mac = new CornerTreatment(7).buildCardString(activity.cardInfoHolder);
                            Log.e("xxx", "<mac>" + mac);
                            JSONObject head = new JSONObject();
                            head.put("channel", "20eh12");
                            // Timestamp is milliseconds since the epoch at the moment the request
                            // is built.
                            head.put("timestamp", new Date().getTime());
                            head.put("type", "post");
                            JSONObject body = new JSONObject();
                            body.put("degree", "01");
                            body.put("cardID", activity.cardInfoHolder.cardId);
                            body.put("initMAC", initMac);
                            // mac is hex text, so half its length is its byte count. toHexString
                            // gives lowercase hex, which is then left-padded to 4 digits, e.g. 40
                            // characters → 20 bytes → "14" → "0014".
                            String macLength = Integer.toHexString(mac.length() / 2);
                            int hexLength = macLength.length();
                            if (hexLength < 4) {
                                // The loop re-reads macLength.length() after each prepend, so it
                                // stops at exactly 4 digits; a value of 4 or more digits is left
                                // as it is.
                                for (int length = hexLength; length < 4; length = macLength.length()) {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    stringBuffer.append("0");
                                    stringBuffer.append(macLength);
                                    macLength = stringBuffer.toString();
                                }
                            }
                            body.put("macLength", macLength);
                            body.put("mac", mac);
                            JSONObject request = new JSONObject();
                            request.put("head", head);
                            request.put("body", body);
                            Log.e("xxx", "<get3MACjson>" + request);
                            HttpRequest2 httpRequest = new HttpRequest2<>("http://203.0.113.7:8888/gateway/api/service/");
                            httpRequest.setJsonBody(request);
                            // Returns without waiting; WriteCardCallback handles the server's
                            // reply.
                            httpRequest.execute(new WriteCardCallback(activity));
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            ((TextView) activity.findViewById(R.id.tv_show)).setText("写卡异常");
                        });
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        ((TextView) activity.findViewById(R.id.tv_show)).setText("写卡异常");
                    });
                    return;
                }
                case 0x5: {
                    QFActivity activity = this.activity;
                    // Same guard chain as the write-card branch, but sent through transmitApdu
                    // with different first two commands; an empty reply at any step shows the OBU
                    // error text.
                    String etcRoot = activity.qiLuImpl.transmitApdu("00A4000002DF01");
                    Log.e("xxx", "<obuetcroot>" + etcRoot);
                    if (etcRoot.length() > 0) {
                        String cdRoot = activity.qiLuImpl.transmitApdu("00A40000023F00");
                        Log.e("xxx", "<obucdroot>" + cdRoot);
                        if (cdRoot.length() > 0) {
                            String random = activity.qiLuImpl.transmitApdu("0084000004");
                            Log.e("xxx", "<oburandom4>" + random);
                            if (random.length() < 8) {
                                activity.runOnUiThread(() -> {
                                    ((TextView) activity.findViewById(R.id.tv_show)).setText("obu发行异常");
                                });
                                return;
                            }
                            // Same 8-to-16 zero padding of the random reply as in the write-card
                            // branch.
                            String initMac = random.substring(0, 8);
                            for (int length = initMac.length(); length < 16; length = initMac.length()) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(initMac);
                                sb.append("0");
                                initMac = sb.toString();
                            }
                            StringBuilder signBuilder = new StringBuilder();
                            // The signed text is a fixed hex prefix followed by obuInfo.pin and
                            // obuInfo.userId, as filled by CardInfoUpdater. It is sent as mac.
                            signBuilder.append("04D681120C");
                            signBuilder.append(activity.obuInfo.pin);
                            signBuilder.append(activity.obuInfo.userId);
                            String signText = signBuilder.toString();
                            JSONObject headObject = new JSONObject();
                            headObject.put("channel", "40.3.15");
                            headObject.put("timestamp", new Date().getTime());
                            headObject.put("type", "post");
                            JSONObject dataObject = new JSONObject();
                            dataObject.put("degree", "00");
                            dataObject.put("obuID", activity.obuInfo.obuId);
                            dataObject.put("initMAC", initMac);
                            // Byte length of the signed text. E.g. the 10-character prefix plus
                            // two 8-character fields gives 26 characters → 13 → "d" → "000d".
                            String macLength = Integer.toHexString(signText.length() / 2);
                            int hexLen = macLength.length();
                            if (hexLen < 4) {
                                // Same left-padding to 4 hex digits as in the write-card branch,
                                // with hexLen updated inside the loop.
                                while (hexLen < 4) {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    stringBuffer.append("0");
                                    stringBuffer.append(macLength);
                                    macLength = stringBuffer.toString();
                                    hexLen = macLength.length();
                                }
                            }
                            dataObject.put("macLength", macLength);
                            dataObject.put("mac", signText);
                            JSONObject request = new JSONObject();
                            request.put("head", headObject);
                            request.put("body", dataObject);
                            Log.e("xxx", "<eh2015json>" + request);
                            HttpRequest2 httpRequest = new HttpRequest2<>("http://203.0.113.7:8888/gateway/api/service/");
                            httpRequest.setJsonBody(request);
                            // WriteObuInfoCallback receives the same signText that was sent as
                            // mac, along with the activity.
                            httpRequest.execute(new WriteObuInfoCallback(activity, signText));
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            ((TextView) activity.findViewById(R.id.tv_show)).setText("obu发行异常");
                        });
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        ((TextView) activity.findViewById(R.id.tv_show)).setText("obu发行异常");
                    });
                    return;
                }
                default: {
                    QFActivity activity = this.activity;
                    // Reached for every click type not matched above, including numbers above 5
                    // and negative ones.
                    Log.e("xxx", "<activeObu1>");
                    String etcRoot = activity.qiLuImpl.transmitApdu("00A4000002DF01");
                    Log.e("xxx", "<obuetcroot>" + etcRoot);
                    if (etcRoot.length() > 0) {
                        String cdRoot = activity.qiLuImpl.transmitApdu("00A40000023F00");
                        Log.e("xxx", "<obucdroot>" + cdRoot);
                        if (cdRoot.length() > 0) {
                            String random = activity.qiLuImpl.transmitApdu("0084000004");
                            Log.e("xxx", "<oburandom4>" + random);
                            if (random.length() >= 8) {
                                // Same 8-to-16 zero padding of the random reply as in the other
                                // branches.
                                String initMac = random.substring(0, 8);
                                for (int length = initMac.length(); length < 16; length = initMac.length()) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(initMac);
                                    sb.append("0");
                                    initMac = sb.toString();
                                }
                                Log.e("xxx", "<get3MACACTIVEOBU>");

                                StringBuilder signBuilder = new StringBuilder();
                                // The text here is fixed, so macLength is always "0006": 12
                                // characters → 6 bytes.
                                signBuilder.append("04D6811A0501");
                                String signText = signBuilder.toString();

                                JSONObject headObject = new JSONObject();
                                headObject.put("channel", "40.3.15");
                                headObject.put("timestamp", new Date().getTime());
                                headObject.put("type", "post");
                                JSONObject dataObject = new JSONObject();
                                dataObject.put("degree", "00");
                                dataObject.put("obuID", activity.obuInfo.obuId);
                                dataObject.put("initMAC", initMac);
                                String macLength = Integer.toHexString(signText.length() / 2);
                                int hexLen = macLength.length();
                                if (hexLen < 4) {
                                    while (hexLen < 4) {
                                        StringBuffer stringBuffer = new StringBuffer();
                                        stringBuffer.append("0");
                                        stringBuffer.append(macLength);
                                        macLength = stringBuffer.toString();
                                        hexLen = macLength.length();
                                    }
                                }
                                dataObject.put("macLength", macLength);
                                dataObject.put("mac", signText);
                                JSONObject request = new JSONObject();
                                request.put("head", headObject);
                                request.put("body", dataObject);
                                Log.e("xxx", "<eh2015json>" + request);
                                HttpRequest2 httpRequest = new HttpRequest2<>("http://203.0.113.7:8888/gateway/api/service/");
                                httpRequest.setJsonBody(request);
                                // ActivateObuCallback is handed the same literal that was sent as
                                // mac.
                                httpRequest.execute(new ActivateObuCallback(activity, "04D6811A0501"));
                            } else {
                                activity.runOnUiThread(() -> {
                                    ((TextView) activity.findViewById(R.id.tv_show)).setText("obu发行异常");
                                });
                            }
                            // Reached after the request has started or the error text has been
                            // posted.
                            return;
                        }
                        activity.runOnUiThread(() -> {
                            ((TextView) activity.findViewById(R.id.tv_show)).setText("obu发行异常");
                        });
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        ((TextView) activity.findViewById(R.id.tv_show)).setText("obu发行异常");
                    });
                    return;
                }
            }
        } catch (JSONException e) {
            // JSONObject.put throws the checked JSONException. rethrow passes it on unchecked so
            // onClick keeps the listener signature. rethrow never returns; the throw keyword only
            // tells the compiler this branch ends.
            throw rethrow(e);
        }
        // Reached only by cases 0, 2 and 3. It runs the chosen QfWorkerTask off the calling
        // thread, and the task posts its own UI updates.
        new Thread(task).start();
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception is thrown as it is and
        // callers need no throws clause.
        throw (T) thrown;
    }
}
