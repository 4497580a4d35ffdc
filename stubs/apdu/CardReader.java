// Stand-in for the vendor Watchdata OBU SDK's reader interface (not in the repo). Return codes:
// 0 is success, negative values are the SDK's errors.
package apdu;

import android.content.Context;

import app.ble3.BleManager;

import card.CardInfoResult;
import card.SystemInfoResult;

public interface CardReader {

    void initialize(Context context);

    /** Device-name prefixes to accept; null keeps the SDK's default ("ETC-WQ"). */
    void setScanFilter(String[] names);

    void setScanListener(BleManager.ScanListener listener);

    void startScan();

    void stopScan();

    int connect(String address);

    int disconnect();

    /** 1 while connected, 0 otherwise. */
    int status();

    boolean isConnected();

    /** channel 0 is the card (ICC), 1 the OBU's ESAM. Fills each command's response and status. */
    int transmit(int channel, ApduCommand[] commands);

    int readCardInfo(CardInfoResult info);

    int readSystemInfo(SystemInfoResult info);
}
