// Stands in for Google's Places SDK AutocompleteActivity (only its result code is used).
package com.google.android.libraries.places.widget;

import android.app.Activity;

public class AutocompleteActivity {
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;
}
