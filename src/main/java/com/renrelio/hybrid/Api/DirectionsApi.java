/*
 * Builds a Google Directions API request from an ordered list of locations and returns the encoded
 * overview polyline of its first route. The first and last locations become origin and
 * destination, and any locations between them are joined as pipe-separated waypoints. An empty
 * string comes back when there are fewer than two points, the parser gives nothing, the status is
 * not OK, or the JSON cannot be read.
 */
package com.renrelio.hybrid.Api;

import android.location.Location;

import com.renrelio.hybrid.parser.JSONParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsApi {
    private static String key = "YOUR_API_KEY";
    public static String GetEncodedPolyline(List<Location> locations){
        String encodedLine = "";
        // With zero or one location no route can be asked for, so the empty string is returned
        // without any network call.
        if(locations.size()<2){
            return encodedLine;
        }

        String url = "https://maps.googleapis.com/maps/api/directions/json?";
        if(locations.size()==2){
            url = "https://maps.googleapis.com/maps/api/directions/json?"
                    +"origin=" + String.valueOf(locations.get(0).getLatitude())+ "," + String.valueOf(locations.get(0).getLongitude())
                    + "&destination=" + String.valueOf(locations.get(1).getLatitude())+ "," + String.valueOf(locations.get(1).getLongitude());
        }
        else if(locations.size() > 2 )
        {
            url = "https://maps.googleapis.com/maps/api/directions/json?"
                    +"origin=" + String.valueOf(locations.get(0).getLatitude())+ "," + String.valueOf(locations.get(0).getLongitude())
                    + "&destination=" + String.valueOf(locations.get(locations.size()-1).getLatitude())+ "," + String.valueOf(locations.get(locations.size()-1).getLongitude())
                    + "&waypoints=";
        // Example: with four locations, i runs 1 and 2; point 1 gets a trailing pipe and point 2,
        // at index size-2, does not, giving waypoints=lat1,lng1|lat2,lng2.
        for(int i=1;i<locations.size()-1;i++ )
        {
            url = url + ((i!=locations.size()-2) ? (String.valueOf(locations.get(i).getLatitude())+","+String.valueOf(locations.get(i).getLongitude())+"|") :(String.valueOf(locations.get(i).getLatitude())+","+String.valueOf(locations.get(i).getLongitude())));
        }

        }


        try {
            JSONParser jsonParser = new JSONParser();
            JSONObject object = jsonParser.getJSONFromUrl(url);
            // A null result from the parser skips parsing and leaves the empty string.
            if(object !=null)
            {
                String status = object.getString("status");
                if(status!=null && status.length() != 0 && status.equals("OK"))
                {
                    JSONArray jsonArray = object.getJSONArray("routes");
                    // Only the first route's overview_polyline is read; its points field holds the
                    // encoded line.
                    JSONObject jsonObjectPolyline = (jsonArray.getJSONObject(0)).getJSONObject("overview_polyline");
                    encodedLine = jsonObjectPolyline.getString("points");
                }
            }
        } catch (JSONException e) {
            // encodedLine is assigned only as the last step of parsing, so any JSONException here
            // still returns the empty string.
            e.printStackTrace();
        }

        return encodedLine;
    }


}
