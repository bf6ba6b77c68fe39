// Stands in for Google's Places SDK AutocompletePrediction (filled by Gson from the server's predictions).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class AutocompletePrediction {
    private String placeId;
    private String primaryText;
    private String secondaryText;
    private String fullText;

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle style) {
        return styled(primaryText, style);
    }

    public SpannableString getSecondaryText(CharacterStyle style) {
        return styled(secondaryText, style);
    }

    public SpannableString getFullText(CharacterStyle style) {
        return styled(fullText, style);
    }

    /** The server sends no match ranges, so a given style covers the whole text. */
    private static SpannableString styled(String text, CharacterStyle style) {
        SpannableString spannable = new SpannableString(text);
        if (style != null) {
            spannable.setSpan(style, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
