package com.horner.satmath;

/**
 * A place on or above the Earth: latitude and longitude in degrees, altitude in metres above the
 * WGS84 ellipsoid. Part of the replacement of the com.horner.satmath library, which no registry
 * serves; it holds only the members the app calls.
 */
public class GeoPos {
    public double lat;
    public double lon;
    public double alt;

    public GeoPos() {
    }

    public GeoPos(double lat, double lon, double alt) {
        this.lat = lat;
        this.lon = lon;
        this.alt = alt;
    }

    /** The altitude of a GPS fix, which the app keeps as whole metres. */
    public GeoPos(double lat, double lon, int alt) {
        this(lat, lon, (double) alt);
    }
}
