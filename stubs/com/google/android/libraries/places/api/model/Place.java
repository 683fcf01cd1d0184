// Stand-in for the Places SDK's Place, for its Field names.
package com.google.android.libraries.places.api.model;

public abstract class Place {
    public enum Field {
        ID, LAT_LNG
    }
}
