package com.renrelio.hybrid.gps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.renrelio.hybrid.R;

/**
 * The device position for the whole app: one instance listens to the GPS and network providers
 * while updates are on, and keeps the newest fix.
 */
public class GPS implements LocationListener {
    private static GPS sInstance;
    private final Context mContext;
    private final LocationManager mLocationManager;
    private Location mLocation;
    /**
     * In milliseconds. The default of 10000 asks for one fix about every 10 s.
     */
    private long mUpdateInterval = 10000;
    public boolean updatesRequested = false;

    private GPS(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GPS getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton never holds on to an Activity.
            sInstance = new GPS(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Starts listening on every enabled provider (without location permission nothing starts)
     * and takes the providers' last known fix until a new one arrives.
     */
    public void startLocationUpdates() {
        // Either fine or coarse permission is enough to go on.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Removing first keeps repeated calls, such as those from updateInterval, from registering
        // the listener twice.
        mLocationManager.removeUpdates(this);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (mLocationManager.isProviderEnabled(provider)) {
                try {
                    // A minimum distance of 0 means updates depend on time only. The main looper
                    // delivers onLocationChanged on the main thread.
                    mLocationManager.requestLocationUpdates(provider, mUpdateInterval, 0, this, Looper.getMainLooper());
                    Location last = mLocationManager.getLastKnownLocation(provider);
                    // Of the providers' last known fixes, the one with the latest time is kept.
                    if (last != null && (mLocation == null || last.getTime() > mLocation.getTime())) {
                        mLocation = last;
                    }
                } catch (SecurityException e) {
                    // GPS needs fine location; with coarse only, the network provider still runs.
                }
            }
        }
        // This is set even when no provider is enabled, so a later updateInterval call tries
        // again.
        updatesRequested = true;
    }

    public void stopLocationUpdates() {
        mLocationManager.removeUpdates(this);
        updatesRequested = false;
    }

    /**
     * Sets the time between fixes in milliseconds; running updates restart with it.
     */
    public void updateInterval(int millis) {
        mUpdateInterval = millis;
        if (updatesRequested) {
            startLocationUpdates();
        }
    }

    public double getCurrLat() {
        // Returns 0 while no fix is known, which cannot be told apart from a real 0 coordinate.
        return mLocation != null ? mLocation.getLatitude() : 0;
    }

    public double getCurrLng() {
        return mLocation != null ? mLocation.getLongitude() : 0;
    }

    public float getCurrSpeed() {
        return mLocation != null ? mLocation.getSpeed() : 0;
    }

    public float getBearing() {
        return mLocation != null ? mLocation.getBearing() : 0;
    }

    /**
     * "lat,lng", or "n" while no position is known.
     */
    public String getCurrLatLng() {
        if (mLocation == null) {
            return "n";
        }
        return mLocation.getLatitude() + "," + mLocation.getLongitude();
    }

    /**
     * Asks the user to turn location on and opens the location settings on Settings.
     */
    public void showSettingsAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gps_settings_title)
                .setMessage(R.string.gps_settings_message)
                .setPositiveButton(R.string.gps_settings_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix replaces the previous one, whichever provider sent it and however accurate it
        // is.
        mLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
