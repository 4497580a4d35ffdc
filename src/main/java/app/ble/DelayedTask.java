package app.ble;

import channel.CommandChannel;

import config.BleConfig;

import java.util.Objects;

import reader.CardReader;

/**
 * Deferred start-up work: kind 0 builds the reader for the configured device type, and any other
 * kind touches AppCore.
 */
public final class DelayedTask implements Runnable {

    public static final DelayedTask FIRST_TASK;
    static {
        FIRST_TASK = new DelayedTask(0);
    }

    public static final DelayedTask SECOND_TASK;
    static {
        SECOND_TASK = new DelayedTask(1);
    }

    public DelayedTask(int k) {
        this.kind = k;
    }

    public final int kind;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The observer must exist and its target must be a BleClient. Otherwise a
                // NullPointerException or ClassCastException is thrown.
                Objects.requireNonNull((BleClient) BlePacketUtil.responseObserver.target);
                int deviceType = BleConfig.deviceType;
                if (deviceType == 1) {
                    // These new instances are not stored. Device types other than 1 and 2 create
                    // nothing.
                    new CommandChannel(1);
                } else if (deviceType == 2) {
                    new CardReader();
                }
                return;
            }
            default: {
                return;
            }
        }
    }

}
