// Stand-in for the vendor JuLi BLE SDK's global settings (not in the repo): SDK name, debug
// switch and the province area code (1310 / 1340 select other command paths).
package app.config;

public final class SdkSettings {
    public static String sdkName;
    public static boolean debug;
    public static int area;
}
