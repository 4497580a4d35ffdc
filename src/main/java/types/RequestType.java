package types;

/**
 * Device-data type of the WeChat link messages (MessageProto.Request, BasePushProto.BasePush field 3).
 * The messages hold it as 1..3 (0 = no value); on the wire it is 0, 1 or 10001.
 */
public final class RequestType {
    private static final int[] NUMBERS = {0, 1, 10001};

    private RequestType() {
    }

    public static int toNumber(int value) {
        checkValid(value);
        return NUMBERS[value - 1];
    }

    public static void checkValid(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
    }
}
