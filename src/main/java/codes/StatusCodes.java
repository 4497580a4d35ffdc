/*
 * Exposes status codes as upper-case hexadecimal text, computed once in the static initializer
 * when the class is first loaded.
 */
package codes;

public class StatusCodes {

    public static final String STATUS_10002;

    public static final String STATUS_30001;

    // Upper-case hex forms of the numeric status codes
    static {
        Integer.toHexString(10001).toUpperCase();
        // For example 10002 is 0x2712, so this holds "2712"; 30001 below is 0x7531, giving "7531".
        STATUS_10002 = Integer.toHexString(10002).toUpperCase();
        Integer.toHexString(10003).toUpperCase();
        Integer.toHexString(20001).toUpperCase();
        Integer.toHexString(20002).toUpperCase();
        Integer.toHexString(20003).toUpperCase();
        STATUS_30001 = Integer.toHexString(30001).toUpperCase();
        Integer.toHexString(30002).toUpperCase();
        Integer.toHexString(30003).toUpperCase();
        Integer.toHexString(29999).toUpperCase();
    }
}
