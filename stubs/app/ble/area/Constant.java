// Stand-in for the vendor JuLi BLE SDK's area settings (not in the repo): the province build and the firmware version read
// from the OBU's 180A service.
package app.ble.area;

public final class Constant {
    public static String AREA = "GAN_SU";
    public static int AREA_VERSION = 0;
    public static boolean AREA_SETUP_ON_DEFAULT_FIRMWARE = true;
}
