// Stand-in for the vendor QF (alvebex) OBU library's call result (not in the repo): 0 is success.
package ble;

public class ResultStatus {
    public int code;
    public String message;
}
