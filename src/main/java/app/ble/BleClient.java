package app.ble;

public class BleClient extends BleBase {

    public static BleApi instance;

    /**
     * Registers itself before createApi runs, because createApi schedules FIRST_TASK only when an
     * observer is set. The API is created once.
     */
    public BleClient() {
        BlePacketUtil.responseObserver = new ResponseObserver(this);
        if (instance == null) {
            instance = BlePacketUtil.createApi();
        }
    }

}
