// Stand-in for the vendor JuLi BLE SDK's option registry (not in the repo): protocol options by key.
package app.protocol.config;

import java.util.HashMap;

public final class ConfigRegistry {

    private static final ConfigRegistry INSTANCE = new ConfigRegistry();

    public final HashMap<String, ProtocolConfig> configs = new HashMap<>();

    public static ConfigRegistry getInstance() {
        return INSTANCE;
    }
}
