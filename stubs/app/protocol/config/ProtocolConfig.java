// Stand-in for the vendor JuLi BLE SDK's protocol options (not in the repo): whether the WeChat
// AirSync authentication must match the OBU's MAC address.
package app.protocol.config;

public class ProtocolConfig {
    public boolean enabled;
}
