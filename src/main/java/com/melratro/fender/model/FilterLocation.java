/*
 * Describes a named place for filtering by pairing a label with a Parse geographic point, and
 * offers five preset cities as shared static instances. Two locations are equal when their labels
 * match exactly and their points are under half a mile apart. The hash uses only the label, so
 * equal objects always hash alike. Latitude and longitude fall back to fixed coordinates when the
 * point is null.
 */
package com.melratro.fender.model;

import com.parse.ParseGeoPoint;

import java.io.Serializable;

public class FilterLocation implements Serializable {
    /**
     * Presets are public static instances that can be changed, so calling setLabel or setGeoPoint
     * on one changes it for every reader of that preset.
     */
    public static FilterLocation SanDiego = new FilterLocation("San Diego, CA", new ParseGeoPoint(32.8827558,-117.1560301));
    public static FilterLocation NewOrleans = new FilterLocation("New Orleans, LA", new ParseGeoPoint(29.9510657,-90.0715323));
    public static FilterLocation LosAngeles = new FilterLocation("Los Angeles, CA", new ParseGeoPoint(34.0204989,-118.4117325));
    public static FilterLocation Boston = new FilterLocation("Boston, MA", new ParseGeoPoint(42.3133735,-71.0571571));
    public static FilterLocation Austin = new FilterLocation("Austin, TX", new ParseGeoPoint(30.3077609,-97.7534014));

    private String label = "";
    /**
     * These are the same coordinates that getLatitude and getLongitude return once geoPoint has
     * been set to null.
     */
    private ParseGeoPoint geoPoint = new ParseGeoPoint(32.882631, -117.156143);
    private boolean active = false;

    /**
     * Keeps the default point; only the private constructor used by the presets supplies a
     * different one.
     */
    public FilterLocation(String label) {
        this.label = label;
    }

    private FilterLocation(String label, ParseGeoPoint geoPoint) {
        this.label = label;
        this.geoPoint = geoPoint;
    }

    public ParseGeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(ParseGeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getLatitude() {
        return geoPoint != null ? geoPoint.getLatitude() : 32.882631;
    }

    public double getLongitude() {
        return geoPoint != null ? geoPoint.getLongitude() : -117.156143;
    }

    /**
     * Exact, case-sensitive match on the label string.
     */
    public boolean isCurrentLocation() {
        return label != null && label.equals("Current Location");
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FilterLocation) {
            FilterLocation filterLocation = (FilterLocation) o;
            // Example: two "Boston, MA" points 0.3 miles apart are equal; at 0.6 miles apart, or
            // with either point null, they are not.
            return label != null && label.equals(filterLocation.label) &&
                    geoPoint != null && filterLocation.geoPoint != null &&
                    geoPoint.distanceInMilesTo(filterLocation.geoPoint) < 0.5;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Only the label feeds the hash because equal objects must share a label, while their
        // points may differ by up to half a mile.
        int result = 0;
        result += (label != null ? label.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FilterLocation{" +
                "label='" + label + '\'' +
                ", geoPoint=" + geoPoint +
                ", active=" + active +
                '}';
    }
}
