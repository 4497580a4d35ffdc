/*
 * Holds four network flags as a value type, with equality on all four flags and a hash built from
 * them.
 */
package app.constraints;

/**
 * Captures network connectivity state.
 *
 */

public class NetworkState {

    public boolean connected;
    public boolean validated;
    public boolean metered;
    public boolean notRoaming;

    public NetworkState(boolean connected, boolean validated, boolean metered, boolean notRoaming) {
        this.connected = connected;
        this.validated = validated;
        this.metered = metered;
        this.notRoaming = notRoaming;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || NetworkState.class != o.getClass()) return false;

        NetworkState that = (NetworkState) o;

        // Equal only when all four flags match.
        return (connected != that.connected
                || validated != that.validated
                || metered != that.metered
                || notRoaming != that.notRoaming) ? false : true;
    }

    @Override
    public int hashCode() {
        // Each flag adds a distinct power of 16, so every combination gets its own hash; for
        // example, connected + metered = 257.
        int result = connected ? 1 : 0;
        if (validated) result += 16;
        if (metered) result += 256;
        if (notRoaming) result += 4096;
        return result;
    }

    @Override
    public String toString() {
        return String.format("[ Connected=%b Validated=%b Metered=%b NotRoaming=%b ]",
                connected, validated, metered, notRoaming);
    }
}
