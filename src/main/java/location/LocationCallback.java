/*
 * Receives location updates as a LocationListener and ignores every one.
 */
package location;

import android.location.Location;
import android.location.LocationListener;

public class LocationCallback implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
    }
}
