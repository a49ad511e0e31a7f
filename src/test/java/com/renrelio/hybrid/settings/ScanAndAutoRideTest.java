// A stop's QR code handed over by the camera's detector opens the India booking page with the stops (48SF,
// loadStopsData); an auto-ride push of drivers' bids opens AutoRide, which books a bid by 301 over the WebSocket
// (wsuri_SMS, which the live start stores from the config reply).
package com.renrelio.hybrid.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.firebase.messaging.RemoteMessage;
import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.WebAppInterface;
import com.renrelio.hybrid.WebViewFragment;
import com.renrelio.hybrid.autoride.AutoRideActivity;
import com.renrelio.hybrid.autoride.AutorideInfoFragment;
import com.renrelio.hybrid.gcm.GcmMessageHandler;
import com.renrelio.hybrid.gcm.MyFcmListenerService;
import com.renrelio.hybrid.qrcodescanner.QRCodeScannerActivity;
import com.renrelio.hybrid.sqlite.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import server.SettingsCommands;
import server.Store;

/**
 * The scan tests feed a barcode to the scanner's detector from a thread of their own; the
 * auto-ride test drives the push service, the handler service it starts and the notification it
 * posts.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanAndAutoRideTest {

    /** The camera's detector finds a QR code: its processor gets the barcode on the camera's thread. */
    @SuppressWarnings("unchecked")
    static void scan(AppHost host, String code) throws Exception {
        // The detector is only read once the scanner activity is current and the camera permission
        // is granted.
        assertTrue(host.describe(), host.runUntil(() -> host.current() instanceof QRCodeScannerActivity
                && host.app.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED, 5000));
        // The condition never holds, so this call uses its whole 300 limit, leaving time for the
        // scanner to set up before its detector is read.
        host.runUntil(() -> false, 300);
        // The detector lives in a static field of BarcodeDetectorHolder, which is why get is
        // passed null.
        Field holder = Class.forName("com.renrelio.hybrid.qrcodescanner.BarcodeDetectorHolder").getDeclaredField("detector");
        holder.setAccessible(true);
        Detector<Barcode> detector = (Detector<Barcode>) holder.get(null);
        Detector.Processor<Barcode> processor = null;
        // The processor is not public, so every declared field of Detector is scanned and the one
        // typed Detector.Processor is kept; if several matched, the last one would win.
        for (Field f : Detector.class.getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getType() == Detector.Processor.class) processor = (Detector.Processor<Barcode>) f.get(detector);
        }
        // The raw and display values both carry the scanned text, and the format is set to
        // QR_CODE.
        Barcode barcode = new Barcode();
        barcode.rawValue = barcode.displayValue = code;
        barcode.format = Barcode.QR_CODE;
        SparseArray<Barcode> items = new SparseArray<>();
        items.append(0, barcode);
        Detector.Processor<Barcode> p = processor;
        // The detections are delivered on a thread named "CameraSource", away from the main
        // thread, and join waits until the processor has returned.
        Thread camera = new Thread(() -> p.receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true)), "CameraSource");
        camera.start();
        camera.join();
    }

    /**
     * The URL the WebView loaded last, which also covers javascript: calls made on it.
     */
    static String lastUrl(HomeScreen home) {
        return shadowOf((WebView) home.findViewById(R.id.content_webview)).getLastLoadedUrl();
    }

    @Test
    public void scannedStopOpensTheBookingPageWithItsStops() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = SettingsTest.signedIn(host);
        // Each scan needs the scanner to be opened again; "dtu" with no "^" is refused as an
        // invalid code, and "dtu^Nowhere Rd" reaches a stop with no routes.
        home.loadFragment(null, "scanqrcode");
        scan(host, "dtu");
        assertTrue(SettingsTest.press(host, "InValid QRCode", DialogInterface.BUTTON_POSITIVE));
        home.loadFragment(null, "scanqrcode");
        scan(host, "dtu^Nowhere Rd");
        assertTrue(host.describe(), SettingsTest.press(host, "No routes available", DialogInterface.BUTTON_POSITIVE));
        home.loadFragment(null, "scanqrcode");
        scan(host, "dtu^DTU Main Gate");
        // "dtu^DTU Main Gate" leads back to home with a WebViewFragment showing
        // mBookRideIndia.html.
        assertTrue(host.describe(), host.runUntil(() -> host.current() == home && SettingsTest.top(home) instanceof WebViewFragment
                && String.valueOf(lastUrl(home)).endsWith("mBookRideIndia.html"), 10000));
        // The page's JavaScript reaches the app through the interface registered as "Android";
        // loadStopsData is called on a thread named "JavaBridge" and joined.
        WebAppInterface bridge = (WebAppInterface) shadowOf((WebView) home.findViewById(R.id.content_webview)).getJavascriptInterface("Android");
        Thread page = new Thread(bridge::loadStopsData, "JavaBridge");
        page.start();
        page.join();
        // The page must then get mBindSourceDestination with the scanned stop first, a stop list
        // including "DTU Library", and "dtu" as the last argument.
        assertTrue(host.runUntil(() -> lastUrl(home).startsWith("javascript:mBindSourceDestination(\"DTU Main Gate\""), 5000));
        assertTrue(lastUrl(home), lastUrl(home).contains("DTU Library") && lastUrl(home).endsWith(",\"dtu\")"));
    }

    /** The back end's push of the drivers' bids reaches the app; the user taps its notification. */
    static void bidsPushedAndTapped(AppHost host, Map<String, String> push) {
        // The push is delivered straight to a created MyFcmListenerService; started services are
        // then taken in order until the one for GcmMessageHandler is found.
        Robolectric.buildService(MyFcmListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("renrelio@fcm.googleapis.com").setData(push).build());
        Intent started;
        do started = shadowOf(host.app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(GcmMessageHandler.class.getName()));
        // That intent is handled in place, and the newest posted notification is tapped by
        // starting the intent saved in its contentIntent.
        Robolectric.buildIntentService(GcmMessageHandler.class, started).create().handleIntent();
        List<Notification> posted = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        host.start(shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent());
    }

    static <T extends android.view.View> T view(AppHost host, int id) {
        return host.current().findViewById(id);
    }

    /**
     * A tap on the book button, then a host step so its toast or dialog is in place before the
     * checks.
     */
    static void book(AppHost host) {
        view(host, R.id.btBookRide).performClick();
        host.step();
    }

    @Test
    public void autoRideBidPickedAndBookedOverTheWebSocket() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = SettingsTest.signedIn(host);
        // requestAuto puts an auto trip in the store and returns the push data, whose "tripid"
        // names that trip.
        Map<String, String> push = SettingsCommands.requestAuto(host.store, "2175550123", "Kashmere Gate", "Connaught Place");
        Store.AutoTrip trip = host.store.autoTrips.get(push.get("tripid"));
        bidsPushedAndTapped(host, push);
        assertTrue(host.describe(), host.current() instanceof AutoRideActivity);
        // Receiving the push saved a notification for the trip; it is deleted once the trip is
        // booked.
        assertTrue(DataSource.getInstance(home).isNotificationExist(trip.id));
        ListView bids = view(host, R.id.lvRideOptions);
        assertEquals(2, bids.getAdapter().getCount());
        assertEquals(trip.id, ((TextView) view(host, R.id.tvTripId)).getText().toString());
        EditText pickup = view(host, R.id.etPickup);
        // Booking is refused in this order: empty pickup, pickup "Delhi" too short, then no driver
        // chosen; each refusal is a toast.
        book(host);
        assertEquals(home.getString(R.string.enter_pickup_first), ShadowToast.getTextOfLatestToast());
        pickup.setText("Delhi");
        book(host);
        assertEquals(home.getString(R.string.pickuplocation_must_morethan), ShadowToast.getTextOfLatestToast());
        pickup.setText("12 Ring Road, Delhi");
        book(host);
        assertEquals(home.getString(R.string.select_driver_first), ShadowToast.getTextOfLatestToast());
        // Tapping bid row 1 selects that driver, and the following booking is confirmed with
        // trip_booked_successfully.
        bids.getAdapter().getView(1, null, bids).performClick();
        book(host);
        assertTrue(host.describe(), SettingsTest.press(host, home.getString(R.string.trip_booked_successfully), DialogInterface.BUTTON_POSITIVE));
        // After the dialog, AutorideInfoFragment is shown under the tag "ridebooked" with the
        // driver, vehicle and pickup of the booked bid.
        assertTrue(host.runUntil(() -> ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentByTag("ridebooked") instanceof AutorideInfoFragment, 5000));
        assertEquals("Suresh Pal", ((TextView) view(host, R.id.tvAutoDriver)).getText().toString());
        assertEquals("DL1RB7730", ((TextView) view(host, R.id.tvAutoNumber)).getText().toString());
        assertEquals("12 Ring Road, Delhi", ((TextView) view(host, R.id.tvPickupAddress)).getText().toString());
        // The store marks the trip booked with "2".
        assertEquals("2", trip.booked);
        assertFalse(DataSource.getInstance(home).isNotificationExist(trip.id));
        // The same push is tapped again, and a different bid, row 0, is chosen for the already
        // booked trip.
        view(host, R.id.btClose).performClick();
        bidsPushedAndTapped(host, push);
        bids = view(host, R.id.lvRideOptions);
        bids.getAdapter().getView(0, null, bids).performClick();
        ((EditText) view(host, R.id.etPickup)).setText("12 Ring Road, Delhi");
        view(host, R.id.btBookRide).performClick();
        // Booking it again is refused with an "already booked" dialog, and the stored booking
        // stays "2".
        assertTrue(host.describe(), SettingsTest.press(host, "already booked", DialogInterface.BUTTON_POSITIVE));
        assertEquals("2", trip.booked);
        // With no drivers left in the store, a new request shows the no-driver text and hides the
        // book button.
        host.store.autoDrivers.clear();
        bidsPushedAndTapped(host, SettingsCommands.requestAuto(host.store, "2175550123", "Kashmere Gate", "Red Fort"));
        assertEquals("No auto drivers are available near you now", ((TextView) view(host, R.id.tvNoDriver)).getText().toString());
        assertFalse(view(host, R.id.btBookRide).isShown());
    }
}
