/*
 * Checks connectivity whenever a broadcast arrives and toggles the home screen's offline snackbar.
 * The check scans every network for the CONNECTED state. The isConnected flag remembers the last
 * result, so the snackbar is hidden only when the state changes from offline to online, while the
 * no-internet message is shown again on every check that finds no connection.
 */
package com.renrelio.hybrid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "NetworkChangeReceiver";
    /**
     * Starts false, so the first check that finds a connection hides the snackbar. The flag
     * belongs to this receiver instance.
     */
    private boolean isConnected = false;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        isNetworkAvailable(context);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        if (!isConnected) {
                            if (HomeScreen.sHomeScreen  != null)
                                HomeScreen.sHomeScreen.hideSnackBar();
                            isConnected = true;
                            return true;
                        } else {
                            return  true;
                        }
                    }
                }
            }
        }
        // This is reached when the service is missing, when the network array is null or empty, or
        // when no network is connected.
        if (HomeScreen.sHomeScreen  != null)
            HomeScreen.sHomeScreen.showSnackBar (HomeScreen.sHomeScreen .getString (R.string.txt_no_internet_connection));
        isConnected = false;
        return false;
    }
}
