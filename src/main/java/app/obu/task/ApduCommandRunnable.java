/*
 * Handles the reply to one command string sent through jlGanSuSDK and decides the next step,
 * running on the UI thread where ApduResultCallback posts it. Each run first shows the reply in
 * tv_show. It then either sends the next command of a fixed sequence with a fresh
 * ApduResultCallback, or, once the reply to "0084000004" arrives, builds a head/body JSON request
 * from that reply and hands it to HttpRequest2. The type field picks the sequence: 0 goes through
 * esamCommand, 1 through cardCommand, and any other value through owner.activeObu. A sequence
 * moves on only while ApduResultCallback sees serviceCode 0.
 */
package app.obu.task;

import android.util.Log;
import android.widget.TextView;

import cn.weldavik.e.R;
import cn.weldavik.e.btobu.juli.activity.JuLiOBUActivity;

import http.HttpRequest2;

import org.json.JSONObject;

import java.util.Date;

import g7.ServiceStatus;

import ui.shape.corner.CornerTreatment;

public final class ApduCommandRunnable implements Runnable {
    /**
     * The activity whose SDK object, views, obuInfo and cardInfoHolder every branch reads.
     */
    public final JuLiOBUActivity activity;
    /**
     * The reply being handled; serviceObject must be non-null, since each branch calls toString on
     * it before anything else.
     */
    public final ServiceStatus result;
    /**
     * The command string that produced this reply; it chooses the follow-up step.
     */
    public final String command;

    /**
     * ApduResultCallback swaps its own 0 and 1 when creating this object, so a callback of type 0
     * (card commands) arrives here as type 1, and type 1 arrives as 0.
     */
    public final int type;

    public ApduCommandRunnable(JuLiOBUActivity owner, ServiceStatus res, String cos, int type) {
        this.type = type;
        this.activity = owner;
        this.result = res;
        this.command = cos;
    }

    @Override
    public final void run() {
        // Everything sits in one try because JSONObject.put declares JSONException. Any failure is
        // rethrown through sneakyThrow, including substring on a reply shorter than 8 characters.
        try {
            JuLiOBUActivity owner;
            ServiceStatus res;
            String cos;
            switch (type) {
                case 0: {
                    owner = activity;
                    res = result;
                    cos = command;
                    TextView tvShow = (TextView) owner.findViewById(R.id.tv_show);
                    // The reply is shown before any follow-up, so each intermediate reply stays
                    // visible even if the next step throws.
                    tvShow.setText(res.serviceObject.toString());
                    // The hash only narrows the choice to one candidate, and the equals check
                    // inside that case confirms it. An unlisted command, even one with a matching
                    // hash, falls through and ends the sequence.
                    switch (cos.hashCode()) {
                        case 1732473344: {
                            // 0084000004
                            if (cos.equals("0084000004")) {
                                // Logs the full reply next to its first eight characters.
                                String str = String.valueOf(res.serviceObject);
                                String s = res.serviceObject.toString().substring(0, 8);
                                Log.e("xxx", "<it.serviceObject.toString()>" + str + "<???>" + s);
                                // Only the first 8 characters of the reply are kept; a shorter
                                // reply throws StringIndexOutOfBoundsException here.
                                String initMac = res.serviceObject.toString().substring(0, 8);
                                // pad the challenge with trailing zeros to 16 hex digits
                                while (initMac.length() < 16) {
                                    // Example: the reply 1A2B3C4D5E6F keeps 1A2B3C4D, and eight
                                    // appended zeros give 1A2B3C4D00000000.
                                    initMac = new StringBuffer().append(initMac).append("0").toString();
                                }
                                // The mac data is a fixed hex prefix followed by obuInfo.pin and
                                // obuInfo.userId, so its length depends on those two values.
                                String mac = "04D681120C" + owner.obuInfo.pin + owner.obuInfo.userId;
                                // The head carries the channel, the current time in milliseconds
                                // and the request type. The body carries degree, the OBU id, the
                                // padded initMAC, the mac data and its byte length.
                                JSONObject obuJsonHead = new JSONObject();
                                obuJsonHead.put("channel", "40.3.15");
                                obuJsonHead.put("timestamp", new Date().getTime());
                                obuJsonHead.put("type", "post");
                                JSONObject obuJsonBody = new JSONObject();
                                obuJsonBody.put("degree", "00");
                                obuJsonBody.put("obuID", owner.obuInfo.obuId);
                                obuJsonBody.put("initMAC", initMac);
                                // The byte count is half the hex length, written in lowercase hex.
                                // For example, a 22-character mac gives 11, which is hex b and is
                                // padded below to 000b. An odd length drops the last half byte
                                // from the count.
                                String macLength = Integer.toHexString(mac.length() / 2);
                                // pad the byte count with leading zeros to 4 hex digits
                                while (macLength.length() < 4) {
                                    macLength = new StringBuffer().append("0").append(macLength).toString();
                                }
                                obuJsonBody.put("macLength", macLength);
                                obuJsonBody.put("mac", mac);
                                JSONObject eh2015json = new JSONObject();
                                eh2015json.put("head", obuJsonHead);
                                eh2015json.put("body", obuJsonBody);
                                Log.e("xxx", CornerTreatment.formatMessage("<eh2015json>", eh2015json));

                                // execute receives a WriteObuCallback built with the owner and the
                                // same mac string that was placed in the body.
                                HttpRequest2 lib2 = new HttpRequest2<>("http://203.0.113.10:8888/gateway/api/service/");
                                lib2.setJsonBody(eh2015json);
                                lib2.execute(new WriteObuCallback(owner, mac));
                            }
                            break;
                        }
                        case -1719858856: {
                            // 00A4000002DF01
                            if (cos.equals("00A4000002DF01")) {
                                // The reply to 00A4000002DF01 leads to 00A40000023F00. The
                                // callback again uses type 1, so that reply comes back to this
                                // branch.
                                owner.jlGanSuSDK.esamCommand("00A40000023F00",
                                        new ApduResultCallback(owner, "00A40000023F00", 1)
                                );
                            }
                            break;
                        }
                        case -1720365304: {
                            // 00A40000023F00
                            if (cos.equals("00A40000023F00")) {
                                // After 00A40000023F00, the command 0084000004 is sent; its reply
                                // triggers the request built in the case above.
                                owner.jlGanSuSDK.esamCommand("0084000004",
                                        new ApduResultCallback(owner, "0084000004", 1)
                                );
                            }
                            break;
                        }
                    }
                    break;

                }
                // These steps mirror branch 0, with three differences: commands go through
                // cardCommand, the mac data comes from the card holder, and the body uses degree
                // 01 with cardID.
                case 1: {
                    owner = activity;
                    res = result;
                    cos = command;

                    TextView tvShow = (TextView) owner.findViewById(R.id.tv_show);
                    tvShow.setText(res.serviceObject.toString());
                    switch (cos.hashCode()) {
                        case -1720446027:
                            // 00A40000021001
                            if (cos.equals("00A40000021001")) {
                                // This is the last card step; its reply reaches the 0084000004
                                // case below.
                                owner.jlGanSuSDK.cardCommand("0084000004",
                                        new ApduResultCallback(owner, "0084000004", 0)
                                );
                            }
                            break;

                        case -1720365304:
                            // 00A40000023F00
                            if (cos.equals("00A40000023F00")) {
                                // 00A40000023F00 is the command the card button in
                                // JuLiClickListener sends, so its reply starts this chain with
                                // 00A40000021001.
                                owner.jlGanSuSDK.cardCommand("00A40000021001",
                                        new ApduResultCallback(owner, "00A40000021001", 0)
                                );
                            }
                            break;

                        case 1732473344:
                            // 0084000004
                            if (cos.equals("0084000004")) {
                                String initMac = res.serviceObject.toString().substring(0, 8);
                                // pad the challenge with trailing zeros to 16 hex digits
                                while (initMac.length() < 16) {
                                    initMac = new StringBuffer().append(initMac).append("0").toString();
                                }

                                Log.e("xxx", CornerTreatment.formatMessage("<initMac>", initMac));
                                // Here the mac data is built by CornerTreatment(7) from
                                // owner.cardInfoHolder, not from OBU fields.
                                String mac = new CornerTreatment(7).buildCardString(owner.cardInfoHolder);
                                Log.e("xxx", CornerTreatment.formatMessage("<mac>", mac));
                                JSONObject obuJsonHead = new JSONObject();
                                obuJsonHead.put("channel", "20eh12");
                                obuJsonHead.put("timestamp", new Date().getTime());
                                obuJsonHead.put("type", "post");
                                JSONObject obuJsonBody = new JSONObject();
                                obuJsonBody.put("degree", "01");
                                obuJsonBody.put("cardID", owner.cardInfoHolder.cardId);
                                obuJsonBody.put("initMAC", initMac);
                                // The byte count follows the same rule as in branch 0: a
                                // 40-character mac gives 20, which is hex 14 and is padded to
                                // 0014.
                                String macLength = Integer.toHexString(mac.length() / 2);
                                // pad the byte count with leading zeros to 4 hex digits
                                while (macLength.length() < 4) {
                                    macLength = new StringBuffer().append("0").append(macLength).toString();
                                }

                                obuJsonBody.put("macLength", macLength);
                                obuJsonBody.put("mac", mac);
                                JSONObject skf10code = new JSONObject();
                                skf10code.put("head", obuJsonHead);
                                skf10code.put("body", obuJsonBody);
                                Log.e("xxx", CornerTreatment.formatMessage("<get3MACjson>", skf10code));

                                HttpRequest2 lib = new HttpRequest2<>("http://203.0.113.10:8888/gateway/api/service/");
                                lib.setJsonBody(skf10code);
                                // The response handler here is WriteResultCallback, which is given
                                // only the activity.
                                lib.execute(new WriteResultCallback(owner));
                            }
                            break;
                    }
                    break;
                }
                // The command order matches branch 0, but each follow-up is issued through
                // owner.activeObu instead of esamCommand.
                default: {
                    owner = activity;
                    res = result;
                    cos = command;
                    TextView tvShow = (TextView) owner.findViewById(R.id.tv_show);

                    tvShow.setText(res.serviceObject.toString());
                    switch (cos.hashCode()) {
                        case -1720365304:
                            // 00A40000023F00
                            if (cos.equals("00A40000023F00")) {
                                // 0084000004 is the last command of this sequence; its reply is
                                // handled by the case below.
                                owner.activeObu("0084000004");
                            }
                            break;
                        case -1719858856:
                            // 00A4000002DF01
                            if (cos.equals("00A4000002DF01")) {
                                owner.activeObu("00A40000023F00");
                            }
                            break;
                        case 1732473344:
                            // 0084000004
                            if (cos.equals("0084000004")) {
                                String initMac = res.serviceObject.toString().substring(0, 8);
                                // pad the challenge with trailing zeros to 16 hex digits
                                while (initMac.length() < 16) {
                                    initMac = new StringBuffer().append(initMac).append("0").toString();
                                }

                                Log.e("xxx", "<get3MACACTIVEOBU>");

                                JSONObject obuJsonHead = new JSONObject();
                                obuJsonHead.put("channel", "40.3.15");
                                obuJsonHead.put("timestamp", new Date().getTime());
                                obuJsonHead.put("type", "post");
                                JSONObject obuJsonBody = new JSONObject();
                                obuJsonBody.put("degree", "00");
                                obuJsonBody.put("obuID", owner.obuInfo.obuId);
                                obuJsonBody.put("initMAC", initMac);
                                // The mac is the fixed 12-hex-digit string placed below, so the
                                // count is always 6 bytes: hex 6, padded to 0006.
                                String macLength = Integer.toHexString(6);
                                // pad the byte count with leading zeros to 4 hex digits
                                while (macLength.length() < 4) {
                                    macLength = new StringBuffer().append("0").append(macLength).toString();
                                }

                                obuJsonBody.put("macLength", macLength);
                                obuJsonBody.put("mac", "04D6811A0501");
                                JSONObject eh2015json = new JSONObject();
                                eh2015json.put("head", obuJsonHead);
                                eh2015json.put("body", obuJsonBody);
                                Log.e("xxx", CornerTreatment.formatMessage("<eh2015json>", eh2015json));

                                HttpRequest2 lib = new HttpRequest2<>("http://203.0.113.10:8888/gateway/api/service/");
                                lib.setJsonBody(eh2015json);
                                // ActivateObuCallback receives the same fixed mac string that was
                                // placed in the body.
                                lib.execute(new ActivateObuCallback(owner, "04D6811A0501"));
                            }
                            break;
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    // Rethrows the checked JSON exceptions unchanged without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
