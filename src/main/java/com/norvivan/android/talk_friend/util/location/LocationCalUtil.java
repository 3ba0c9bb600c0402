/*
 * Computes the great-circle (haversine) distance in kilometres between two latitude/longitude
 * points given in degrees, on a spherical Earth.
 */
package com.norvivan.android.talk_friend.util.location;

public class LocationCalUtil {

    /**
     * calculate distance by location (km)
     * @param lat1 latitude
     * @param lon1 longitude
     * @param lat2 latitude
     * @param lon2 longitude
     *
     */
    public static double distanceInKmBetweenEarthCoordinates(double lat1, double lon1, double lat2, double lon2) {
        int earthRadiusKm = 6371;

        double dLat = degreesToRadians(lat2-lat1);
        double dLon = degreesToRadians(lon2-lon1);

        lat1 = degreesToRadians(lat1);
        lat2 = degreesToRadians(lat2);

        // Haversine term: dLat and dLon stay as degree differences converted to radians, while
        // lat1 and lat2 were converted in place above.
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.sin(dLon/2) * Math.sin(dLon/2) * Math.cos(lat1) * Math.cos(lat2);
        // Example: points one degree of latitude apart give c = π/180, so about 111.19 km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

        return earthRadiusKm * c;
    }

    public static double degreesToRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

}
