package cn.weldavik.e.test;

import android.nfc.tech.IsoDep;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The recharge test screen's shared state, which its HTTP callbacks (app.bluetooth2) read: the log
 * tag, the card data of the current recharge and the card's IsoDep link.
 */
public class BluetoothActivity extends Activity {

    public final String logTag = "BluetoothActivity";

    public static Map<String, Object> cardInfo = new HashMap<>();

    public static IsoDep tagConnection;
}
