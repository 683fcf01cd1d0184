// Stand-in for the Places SDK's PlacesClient; the app calls none of its requests.
package com.google.android.libraries.places.api.net;

public class PlacesClient {
}
