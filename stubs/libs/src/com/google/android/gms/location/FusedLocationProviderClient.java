// Stand-in for play-services-location's FusedLocationProviderClient: the last location is the
// newest one Android's LocationManager knows over all its providers (null when there is none).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location newest = null;
            for (String provider : manager.getProviders(false)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            source.setResult(newest);
        } catch (SecurityException e) {
            // No location permission.
            source.setException(e);
        }
        return source.getTask();
    }
}
