package enums;

/**
 * Wire numbers of the enum fields of ProtoDescriptors.InitRequest, which holds them as ints (0 = no value):
 * init scene 1..2 and platform type 1..7 are sent as they are held.
 */
public final class EnumNumbers {
    private EnumNumbers() {
    }

    public static int initSceneNumber(int value) {
        requireNonZero(value);
        return value;
    }

    public static int platformTypeNumber(int value) {
        requireNonZero(value);
        return value;
    }

    public static void requireNonZero(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
    }
}
