/*
 * Lazily created singleton holding protocols by name; getProtocol returns the entry stored under
 * "PROTOCOL", or null when none was put.
 */
package protocol2;

import java.util.HashMap;

public class ProtocolManager {

    public static volatile ProtocolManager instance;
    public HashMap<String, BaseProtocol> protocols = new HashMap<>();

    /**
     * Double-checked locking; volatile ensures other threads see a fully built instance.
     */
    public static ProtocolManager getInstance() {
        if (instance == null) {
            synchronized (ProtocolManager.class) {
                if (instance == null) {
                    instance = new ProtocolManager();
                }
            }
        }
        return instance;
    }

    public BaseProtocol getProtocol() {
        return protocols.get("PROTOCOL");
    }
}
