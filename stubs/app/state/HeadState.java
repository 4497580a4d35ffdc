// Stand-in for the vendor Lannovio BLE SDK's AirSync header state (not in the repo): the command
// id and sequence of the FE01 header that the next packet is written with or was read with.
package app.state;

public final class HeadState {
    public int cmdId;
    public int seq;
}
