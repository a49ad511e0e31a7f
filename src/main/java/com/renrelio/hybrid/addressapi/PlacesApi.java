/*
 * Calls a place text-search endpoint and turns the JSON reply into at most five PlaceAddress
 * entries, each holding a name, a cleaned address and coordinates. GetAddresses returns null
 * rather than an empty list when there is no reply, the status is not OK, or any expected field is
 * absent. deDup drops repeated comma-separated address parts.
 */
package com.renrelio.hybrid.addressapi;

import android.content.Context;

import com.renrelio.hybrid.R;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.parser.JSONParser;
import com.renrelio.hybrid.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesApi {

	public static ArrayList<PlaceAddress> GetAddresses(Context c, String query) {
		String maps_api_key = AppUtils.MAPS_KEY;

		// Only spaces are percent-encoded; every other character in the query passes through as
		// typed.
		String url = c.getString(R.string.places_textsearch_url) + "?query=" + query.replaceAll(" ", "%20") + "&sensor=false&key=" + maps_api_key;
		JSONParser jParser = new JSONParser();
		ArrayList<PlaceAddress> arrayList = new ArrayList<PlaceAddress>();

		try {
			JSONObject json = jParser.getJSONFromUrl(url);
			if (json != null) {
				String status = json.getString("status");
				if (status != null && status.length() != 0 && status.equals("OK")) {
					final JSONArray jsonArray = json.getJSONArray("results");
					int noofresults = jsonArray.length();
					if (noofresults > 5)
						noofresults = 5;
					for (int i = 0; i < noofresults; i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						String address = jsonObj.getString("formatted_address");
						String name = jsonObj.getString("name");
						JSONObject locobj = jsonObj.getJSONObject("geometry");
						locobj = locobj.getJSONObject("location");
						String lat = locobj.getString("lat");
						String lng = locobj.getString("lng");
						PlaceAddress customerDestination = new PlaceAddress();
						customerDestination.setAddressName(name);
						// deDup joins the parts with "-" and this turns them back into commas. A
						// hyphen that was already in the address also becomes a comma.
						customerDestination.setAddressLocation(deDup(address).replaceAll("-", ","));
						customerDestination.setLat(lat);
						customerDestination.setLng(lng);
						arrayList.add(customerDestination);
					}
				} else {
					arrayList = null;
				}

			} else {
				arrayList = null;
			}
		} catch (JSONException e) {
			// A missing key or a wrong type in any one result discards the whole list, not just
			// that entry.
			arrayList = null;
		}
		return arrayList;

	}

	public static String deDup(String str) {
		// Split parts keep their leading spaces, so only exact repeats are merged. For example,
		// "Main St, City, City" gives the set [Main St,  City].
		LinkedHashSet<String> lhSet = new LinkedHashSet<String>(Arrays.asList(str.split(",")));
		String s = lhSet.toString();
		// Strips the brackets and turns each ", " into "-", so "[Main St,  City]" becomes "Main
		// St- City".
		s = s.replaceAll("(^\\[|\\]$)", "").replace(", ", "-");
		return s;
	}
}
