// Booking a ride from the home fragment's destination: place, date and time, mobility, search,
// a result, confirmation and booking, against the back-end replacement.
package com.renrelio.hybrid.bookride;

import static com.renrelio.hybrid.bookride.Booking.USER;
import static com.renrelio.hybrid.bookride.Booking.alert;
import static com.renrelio.hybrid.bookride.Booking.answer;
import static com.renrelio.hybrid.bookride.Booking.await;
import static com.renrelio.hybrid.bookride.Booking.click;
import static com.renrelio.hybrid.bookride.Booking.pick;
import static com.renrelio.hybrid.bookride.Booking.row;
import static com.renrelio.hybrid.bookride.Booking.search;
import static com.renrelio.hybrid.bookride.Booking.shown;
import static com.renrelio.hybrid.bookride.Booking.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.objects.FavoritePlaceItem;
import com.renrelio.hybrid.bookride.setlocationchild.SetLocationFavoritePlaces;
import com.renrelio.hybrid.community.CommunityParentFragment;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.quon.InviteFriendsScreen;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import server.BackendServer;
import server.Store;

/**
 * Every test starts from a signed-in AppHost built by the Booking helpers, drives the app's own
 * screens by clicks, and checks both the screen and the back end's Store; the Geocoding shadow
 * answers each reverse lookup with the one Springfield, IL address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Geocoding.class)
public class BookRideTest {

    /**
     * Placed between the fields whenever a test calls a back-end command itself, as in USER + C14
     * + "QR" + C14 + "ALL".
     */
    private static final String C14 = AppUtils.char14;
    /**
     * Read when JUnit builds the test instance, which it does afresh for each test method, so this
     * holds the zone from before any atNoon call.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void zoneBack() {
        // atNoon changes the JVM-wide default zone; without this reset a later test in the same
        // run would see the shifted clock.
        TimeZone.setDefault(zone);
    }

    /**
     * Books a Dial-a-Ride trip end to end and checks that the fare shown, the fare handed to
     * payment and the fare stored all agree at 6.43, and that the back end lists the trip.
     */
    @Test
    public void privateRideIsBookedListedAndGoesOnToPaying() throws Exception {
        AppHost host = signedIn();
        SearchResultFragment results = search(host, "Springfield Clinic", "Capitol");
        results.rbPrivateTrips.performClick();
        host.step();
        row(host, results.rvPrivateSearchResult, "Dial-a-Ride").findViewById(R.id.rlData).performClick();
        BookTripConfirmationFragment confirm = await(host, BookTripConfirmationFragment.class);
        assertEquals("$6.43", confirm.tvFare.getText().toString());
        click(host, confirm, R.id.btn_next);
        // The confirmation dialog is found by the fare it mentions and accepted, which leads on to
        // PaymentFromBooking.
        answer(host, "6.43", DialogInterface.BUTTON_POSITIVE);
        // PaymentFromBooking receives the booked trip as the serializable "tripItem" argument; its
        // id must match the one the back end assigned.
        com.renrelio.hybrid.futuretrips.objects.TripItem paying = (com.renrelio.hybrid.futuretrips.objects.TripItem)
                await(host, com.renrelio.hybrid.PaymentFromBooking.class).getArguments().getSerializable("tripItem");

        // The store is new for this host, so the first trip in it is the one just booked.
        Store.Trip trip = host.store.trips.get(0);
        assertEquals(trip.id, paying.getTripId());
        assertEquals("6.43", paying.getTripFare());
        assertEquals(USER, trip.userId);
        assertEquals(AppUtils.aTripTravelDate, trip.travelDate);
        // Only the part before the first comma is compared; the second place given to search,
        // Capitol, ends up as the pick-up.
        assertEquals("Illinois State Capitol", trip.puAddress.split(",")[0]);
        assertEquals("6.43", trip.fare);
        assertEquals("dar", trip.serviceId);
        // Calls the back end's 7GM command directly with the user and the fields QR and ALL, and
        // the booked trip's id must appear in its reply.
        assertTrue(BackendServer.QTIP.get("7GM").reply(host.store, USER + C14 + "QR" + C14 + "ALL").contains(trip.id));
    }

    /**
     * Checks the time screen's defaults and toggles, then sets midnight of today and expects Next
     * to be refused.
     */
    @Test
    public void dateTimeChoicesAndAPastTimeIsRefused() throws Exception {
        AppHost host = signedIn();
        pick(host, shown(host, HomeScreenFragment.class).getView().findViewById(R.id.search_destination), "Springfield Clinic");
        SetLocationFragment location = Booking.location(host, "Capitol");
        location.btnNext.performClick();
        SetTimeDateFragment time = await(host, SetTimeDateFragment.class);
        assertEquals(java.util.Arrays.asList("Depart by", "Arrive by"), AppHost.texts(time.rgDepartArrive));
        assertEquals(java.util.Arrays.asList("Single trip", "Round trip"), AppHost.texts(time.rgSingleRecurring));
        assertTrue(time.btnSingleTripTime.isShown());
        // A single trip starts with only its time button shown; the recurring, day-picker and
        // return-time controls stay hidden.
        assertFalse(time.btnRecurringTripTime.isShown() || time.materialDayPicker.isShown() || time.btnReturnTripTime.isShown());

        // Arrive by clears AppUtils.isCpTripDepartBy and Depart by sets it again, so the flag
        // follows the last button pressed.
        time.rbArriveBy.performClick();
        assertFalse(AppUtils.isCpTripDepartBy);
        time.rbDepartBy.performClick();
        assertTrue(AppUtils.isCpTripDepartBy);
        time.rbRecurring.performClick();
        assertTrue(AppUtils.isRoundTrip);
        assertTrue(time.btnReturnTripTime.isShown() && time.btnSingleTripDate.isShown());
        assertFalse(time.btnRecurringTripEndDateDate.isShown());
        // The return time starts as a copy of the outbound time.
        assertEquals(time.btnSingleTripTime.getText().toString(), time.btnReturnTripTime.getText().toString());
        time.rbSingleTrip.performClick();
        assertFalse(AppUtils.isRoundTrip);
        assertFalse(time.btnReturnTripTime.isShown());

        time.btnSingleTripDate.performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar today = java.util.Calendar.getInstance();
        // The picker is set to today's date; the button then shows only the day of the month, for
        // example 7 on the 7th.
        date.updateDate(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        assertEquals(String.valueOf(today.get(java.util.Calendar.DATE)), time.btnSingleTripDate.getText().toString());
        // Hour 0, minute 0 is shown as 12:00 and lies before the current time, so Next meets the
        // not-allowed-in-past alert and no mobility screen appears.
        Booking.clock(host, time, 0, 0);
        assertEquals("12:00", time.btnSingleTripTime.getText().toString());
        click(host, time, R.id.btnNext);
        assertNotNull(alert(host.app.getString(R.string.txt_Trip_booking_not_allowed_in_past)));
        assertNull(shown(host, SelectMobilityFragment.class));
    }

    /**
     * With Arrive by at 14:30 the first stop shows 02:25 PM and the last 02:30 PM, so the drop-off
     * lands on the time given with pick-up set before it, and the stored trip keeps both times.
     */
    @Test
    public void arriveByRideDropsOffByTheTimeGivenAndIsKeptSo() throws Exception {
        AppHost host = signedIn();
        SetTimeDateFragment time = Booking.time(host, "Springfield Clinic", "Capitol");
        time.rbArriveBy.performClick();
        Booking.clock(host, time, 14, 30);
        SearchResultFragment results = Booking.results(host, time);
        results.rbPrivateTrips.performClick();
        host.step();
        row(host, results.rvPrivateSearchResult, "Dial-a-Ride").findViewById(R.id.rlData).performClick();
        BookTripConfirmationFragment confirm = await(host, BookTripConfirmationFragment.class);
        // llQuOnData holds one row per stop; the first and last rows are read.
        android.widget.LinearLayout stops = confirm.llQuOnData;
        assertEquals("02:25 PM", ((TextView) stops.getChildAt(0).findViewById(R.id.tvPuTime)).getText().toString());
        assertEquals("02:30 PM", ((TextView) stops.getChildAt(stops.getChildCount() - 1).findViewById(R.id.tvPuTime)).getText().toString());
        click(host, confirm, R.id.btn_next);
        answer(host, "6.43", DialogInterface.BUTTON_POSITIVE);
        await(host, com.renrelio.hybrid.PaymentFromBooking.class);
        Store.Trip trip = host.store.trips.get(0);
        assertEquals("02:25 PM", trip.puTime);
        assertEquals("02:30 PM", trip.doTime);
    }

    /**
     * A favourite labelled Home, saved straight into the local database, is chosen as the pick-up
     * from the favourites list that the fab opens.
     */
    @Test
    public void favouritePlaceBecomesThePickup() throws Exception {
        AppHost host = signedIn();
        PlaceAddress home = new PlaceAddress();
        home.setAddressName("Lincoln Home National Historic Site");
        home.setLat("39.7973");
        home.setLng("-89.6446");
        home.setPlaceId("lincoln-home");
        home.setLabel("Home");
        home.setPlaceType("GetById");
        FavoritePlaceItem favourite = new FavoritePlaceItem();
        favourite.setAddress(home);
        // Keyed by the same place id as the PlaceAddress carries, in the same way AddFavoritePlace
        // saves one.
        DataSource.getInstance(host.app).insertFavoritePlace("lincoln-home", favourite);

        pick(host, shown(host, HomeScreenFragment.class).getView().findViewById(R.id.search_destination), "Springfield Clinic");
        SetLocationFragment location = await(host, SetLocationFragment.class);
        // Waits up to 5000 ms of real time for the destination field to fill before the favourites
        // list is opened.
        assertTrue(host.runUntil(() -> location.etDestinationAddress.getText().length() > 0, 5000));
        click(host, location, R.id.fab);
        SetLocationFavoritePlaces favourites = await(host, SetLocationFavoritePlaces.class);
        row(host, favourites.getView().findViewById(R.id.rvFavorites), "Home").findViewById(R.id.llParent).performClick();
        host.step();
        assertEquals("Lincoln Home National Historic Site", location.etPickupAddress.getText().toString());
        location.btnNext.performClick();
        await(host, SetTimeDateFragment.class);
        // The favourite's latitude string passes unchanged into AppUtils.aPickupAddress once Next
        // is pressed.
        assertEquals("39.7973", AppUtils.aPickupAddress.getLat());
    }

    /**
     * signedIn takes extra preference key and value pairs: here the rider message is switched on
     * with a mask notice and the preferred community is empty.
     */
    @Test
    public void covidWaiverIsAcceptedThenNoHomeCommunityLeadsToJoining() throws Exception {
        AppHost host = signedIn(AppUtils.IsMsgShowAtRyder, "Y", AppUtils.RyderMessage, "Riders must wear a mask.",
                AppUtils.PREFERREDCOMMUNITY, "");
        pick(host, shown(host, HomeScreenFragment.class).getView().findViewById(R.id.search_destination), "Springfield Clinic");
        SetLocationFragment location = Booking.location(host, "Capitol");
        location.btnNext.performClick();
        host.step();
        AlertDialog waiver = (AlertDialog) alert("Riders must wear a mask.");
        // The waiver's OK button cannot be clicked until the accept box is ticked; acceptance is
        // then kept both in preferences and on the back end's user.
        assertFalse(waiver.getButton(DialogInterface.BUTTON_POSITIVE).isClickable());
        ((CheckBox) waiver.findViewById(R.id.cbCovidWaiverIAccept)).performClick();
        waiver.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(host, SetTimeDateFragment.class);
        assertEquals("Y", PreferencesManager.getInstance(host.app).getStringValue(AppUtils.IsCOVIDWaiverAccepted, ""));
        assertEquals("Y", host.store.user(USER).covidWaiver);

        // Leaving the time screen and pressing Next on the location step again now meets the empty
        // home community, and its negative answer opens CommunityParentFragment.
        HomeScreen.sHomeScreen.removeCurrentFragment();
        Booking.location(host, "Capitol").btnNext.performClick();
        answer(host, "Your home community is Not Available", DialogInterface.BUTTON_NEGATIVE);
        await(host, CommunityParentFragment.class);
    }

    /**
     * Mobility code 11 saved on the user makes the search set aIsWheelChair to Y, leaving no
     * private service but still the public Blue Line; switching to the carevan community then
     * offers Medical Rides, and the booked trip keeps the code.
     */
    @Test
    public void savedWheelchairNeedLeavesOnlyRidesThatTakeItAndIsBooked() throws Exception {
        AppHost host = signedIn();
        host.store.user(USER).mobilities = "11";
        SearchResultFragment results = search(host, "Springfield Clinic", "Capitol");
        assertEquals("Y", AppUtils.aIsWheelChair);
        results.rbPrivateTrips.performClick();
        host.step();
        assertEquals(host.app.getString(R.string.no_private_transport), results.tvNoDataSearchResult.getText().toString());
        results.rbPublicTrips.performClick();
        host.step();
        row(host, results.rvPublicSearchResult, "Blue Line");

        // Adds carevan to the user's communities on the back end and makes it preferred on the
        // device, then goes back to the mobility screen, whose service spinner must reach its
        // third entry before Next.
        host.store.user(USER).communities.put("carevan", "N");
        PreferencesManager.getInstance(host.app).setValue(AppUtils.PREFERREDCOMMUNITY, "carevan");
        HomeScreen.sHomeScreen.removeCurrentFragment();
        SelectMobilityFragment mobility = await(host, SelectMobilityFragment.class);
        assertTrue(host.runUntil(() -> mobility.spSpecializedService.getSelectedItemPosition() == 2, 15000));
        click(host, mobility, R.id.btn_next);
        SearchResultFragment careVan = Booking.results(host);
        careVan.rbPrivateTrips.performClick();
        host.step();
        row(host, careVan.rvPrivateSearchResult, "Medical Rides").findViewById(R.id.rlData).performClick();
        click(host, await(host, BookTripConfirmationFragment.class), R.id.btn_next);
        answer(host, host.app.getString(R.string.txt_trip_booked_andpaylater), DialogInterface.BUTTON_POSITIVE);
        // The stored mobilities carry a trailing comma, so the 11 saved on the user comes back as
        // 11 followed by a comma.
        assertEquals("11,", host.store.trips.get(0).mobilities);
    }

    /**
     * Preferences make funding source and trip purpose required and point the call-centre log at
     * the local back end, so after the mobility step the flow passes through both choice screens.
     */
    @Test
    public void fundingSourceAndTripPurposeWhenTheSiteAsks() throws Exception {
        AppHost host = signedIn(AppUtils.IsFundingSourceRequired, "Y", AppUtils.IsTripPurposeRequired, "Y", AppUtils.USERTENANT, "DEMO",
                AppUtils.CONSUMERRYDELOGBASEURL, "https://127.0.0.1:18444/CallCenter/RydeLogApi.ashx");
        host.store.user(USER).mobilities = "11";
        pick(host, shown(host, HomeScreenFragment.class).getView().findViewById(R.id.search_destination), "Springfield Clinic");
        Booking.location(host, "Capitol").btnNext.performClick();
        click(host, await(host, SetTimeDateFragment.class), R.id.btnNext);
        SelectMobilityFragment mobility = await(host, SelectMobilityFragment.class);
        // Next is pressed only once the funding-source list has loaded and the service spinner has
        // an adapter, as both fill in while the host runs.
        assertTrue(host.runUntil(() -> AppUtils.CONSUMERPORTALFUNDINGSOURCE.length() > 0 && mobility.spSpecializedService.getAdapter() != null, 15000));
        click(host, mobility, R.id.btn_next);

        SelectFundingSourceFragment funding = await(host, SelectFundingSourceFragment.class);
        click(host, funding, R.id.btn_next);
        // Next with nothing chosen stays on the screen and shows a please-select toast.
        assertEquals(host.app.getString(R.string.txt_please_select_funding_source), ShadowToast.getTextOfLatestToast());
        choose(funding.rgFundingSource, "Medicaid");
        click(host, funding, R.id.btn_next);
        SelectTripPurposeFragment purpose = await(host, SelectTripPurposeFragment.class);
        choose(purpose.rgTripPurpose, "Dialysis");
        click(host, purpose, R.id.btn_next);
        await(host, SearchResultFragment.class);
        // The labels picked, Medicaid and Dialysis, end as the codes MCD and 2 in AppUtils.
        assertEquals("MCD", AppUtils.mSelectedFundingSource);
        assertEquals("2", AppUtils.mSelectedTripPurpose);
        assertEquals("11,", AppUtils.aOtherMobilities);
    }

    /**
     * Checks every button whose text equals the given one exactly; with no match the group is left
     * as it was, and with several matches the last one stays checked.
     */
    private static void choose(RadioGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(text)) group.check(group.getChildAt(i).getId());
        }
    }

    /**
     * A three-leg trip from Lincoln Home is built leg by leg, the bus pass first, then the ride to
     * the bus and the Lyft last mile, and booking it yields three trips that share one group id.
     */
    @Test
    public void multiModalTripIsBuiltLegByLegAndBooked() throws Exception {
        AppHost host = signedIn();
        SearchResultFragment results = search(host, "Lincoln Home", "Capitol");
        row(host, results.rvPublicSearchResult, "Blue Line").findViewById(R.id.rlData).performClick();
        MultiModalSearchItemFragment trip = await(host, MultiModalSearchItemFragment.class);
        // Waits for all three leg rows: child 1 opens the bus passes, while children 0 and 2 open
        // private rides.
        assertTrue(host.runUntil(() -> trip.llMultiModalContainer.getChildCount() == 3, 15000));

        trip.llMultiModalContainer.getChildAt(1).findViewById(R.id.btBookRidePass).performClick();
        MultiLegSearchResultFragment passes = await(host, MultiLegSearchResultFragment.class);
        Booking.rowAt(host, passes.rvPublicSearchResult, 0).findViewById(R.id.rlData).performClick();
        // Picking a pass closes the leg search, which is awaited by that fragment's absence rather
        // than by a fixed number of steps.
        assertTrue(host.runUntil(() -> shown(host, MultiLegSearchResultFragment.class) == null, 10000));

        trip.llMultiModalContainer.getChildAt(0).findViewById(R.id.btBookRidePass).performClick();
        MultiLegSearchResultFragment rides = await(host, MultiLegSearchResultFragment.class);
        row(host, rides.rvPrivateSearchResult, "Dial-a-Ride").findViewById(R.id.rlData).performClick();
        assertTrue(host.runUntil(() -> shown(host, MultiLegSearchResultFragment.class) == null, 10000));

        trip.llMultiModalContainer.getChildAt(2).findViewById(R.id.btBookRidePass).performClick();
        MultiLegSearchResultFragment lastMile = await(host, MultiLegSearchResultFragment.class);
        row(host, lastMile.rvPrivateSearchResult, "Lyft Ride").findViewById(R.id.rlData).performClick();
        click(host, await(host, MultiModalLyftRideSelectFragment.class), R.id.btn_next);
        // The trip's Next button is awaited as enabled, together with the Lyft screen closing,
        // before it is pressed.
        assertTrue(host.runUntil(() -> shown(host, MultiModalLyftRideSelectFragment.class) == null && trip.btn_next.isEnabled(), 10000));
        click(host, trip, R.id.btn_next);

        click(host, await(host, BookTripConfirmationFragment.class), R.id.btn_next);
        // The pay-later dialog is declined with its negative button, and the back end still holds
        // all three trips.
        answer(host, host.app.getString(R.string.txt_trip_booked_pay_later_both_1), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, host.store.trips.size());
        // The trips are read in store order; the assertions require the first to be the
        // Dial-a-Ride leg, the second the ticketed bus and the third the Lyft leg.
        Store.Trip taxi = host.store.trips.get(0), bus = host.store.trips.get(1), walk = host.store.trips.get(2);
        assertEquals(bus.groupId, taxi.groupId);
        assertEquals(bus.groupId, walk.groupId);
        assertEquals("dar", taxi.serviceId);
        assertEquals("Y", bus.isTicket);
        assertEquals("Lyft", walk.provider);
        assertEquals("Full-Day Bus Pass", host.store.passes.get(0).label);
        // The 7MT command, given the group id, replies with JSON that begins with a multiModalItem
        // field.
        assertTrue(BackendServer.QTIP.get("7MT").reply(host.store, bus.groupId + C14 + "...").startsWith("{\"multiModalItem\""));
    }

    /**
     * With the device's network reported as disconnected after the search, the multi-modal item
     * must still show its three legs.
     */
    @Test
    public void multiModalLegsShowWithNoNetwork() throws Exception {
        AppHost host = signedIn();
        SearchResultFragment results = search(host, "Lincoln Home", "Capitol");
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        row(host, results.rvPublicSearchResult, "Blue Line").findViewById(R.id.rlData).performClick();
        MultiModalSearchItemFragment trip = await(host, MultiModalSearchItemFragment.class);
        assertTrue(host.runUntil(() -> trip.llMultiModalContainer.getChildCount() == 3, 15000));
    }

    /**
     * A full-day pass already held for tomorrow in cityride makes the bus leg, child 1 of a
     * two-leg trip, show the pass-purchased text.
     */
    @Test
    public void dayPassHeldShowsOnTheBusLeg() throws Exception {
        AppHost host = signedIn();
        Store.BusPass pass = new Store.BusPass();
        pass.userId = USER; pass.community = "cityride"; pass.travelDate = tomorrow(); pass.startTime = "08:00 AM"; pass.tripId = "T5";
        pass.label = "Full-Day Bus Pass"; pass.cardType = "DAY101";
        host.store.passes.add(pass);
        SearchResultFragment results = search(host, "Springfield Clinic", "Capitol");
        row(host, results.rvPublicSearchResult, "Blue Line").findViewById(R.id.rlData).performClick();
        MultiModalSearchItemFragment trip = await(host, MultiModalSearchItemFragment.class);
        assertTrue(host.runUntil(() -> trip.llMultiModalContainer.getChildCount() == 2, 15000));
        View bus = trip.llMultiModalContainer.getChildAt(1);
        assertTrue(AppHost.texts(bus).contains(host.app.getString(R.string.txt_Pass_Purchased)));
    }

    /**
     * The Lyft screen shows the fare as $5.64, and the stored ride keeps 5.64 without the sign.
     */
    @Test
    public void lyftRideTypeIsChosenAndRequested() throws Exception {
        AppHost host = signedIn();
        SearchResultFragment results = search(host, "Springfield Clinic", "Capitol");
        results.rbPrivateTrips.performClick();
        host.step();
        row(host, results.rvPrivateSearchResult, "Lyft Ride").findViewById(R.id.rlData).performClick();
        LyftRideSelectFragment lyft = await(host, LyftRideSelectFragment.class);
        host.step();
        assertEquals("$5.64", lyft.tvFareVal.getText().toString());
        click(host, lyft, R.id.btn_next);
        click(host, await(host, BookTripConfirmationFragment.class), R.id.btn_next);
        answer(host, host.app.getString(R.string.txt_trip_booked_andpaylater), DialogInterface.BUTTON_POSITIVE);
        Store.Trip ride = host.store.trips.get(0);
        assertEquals("Lyft", ride.provider);
        assertEquals("5.64", ride.fare);
    }

    @Test
    public void uberRideAsksForUberSignInThenIsRequested() throws Exception {
        // Uber is offered for a ride within 20 minutes today: the device's clock is in a zone where it is about noon,
        // so ten minutes ahead is still today whatever the hour
        AppHost.atNoon();
        AppHost host = signedIn();
        SetTimeDateFragment time = Booking.time(host, "Springfield Clinic", "Capitol");
        java.util.Calendar soon = java.util.Calendar.getInstance();
        soon.add(java.util.Calendar.MINUTE, 10);
        time.btnSingleTripDate.performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(soon.get(java.util.Calendar.YEAR), soon.get(java.util.Calendar.MONTH), soon.get(java.util.Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        Booking.clock(host, time, soon.get(java.util.Calendar.HOUR_OF_DAY), soon.get(java.util.Calendar.MINUTE));
        SearchResultFragment results = Booking.results(host, time);
        results.rbPrivateTrips.performClick();
        host.step();
        row(host, results.rvPrivateSearchResult, "Uber Ride").findViewById(R.id.rlData).performClick();
        click(host, await(host, LyftRideSelectFragment.class), R.id.btn_next);
        BookTripConfirmationFragment confirm = await(host, BookTripConfirmationFragment.class);

        click(host, confirm, R.id.btn_next);
        // With no Uber app installed, accepting the sign-in prompt sends the device to the app's
        // store page, which the host collects in host.outside.
        answer(host, host.app.getString(R.string.txt_uber_auth_1), DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.runUntil(() -> !host.outside.isEmpty(), 5000));
        assertEquals("market://details?id=com.ubercab", host.outside.get(0).getDataString());
        // After the package is installed a second prompt is accepted, but while the back end's
        // user is not authorised no trip is stored and the flag stays N.
        android.content.pm.PackageInfo uberApp = new android.content.pm.PackageInfo();
        uberApp.packageName = "com.ubercab";
        org.robolectric.Shadows.shadowOf(host.app.getPackageManager()).installPackage(uberApp);
        assertTrue(host.runUntil(() -> confirm.btnNext.isEnabled(), 5000));
        click(host, confirm, R.id.btn_next);
        answer(host, host.app.getString(R.string.txt_uber_auth_1), DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.store.trips.isEmpty());
        assertEquals("N", host.store.user(USER).uberAuthorised);

        // Authorising both on the back end and in the device's preferences lets the third Next
        // book a ride whose provider begins with Uber.
        host.store.user(USER).uberAuthorised = "Y";
        PreferencesManager.getInstance(host.app).setValue(AppUtils.ISAUTHORISEDTOUBER, "Y");
        assertTrue(host.runUntil(() -> confirm.btnNext.isEnabled(), 5000));
        click(host, confirm, R.id.btn_next);
        answer(host, host.app.getString(R.string.txt_trip_booked_andpaylater), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Uber", host.store.trips.get(0).provider.split(" ")[0]);
    }

    /**
     * The QTIP base is pointed at port 1 on the loopback address, where the connection fails and
     * the could-not-connect dialog appears; pointing it back and adding a trip at the same date
     * and pick-up time then gets the booking refused as a clash.
     */
    @Test
    public void bookingThatCannotConnectOrClashesIsRefused() throws Exception {
        AppHost host = signedIn();
        SearchResultFragment results = search(host, "Springfield Clinic", "Capitol");
        results.rbPrivateTrips.performClick();
        host.step();
        row(host, results.rvPrivateSearchResult, "Dial-a-Ride").findViewById(R.id.rlData).performClick();
        BookTripConfirmationFragment confirm = await(host, BookTripConfirmationFragment.class);
        PreferencesManager prefs = PreferencesManager.getInstance(host.app);
        prefs.setValue(AppUtils.resturi_QTIP, "https://127.0.0.1:1/QTIP_API/");
        click(host, confirm, R.id.btn_next);
        answer(host, host.app.getString(R.string.could_not_connect_to_server), DialogInterface.BUTTON_POSITIVE);

        prefs.setValue(AppUtils.resturi_QTIP, "https://127.0.0.1:18443/QTIP_API/");
        Store.Trip earlier = new Store.Trip();
        earlier.id = "T1"; earlier.userId = USER; earlier.travelDate = AppUtils.aTripTravelDate; earlier.puTime = AppUtils.aTripPuTime;
        host.store.trips.add(earlier);
        assertTrue(host.runUntil(() -> confirm.btnNext.isEnabled(), 5000));
        click(host, confirm, R.id.btn_next);
        answer(host, "You already have a trip booked", DialogInterface.BUTTON_POSITIVE);
        // Only the pre-existing T1 remains, so the refused booking added nothing.
        assertEquals(1, host.store.trips.size());
    }

    /**
     * A pool owned by another user is joined from the QuOn results: with status E the back end
     * refuses and keeps one member, and with status A the rider is added as the second member.
     */
    @Test
    public void openQuOnIsJoinedOnlyWhileOpen() throws Exception {
        AppHost host = signedIn();
        Store.User bob = host.store.addUser("bobsmith", "pw", "US.2175550199", "Bob|Smith", "bob@example.com");
        Store.Quon quon = new Store.Quon();
        quon.id = "Q900"; quon.ownerId = bob.id; quon.travelDate = tomorrow();
        quon.puTime = "09:00 AM"; quon.doAddress = "1701 E Capitol Ave, Springfield, IL"; quon.doLatLng = "39.8010,-89.6290";
        Store.QuonMember owner = new Store.QuonMember();
        owner.phone = bob.phone; owner.iso = "US"; owner.userId = bob.id; owner.address = "Lincoln Home, Springfield, IL"; owner.answer = "Y";
        quon.members.add(owner);
        host.store.quons.put(quon.id, quon);

        SearchResultFragment results = search(host, "Springfield Clinic", "Capitol");
        results.rbQuOnTrips.performClick();
        host.step();
        // Row 0 of the QuOn list is the one newQuOnGoesOnToInvitingFriends taps to start a pool,
        // so the existing pool is tapped at index 1.
        Booking.rowAt(host, results.rvQuOnSearchResult, 1).findViewById(R.id.rlData).performClick();
        BookTripConfirmationFragment confirm = await(host, BookTripConfirmationFragment.class);
        assertEquals("Join Pool", confirm.btnNext.getText().toString());
        quon.status = "E";
        click(host, confirm, R.id.btn_next);
        answer(host, "This QuOn is no longer open.", DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, quon.members.size());
        quon.status = "A";
        // After the refusal, Next must be enabled again before the second try.
        assertTrue(host.runUntil(() -> confirm.btnNext.isEnabled(), 5000));
        click(host, confirm, R.id.btn_next);
        answer(host, "You have joined QuOn Q900", DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, quon.members.size());
        assertEquals(USER, quon.members.get(1).userId);
    }

    /**
     * Starting a new pool with the carpool choice turns the confirmation button into Invite
     * Friends, which opens InviteFriendsScreen.
     */
    @Test
    public void newQuOnGoesOnToInvitingFriends() throws Exception {
        AppHost host = signedIn();
        SearchResultFragment results = search(host, "Springfield Clinic", "Capitol");
        results.rbQuOnTrips.performClick();
        host.step();
        Booking.rowAt(host, results.rvQuOnSearchResult, 0).findViewById(R.id.rlDataQuOn).performClick();
        answer(host, "Carpool: One of us will drive", DialogInterface.BUTTON_POSITIVE);
        BookTripConfirmationFragment confirm = await(host, BookTripConfirmationFragment.class);
        assertEquals("Invite Friends", confirm.btnNext.getText().toString());
        click(host, confirm, R.id.btn_next);
        await(host, InviteFriendsScreen.class);
    }

    /**
     * Tomorrow in the default zone, formatted as MM/dd/yyyy; Calendar.add rolls the month and
     * year, so on a year's last day it gives January 1 of the next.
     */
    private static String tomorrow() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, 1);
        return new java.text.SimpleDateFormat("MM/dd/yyyy", java.util.Locale.US).format(c.getTime());
    }
}
