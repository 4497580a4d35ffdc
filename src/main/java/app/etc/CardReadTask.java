/*
 * Starts one read on the owner's bleClient, chosen by mode, and routes the result to a
 * ResultHandler bound to the same ObuManager.
 */
package app.etc;

import android.os.Message;

import ui.shape.corner.CornerTreatment;

public final class CardReadTask implements Runnable {
    public final int mode;
    public final ObuManager owner;

    public CardReadTask(ObuManager obuManager, int i) {
        this.mode = i;
        this.owner = obuManager;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ObuManager obuManager = owner;
                CornerTreatment.throwNpeIfNull(obuManager, "this$0");
                try {
                    // Mode 0 reads system info and passes the reply to ResultHandler mode 1. If
                    // the call throws, a fixed error text is posted to the owner's handler
                    // instead.
                    obuManager.bleClient.getSystemInfo(new ResultHandler(obuManager, 1));
                } catch (Exception e) {
                    Message obtainMessage = obuManager.handler.obtainMessage();
                    obtainMessage.obj = "标签异常";
                    obtainMessage.sendToTarget();
                    return;
                }
                return;
            }
            default: {
                ObuManager obuManager = owner;
                CornerTreatment.throwNpeIfNull(obuManager, "this$0");
                // Any other mode reads card info into ResultHandler mode 0. Exceptions here are
                // not caught and reach whichever thread runs this task.
                obuManager.bleClient.getCardInfo(new ResultHandler(obuManager, 0));
                return;
            }
        }
    }
}
