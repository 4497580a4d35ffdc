// Stand-in for the vendor JuLi BLE SDK's WeChat AirSync message model (not in the repo): one
// whole protobuf message, written as hex by toString (request.* are the SDK's messages).
package spec;

public abstract class SizeSpec {

    /** Gives the fields their tag numbers and wire types. */
    public abstract void init();

    /** Puts the optional fields back to their defaults. */
    public abstract void reset();
}
