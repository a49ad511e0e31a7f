// The home fragment's jobs: my position on the map, a destination typed or spoken, favourite places.
package com.renrelio.hybrid.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.view.View;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.SetLocationFragment;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Drives the home fragment of a signed-in user through its map, the search field, speech input and
 * the favourites list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Home.Page.class, Home.Geo.class})
public class HomeFragmentTest {

    @Test
    public void myPositionIsShownOnTheMap() throws Exception {
        AppHost host = new AppHost();
        // The fix is set before sign-in so the map can center on it once the home fragment starts.
        Home.lastKnownAt(host, 41.6494, -70.2827);
        HomeScreen home = Home.signedIn(host);
        MapView map = home.findViewById(R.id.osmMap);
        assertEquals(AppUtils.OPENSTREETMAPURL, ((OnlineTileSourceBase) map.getTileProvider().getTileSource()).getBaseUrl());
        // The position marker shows up after a delay, so the test waits for it before checking the
        // map center to within 1e-4 degrees.
        assertTrue(host.runUntil(() -> map.getOverlays().stream().anyMatch(o -> o instanceof Marker), 5000));
        assertEquals(41.6494, map.getMapCenter().getLatitude(), 1e-4);
        assertEquals(-70.2827, map.getMapCenter().getLongitude(), 1e-4);
    }

    @Test
    public void typedDestinationGoesOnToBooking() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Home.signedIn(host);
        AutoCompleteTextView destination = home.findViewById(R.id.search_destination);
        // Typing starts the place search, and the test waits until exactly one suggestion is
        // listed.
        destination.setText("cape cod hos");
        assertTrue(host.runUntil(() -> destination.getAdapter() != null && destination.getAdapter().getCount() == 1, 5000));
        // Home.signedIn cleared the geocoder answer, so this pick finds no address and the screen
        // stays on the home fragment.
        Home.pick(destination, 0);
        host.runUntil(() -> false, 1500);
        assertTrue("no address found for the place: no booking", Home.top(home) instanceof HomeScreenFragment);

        // With an address set, the same pick opens SetLocationFragment. It fills
        // aDestinationAddress with the place name joined to the address, the coordinates and the
        // geocoder's locality.
        Home.Geo.answer("27 Park St, Hyannis, MA 02601", "Hyannis", "MA");
        Home.pick(destination, 0);

        assertTrue(host.describe(), host.runUntil(() -> Home.top(home) instanceof SetLocationFragment, 10000));
        assertEquals("Cape Cod Hospital, 27 Park St, Hyannis, MA 02601, USA", AppUtils.aDestinationAddress.getAddressName());
        assertEquals("41.6494", AppUtils.aDestinationAddress.getLat());
        assertEquals("Hyannis", AppUtils.aDestinationAddress.getCity());
    }

    @Test
    public void spokenDestinationIsSearched() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Home.signedIn(host);
        // The microphone button starts a speech-recognition intent, which AppHost keeps in
        // outside.
        home.findViewById(R.id.ivSpeechToText).performClick();
        host.runUntil(() -> !host.outside.isEmpty(), 2000);
        Intent asked = host.outside.get(0);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());

        // The first recognized phrase becomes the search text, and the suggestion popup opens for
        // it.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("cape cod mall", "cape cod hall")));
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, heard);
        AutoCompleteTextView destination = home.findViewById(R.id.search_destination);
        assertTrue(host.runUntil(() -> destination.getAdapter() != null && destination.isPopupShowing(), 5000));
        assertEquals("cape cod mall", destination.getText().toString());
        assertEquals("Cape Cod Mall", ((com.google.android.libraries.places.api.model.AutocompletePrediction)
                destination.getAdapter().getItem(0)).getPrimaryText(null).toString());
    }

    @Test
    public void favouritePlaceIsAddedListedAndPicked() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Home.signedIn(host);
        HomeScreenFragment homeFragment = (HomeScreenFragment) Home.top(home);
        // The star button opens the "favoriteplaces" child fragment, which shows its no-data view
        // while nothing is saved.
        home.findViewById(R.id.iv_favourite).performClick();
        host.runUntil(() -> false, 300);
        View list = homeFragment.getChildFragmentManager().findFragmentByTag("favoriteplaces").getView();
        assertTrue(list.findViewById(R.id.tvNodata).isShown());

        list.findViewById(R.id.llAddPlace).performClick();
        host.runUntil(() -> false, 300);
        View add = homeFragment.getChildFragmentManager().findFragmentByTag("addfavorite").getView();
        // Submitting before a place is chosen only shows a toast.
        add.findViewById(R.id.btSubmit).performClick();
        assertEquals("Please enter address first", ShadowToast.getTextOfLatestToast());

        // The geocoder answer is set first, so the picked place can be turned into an address.
        Home.Geo.answer("27 Park St, Hyannis, MA 02601", "Hyannis", "MA");
        ((EditText) add.findViewById(R.id.etLabel)).setText("Doctor");
        AutoCompleteTextView place = add.findViewById(R.id.etPlace);
        place.setText("cape cod hos");
        assertTrue(host.runUntil(() -> place.getAdapter() != null && place.getAdapter().getCount() == 1, 5000));
        Home.pick(place, 0);
        host.runUntil(() -> false, 1500);
        // Submitting shows a dialog that names the place. Its OK button stores the place, leaving
        // exactly one favourite.
        add.findViewById(R.id.btSubmit).performClick();
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(saved.getWindow().getDecorView()).toString(),
                AppHost.texts(saved.getWindow().getDecorView()).contains("Cape Cod Hospital, 27 Park St, Hyannis, MA 02601, USA added to favorites."));
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> false, 300);
        assertEquals(1, DataSource.getInstance(home).getFavoritePlaces().size());

        // The list view is looked up again. The RecyclerView is measured and laid out at 480×800
        // by hand, because without a layout pass it has no row views to read.
        list = homeFragment.getChildFragmentManager().findFragmentByTag("favoriteplaces").getView();
        RecyclerView rows = list.findViewById(R.id.rvFavorites);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertEquals("[Doctor, Cape Cod Hospital, 27 Park St, Hyannis, MA 02601, USA]", AppHost.texts(rows.getChildAt(0)).toString());
        // Tapping the row sends the favourite, with its label and longitude, on to
        // SetLocationFragment.
        rows.getChildAt(0).findViewById(R.id.llParent).performClick();
        assertTrue(host.runUntil(() -> Home.top(home) instanceof SetLocationFragment, 5000));
        assertEquals("Doctor", AppUtils.aDestinationAddress.getLabel());
        assertEquals("-70.2827", AppUtils.aDestinationAddress.getLng());
    }
}
