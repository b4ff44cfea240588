package com.horner.satmath;

/**
 * Conversions between geodetic coordinates (degrees, metres) and Earth-centred, Earth-fixed x, y, z
 * (metres). Part of the replacement of the com.horner.satmath library, which no registry serves; it
 * holds only the members the app calls.
 */
public final class GeoUtils {

    public enum EarthModel {
        WGS84(6378137.0, 1 / 298.257223563);

        /** Semi-major axis in metres, and the first eccentricity squared. */
        final double a;
        final double e2;

        EarthModel(double a, double flattening) {
            this.a = a;
            this.e2 = flattening * (2 - flattening);
        }
    }

    private GeoUtils() {
    }

    public static void geo2xyz(double lat, double lon, double alt, double[] xyz, EarthModel model) {
        double phi = Math.toRadians(lat);
        double lambda = Math.toRadians(lon);
        double n = primeVerticalRadius(phi, model);
        xyz[0] = (n + alt) * Math.cos(phi) * Math.cos(lambda);
        xyz[1] = (n + alt) * Math.cos(phi) * Math.sin(lambda);
        xyz[2] = (n * (1 - model.e2) + alt) * Math.sin(phi);
    }

    /** The inverse of geo2xyz, written into pos; the latitude is found by fixed-point iteration. */
    public static void xyzToCart2(double[] xyz, GeoPos pos, EarthModel model) {
        double p = Math.hypot(xyz[0], xyz[1]);
        double phi = Math.atan2(xyz[2], p * (1 - model.e2));
        for (int i = 0; i < 10; i++) {
            phi = Math.atan2(xyz[2] + model.e2 * primeVerticalRadius(phi, model) * Math.sin(phi), p);
        }
        pos.lat = Math.toDegrees(phi);
        pos.lon = Math.toDegrees(Math.atan2(xyz[1], xyz[0]));
        pos.alt = p * Math.cos(phi) + xyz[2] * Math.sin(phi) - model.a * model.a / primeVerticalRadius(phi, model);
    }

    private static double primeVerticalRadius(double phi, EarthModel model) {
        return model.a / Math.sqrt(1 - model.e2 * Math.sin(phi) * Math.sin(phi));
    }
}
