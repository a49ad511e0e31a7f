/*
 * Stand-in for the Places SDK's client: searches the place list that ships with the stand-in,
 * the classpath resource com/google/android/libraries/places/places.tsv (id, name, address,
 * latitude, longitude; tab-separated). A place matches when each word of the query is part of
 * its name or address; at most five are predicted, in the list's order.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A concrete class that searches a local list, whereas the SDK's PlacesClient is an interface from
 * Places.createClient that queries Google's servers.
 */
public class PlacesClient {
    private static final String PLACE_LIST = "/com/google/android/libraries/places/places.tsv";
    private static final int MAX_PREDICTIONS = 5;
    private static List<Place> places;

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<String> words = new ArrayList<>();
        if (request.query != null) {
            for (String word : request.query.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
        }
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : places()) {
            String text = (place.getName() + " " + place.getAddress()).toLowerCase(Locale.ROOT);
            boolean matches = !words.isEmpty();
            for (String word : words) {
                matches &= text.contains(word);
            }
            if (matches && predictions.size() < MAX_PREDICTIONS) {
                predictions.add(new AutocompletePrediction(place, words));
            }
        }
        // The task is already complete when returned, unlike the SDK's, which completes later once
        // the server answers.
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Place place : places()) {
            if (place.getId().equals(request.placeId)) {
                List<Place.Field> fields = request.placeFields;
                Place fetched = new Place(fields.contains(Place.Field.ID) ? place.getId() : null,
                        fields.contains(Place.Field.NAME) ? place.getName() : null,
                        fields.contains(Place.Field.ADDRESS) ? place.getAddress() : null,
                        fields.contains(Place.Field.LAT_LNG) ? place.getLatLng() : null);
                return Tasks.forResult(FetchPlaceResponse.newInstance(fetched));
            }
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: " + request.placeId)));
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    PlacesClient.class.getResourceAsStream(PLACE_LIST), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] columns = line.split("\t");
                    if (line.startsWith("#") || columns.length < 5) {
                        continue;
                    }
                    list.add(new Place(columns[0], columns[1], columns[2],
                            new LatLng(Double.parseDouble(columns[3]), Double.parseDouble(columns[4]))));
                }
            } catch (IOException e) {
                throw new IllegalStateException("Can't read " + PLACE_LIST, e);
            }
            places = list;
        }
        return places;
    }
}
