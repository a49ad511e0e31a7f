package com.renrelio.hybrid.parser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a JSON document with an HTTP GET (the geocoding, places and directions web services).
 * Returns null when the request or the parsing fails; callers test for null.
 */
public class JSONParser {
    /**
     * Bounds the connect and each read separately, so a stalled service ends in null instead of
     * hanging the caller.
     */
    private static final int TIMEOUT_MS = 15000;

    public JSONObject getJSONFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            StringBuilder body = new StringBuilder();
            // An HTTP status of 400 or above makes getInputStream throw IOException, so error
            // replies also come back as null.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
            }
            return new JSONObject(body.toString());
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            // Runs on every path, the null returns included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
