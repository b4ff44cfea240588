package com.horner.satmath;

/**
 * Look angles from an observer to a satellite, both given as GeoPos: elevation above the local
 * horizon and azimuth clockwise from true north, in degrees. Part of the replacement of the
 * com.horner.satmath library, which no registry serves; it holds only the members the app calls.
 */
public final class SatMath {

    private SatMath() {
    }

    /** Degrees above the horizon, negative below it. */
    public static double getElevation(GeoPos observer, GeoPos satellite) {
        double[] enu = eastNorthUp(observer, satellite);
        return Math.toDegrees(Math.atan2(enu[2], Math.hypot(enu[0], enu[1])));
    }

    /** Degrees clockwise from true north, from 0 up to 360. */
    public static double getAzimuth(GeoPos observer, GeoPos satellite) {
        double[] enu = eastNorthUp(observer, satellite);
        return (Math.toDegrees(Math.atan2(enu[0], enu[1])) + 360) % 360;
    }

    /** The line of sight from observer to satellite in the observer's east, north, up frame. */
    private static double[] eastNorthUp(GeoPos observer, GeoPos satellite) {
        double[] from = new double[3];
        double[] to = new double[3];
        GeoUtils.geo2xyz(observer.lat, observer.lon, observer.alt, from, GeoUtils.EarthModel.WGS84);
        GeoUtils.geo2xyz(satellite.lat, satellite.lon, satellite.alt, to, GeoUtils.EarthModel.WGS84);
        double dx = to[0] - from[0];
        double dy = to[1] - from[1];
        double dz = to[2] - from[2];
        double sinPhi = Math.sin(Math.toRadians(observer.lat));
        double cosPhi = Math.cos(Math.toRadians(observer.lat));
        double sinLambda = Math.sin(Math.toRadians(observer.lon));
        double cosLambda = Math.cos(Math.toRadians(observer.lon));
        return new double[] {
            -sinLambda * dx + cosLambda * dy,
            -sinPhi * cosLambda * dx - sinPhi * sinLambda * dy + cosPhi * dz,
            cosPhi * cosLambda * dx + cosPhi * sinLambda * dy + sinPhi * dz
        };
    }
}
