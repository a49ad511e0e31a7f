package com.renrelio.hybrid.gps;

import android.content.Context;
import android.location.Location;

import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.heartbeat.RydeAddrObj;

/**
 * Decides when a monitored ride has left its start: the first position seen becomes the start
 * location, and the ride counts as departed (once) when it is more than DEPARTURE_RADIUS metres
 * away from it.
 */
public class DepartedFromStartLocation {

	/**
	 * In metres, as returned by Location.distanceBetween.
	 */
	private static final float DEPARTURE_RADIUS = 125;

	private GlobalVar mGlobalVar;

	public DepartedFromStartLocation(Context context) {
		mGlobalVar = GlobalVar.getInstance(context);
	}

	/**
	 * Returns true only on the call that first finds the ride beyond the radius. speed is not
	 * used.
	 */
	public boolean CheckDeparture(double lat, double lng, float speed) {
		RydeAddrObj start = mGlobalVar.GetStartCurrentLocation();
		// Once the ride has departed, every later call returns false without measuring.
		if (start.getDeparted())
			return false;

		// A start at exactly 0,0 counts as unset. GPS also reports 0,0 when it has no fix.
		if (start.getLat() == 0 && start.getLng() == 0) {
			start.setLat(lat);
			start.setLng(lng);
			return false;
		}

		float[] distance = new float[1];
		Location.distanceBetween(start.getLat(), start.getLng(), lat, lng, distance);
		// Example: 130 m from the start is a departure, while exactly 125 m is not.
		if (distance[0] > DEPARTURE_RADIUS) {
			start.setDeparted(true);
			return true;
		}
		return false;
	}
}
