/*
 * Base for BLE tasks holding a latch, a status object for the outcome and a callback; construction
 * throws NullPointerException unless a protocol is set and a WxPlus33 profile is registered.
 */
package app.bluetooth4;

import app.product.BitmapTransformer;
import app.product.DeviceProfile;
import app.product.ProductType;
import app.timer.TimeoutLatch;
import base.BaseCallback;
import protocol2.ProtocolManager;
import g7.ServiceStatus;

import java.util.Map;
import java.util.Objects;

public abstract class BaseBleTask
{
    public TimeoutLatch connectedLatch;
    public ServiceStatus response;
    public BaseCallback listener;

    public BaseBleTask(TimeoutLatch value, BaseCallback res, String file, ServiceStatus rep)
    {
        connectedLatch=value;
        listener=res;
        response=rep;
        // Requires an active protocol and a registered WxPlus33 profile
        BitmapTransformer registry=BitmapTransformer.getInstance();
        Objects.requireNonNull(ProtocolManager.getInstance().getProtocol());
        ProductType type=ProductType.WxPlus33;
        // The profile map belongs to the BitmapTransformer singleton; ProfileRegistry adds the
        // WxPlus33 entry through ProductProfile(6).
        Objects.requireNonNull((DeviceProfile) ((Map) registry.profiles).get(type));
    }

    public void storeResult(int value, String info)
    {
        response.serviceCode=value;
		response.serviceInfo=info;
        // Counted down only after both fields are written.
        connectedLatch.countDown();
    }

    public boolean isSuccessCode(String code)
    {
        // A null code throws; "AB9000" passes, "900" does not.
        return code.endsWith("9000");
    }
}
