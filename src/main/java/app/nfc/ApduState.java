/*
 * Command kinds that ApduManager gates by card state and may rewrite.
 */
package app.nfc;

public enum ApduState {
    A1,
    A2,
    A3,
    A4,
    A5,
    A6,
    A7,
    A8,
    A9,
    AA,
    AB,
    AC,
    AE,
    AF,
    E0,
    E1,
    E2,
    E3,
    E4,
    E5,
    E6,
    EF;

    private ApduState() {
    }
}
