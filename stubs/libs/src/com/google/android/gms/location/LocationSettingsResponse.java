// Stand-in for play-services-location's LocationSettingsResponse: the settings allow locating.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
