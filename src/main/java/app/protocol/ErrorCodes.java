/*
 * Lists eleven numeric code strings, in a fixed order, as one public array.
 */
package app.protocol;

public class ErrorCodes {
    public static final String[] CODES = { "0", "10001", "10002", "10003", "20001", "20002", "20003",
                "30001", "30002", "30003", "29999" };
}
