/*
 * Stand-in for the Places SDK's AutocompletePrediction: a place of the stand-in's list that
 * matched the query. The primary text is the name, the secondary the address; with a style,
 * the parts that match the query's words carry it.
 */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.List;
import java.util.Locale;

public final class AutocompletePrediction {
    private final Place place;
    private final List<String> queryWords;

    public AutocompletePrediction(Place place, List<String> queryWords) {
        this.place = place;
        this.queryWords = queryWords;
    }

    public String getPlaceId() {
        return place.getId();
    }

    public SpannableString getPrimaryText(CharacterStyle style) {
        return styled(place.getName(), style);
    }

    public SpannableString getSecondaryText(CharacterStyle style) {
        return styled(place.getAddress(), style);
    }

    public SpannableString getFullText(CharacterStyle style) {
        return styled(place.getName() + ", " + place.getAddress(), style);
    }

    private SpannableString styled(String text, CharacterStyle style) {
        SpannableString spannable = new SpannableString(text);
        if (style != null) {
            String lower = text.toLowerCase(Locale.ROOT);
            for (String word : queryWords) {
                int start = lower.indexOf(word);
                if (start >= 0) {
                    spannable.setSpan(CharacterStyle.wrap(style), start, start + word.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }
}
