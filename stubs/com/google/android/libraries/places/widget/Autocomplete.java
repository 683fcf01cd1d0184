// Stand-in for the Places SDK's Autocomplete widget; no places service here, so its intent is a plain Intent.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import java.util.List;

public final class Autocomplete {
    private Autocomplete() {
    }

    public static class IntentBuilder {
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            // Targets no activity, so starting it finds nothing to open.
            return new Intent();
        }
    }
}
