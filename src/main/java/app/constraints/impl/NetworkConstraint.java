/*
 * Decides, for the one network requirement picked by type, whether a WorkSpec asks for it
 * (hasConstraint) and whether a given NetworkState blocks it (isConstrained), and builds that
 * state from ConnectivityManager in readValue. The same type value picks the matching case in both
 * switches, so a controller only ever judges its own requirement.
 */
package app.constraints.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.work.NetworkType;
import androidx.work.impl.model.WorkSpec;

import app.constraints.NetworkState;

/**
 * The network constraints; type 0 connected, 1 unmetered, 2 not roaming, 3 metered.
 */
public class NetworkConstraint extends ConstraintController<NetworkState> {
    /**
     * Picks the branch in both switches; any value other than 0, 1 or 2 (for example 5 or -1)
     * falls to the default and behaves as the metered requirement.
     */
    public final int type;

    public NetworkConstraint(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        NetworkType required = workSpec.constraints.getRequiredNetworkType();
        switch (type) {
            case 0:
                return required == NetworkType.CONNECTED;
            case 1:
                return required == NetworkType.UNMETERED;
            case 2:
                return required == NetworkType.NOT_ROAMING;
            default:
                return required == NetworkType.METERED;
        }
    }

    @Override
    public boolean isConstrained(NetworkState state) {
        // Every non-zero type also needs a connection, so a disconnected state blocks all four;
        // for example, type 1 on a connected but metered network returns true.
        switch (type) {
            case 0:
                return !state.connected;
            case 1:
                return !state.connected || state.metered;
            case 2:
                return !state.connected || !state.notRoaming;
            default:
                return !state.connected || !state.metered;
        }
    }

    @Override
    public NetworkState readValue() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network info, connected is false and the last NetworkState argument (not
        // roaming) is false as well.
        boolean connected = info != null && info.isConnected();
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // A null capabilities result leaves validated false rather than throwing.
        boolean validated = capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        return new NetworkState(connected, validated, manager.isActiveNetworkMetered(),
                info != null && !info.isRoaming());
    }
}
