/*
 * Shows one driver's vehicle on an osmdroid map and moves its marker as new GPS fixes arrive.
 * onCreateView binds views and calls initOsmMapView, which sets up tiles, centre and overlays,
 * marks the map loaded and calls getVehicleGps. Outside simulation, getVehicleGps sends a first
 * request and starts runnable, which re-sends a 601SD or 601S request every duration milliseconds.
 * Replies come back through onRequestSuccessful into processData_601SD, which adds the marker on
 * the first fix or animates it to the next one, then starts SetCurrentAddressOnMarkerNew to fill
 * the marker's address text. In simulation, devRunnable replays a fixed route every five seconds
 * instead. The maps keyed by driver id hold the shared state; onPause and onDestroy cancel
 * polling, and onResume replaces the marker and ad id maps and restarts it.
 */
package com.renrelio.hybrid.drivertracking;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.renrelio.hybrid.Api.WebApiCallback;
import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.drivertracking.model.Vehicle;
import com.renrelio.hybrid.drivertracking.response.GpsDataResponse;
import com.renrelio.hybrid.drivertracking.response.VehicleGpsDataResponse;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;
import org.osmdroid.views.overlay.infowindow.BasicInfoWindow;

public class PublicDriverTrackerFragment extends BaseFragment implements WebApiCallback
{

	@BindView(R.id.content_eta)
	RelativeLayout content_eta;
	@BindView(R.id.text_eta)
	TextView text_eta;

	private Activity mActivity;
	private WebApiLookup mWebApiLookup;
	private DataSource mDataSource;
	private PreferencesManager mPreferencesManager;
	private List<String> mLatLongList1;
	/**
	 * Static, so every instance shares it; onDestroy dismisses it when it is set.
	 */
	public static ProgressDialog mProgressDialog;
	/**
	 * Separator copies from AppUtils; char14 joins the fields of each GPS request string.
	 */
	private String char14 = AppUtils.char14;
	private String char15 = AppUtils.char15;
	MapView mapView;
	IMapController mapController;
	public boolean isMapLoaded = false;
	/**
	 * Maps the driver id to the ad id from the latest accepted fix. runnable sends that ad id as a
	 * request field, or "0" when none is stored yet, and onResume replaces the map with an empty
	 * one.
	 */
	HashMap<String, String> driverAdIds = new HashMap<>();
	GetDriverGps_601SD driverGpsRequest = null;
	GetDriverGpsData_601S driverGpsDataRequest = null;
	ArrayList<com.google.android.gms.maps.model.LatLng> csvLatLngs =
		new ArrayList<com.google.android.gms.maps.model.LatLng>();
	/**
	 * Next index into routePoints for the simulated replay. onResume resets it to 1, so the first
	 * replayed point is routePoints.get(1) and the run ends after index 21.
	 */
	int routeIndex = 1;
	/**
	 * Counts etaRunnable runs. It reposts itself after 60 seconds while the count is at most 2, so
	 * starting from zero it runs three times and then stops; onResume resets it.
	 */
	int etaCount = 0;
	/**
	 * Counts replies with no vehicle while no ad id is stored for the driver. Starting at 1, the
	 * fourth such reply finds it at 4, shows the "can't be tracked" bar and cancels polling. Only
	 * onResume resets it.
	 */
	int errorCount = 1;
	/**
	 * Maps the driver id to its map marker; SetCurrentAddressOnMarkerNew only updates markers
	 * still found here.
	 */
	HashMap<String, Marker> markersById = new HashMap<String, Marker> ();
	/**
	 * Maps the driver id to the last position handled, so a new fix with the same coordinates
	 * skips animation.
	 */
	HashMap<String, LatLng> lastLatLngById = new HashMap<String, LatLng> ();
	String pickupLatLng;
	String dropLatLng;
	String driverId = "";
	String driverLabel = "";
	/**
	 * Sets both the delay between polls and the marker animation length. animateMarkerNew may
	 * rewrite it to 5000 or 6000, which changes the poll interval from then on.
	 */
	private long duration = 5000;
	/**
	 * Set by onDestroy and onDestroyView and cleared by onResume; finished address lookups do
	 * nothing while it is true.
	 */
	boolean isStopped = false;
	/**
	 * Created at field initialisation, so it posts to the looper of the thread that constructs the
	 * fragment.
	 */
	public Handler handler = new Handler();

	public Runnable runnable = new Runnable()
	{
		public void run()
		{
			// Without a stored ad id, the request carries "0" in that field.
			String tempAdId = driverAdIds.get(AppUtils.driverTrackingDriverId);
			if (tempAdId == null)
				tempAdId = "0";

			// A service id equal to AppUtils.rc_null picks the 601SD request, which has no service
			// field: supplier, driver, ad id and date. Otherwise 601S adds the lower-cased service
			// id after the supplier.
			if (AppUtils.driverTrackingServiceId.equalsIgnoreCase(AppUtils.rc_null))
			{
				String requestString = AppUtils.driverTrackingSupplirId + AppUtils.char14 + AppUtils.driverTrackingDriverId.toLowerCase()
					+ AppUtils.char14 + tempAdId + AppUtils.char14 + AppUtils.today();
				requestString = requestString.trim();

				driverGpsRequest = new GetDriverGps_601SD(mActivity);
				driverGpsRequest.requestData(requestString);

			}
			else
			{
				String requestString = AppUtils.driverTrackingSupplirId + char14 + AppUtils.driverTrackingServiceId.toLowerCase() + char14
					+ AppUtils.driverTrackingDriverId.toLowerCase() + char14 + tempAdId + char14 + AppUtils.today();
				requestString = requestString.trim();
				driverGpsDataRequest = new GetDriverGpsData_601S(mActivity);
				driverGpsDataRequest.requestData(requestString, false);
			}
			// Removing first keeps at most one pending copy, so calls from getVehicleGps, onResume
			// and this run never stack into parallel polling loops. The next poll is scheduled
			// whether or not the reply succeeds.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, duration);
		}
	};

	private Handler etaHandler = new Handler();
	private Runnable etaRunnable = new Runnable()
	{
		public void run()
		{
			etaCount++;
			if (etaCount <= 2)
			{
				etaHandler.removeCallbacks(etaRunnable);
				etaHandler.postDelayed(etaRunnable, 60000);
			}
			else
			{
				etaHandler.removeCallbacks(etaRunnable);
			}
		}
	};
	/**
	 * Stays 0.0 unless HomeScreen has a GPS object; initOsmMapView treats 0.0, 0.0 as no fix.
	 */
	double currentLat = 0.0;
	double currentLng = 0.0;
	double zoomLevel = 18;
	List<GeoPoint> routePoints;
	// 22 Routes

	private void findViews(View parentView)
	{
		// Registers this fragment on the shared WebApiLookup so replies and failures reach
		// onRequestSuccessful and onRequestFailed. mActivity must already be set by onCreateView,
		// because the simulation branch reads assets through it.
		mWebApiLookup = WebApiLookup.getInstance();
		mWebApiLookup.setWebApiCallback(this);
		mLatLongList1 = new ArrayList<String> ();
		if (getResources().getBoolean(R.bool.isSimulation))
			getLatLongList();

		((BaseActivity)mActivity).setPageTitle("Driver Tracking");
		((BaseActivity)mActivity).mSearchView.setVisibility(View.GONE);
		driverId = AppUtils.driverTrackingDriverId;
		driverLabel = "N/A";
	}

	/**
	 * Interpolates a position between two LatLng values for a fraction from 0 to 1.
	 */
	private interface LatLngInterpolatorNew
	{
		public LatLng interpolate(float fraction, LatLng a, LatLng b);
		public class LinearFixed implements LatLngInterpolatorNew
		{
			@Override
			public LatLng interpolate(float fraction, LatLng a, LatLng b)
			{

				// Latitude moves linearly. Longitude wraps: from 179 to -179 the delta is -358,
				// which exceeds 180, so it becomes -358 + 360 = 2, and at fraction 0.5 the result
				// is 179 + 1 = 180 rather than 0.
				double lat = (b.latitude - a.latitude) * fraction + a.latitude;
				double lngDelta = b.longitude - a.longitude;

				// Take the shortest path across the 180th meridian.
				if (Math.abs(lngDelta) > 180)
					lngDelta -= Math.signum(lngDelta) * 360;

				double lng = lngDelta * fraction + a.longitude;

				return new LatLng(lat, lng);
			}

		}

	}

	/**
	 * Reads the asset line by line. Every raw line goes into mLatLongList1, and a line whose first
	 * two comma-separated fields parse as numbers also becomes a LatLng in csvLatLngs. A line
	 * whose numbers fail to parse is logged and kept only in the raw list.
	 */
	public void getLatLongList()
	{
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(mActivity.getAssets().open("CharlestownGPS.dat"), "UTF-8"));
			String mLine;
			while ((mLine = reader.readLine()) != null)
			{
				mLatLongList1.add(mLine);
				String[] parts = mLine.split(","); //get latitude & longitude from array
				Double latitudeCurrent = null, longitudeCurrent = null;
				try
				{
					latitudeCurrent = Double.parseDouble(parts[0].trim());
					longitudeCurrent = Double.parseDouble(parts[1].trim());
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				if (latitudeCurrent != null && longitudeCurrent != null)
				{
					com.google.android.gms.maps.model.LatLng crdoldtemp = new com.google.android.gms.maps.model.LatLng(
						latitudeCurrent, longitudeCurrent);
					csvLatLngs.add(crdoldtemp);
				}

			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing in finally releases the asset stream even when reading throws.
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup parentViewGroup, Bundle savedInstanceState)
	{
		View parentView = inflater.inflate(R.layout.layout_drivertracking, parentViewGroup, false);
		// mActivity must be set before findViews and initOsmMapView, which use it for assets, the
		// title bar and overlays. mPreferencesManager and mapView must also be ready before
		// initOsmMapView reads the country code and configures the view.
		mActivity = getActivity();
		ButterKnife.bind(this, parentView);

		mDataSource = DataSource.getInstance(mActivity);
		mPreferencesManager = PreferencesManager.getInstance(mActivity);
		setRequireActionBar(true);
		findViews(parentView);
		mapView = (MapView)parentView.findViewById(R.id.osmMap);
		if (getArguments() != null)
		{
			// Pickup and drop coordinates arrive as strings under these keys and stay null when no
			// arguments are given.
			pickupLatLng = getArguments().getString("thePuLatLng");
			dropLatLng = getArguments().getString("theDuLatLng");
		}
		initOsmMapView();
		return parentView;
	}

	public static PublicDriverTrackerFragment newInstance(Bundle bundle)
	{
		// Arguments are attached through setArguments so onCreateView can read the pickup and drop
		// strings.
		PublicDriverTrackerFragment mFragment = new PublicDriverTrackerFragment();
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		// Stops polling and the ETA timer, and sets isStopped so that address lookups still
		// running leave the markers alone.
		handler.removeCallbacks(runnable);
		etaHandler.removeCallbacks(etaRunnable);
		mapView.onPause();
		isStopped = true;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Dismisses the tracking bar that processData_601SD may have shown.
		if (HomeScreen.sHomeScreen.snackbar != null)
			HomeScreen.sHomeScreen.snackbar.dismiss();
		isStopped = true;
		mapView.onDetach();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// Polling stops while the fragment is paused; onResume schedules it again.
		handler.removeCallbacks(runnable);
		etaHandler.removeCallbacks(etaRunnable);
		mapView.onPause();
	}
	private void getVehicleGps()
	{

		// Runs on a new thread. The handlers were created with the fragment, so the runnables they
		// post execute on the constructing thread's looper, not on this worker thread.
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{

				if (getResources().getBoolean(R.bool.isSimulation))
				{
					animateMarkerTest();
				}
				else
				{
					// The first request always uses the 601S form with "0" as the ad id, whatever
					// the service id; later polls from runnable choose the form.
					String requestString = AppUtils.driverTrackingSupplirId + char14 + AppUtils.driverTrackingServiceId.toLowerCase()
						+ char14 + AppUtils.driverTrackingDriverId.toLowerCase() + char14 + "0" + char14 + AppUtils.today();
					requestString = requestString.trim();
					driverGpsDataRequest = new GetDriverGpsData_601S(mActivity);
					driverGpsDataRequest.requestData(requestString, false);
					handler.removeCallbacks(runnable);
					handler.postDelayed(runnable, duration);
				}
			}
		};

		thread.start();
	}

	public void mAddMarkerInListNew(LatLng currentlatlng, String mKey, float heading, String aTime)
	{
		GeoPoint startPoint = new GeoPoint(currentlatlng.latitude, currentlatlng.longitude);
		// Anchor (0.5, 0.0) puts the point at the icon's top centre, and the heading becomes the
		// marker's rotation.
		Marker nextMarker = new Marker(mapView);
		nextMarker.setPosition(startPoint);
		nextMarker.setIcon(getResources().getDrawable(R.drawable.marker_vehicle));
		nextMarker.setTitle(mKey);
		nextMarker.setAnchor(0.5f, 0.0f);
		nextMarker.setRotation(heading);
		nextMarker.setFlat(true);
		mapView.getOverlays().add(nextMarker);
		mapController.animateTo(new GeoPoint(currentlatlng.latitude, currentlatlng.longitude));
		mapController.setZoom(17.0);
		// Registering in markersById before the lookup starts lets onPostExecute find this marker
		// by mKey; the aTime text becomes its sub-description. Each call also adds another scale
		// bar overlay.
		markersById.put(mKey, nextMarker);
		AppUtils.executeAsyncTask(new SetCurrentAddressOnMarkerNew(), new String[]
			{String.valueOf(currentlatlng.latitude), String.valueOf(currentlatlng.longitude), mKey, aTime});
		ScaleBarOverlay mScaleBarOverlay = new ScaleBarOverlay(mapView);
		mapView.getOverlays().add(mScaleBarOverlay);
	}

	private void animateMarkerNew(final Location location, final Marker marker)
	{
		if (marker != null)
		{
			// A null marker leaves everything unchanged. The animation starts from where the
			// marker is now, which may be part-way through a previous animation.
			final float startRotation = marker.getRotation();
			final GeoPoint currenMarkertGeo = marker.getPosition();
			final LatLng currenMarkertLatLng = new LatLng(currenMarkertGeo.getLatitude(), currenMarkertGeo.getLongitude());
			final LatLngInterpolatorNew latLngInterpolator = new LatLngInterpolatorNew.LinearFixed();
			final LatLng startPosition = currenMarkertLatLng;
			final LatLng endPosition = new LatLng(location.getLatitude(), location.getLongitude());
			final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
			// When the community id equals rc_null, duration is rewritten from the getdatafromqmap
			// flag, and the poll interval follows.
			if (AppUtils.mTempCommunityId.equalsIgnoreCase(AppUtils.rc_null))
			{
				if (mActivity.getResources().getBoolean(R.bool.getdatafromqmap))
				{
					duration = 5000;
				}
				else
				{
					duration = 6000;
				}
			}
			valueAnimator.setDuration(duration);
			valueAnimator.setInterpolator(new LinearInterpolator());
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(final ValueAnimator animation)
				{
					try
					{
						float fractionMove = animation.getAnimatedFraction();
						LatLng newPosition = latLngInterpolator.interpolate(fractionMove, startPosition, endPosition);
						marker.setPosition(new GeoPoint(newPosition.latitude, newPosition.longitude));
						// The bearing runs from the fixed start to the target, so it is the same
						// on every frame: the marker turns at once and then slides linearly.
						float bearing = getBearing(startPosition, new LatLng(location.getLatitude(), location.getLongitude()));
						marker.setRotation(bearing);
						mapView.invalidate();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
			valueAnimator.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					super.onAnimationEnd(animation);
				}
			});
			valueAnimator.start();
			mapView.invalidate();
		}
	}

	// Interpolates between two angles in degrees along the shorter direction.
	private static float computeRotation(float fraction, float start, float end)
	{
		// Example: start 350 and end 10 give normalizeEnd 20, which is under 180, so the turn is
		// +20; at fraction 0.5 the result is (10 + 350 + 360) % 360 = 0.
		float normalizeEnd = (end - start + 360) % 360;
		float direction = (normalizeEnd > 180) ? -1 : 1;
		float rotation = (direction > 0) ? normalizeEnd : normalizeEnd - 360;
		return (fraction * rotation + start + 360) % 360;
	}

	/**
	 * Returns degrees clockwise from north in 0 to 360. It treats the latitude and longitude
	 * differences as planar and picks a quadrant from their signs. From (0,0) to (1,1), atan(1)
	 * gives 45; from (1,0) to (0,1) it gives 90 - 45 + 90 = 135; due east the latitude difference
	 * is 0, so atan of infinity gives 90. The four tests cover every ordering, so -1 is reached
	 * only for NaN input.
	 */
	private float getBearing(LatLng begin, LatLng end)
	{
		double lat = Math.abs(begin.latitude - end.latitude);
		double lng = Math.abs(begin.longitude - end.longitude);
		if (begin.latitude < end.latitude && begin.longitude < end.longitude)
			return (float)(Math.toDegrees(Math.atan(lng / lat)));
		else if (begin.latitude >= end.latitude && begin.longitude < end.longitude)
			return (float)((90 - Math.toDegrees(Math.atan(lng / lat))) + 90);
		else if (begin.latitude >= end.latitude && begin.longitude >= end.longitude)
			return (float)(Math.toDegrees(Math.atan(lng / lat)) + 180);
		else if (begin.latitude < end.latitude && begin.longitude >= end.longitude)
			return (float)((90 - Math.toDegrees(Math.atan(lng / lat))) + 270);
		return -1;
	}

	public void animateMarkerTest()
	{
		// Builds twenty-two fixed points, the last at index 21; the map is centred on the first,
		// and devRunnable starts after five seconds.
		routePoints = new ArrayList<GeoPoint> ();
		routePoints.add(new GeoPoint(42.9207478, -72.2918395));
		routePoints.add(new GeoPoint(42.9216749, -72.2912276));
		routePoints.add(new GeoPoint(42.9221305, -72.2908841));
		routePoints.add(new GeoPoint(42.9223977, -72.2899610));
		routePoints.add(new GeoPoint(42.9223128, -72.2887221));
		routePoints.add(new GeoPoint(42.9222735, -72.2880458));
		routePoints.add(new GeoPoint(42.9222562, -72.2872928));
		routePoints.add(new GeoPoint(42.9221937, -72.2863608));
		routePoints.add(new GeoPoint(42.9221430, -72.2855905));
		routePoints.add(new GeoPoint(42.9220806, -72.2844513));
		routePoints.add(new GeoPoint(42.9220070, -72.2832236));
		routePoints.add(new GeoPoint(42.9218822, -72.2816251));
		routePoints.add(new GeoPoint(42.9216451, -72.2781164));
		routePoints.add(new GeoPoint(42.9215359, -72.2766633));
		routePoints.add(new GeoPoint(42.9215359, -72.2766633));
		routePoints.add(new GeoPoint(42.9214606, -72.2760537));
		routePoints.add(new GeoPoint(42.9215465, -72.2759386));
		routePoints.add(new GeoPoint(42.9218378, -72.2760683));
		routePoints.add(new GeoPoint(42.9221846, -72.2762388));
		routePoints.add(new GeoPoint(42.9225793, -72.2764818));
		routePoints.add(new GeoPoint(42.9229903, -72.2766484));
		routePoints.add(new GeoPoint(42.9232810, -72.2767665));
		mapController.animateTo(new GeoPoint(42.9207478, -72.2918395));
		mapView.invalidate();
		devHandler.removeCallbacks(devRunnable);
		devHandler.postDelayed(devRunnable, 5000);
	}

	// Developer Runnable

	private Handler devHandler = new Handler();

	private Runnable devRunnable = new Runnable()
	{
		public void run()
		{
			// With routeIndex at 1, the marker "s9292" does not exist yet, so the first run
			// creates it at routePoints.get(1); later runs animate it and pan the map. After the
			// run that uses index 21, routeIndex becomes 22 and no further run is posted.
			GeoPoint latLng = routePoints.get(routeIndex);
			Double latToDouble = null;
			Double lngToDouble = null;
			try
			{
				latToDouble = latLng.getLatitude();
				lngToDouble = latLng.getLongitude();
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			if (latToDouble != null && lngToDouble != null)
			{
				com.google.android.gms.maps.model.LatLng startLatLng = new com.google.android.gms.maps.model.LatLng(latToDouble,
					lngToDouble);
				if (routeIndex == 0)
				{
					mAddMarkerInListNew(startLatLng, "s9292", 180.0f, "00:00 AM");
					lastLatLngById.put("s9292", startLatLng);
				}
				else
				{
					Marker firstMarker = markersById.get("s9292");
					if (firstMarker == null)
					{
						mAddMarkerInListNew(startLatLng, "s9292", 180.0f, "00:00 AM");
					}
					else
					{
						Location location = new Location("gps");
						location.setLatitude(startLatLng.latitude);
						location.setLongitude(startLatLng.longitude);
						animateMarkerNew(location, firstMarker);
						mapController.animateTo(new GeoPoint(startLatLng.latitude, startLatLng.longitude));
						if (lastLatLngById.get("s9292") != null)
							lastLatLngById.remove("s9292");
						lastLatLngById.put("s9292", startLatLng);
					}
				}
				routeIndex = routeIndex + 1;
				if (routeIndex < 22)
				{
					devHandler.removeCallbacks(devRunnable);
					devHandler.postDelayed(devRunnable, 5000);
				}
				else
				{
					devHandler.removeCallbacks(devRunnable);
				}
			}
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		// Fresh maps mean the next fix takes the first-marker branch in processData_601SD, and
		// address lookups for earlier markers find nothing to update. Polling restarts only
		// outside simulation.
		routeIndex = 1;
		etaCount = 0;
		driverAdIds = new HashMap<String, String> ();
		markersById = new HashMap<String, Marker> ();
		errorCount = 1;
		mapView.onResume();
		isStopped = false;
		if (!getResources().getBoolean(R.bool.isSimulation))
		{
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, duration);
		}
	}

	@Override
	public void requestData(String request, String data)
	{

	}

	@Override
	public void onRequestSuccessful(String reqType, final String result)
	{
		// Both request types go to the same parser; a reply equal to the no_data_found string,
		// ignoring case, is dropped.
		switch (reqType)
		{
			case "601SD":
				if (!result.equalsIgnoreCase(getString(R.string.no_data_found)))
				{
					processData_601SD(reqType, result);
				}
				break;
			case "601S":
				if (!result.equalsIgnoreCase(getString(R.string.no_data_found)))
				{
					processData_601SD(reqType, result);
				}
				break;
		}
	}

	Vehicle vehicleData;

	private void processData_601SD(String reqType, String result)
	{

		GpsDataResponse gpsDataResponse = null;
		if (result.length() <= 0)
			return;

		// A 601S reply holds its JSON before the first "~"; a 601SD reply is JSON throughout.
		if (reqType.equalsIgnoreCase("601S"))
		{
			String jsonData = result.split("~")[0];
			if (jsonData.length() <= 0)
				return;
			gpsDataResponse = new Gson().fromJson(jsonData, GpsDataResponse.class);
		}
		else
		{
			gpsDataResponse = new Gson().fromJson(result, GpsDataResponse.class);
		}

		if (gpsDataResponse == null)
			return;

		List<VehicleGpsDataResponse> vehicles = gpsDataResponse.getGpsDataResponses();
		// Each entry overwrites vehicleData, so the last entry wins. An entry without a vehicle
		// ends processing at once. vehicleData is a field, so an empty list reuses the previous
		// fix.
		for (VehicleGpsDataResponse gpsData : vehicles)
		{

			if (gpsData.getVehicle() == null)
			{
				// Missing vehicles count toward errorCount only until an ad id has been stored for
				// this driver.
				if (driverAdIds.get(AppUtils.driverTrackingDriverId) == null)
				{
					if (errorCount == 4)
					{
						HomeScreen.sHomeScreen.showReadyForPickupBar("Vehicle can’t be tracked right now.");
						handler.removeCallbacks(runnable);
					}
					errorCount++;
				}
				return;
			}
			else
			{
				// A reply with a vehicle clears any tracking bar left from earlier failures.
				if (HomeScreen.sHomeScreen.snackbar != null)
					HomeScreen.sHomeScreen.snackbar.dismiss();
			}
			vehicleData =
				new Vehicle(AppUtils.rc_null, gpsData.getVehicle(), gpsData.getLatitude(), gpsData.getLongitude(), gpsData.getSpeed(),
					gpsData.getHeading(), gpsData.getAdid(), gpsData.getTime());
		}

		if (vehicleData == null)
			return;
		LatLng mNextLatLng = new LatLng(vehicleData.getLatitude(), vehicleData.getLongitude());
		String currentId = AppUtils.driverTrackingDriverId;

		if (isMapLoaded && isMapLoaded)
		{
			String aTime = AppUtils.convertMillisecondsToTime(vehicleData.getaTime());
			// Heading arrives as text and is parsed as a double.
			float heading = (float)Double.parseDouble(vehicleData.getHeading());

			// On the first fix the marker is added, its position and ad id are remembered, and the
			// map centres on it at zoom 17.
			if (markersById.get(currentId) == null)
			{
				//Add First Marker
				mAddMarkerInListNew(mNextLatLng, currentId, heading, aTime);
				lastLatLngById.put(currentId, mNextLatLng);
				driverAdIds.put(currentId, vehicleData.getAdid());
				System.out.println(currentId + " :: US MarkerAdded FirstTime :: " + " NextCords :: " + mNextLatLng);
				//Focus on center when if first time
				mapController.setZoom(17.0);
				mapController.setCenter(new GeoPoint(mNextLatLng.latitude, mNextLatLng.longitude));
				System.out.println(currentId + " :: Set Focus on Single bus " + mNextLatLng);
			}
			else
			{
				if ((lastLatLngById.get(currentId) != null) && (markersById.get(currentId) != null))
				{
					//Next LotLng is equal to Current LatLng
					if (lastLatLngById.get(currentId).equals(mNextLatLng))
					{
						System.out.println(currentId + " :: US return if equal CurrentCoords :: ");
						if (lastLatLngById.get(currentId) != null)
							lastLatLngById.remove(currentId);
						lastLatLngById.put(currentId, mNextLatLng);
						if (driverAdIds.get(currentId) != null)
							driverAdIds.remove(currentId);
						driverAdIds.put(currentId, vehicleData.getAdid());
						return;
					}
					Marker nextMarker = markersById.get(currentId);
					final Marker mMarker = nextMarker;
					System.out.println(currentId + " :: mNext Cordinates :: " + mNextLatLng.latitude + ", " + mNextLatLng.longitude);
					Location mLocation = new Location("gps");
					mLocation.setLatitude(mNextLatLng.latitude);
					mLocation.setLongitude(mNextLatLng.longitude);
					// The whole map is rotated to the vehicle heading before the marker slides to
					// the new fix, and a new address lookup refreshes the snippet and time.
					mapView.setMapOrientation(heading);
					animateMarkerNew(mLocation, mMarker);
					mapController.animateTo(new GeoPoint(mNextLatLng.latitude, mNextLatLng.longitude));
					AppUtils
						.executeAsyncTask(new SetCurrentAddressOnMarkerNew(), new String[]
							{String.valueOf(mNextLatLng.latitude), String.valueOf(mNextLatLng.longitude), currentId, aTime});
					if (lastLatLngById.get(currentId) != null)
						lastLatLngById.remove(currentId);
					lastLatLngById.put(currentId, mNextLatLng);
					if (driverAdIds.get(currentId) != null)
						driverAdIds.remove(currentId);
					driverAdIds.put(currentId, vehicleData.getAdid());
					return;
				}
			}
		}
		else
		{
			return;
		}
	}

	/**
	 * Looks up an address for a marker position off the main thread and writes it into that
	 * marker. The parameters are latitude, longitude, marker id and time text, in that order.
	 */
	private class SetCurrentAddressOnMarkerNew extends AsyncTask<String, String, PlaceAddress>
	{
		String latText;
		String lngText;
		String markerId;
		String subDescription;
		@Override
		protected PlaceAddress doInBackground(String... params)
		{
			latText = params[0];
			lngText = params[1];
			markerId = params[2];
			subDescription = params[3];
			// ReverseGeocodeApi is tried first, and ConvertPointToLocation is the fallback when it
			// returns null.
			PlaceAddress mTempPlaceAddress = AppUtils.ReverseGeocodeApi(String.valueOf(latText), String.valueOf(lngText), null);
			if (mTempPlaceAddress == null)
			{
				mTempPlaceAddress = AppUtils.ConvertPointToLocation(mActivity, Double.parseDouble(latText), Double.parseDouble(lngText));
			}

			return mTempPlaceAddress;
		}

		@Override
		protected void onPostExecute(PlaceAddress mPlaceAddress)
		{
			super.onPostExecute(mPlaceAddress);
			if (isStopped)
			{
				return;
			}
			String addressFine = "";
			// The address text is built only when an address with a non-empty location exists: the
			// name on one line, then city, state, country and zip on the next.
			if (!(mPlaceAddress == null) && mPlaceAddress.getAddressLocation().length() > 0)
				addressFine =
					mPlaceAddress.getAddressName() + "\n" + mPlaceAddress.getCity() + ", " + mPlaceAddress.getState() + ", "
						+ mPlaceAddress.getCountry() + ", " + mPlaceAddress.getZipcode();

			// Only a marker still registered under the id is updated, so lookups started before
			// onResume replaced the map change nothing.
			if (markersById.size() > 0 && markersById.get(markerId) != null)
			{
				Marker nextMarker = markersById.get(markerId);
				if (nextMarker == null)
					return;
				nextMarker.setTitle(markerId);

				if (addressFine.length() > 0)
				{
					nextMarker.setSnippet(addressFine);
				}
				if (subDescription != null && subDescription.length() > 0)
					nextMarker.setSubDescription(subDescription);
			}
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
	}

	// Basic Info Window Class
	public class MyInfoWindow extends BasicInfoWindow
	{
		private MyInfoWindow(int layoutResId, MapView mapView)
		{
			super(layoutResId, mapView);
		}

		@Override
		public void onClose()
		{

		}

		/**
		 * Fills the bubble's title, description and sub-description from the given ad id, snippet
		 * and time text.
		 */
		public void onOpen(String aDId, String snippet, String aTime)
		{
			RelativeLayout bubbleLayout = (RelativeLayout)mView.findViewById(R.id.bubble_layout);
			ImageView bubbleMoreInfo = (ImageView)mView.findViewById(R.id.bubble_moreinfo);
			TextView title = (TextView)mView.findViewById(R.id.bubble_title);
			TextView description = (TextView)mView.findViewById(R.id.bubble_description);
			TextView subDescription = (TextView)mView.findViewById(R.id.bubble_subdescription);
			title.setText(aDId);
			description.setText(snippet);
			subDescription.setText(aTime);
		}
	}

	private void initOsmMapView()
	{
		// Sets up a Mapnik-named tile source with zoom 0 to 20 and 256-pixel PNG tiles from the
		// base URL in AppUtils.
		XYTileSource OSM = new XYTileSource("Mapnik", 0, 20, 256, ".png", new String[]
		{AppUtils.OPENSTREETMAPURL});
		mapView.setTileSource(OSM);
		mapView.setBuiltInZoomControls(true);
		mapView.setMultiTouchControls(true);

		String mCountryCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
		if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null)
		{
			currentLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
			currentLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
		}
		zoomLevel = 15.0;
		mapController = mapView.getController();
		// With no fix, the centre falls back by the stored ISO country code: "IN" gets zoom 8 on
		// one fixed point, and anything else gets zoom 12 on another. A fix with just one
		// coordinate at 0.0 matches neither branch and leaves the default centre.
		if (currentLat == 0.0 && currentLng == 0.0)
		{
			if (mCountryCode.equalsIgnoreCase("IN"))
			{
				mapController.setZoom(8.0);
				GeoPoint point = new GeoPoint(21.1524500, 79.0805600);
				mapController.setCenter(point);
			}
			else
			{
				mapController.setZoom(12.0);
				GeoPoint point = new GeoPoint(42.64388500, -71.31555490);
				mapController.setCenter(point);
			}

		}
		else if (currentLat != 0.0 && currentLng != 0.0)
		{
			mapController.setZoom(zoomLevel);
			GeoPoint point = new GeoPoint(currentLat, currentLng);
			mapController.setCenter(point);
		}
		// Compass Overlay
		CompassOverlay mCompassOverlay = new CompassOverlay(mActivity, new InternalCompassOrientationProvider(mActivity), mapView);
		mCompassOverlay.enableCompass();
		mapView.getOverlays().add(mCompassOverlay);
		// Rotation gesture overlay
		RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mActivity, mapView);
		mRotationGestureOverlay.setEnabled(true);
		mapView.setMultiTouchControls(true);
		mapView.getOverlays().add(mRotationGestureOverlay);
		mapView.invalidate();
		// isMapLoaded must be true before getVehicleGps runs, because processData_601SD draws
		// nothing until it is set.
		isMapLoaded = true;

		getVehicleGps();
	}

	@Override
	public void onRequestFailed(String requestType, String errorMessage)
	{
		// Any failed request shows the same alert; polling continues because runnable has already
		// scheduled its next run.
		AppUtils.showAlertDialog(mActivity, getString(R.string.could_not_connect_to_server));
	}
}
