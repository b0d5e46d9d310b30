package com.melratro.fender.util.data;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place picked from Places autocomplete. The description and placeId come with the prediction;
 * the other fields are filled from the Places details answer (MapUtils.fillPlaceWithDetails) and
 * stay null when it gives none.
 */
public class Place {

    public String description;

    public String placeId;

    public String iconURL;

    public LatLng location;

    public LatLng viewportNE;

    public LatLng viewportSW;

    public String address;

    public String city;

    /**
     * Short form, e.g. "CA".
     */
    public String state;

    public String zipcode;

    public Place(String description, String placeId) {
        this.description = description;
        this.placeId = placeId;
    }
}
