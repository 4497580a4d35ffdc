/*
 * Keeps one shared configuration object. Every constructor call overwrites the static instance
 * field, and getInstance holds the class lock, building one from empty ConfigArgs with no callback
 * when none exists yet.
 */
package app.ble.connect;

public class BleConfig {

    public static volatile BleConfig instance;
    public int state = 1;
    public int retryLimit = 5;
    public String serviceUuid;
    public android.os.Handler handler;

    public interface ConfigCallback {
    }

    public BleConfig(ConfigArgs args, ConfigCallback callback) {
        instance = this;
    }

    public static BleConfig getInstance() {
        synchronized (BleConfig.class) {
            if (instance == null) {
                synchronized (BleConfig.class) {
                    ConfigArgs args = new ConfigArgs();
                    instance = new BleConfig(args, null);
                }
            }
            return instance;
        }
    }

    public static class ConfigArgs {
    }
}
