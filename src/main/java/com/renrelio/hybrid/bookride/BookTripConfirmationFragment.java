/*
 * Shows the confirmation screen for a trip picked earlier and, when the user confirms, books it
 * with the server. The trip arrives as a PublicSearchItem in the arguments or in
 * AppUtils.aPublicSearchItem; the pickup and destination addresses, travel date, pickup time and
 * the mode string AppUtils.isPublicTripOrPrivate come from shared static fields in AppUtils.
 * onCreateView binds the views, intiview picks one of four layouts (create QuOn, join pool,
 * multi-leg, plain booking), and then the map and the Uber login manager are set up. onNextClick
 * checks optional caregiver details and picks a payload builder by ride type, mode and button
 * label; each builder joins fields with AppUtils separators and sends them under a command code.
 * onRequestSuccessful routes each reply by that code to a process method, which shows a result
 * dialog and may open the payment screen or return home.
 */
package com.renrelio.hybrid.bookride;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.Api.WebApiLookup;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.Connection_Universal;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.QuonMemberDetailDialog;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.ServerUrl;
import com.renrelio.hybrid.bookride.objects.LyftRide;
import com.renrelio.hybrid.bookride.objects.MultiModalItem;
import com.renrelio.hybrid.bookride.objects.MultiModalItemList;
import com.renrelio.hybrid.bookride.objects.PublicSearchItem;
import com.renrelio.hybrid.bookride.tasks.BookLyftRide_6L;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.quon.QuonContactsAdapter;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;
import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.android.core.auth.AccessTokenManager;
import com.uber.sdk.android.core.auth.AuthenticationError;
import com.uber.sdk.android.core.auth.LoginCallback;
import com.uber.sdk.android.core.auth.LoginManager;
import com.uber.sdk.core.auth.AccessToken;
import com.uber.sdk.core.auth.Scope;
import com.uber.sdk.core.client.SessionConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import okhttp3.FormBody;

import org.json.JSONException;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

/**
 * The fragment registers itself with WebApiLookup and overrides requestData, onRequestSuccessful
 * and onRequestFailed, so every server command built here is sent and answered through those three
 * methods.
 */
public class BookTripConfirmationFragment extends BaseFragment {

	/**
	 * The hosting activity, captured in onCreateView; every dialog, inflater and network task in
	 * this class uses it, so nothing here may run before onCreateView.
	 */
	private FragmentActivity mContext;
	/**
	 * Static, so one instance is shared by every copy of this fragment; CreateRecipientAsync
	 * dismisses it only when it is not null.
	 */
	public static ProgressDialog mProgressDialog;
	/**
	 * Logger used for Uber login events and for the request and response text in
	 * SendToBookRydeLogTrip.
	 */
	private LogHelper mLogHelper;
	private WebApiLookup mWebApiLookup;
	private DataSource mDataSource;
	private PreferencesManager mPreferencesManager;
	/**
	 * Stored phone of the signed-in user, "..." when none is stored; it becomes the agent phone in
	 * Lyft and Uber payloads, the QuOn owner's phone, the join-pool membership test and the filter
	 * that drops the user from the invitee list.
	 */
	String userPhone;

	@BindView(R.id.btn_next)
	Button btnNext;

	@BindView(R.id.tvSubtitle)
	TextView tvSubtitle;

	@BindView(R.id.tvSupplierName)
	TextView tvSupplierName;

	@BindView(R.id.tvTravelDate)
	TextView tvTravelDate;

	// OpenStreetMap view
	MapView mapView;

	@BindView(R.id.tvFareLabel)
	TextView tvFareLabel;

	@BindView(R.id.tvFare)
	TextView tvFare;

	@BindView(R.id.iv_profilePics)
	ImageView iv_profilePics;

	@BindView(R.id.rlFare)
	RelativeLayout rlFare;

	@BindView(R.id.rlSelectCommunity)
	RelativeLayout rlSelectCommunity;

	@BindView(R.id.rlHomeCommunity)
	RelativeLayout rlHomeCommunity;

	@BindView(R.id.tvHomeCommunity)
	TextView tvHomeCommunity;

	@BindView(R.id.svConfirmation)
	ScrollView svConfirmation;

	@BindView(R.id.rlDriverNotes)
	RelativeLayout rlDriverNotes;

	@BindView(R.id.etDriverNotes)
	EditText etDriverNotes;

	@BindView(R.id.rlSupplier)
	RelativeLayout rlSupplier;

	@BindView(R.id.rlExistingOpenPool)
	RelativeLayout rlExistingOpenPool;

	@BindView(R.id.cbInviteFriends)
	CheckBox cbInviteFriends;

	@BindView(R.id.tvConfirmationText)
	TextView tvConfirmationText;

	@BindView(R.id.llQuOnData)
	LinearLayout llQuOnData;

	@BindView(R.id.llInviteFriendsDetails)
	LinearLayout llInviteFriendsDetails;

	@BindView(R.id.invitees_list)
	RecyclerView mRecyclerView;

	@BindView(R.id.et_inviteeName)
	EditText mSearchEditText;

	@BindView(R.id.spCommunityTypes)
	Spinner spCommunityTypes;

	/**
	 * Request code passed to ActivityCompat.requestPermissions; onRequestPermissionsResult ignores
	 * every other code.
	 */
	public final int MY_PERMISSIONS_REQUEST_READ_CONTACT = 34;

	/**
	 * Built in CreateRecipientAsync once contacts load; the search TextWatcher filters through it
	 * and does nothing while it is still null.
	 */
	private QuonContactsAdapter mContactsAdapter;

	@BindView(R.id.cbBookAsCareGiver)
	CheckBox cbBookAsCareGiver;

	@BindView(R.id.llCareGiverDetails)
	LinearLayout llCareGiverDetails;

	@BindView(R.id.et_FirstName)
	EditText etFirstName;

	@BindView(R.id.et_LastName)
	EditText etLastName;

	@BindView(R.id.et_MobileNumber)
	EditText etMobileNumber;

	@BindView(R.id.et_EmailId)
	EditText etEmailId;

	/**
	 * Leg list of a multi-leg trip, read from the search item in loadMultiModalConfirmation.
	 */
	private MultiModalItemList mMultiModalItemList;
	/**
	 * The trip being confirmed; its fare, provider, booking flags and char14-joined all-data
	 * string feed nearly every payload built below.
	 */
	private PublicSearchItem mPublicSearchItem = null;
	/**
	 * Field separator taken from AppUtils when the fragment is constructed; all payloads and
	 * server replies in this class are split or joined on it.
	 */
	private String char14 = AppUtils.char14;
	/**
	 * These command strings are sent with requestData and matched again in onRequestSuccessful.
	 * Being final fields set from literals, they are compile-time constants, which is what lets
	 * them serve as case labels in that switch.
	 */
	private final String tripbookingcommand = "6U";
	private final String createquoncommand = "26C";
	private final String recurringtripbookingcommand = "27C";
	private final String emailTripCommand = "6PR";
	private final String joinpoolCommand = "26JP";
	private final String supplierCommCommand = "6SC";
	private final String multilegtripbookingcommand = "6MR";
	/**
	 * Placeholder that stands for an empty field in payloads; compared case-insensitively when
	 * reading addresses, images and leg data.
	 */
	private String rcNull = AppUtils.rc_null;
	/**
	 * Display strings filled by intiview, from AppUtils for a normal trip or from the search item
	 * for a join-pool trip.
	 */
	String provider = "";
	String mobilityNames = "";
	String pickUpAddressName = "";
	String dropOffAddressName = "";
	String travelDate = "";
	String puTime = "";
	/**
	 * mobilityNames with one trailing comma removed; used only in the confirmation and supplier
	 * texts.
	 */
	String trimmedMobilityNames = "";
	/**
	 * Trip id of the last successful booking. process6MR stores a comma-joined list of every leg
	 * id here, and onSelectPaymnets hands it to the payment screen.
	 */
	private String bookedTripId;
	/**
	 * Comma-joined ids of the multi-leg bookings the server flagged as payable; process6MR appends
	 * to it and onSelectPaymnetsForMultiLeg sends it to the payment screen.
	 */
	private String bookedTripIdForPayment = "";
	/**
	 * Running sum of the fares of those payable legs, rounded to two decimals only when it is
	 * shown or paid.
	 */
	private double bookedTripIdForPaymentFare = 0.0;
	/**
	 * aAffiliation is the third dot-separated part of the package-style string in onCreateView and
	 * is sent as community and affiliation; aUserId is the stored user id used in the Uber auth
	 * payload.
	 */
	private String aAffiliation, aUserId;
	/**
	 * Last spinner position the user chose; -1 means none, so loadCommunityTypeAdapter restores a
	 * choice only after one was made.
	 */
	private int mSelectedCommunityPosition = -1;
	/**
	 * Map centre; 0.0 for both means no position was known, which sends initOsmMapView to its
	 * per-country fallback.
	 */
	double currentLat = 0.0;
	double currentLng = 0.0;
	/**
	 * Overwritten with 17.0 in initOsmMapView before it is used.
	 */
	double zoomLevel = 18.0;

	@BindView(R.id.ibCross)
	ImageButton ibCross;

	/* for lyft ride */
	private LyftRide mLyftRide;
	/**
	 * Fare text shown and sent with bookings, for example "$12.50", or
	 * AppUtils.mCallForDetailLabel when the fare is zero or less.
	 */
	private String mFormatedFare;
	/* Uber */
	private final String UberAuthCommand = "41UT";
	/**
	 * Token store, login manager and session settings for Uber sign-in, all built at the end of
	 * onCreateView; loginManager also receives the sign-in result in onActivityResult.
	 */
	private AccessTokenManager accessTokenStorage;
	private LoginManager loginManager;
	private SessionConfiguration configuration;
	/**
	 * Parallel lists for the community spinner: index 0 holds the "select" placeholder in both,
	 * and the same index pairs a name with its id.
	 */
	private ArrayList<String> communityNames;
	private ArrayList<String> communityIds;
	/**
	 * Contacts offered as QuOn invitees, loaded off the main thread by CreateRecipientAsync;
	 * createQuOn reads which of them are selected.
	 */
	private ArrayList<ContactBean> mInviteesList;

	/**
	 * Each priced leg's fare with a trailing comma, appended by loadMultiModalConfirmation; legs
	 * quoted as "call for details" add "0.0", so two legs give e.g. "12.50,0.0,".
	 */
	private String mMultiLegTripsFare = "";
	/**
	 * Fares of the payable legs as returned by the server, comma-joined; the trailing comma is cut
	 * off just before payment.
	 */
	private String mMultiLegTripsFareForPayment = "";
	/**
	 * True only for the multi-leg layout; clickCbBookAsCareGiver then refuses to let the caregiver
	 * box be checked.
	 */
	private boolean isMultiModalTrips = false;

	/**
	 * Request code given to LoginManager so the Uber sign-in result can be picked out in
	 * onActivityResult.
	 */
	private static final int CUSTOM_BUTTON_REQUEST_CODE = 1113;

	/**
	 * Request code of the payment screen; onActivityResult reads an error extra for this code when
	 * the result is neither OK nor cancelled.
	 */
	public static int REQUEST_CODE = 301;

	/**
	 * Arguments should carry the PublicSearchItem under "searchItem" and, for ride-hail trips, a
	 * LyftRide under "lyftride".
	 */
	public static BookTripConfirmationFragment newInstance(Bundle arguments) {
		BookTripConfirmationFragment fragment = new BookTripConfirmationFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them; state
	 * arrives through the arguments instead.
	 */
	public BookTripConfirmationFragment() {
	}

	/**
	 * The order inside matters: ButterKnife.bind must run before any bound view is touched, and
	 * both the preferences manager and mPublicSearchItem must be set before intiview, which reads
	 * them.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_trip_confirmation, container, false);
		mContext = getActivity();
		ButterKnife.bind(this, rootView);
		mPreferencesManager = PreferencesManager.getInstance(mContext);
		mDataSource = DataSource.getInstance(mContext);
		mWebApiLookup = WebApiLookup.getInstance();
		// From here on, replies to requestData commands are handed to this instance.
		mWebApiLookup.setWebApiCallback(this);
		mLogHelper = LogHelper.getInstance(mContext);
		setRequireActionBar(false);

		// Arguments win; without any, the trip comes from the shared AppUtils.aPublicSearchItem.
		// The LyftRide is read only for ride-hail trips and is needed later by prepareLyftPayload.
		if (getArguments() != null) {
			mPublicSearchItem = (PublicSearchItem) getArguments().getSerializable("searchItem");
			if (mPublicSearchItem.isLyftRide()) {
				mLyftRide = (LyftRide) getArguments().getSerializable("lyftride");
			}
		} else
			mPublicSearchItem = AppUtils.aPublicSearchItem;

		// "..." is the fallback when no phone is stored, and it would flow into payloads as is.
		userPhone = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "...");

		// The map is looked up by hand rather than through ButterKnife, and initOsmMapView needs
		// it set.
		mapView = (MapView) rootView.findViewById(R.id.osmMap);

		// intiview runs before the mode checks below, so any visibility those checks set overrides
		// what intiview chose.
		intiview(rootView);

		setUserAndCommunityImage();
		initOsmMapView();

		// Uber
		aAffiliation = "com.acme.clinicapp".split("\\.")[2];

		// The third dot-separated part of the package-style string becomes the affiliation; a part
		// named "Marketplace" is swapped for a fixed name.
		if (aAffiliation.equalsIgnoreCase("Marketplace"))
			aAffiliation = "Acme";

		// For non-ride-hail trips in join-pool or create-QuOn mode the notes, fare, supplier and
		// caregiver rows are hidden; this is what makes the caregiver box disappear even though
		// intiview may have shown it.
		if (!mPublicSearchItem.isLyftRide()) {
			if (AppUtils.isPublicTripOrPrivate != null
					&& (AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("joinpool") || AppUtils.isPublicTripOrPrivate
							.equalsIgnoreCase("createquon"))) {
				rlDriverNotes.setVisibility(View.GONE);
				rlFare.setVisibility(View.GONE);
				rlSupplier.setVisibility(View.GONE);
				cbBookAsCareGiver.setVisibility(View.GONE);
			} else {
				rlDriverNotes.setVisibility(View.VISIBLE);
			}
		} else
			rlDriverNotes.setVisibility(View.VISIBLE);

		// Either way the home community row stays hidden; only its text differs, being the stored
		// community name when community selection is on and empty otherwise.
		if (mContext.getResources().getBoolean(R.bool.isShowCommunitySelection)) {
			rlHomeCommunity.setVisibility(View.GONE);
			AppUtils.COMMUNITYNAME = mPreferencesManager.getStringValue(AppUtils.COMMUNITYNAMEKEY, "");
			tvHomeCommunity.setText(AppUtils.COMMUNITYNAME);
		} else {
			rlHomeCommunity.setVisibility(View.GONE);
			tvHomeCommunity.setText("");
		}

		// User id sent in the Uber auth payload.
		aUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
		String clientid, redirectUri, redirectUri_PennHighLand;
		clientid = AppUtils.Uber_Client_Id_Renrelio;
		redirectUri = AppUtils.Uber_Redirect_Uri_Renrelio;
		redirectUri_PennHighLand = AppUtils.Uber_Redirect_Uri_PennHighLand;

		// The developer-mode flag only picks SANDBOX or PRODUCTION; client id, redirect URI and
		// the scopes REQUEST and REQUEST_RECEIPT are the same in both.
		if (!getResources().getBoolean(R.bool.isDeveloperMode)) {
			configuration = new SessionConfiguration.Builder()
					.setClientId(clientid)
					.setRedirectUri(redirectUri_PennHighLand)
					.setEnvironment(SessionConfiguration.Environment.PRODUCTION)
					.setScopes(Arrays.asList(Scope.REQUEST, Scope.REQUEST_RECEIPT)).build();

		} else {
			configuration = new SessionConfiguration.Builder()
					.setClientId(clientid)
					.setRedirectUri(redirectUri_PennHighLand)
					.setEnvironment(SessionConfiguration.Environment.SANDBOX)
					.setScopes(Arrays.asList(Scope.REQUEST, Scope.REQUEST_RECEIPT)).build();

		}

		// initialize SDK
		UberSdk.initialize(configuration);

		// build the login manager
		accessTokenStorage = new AccessTokenManager(mContext);
		// SampleLoginCallback receives the result, which reaches the manager through
		// onActivityResult under CUSTOM_BUTTON_REQUEST_CODE.
		loginManager = new LoginManager(accessTokenStorage, new SampleLoginCallback(),
				configuration, CUSTOM_BUTTON_REQUEST_CODE);

		return rootView;
	}

	/**
	 * Closes any soft keyboard left open by the previous screen; the root view exists by now
	 * because onCreateView returned it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	/**
	 * osmdroid's MapView must be told about resume and pause so it can start and stop its tile
	 * loading and sensors.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fallback spinner data holding only the placeholder and the app's own affiliation; that gives
	 * a size of 2, so loadCommunityTypeAdapter hides the placeholder and preselects the
	 * affiliation.
	 */
	private void createDataForCommunityTypeAdapter() {
		communityNames = new ArrayList<String>();
		communityNames.add(getString(R.string.txt_select));

		communityIds = new ArrayList<String>();
		communityIds.add(getString(R.string.txt_select));
		communityNames.add(aAffiliation);
		communityIds.add(aAffiliation);

		loadCommunityTypeAdapter();
	}

	/**
	 * Binds communityNames to the spinner, restores any earlier choice and, when the list holds
	 * the placeholder plus exactly one community, selects index 1.
	 */
	private void loadCommunityTypeAdapter() {
		ArrayAdapter<String> communityAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, communityNames) {

			// hides the first ("select") item when there is only one community to choose
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View mView;

				if (position == 0 && communityNames.size() == 2) {
					TextView tv = new TextView(getContext());
					tv.setHeight(0);
					tv.setVisibility(View.GONE);
					mView = tv;

				} else {
					// convertView is passed as null so a zero-height placeholder view is never
					// recycled into a visible row.
					View view = super.getDropDownView(position, null, parent);
					mView = view;
				}

				// Turns off the dropdown's scrollbar every time a row is built.
				parent.setVerticalScrollBarEnabled(false);
				return mView;

			}
		};

		communityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCommunityTypes.setAdapter(communityAdapter);

		// Only records the chosen index; communityIds is read nowhere in this listener.
		AdapterView.OnItemSelectedListener communityItemSelectedListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mSelectedCommunityPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

		// Restores the earlier choice before the listener is attached, so the restore itself is
		// not recorded as a new pick.
		if (mSelectedCommunityPosition != -1)
			spCommunityTypes.setSelection(mSelectedCommunityPosition);
		spCommunityTypes.setOnItemSelectedListener(communityItemSelectedListener);

		spCommunityTypes.setVisibility(View.VISIBLE);
		spCommunityTypes.setAdapter(communityAdapter);
		// With a single real community, index 1 is selected so the hidden placeholder never ends
		// up as the chosen value.
		if (communityNames.size() == 2) {
			spCommunityTypes.setSelection(1);
		}
	}

	/**
	 * Receives LoginManager results. Only a successful login moves on, by forwarding the token to
	 * the server; a cancel shows an alert, while errors and authorization codes are only logged.
	 */
	private class SampleLoginCallback implements LoginCallback {
		@Override
		public void onLoginCancel() {
			mLogHelper.Msg("uber login-cancel :: ", " === in onLoginCancel");
			AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_uber_auth));

		}

		@Override
		public void onLoginError(@NonNull AuthenticationError error) {
			mLogHelper.Msg("uber error :: ", " === onLoginError :: " + error.toStandardString());
		}

		@Override
		public void onLoginSuccess(@NonNull AccessToken accessToken) {
			mLogHelper.Msg("uber access-tocken :: ", "received");
			// the token is stored on our server
			sendUberAuthDataToServer(accessToken.getToken(), accessToken.getTokenType(), accessToken.getExpiresIn(), accessToken.getRefreshToken());
		}

		@Override
		public void onAuthorizationCodeReceived(@NonNull String authorizationCode) {
			mLogHelper.Msg("uber authorizationCode :: ", "received");
		}
	}

	/**
	 * Joins, in a fixed order the server reads by position: the two client credentials from
	 * AppUtils, the access token, its type, the lifetime in seconds as text, the refresh token,
	 * the scope list, user id and affiliation. process41UT handles the reply and resumes the
	 * booking.
	 */
	private void sendUberAuthDataToServer(final String accessToken, final String tokenType, final long expiresIn, final String refeshToken) {
		String lclientid, lsecretid;
		lclientid = AppUtils.Uber_Client_Id_Renrelio;
		lsecretid = AppUtils.Uber_Secret_Id_Renrelio;

		String payload = lclientid + char14 + lsecretid + char14 + accessToken + char14 + tokenType + char14 + String.valueOf(expiresIn) + char14 + refeshToken + char14 + "REQUEST,REQUEST_RECEIPT" + char14 + aUserId + char14 + aAffiliation;

		requestData(UberAuthCommand, payload);
	}

	/**
	 * Three cases: permission already granted loads the invitee list, a needed rationale shows an
	 * explanation first, and otherwise the permissions are requested straight away.
	 */
	private void getReadContactPermission() {
		if (ContextCompat.checkSelfPermission(mContext, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
			SendRegisterdInviteeList();
		} else if (shouldShowRequestPermissionRationale("android.permission.READ_CONTACTS")) {
			provideReadContactExplanation();
		} else {
			// WRITE_CONTACTS is requested together with READ_CONTACTS under the same request code.
			ActivityCompat.requestPermissions(getActivity(), new String[] { "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS" }, MY_PERMISSIONS_REQUEST_READ_CONTACT);
		}
	}

	/**
	 * Explains why contacts are needed and asks again once the user taps OK; there is no cancel
	 * button.
	 */
	private void provideReadContactExplanation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.app_name);
		builder.setMessage(getString(R.string.read_contact_permission_explanation));
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityCompat.requestPermissions(mContext, new String[] { "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS" }, MY_PERMISSIONS_REQUEST_READ_CONTACT);
			}
		});
		builder.show();
	}

	/**
	 * For the contacts request code the invitee list is loaded without reading grantResults.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != MY_PERMISSIONS_REQUEST_READ_CONTACT) {
			return;
		}
		SendRegisterdInviteeList();
	}

	/**
	 * Builds the whole confirmation screen: status bar, fare text, button label, trip texts,
	 * provider name, then one of four layouts chosen by AppUtils.isPublicTripOrPrivate and
	 * canBookTrip. It also resets isMultiModalTrips, which only the multi-leg branch sets again.
	 */
	public void intiview(View view) {
		isMultiModalTrips = false;
		// setStatusBarColor exists from API 21 on; the translucent flag is cleared so that colour
		// actually shows.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = mContext.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
		}

		((BaseActivity) mContext).setPageTitle(getString(R.string.app_name));

		// getFare must hold a number, otherwise parseDouble throws; the value is rounded to two
		// places through AppUtils.round.
		double mFare = AppUtils.round(Double.parseDouble(mPublicSearchItem.getFare()), 2);

		if (mFare > 0) {
			String paidVia = "$" + String.valueOf(mFare) + " paid via ";
		}
		tvFareLabel.setText(getString(R.string.fare) + ":");

		// Locale.US keeps "." as the decimal mark whatever the device language, so 12.5 becomes
		// "12.50" and then "$12.50", while 0 or less becomes the call-for-details label.
		mFormatedFare = String.format(Locale.US, "%.2f", mFare);
		mFormatedFare = mFare <= 0 ? AppUtils.mCallForDetailLabel : "$" + mFormatedFare;

		// The label chosen here also routes onNextClick, which compares the button text with "Post
		// To MarketPlace" and "Email Trip", so changing a label changes which payload is sent.
		if (AppUtils.isPublicTripOrPrivate != null && AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("createquon")) {
			btnNext.setText("Invite Friends");
		} else if (AppUtils.isPublicTripOrPrivate != null && AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("joinpool")) {
			btnNext.setText("Join Pool");
		} else if (AppUtils.isPublicTripOrPrivate != null && AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("PostToMarketPlace")) {
			btnNext.setText("Post To MarketPlace");
		} else if ((AppUtils.isPublicTripOrPrivate == null || AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("private"))
				&& !mPublicSearchItem.getCanBookTrip().equalsIgnoreCase("N") && AppUtils.isRecurringTrip) {
			// Reached only for a private trip (or no mode) that can be booked and is flagged
			// recurring.
			btnNext.setText("Book Recurring Trip");
		} else
			btnNext.setText(R.string.txt_Book_Trip);

		tvSubtitle.setText(R.string.confirmation);

		// Default texts come from the shared AppUtils trip state; a missing destination leaves the
		// drop-off name as "".
		provider = mPublicSearchItem.getProvider();
		mobilityNames = AppUtils.mobilityNames;

		pickUpAddressName = AppUtils.aPickupAddress.getAddressName();
		if (AppUtils.aDestinationAddress != null) {
			dropOffAddressName = AppUtils.aDestinationAddress.getAddressName();
		}
		travelDate = AppUtils.aTripTravelDate;
		puTime = AppUtils.aTripPuTime;
		// Trims one trailing comma when the list holds any comma, so "A,B," becomes "A,B"; a value
		// with no comma is left as is.
		trimmedMobilityNames = mobilityNames;
		try {
			if (mobilityNames != null && mobilityNames.length() > 0 && mobilityNames.contains(",")) {
				if (trimmedMobilityNames.substring(trimmedMobilityNames.length() - 1).equalsIgnoreCase(",")) {
					trimmedMobilityNames = trimmedMobilityNames.substring(0, trimmedMobilityNames.length() - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For join-pool trips the texts come from the pool's own search item, and mobility names
		// are cleared.
		if (AppUtils.isPublicTripOrPrivate != null && AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("joinpool")) {
			provider = mPublicSearchItem.getProvider();
			mobilityNames = "";

			pickUpAddressName = mPublicSearchItem.getPickUpAddress();
			dropOffAddressName = mPublicSearchItem.getDropOffAddress();
			travelDate = mPublicSearchItem.getTravelDate();
			puTime = mPublicSearchItem.getDoTime();
			trimmedMobilityNames = mobilityNames;
		}

		// A recurring trip gets the full HTML summary with provider, optional mobility aid, both
		// addresses, date range and fare; the mobility clause is skipped when the names are empty
		// or the rc_null placeholder.
		if (AppUtils.isRecurringTrip) {
			if (mobilityNames != null && mobilityNames.length() > 0 && !mobilityNames.equalsIgnoreCase(AppUtils.rc_null)) {
				tvConfirmationText.setText(Html.fromHtml("You are traveling on <br><p>" + provider + " with a " + trimmedMobilityNames + "</p>" + "From " + pickUpAddressName + "<br>" + "<p>To " + dropOffAddressName + "</p>"
						+ "Starting " + AppUtils.aRecurringTripStartDate + "</p> to " + AppUtils.aRecurringTripEndDate + "<br><br> Fare " + mFormatedFare + "<br>"));
			} else {
				tvConfirmationText.setText(Html.fromHtml("You are traveling on <br><p>" + provider + "</p>" + "From " + pickUpAddressName + "<br>" + "<p>To " + dropOffAddressName + "</p>" + "Starting "
						+ AppUtils.aRecurringTripStartDate + "</p> to " + AppUtils.aRecurringTripEndDate + "<br><br>Fare " + mFormatedFare + "<br>"));
			}
		} else if (AppUtils.isPublicTripOrPrivate == null || (!AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("joinpool") && !AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("createquon"))) {
			// Private, marketplace and public trips get plain text; join-pool and create-QuOn get
			// the same words through Html.fromHtml.
			tvConfirmationText.setText("You are traveling on");
		} else {
			tvConfirmationText.setText(Html.fromHtml("You are traveling on"));
		}

		tvConfirmationText.setLinkTextColor(getResources().getColor(R.color.semidarkgrey));

		// Shown or hidden by a build resource, but onCreateView hides it again for join-pool and
		// create-QuOn trips after this runs.
		if (mContext.getResources().getBoolean(R.bool.isCareGiverAvailable)) {
			cbBookAsCareGiver.setVisibility(View.VISIBLE);
		} else {
			cbBookAsCareGiver.setVisibility(View.GONE);
		}

		String mAppLanguage = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");

		// Ride-hail names are localised: "Lyft Ride" becomes "Lyft " plus the localised word for
		// ride, and with the language set to "es" the word comes first, e.g. "<word> Lyft". Uber
		// is handled the same way below.
		if (provider.length() > 0 && provider.equalsIgnoreCase("Lyft Ride")) {
			provider = "Lyft " + getString(R.string.txt_Lyft_Uber_Ride);

			if (mAppLanguage.equalsIgnoreCase("es"))
				provider = getString(R.string.txt_Lyft_Uber_Ride) + " Lyft";
		}

		else if (provider.length() > 0 && provider.equalsIgnoreCase("Uber Ride")) {
			provider = "Uber " + getString(R.string.txt_Lyft_Uber_Ride);
			if (mAppLanguage.equalsIgnoreCase("es"))
				provider = getString(R.string.txt_Lyft_Uber_Ride) + " Uber";

		}

		// Four layouts: create-QuOn and join-pool draw address rows, the multi-leg branch draws
		// each leg, and the last branch draws a plain pickup-to-destination booking.
		if (AppUtils.isPublicTripOrPrivate != null && AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("createquon")) {
			rlExistingOpenPool.setVisibility(View.VISIBLE);
			loadCreateQuOnData(false, true, true);
		} else if (AppUtils.isPublicTripOrPrivate != null && AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("joinpool")) {
			rlExistingOpenPool.setVisibility(View.VISIBLE);
			loadExistingQuOnData();
		} else if ((AppUtils.isPublicTripOrPrivate != null
				&& !AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("private") && !AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("PostToMarketPlace"))
				|| mPublicSearchItem.getCanBookTrip().equalsIgnoreCase("N")) {
			// Reached for any mode other than private, marketplace, join-pool or create-QuOn, or
			// whenever canBookTrip is "N"; such trips are shown as multi-leg trips.
			rlExistingOpenPool.setVisibility(View.VISIBLE);
			tvTravelDate.setText(AppUtils.convertDateToEMMM(AppUtils.aTripTravelDate));

			if (mobilityNames != null && mobilityNames.length() > 0 && !mobilityNames.equalsIgnoreCase(AppUtils.rc_null)) {
				tvSupplierName.setText(provider + "\nwith a " + trimmedMobilityNames);
			} else {
				tvSupplierName.setText(provider);
			}

			// Uber trips show the search item's estimate text instead of the computed fare.
			if (mPublicSearchItem.getProvider().equalsIgnoreCase("Uber Ride")) {
				tvFare.setText(mPublicSearchItem.getEstimateFare());
			} else {
				tvFare.setText(mFormatedFare);
			}

			// The supplier line is hidden here because each leg shows its own supplier.
			tvSupplierName.setVisibility(View.GONE);
			tvFare.setVisibility(View.VISIBLE);

			// multi modal trip confirmation
			cbBookAsCareGiver.setTextColor(mContext.getResources().getColor(R.color.gray));

			// Marks the screen as multi-leg so the caregiver option is refused.
			isMultiModalTrips = true;

			// Replaces the rows in llQuOnData with one per leg and overwrites tvFare with the
			// summed fare.
			loadMultiModalConfirmation();
		} else {
			rlExistingOpenPool.setVisibility(View.VISIBLE);
			// Non-QuOn row drawing: pickup first, then destination, with the search item's times.
			loadBookTripData(false);

			if (mobilityNames != null && mobilityNames.length() > 0 && !mobilityNames.equalsIgnoreCase(AppUtils.rc_null)) {
				tvSupplierName.setText(provider + "\nwith a " + trimmedMobilityNames);
			} else {
				tvSupplierName.setText(provider);
			}

			if (mPublicSearchItem.getProvider().equalsIgnoreCase("Uber Ride")) {
				tvFare.setText(mPublicSearchItem.getEstimateFare());
			} else {
				tvFare.setText(mFormatedFare);
			}

			tvSupplierName.setVisibility(View.VISIBLE);
			tvFare.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Attaches clickableSpans[i] to the first occurrence of links[i] in the TextView's text. Both
	 * arrays must be the same length, and every link must occur in the text, since indexOf then
	 * returns -1 and setSpan throws.
	 */
	public void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {
		SpannableString spannableString = new SpannableString(textView.getText());
		for (int i = 0; i < links.length; i++) {
			ClickableSpan clickableSpan = clickableSpans[i];
			String link = links[i];
			int startIndexOfLink = textView.getText().toString().indexOf(link);
			spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// A transparent highlight avoids a coloured block on tap, and LinkMovementMethod is what
		// lets the spans receive clicks.
		textView.setHighlightColor(Color.TRANSPARENT);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(spannableString, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Returns "D" or "S", a "^", then the Unix time of AppUtils.aTripTravelDate and
	 * AppUtils.aTripPuTime. The puTime argument only picks the flag: it is "D" when the trip is
	 * today and departs at most 20 minutes from now (or already passed), e.g. departure 610 and
	 * now 600 gives 10, so "D".
	 */
	private String getTypeAndTimeStamp(String puTime) {
		int departureTime = AppUtils.convertHoursTimeinMinutes(puTime);
		int currentTime = Integer.parseInt(AppUtils.getCurrentTimeinMinutes());
		String timeFlag = "";

		if (AppUtils.aTripTravelDate.equalsIgnoreCase(AppUtils.getCurrentDateMMDDYYYY()) && (departureTime - currentTime <= 20)) {
			timeFlag = "D";
		} else
			timeFlag = "S";

		String unixTimeFormat = AppUtils.convertDateAndTime24ToUnix(AppUtils.aTripTravelDate, AppUtils.aTripPuTime);

		return timeFlag + "^" + unixTimeFormat;
	}

	/**
	 * Sets up the map: the tile source, the starting centre and zoom, a marker at a known
	 * position, and the compass and rotation overlays.
	 */
	private void initOsmMapView() {
		// Set the OpenStreetMap.org tile source
		XYTileSource OPENSTREETMAP = new XYTileSource("Mapnik", 0, 20, 256, ".png", new String[] { AppUtils.OPENSTREETMAPURL });
		// Tiles come from the URL in AppUtils, in zoom levels 0 to 20, 256-pixel tiles in PNG.
		mapView.setTileSource(OPENSTREETMAP);
		mapView.setMultiTouchControls(true);

		final String country_code = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");

		// The position is taken from the home screen's GPS helper only when both it and the home
		// screen exist; otherwise the 0.0 defaults remain.
		if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
			currentLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
			currentLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
		}
		// The zoom used when a position is known.
		zoomLevel = 17.0;

		// without a current location, fall back to a default position for the user's country
		if (currentLat == 0 && currentLng == 0) {
			// Without a position the map centres on a fixed point chosen by the user's country
			// code: zoom 8 for "IN", zoom 12 for any other code, including an empty one.
			IMapController mapController = mapView.getController();
			GeoPoint gPt;
			if (country_code.equalsIgnoreCase("IN")) {
				mapController.setZoom(8.0);
				gPt = new GeoPoint(21.15245, 79.08056);
			} else {
				mapController.setZoom(12.0);
				gPt = new GeoPoint(42.643885, -71.3155549);
			}
			mapController.setCenter(gPt);
		} else if (currentLat != 0 && currentLng != 0) {
			IMapController mapController = mapView.getController();
			mapController.setZoom(zoomLevel);
			GeoPoint gPt = new GeoPoint(currentLat, currentLng);
			mapController.setCenter(gPt);

			// add marker to display the location
			Marker mMarker = new Marker(mapView);
			// The marker sits at the user's position with the app's own marker icon.
			mMarker.setPosition(gPt);
			mMarker.setIcon(getResources().getDrawable(R.drawable.new_marker));
			mapView.getOverlays().add(mMarker);
		}

		// The compass uses the device orientation sensor, and the rotation overlay lets two
		// fingers turn the map; invalidate then redraws with all overlays in place.
		CompassOverlay mCompassOverlay = new CompassOverlay(mContext, new InternalCompassOrientationProvider(mContext), mapView);
		mCompassOverlay.enableCompass();
		mapView.getOverlays().add(mCompassOverlay);

		RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mContext, mapView);
		mRotationGestureOverlay.setEnabled(true);
		mapView.setMultiTouchControls(true);
		mapView.getOverlays().add(mRotationGestureOverlay);
		mapView.invalidate();
	}

	// Populate the UI with the BookTrip information
	@SuppressWarnings("deprecation")
	private void loadBookTripData(boolean isCreateQuOnTrip) {
		// Draws address rows into llQuOnData. For a create-QuOn trip it adds a spacer, then the
		// destination with the round-trip time and the pickup with a computed time; otherwise
		// pickup then destination with the search item's times.
		String pickUpAddress, puTime, doTime = "";
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (isCreateQuOnTrip) {
			inflater.inflate(R.layout.layout_blank_view, null);
		}

		ArrayList<HashMap<String, String>> theQuOnAddressData = new ArrayList<HashMap<String, String>>();

		// Both AppUtils addresses must have numeric lat and lng strings here, or parseDouble
		// throws.
		if (isCreateQuOnTrip) {// create quon
			View viewFirst = inflater.inflate(R.layout.layout_blank_view, null);
			llQuOnData.addView(viewFirst);

			Location TripDestLocation = new Location("");
			TripDestLocation.setLatitude(Double.parseDouble(AppUtils.aDestinationAddress.getLat()));
			TripDestLocation.setLongitude(Double.parseDouble(AppUtils.aDestinationAddress.getLng()));

			Location TripPickupLocation = new Location("");
			TripPickupLocation.setLatitude(Double.parseDouble(AppUtils.aPickupAddress.getLat()));
			TripPickupLocation.setLongitude(Double.parseDouble(AppUtils.aPickupAddress.getLng()));

			// distanceTo gives metres, which are divided by 40000, times 60, rounded, negated and
			// made positive again: 20000 m gives 0.5 × 60 = 30, then -30, then 30.
			float distanceInMiles = (float) (Math.round((float) ((float) (TripDestLocation.distanceTo(TripPickupLocation)) / 40000) * 60)) * (-1);
			if (distanceInMiles < 0) {
				distanceInMiles = Math.abs(distanceInMiles);
			}

			String aTripRoundTripTime = AppUtils.aRoundTripTime;
			// The pickup time is worked out by AppUtils.getPuTime from the round-trip time and
			// that whole number.
			String pickupTimeCalculated = AppUtils.getPuTime(aTripRoundTripTime, (int) distanceInMiles);

			HashMap<String, String> contactData = new HashMap<String, String>();
			contactData.put("address", AppUtils.aDestinationAddress.getAddressName());
			contactData.put("time", aTripRoundTripTime);
			contactData.put("userPhone", "");
			contactData.put("name", "");
			contactData.put("userId", "");
			theQuOnAddressData.add(contactData);

			HashMap<String, String> contactData2 = new HashMap<String, String>();
			contactData2.put("address", AppUtils.aPickupAddress.getAddressName());
			contactData2.put("time", pickupTimeCalculated);
			contactData2.put("name", "");
			contactData2.put("userId", "");
			contactData2.put("userPhone", "");
			theQuOnAddressData.add(contactData2);
		} else {// become an anchor rider
			// Anchor-rider rows take their times straight from the search item.
			puTime = mPublicSearchItem.getPuTime();
			doTime = mPublicSearchItem.getDoTime();

			HashMap<String, String> contactData2 = new HashMap<String, String>();
			contactData2.put("address", AppUtils.aPickupAddress.getAddressName());
			contactData2.put("time", puTime);
			contactData2.put("userPhone", "");
			contactData2.put("name", "");
			contactData2.put("userId", "");
			theQuOnAddressData.add(contactData2);

			HashMap<String, String> contactData = new HashMap<String, String>();
			contactData.put("address", AppUtils.aDestinationAddress.getAddressName());
			contactData.put("time", doTime);
			contactData.put("name", "");
			contactData.put("userId", "");
			contactData.put("userPhone", "");
			theQuOnAddressData.add(contactData);
		}

		// Shows the travel date through AppUtils.convertDateToEMMM.
		tvTravelDate.setText(AppUtils.convertDateToEMMM(AppUtils.aTripTravelDate));

		// The first row gets a top margin on its dotted line, the last gets the destination icon
		// and a fixed height, and any middle row gets a stop marker. With two rows only the first
		// and last branches run.
		for (int i = 0; i < theQuOnAddressData.size(); i++) {
			HashMap<String, String> contact = theQuOnAddressData.get(i);

			pickUpAddress = contact.get("address");
			puTime = contact.get("time");
			String userNamePref = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
			String userName = contact.get("userId");

			String userPhoneNum = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");

			View view = inflater.inflate(R.layout.layout_booktrip_item, null);
			TextView tvPuTime = (TextView) view.findViewById(R.id.tvPuTime);
			ImageView ivTransportMode = (ImageView) view.findViewById(R.id.ivTransportMode);
			TextView tvPuStreet = (TextView) view.findViewById(R.id.tvPuStreet);
			TextView tvPuCity = (TextView) view.findViewById(R.id.tvPuCity);
			ImageView ivDotted = (ImageView) view.findViewById(R.id.ivDotted);
			ImageButton ibPickup = (ImageButton) view.findViewById(R.id.ibPickup);

			LinearLayout llTripData = (LinearLayout) view.findViewById(R.id.llTripData);

			// The street is the text before the first comma and the city the text after it, so "12
			// Main St, Springfield, ST" shows "12 Main St" and " Springfield" with its leading
			// space kept.
			if (pickUpAddress != null && !pickUpAddress.equalsIgnoreCase(AppUtils.rc_null))
				tvPuStreet.setText(pickUpAddress.split(",")[0]);
			else
				tvPuStreet.setText(AppUtils.rc_null);

			if (pickUpAddress != null && !pickUpAddress.equalsIgnoreCase(AppUtils.rc_null) && pickUpAddress.contains(","))
				tvPuCity.setText(pickUpAddress.split(",")[1]);
			else
				tvPuCity.setText(AppUtils.rc_null);

			ivTransportMode.setImageResource(R.drawable.multimodal_taxi);

			// The first test is true unless rc_null itself equals "NA"; in practice segment name
			// and service id, which are shared AppUtils state, turn into "NA" only when they still
			// hold rc_null.
			if (!("NA".equalsIgnoreCase(AppUtils.rc_null)) && AppUtils.mSegmentName.equalsIgnoreCase(AppUtils.rc_null)) {
				AppUtils.mSegmentName = "NA";
			}

			if (!("NA".equalsIgnoreCase(AppUtils.rc_null)) && AppUtils.mServiceId.equalsIgnoreCase(AppUtils.rc_null)) {
				AppUtils.mServiceId = "NA";
			}

			ivTransportMode.setVisibility(View.VISIBLE);

			if (i == 0) {
				ibPickup.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams dottedLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				float d = mContext.getResources().getDisplayMetrics().density;
				// Turns 10 dp into pixels, rounding half up: at density 2.0 that is 20.5, cast
				// down to 20 px.
				int margin = (int) (10 * d + 0.5f);
				dottedLP.setMargins(0, margin, 0, 0);
				ivDotted.setLayoutParams(dottedLP);

				// An empty time shows "0:00 AM" instead of a blank.
				if (puTime.length() <= 0)
					tvPuTime.setText("0:00 AM");
				else
					tvPuTime.setText(puTime);
			} else if (i == theQuOnAddressData.size() - 1) {
				// The destination row ends the route, so its dotted connector is hidden.
				ibPickup.setImageResource(R.drawable.destination_icon);
				ivDotted.setVisibility(View.GONE);
				ibPickup.setVisibility(View.VISIBLE);
				ibPickup.setPadding(0, 0, 0, 0);

				ViewGroup.LayoutParams params = llTripData.getLayoutParams();
				// Changes the height and width to the specified *pixels*
				float d = mContext.getResources().getDisplayMetrics().density;
				int height = (int) (50 * d + 0.5f); // 50 dp in pixels
				params.height = height;
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				llTripData.setLayoutParams(params);

				if (puTime.length() > 0)
					tvPuTime.setText(puTime);
				else
					tvPuTime.setText("0:00 AM");

			} else {
				// Middle rows keep the dotted line and show their own time as is.
				ibPickup.setImageResource(R.drawable.ic_stop_marker_new);

				ibPickup.setVisibility(View.VISIBLE);
				ivDotted.setVisibility(View.VISIBLE);

				tvPuTime.setText(puTime);
			}
			tvPuTime.setVisibility(View.VISIBLE);

			// Rows are appended to whatever llQuOnData already holds; this method does not clear
			// it.
			llQuOnData.addView(view);
		}
	}

	/**
	 * Same row layout as loadBookTripData, but with the QuOn item view, which adds a recipient
	 * name and a member-detail tap. isLyftRide adds the pickup time to the date line;
	 * isLyftRidePart false hides the recipient on the first and middle rows.
	 */
	private void loadCreateQuOnData(boolean isLyftRide, boolean isLyftRidePart, boolean isCreateQuOnTrip) {
		String pickUpAddress, puTime, doTime = "";
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ArrayList<HashMap<String, String>> theQuOnAddressData = new ArrayList<HashMap<String, String>>();

		// For a new QuOn the pickup time comes from AppUtils.getPuTime on the chosen time and the
		// distance-derived number, and the drop-off time is the chosen time itself.
		if (isCreateQuOnTrip) {// create quon

			Location TripDestLocation = new Location("");
			TripDestLocation.setLatitude(Double.parseDouble(AppUtils.aPickupAddress.getLat()));
			TripDestLocation.setLongitude(Double.parseDouble(AppUtils.aPickupAddress.getLng()));

			Location TripPickupLocation = new Location("");
			TripPickupLocation.setLatitude(Double.parseDouble(AppUtils.aDestinationAddress.getLat()));
			TripPickupLocation.setLongitude(Double.parseDouble(AppUtils.aDestinationAddress.getLng()));

			float distanceInMiles = (float) (Math.round((float) ((float) (TripDestLocation.distanceTo(TripPickupLocation)) / 40000) * 60)) * (-1);
			puTime = AppUtils.getPuTime(AppUtils.aTripPuTime, (int) distanceInMiles);
			doTime = AppUtils.aTripPuTime;
		}

		else {// become an anchor rider
			// Anchor-rider rows use the search item's pickup and drop-off times.
			puTime = mPublicSearchItem.getPuTime();
			doTime = mPublicSearchItem.getDoTime();
		}

		HashMap<String, String> contactData2 = new HashMap<String, String>();
		contactData2.put("address", AppUtils.aPickupAddress.getAddressName());
		contactData2.put("time", puTime);
		contactData2.put("userPhone", "");
		contactData2.put("name", "");
		contactData2.put("userId", "");
		theQuOnAddressData.add(contactData2);

		HashMap<String, String> contactData = new HashMap<String, String>();
		contactData.put("address", AppUtils.aDestinationAddress.getAddressName());
		contactData.put("time", doTime);
		contactData.put("name", "");
		contactData.put("userId", "");
		contactData.put("userPhone", "");
		theQuOnAddressData.add(contactData);

		// this.puTime is the field filled by intiview, not the local puTime declared in this
		// method.
		tvTravelDate.setText(isLyftRide ? AppUtils.convertDateToEMMM(AppUtils.aTripTravelDate) + " at " + this.puTime : AppUtils.convertDateToEMMM(AppUtils.aTripTravelDate));

		for (int i = 0; i < theQuOnAddressData.size(); i++) {
			HashMap<String, String> contact = theQuOnAddressData.get(i);

			pickUpAddress = contact.get("address");
			puTime = contact.get("time");
			// Declared final so the click listener below can capture them.
			final String userNamePref = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
			String userId = contact.get("userId");

			final String userPhoneNum = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");

			View view = inflater.inflate(R.layout.layout_quonpickup_item, null);
			TextView tvPuTime = (TextView) view.findViewById(R.id.tvPuTime);
			ImageView ivTransportMode = (ImageView) view.findViewById(R.id.ivTransportMode);
			TextView tvPuStreet = (TextView) view.findViewById(R.id.tvPuStreet);
			TextView tvPuCity = (TextView) view.findViewById(R.id.tvPuCity);
			ImageView ivDotted = (ImageView) view.findViewById(R.id.ivDotted);
			ImageButton ibPickup = (ImageButton) view.findViewById(R.id.ibPickup);

			ImageView ivetRacipientName = (ImageView) view.findViewById(R.id.iv_recipient);
			TextView tvRacipientName = (TextView) view.findViewById(R.id.tvRacipientName);
			LinearLayout llTripData = (LinearLayout) view.findViewById(R.id.llTripData);
			RelativeLayout ltRecipient = (RelativeLayout) view.findViewById(R.id.ltRecipient);

			if (pickUpAddress != null && !pickUpAddress.equalsIgnoreCase(AppUtils.rc_null))
				tvPuStreet.setText(pickUpAddress.split(",")[0]);
			else
				tvPuStreet.setText(AppUtils.rc_null);

			if (pickUpAddress != null && !pickUpAddress.equalsIgnoreCase(AppUtils.rc_null) && pickUpAddress.contains(","))
				tvPuCity.setText(pickUpAddress.split(",")[1]);
			else
				tvPuCity.setText(AppUtils.rc_null);

			// The user is the only member of a QuOn being created, so every row is labelled "You".
			tvRacipientName.setText("You");

			// Tapping the icon opens member details with name and phone joined by char14; the
			// dialog is built on the home screen instance.
			ivetRacipientName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					QuonMemberDetailDialog quonMemDetDialog = new QuonMemberDetailDialog(HomeScreen.sHomeScreen);
					String memberInfo = userNamePref + AppUtils.char14 + userPhoneNum;
					quonMemDetDialog.getDialog(memberInfo);
				}
			});

			ivTransportMode.setImageResource(R.drawable.multimodal_taxi);

			if (!("NA".equalsIgnoreCase(AppUtils.rc_null)) && AppUtils.mSegmentName.equalsIgnoreCase(AppUtils.rc_null)) {
				AppUtils.mSegmentName = "NA";
			}

			if (!("NA".equalsIgnoreCase(AppUtils.rc_null)) && AppUtils.mServiceId.equalsIgnoreCase(AppUtils.rc_null)) {
				AppUtils.mServiceId = "NA";
			}

			ivTransportMode.setVisibility(View.VISIBLE);

			// As in loadBookTripData, an empty time on the first or last row shows "0:00 AM".
			if (i == 0) {
				ibPickup.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams dottedLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				float d = mContext.getResources().getDisplayMetrics().density;
				int margin = (int) (10 * d + 0.5f);
				dottedLP.setMargins(0, margin, 0, 0);
				ivDotted.setLayoutParams(dottedLP);

				if (puTime.length() > 0)
					tvPuTime.setText(puTime);
				else
					tvPuTime.setText("0:00 AM");
				tvPuTime.setVisibility(View.VISIBLE);

				if (!isLyftRidePart) {
					ltRecipient.setVisibility(View.INVISIBLE);
				}

			} else if (i == theQuOnAddressData.size() - 1) {
				ibPickup.setImageResource(R.drawable.destination_icon);
				ivDotted.setVisibility(View.GONE);
				ibPickup.setVisibility(View.VISIBLE);
				ibPickup.setPadding(0, 0, 0, 0);

				ViewGroup.LayoutParams params = llTripData.getLayoutParams();
				// Changes the height and width to the specified *pixels*
				float d = mContext.getResources().getDisplayMetrics().density;
				int height = (int) (50 * d + 0.5f); // 50 dp in pixels
				params.height = height;
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				llTripData.setLayoutParams(params);

				if (puTime.length() > 0)
					tvPuTime.setText(puTime);
				else
					tvPuTime.setText("0:00 AM");

				tvPuTime.setVisibility(View.VISIBLE);

				// The destination row never shows a recipient.
				ltRecipient.setVisibility(View.INVISIBLE);
			} else {
				ibPickup.setImageResource(R.drawable.ic_stop_marker_new);

				ibPickup.setVisibility(View.VISIBLE);
				ivDotted.setVisibility(View.VISIBLE);

				tvPuTime.setText(puTime);
				tvPuTime.setVisibility(View.VISIBLE);

				if (!isLyftRidePart) {
					ltRecipient.setVisibility(View.INVISIBLE);
				}
			}

			llQuOnData.addView(view);
		}
	}

	// Populate the UI with the existing QuOn members
	@SuppressWarnings("deprecation")
	private void loadExistingQuOnData() {
		// Draws one row per member stop of an existing pool. Each map holds "address", "time",
		// "name", "userId" and "userPhone"; the first row shows the item's pickup time, the last
		// its drop-off time, and middle rows their own.
		String pickUpAddress, puTime;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The rows come from the pool data already in the search item, not from the AppUtils
		// addresses.
		ArrayList<HashMap<String, String>> theQuOnAddressData = mPublicSearchItem.getQuOnAddressData();
		tvTravelDate.setText(AppUtils.convertDateToEMMM(mPublicSearchItem.getTravelDate()));

		for (int i = 0; i < theQuOnAddressData.size(); i++) {
			HashMap<String, String> contact = theQuOnAddressData.get(i);

			pickUpAddress = contact.get("address");
			puTime = contact.get("time");
			final String userName = contact.get("name");
			String userId = contact.get("userId");
			final String userPhoneNum = contact.get("userPhone");
			final String userPhoneL = mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");

			View view = inflater.inflate(R.layout.layout_quonpickup_item, null);
			TextView tvPuTime = (TextView) view.findViewById(R.id.tvPuTime);
			ImageView ivTransportMode = (ImageView) view.findViewById(R.id.ivTransportMode);
			TextView tvPuStreet = (TextView) view.findViewById(R.id.tvPuStreet);
			TextView tvPuCity = (TextView) view.findViewById(R.id.tvPuCity);
			ImageView ivDotted = (ImageView) view.findViewById(R.id.ivDotted);
			ImageButton ibPickup = (ImageButton) view.findViewById(R.id.ibPickup);
			ImageView iv_recipient = (ImageView) view.findViewById(R.id.iv_recipient);
			TextView tvRacipientName = (TextView) view.findViewById(R.id.tvRacipientName);
			LinearLayout llTripData = (LinearLayout) view.findViewById(R.id.llTripData);
			RelativeLayout ltRecipient = (RelativeLayout) view.findViewById(R.id.ltRecipient);

			if (pickUpAddress != null && !pickUpAddress.equalsIgnoreCase(AppUtils.rc_null))
				tvPuStreet.setText(pickUpAddress.split(",")[0]);
			else
				tvPuStreet.setText(AppUtils.rc_null);

			if (pickUpAddress != null && !pickUpAddress.equalsIgnoreCase(AppUtils.rc_null) && pickUpAddress.contains(","))
				tvPuCity.setText(pickUpAddress.split(",")[1]);
			else
				tvPuCity.setText(AppUtils.rc_null);

			// The current user's own stop is labelled "You", matched by comparing stored phone and
			// member phone without regard to case.
			if (userPhoneL.equalsIgnoreCase(userPhoneNum))
				tvRacipientName.setText("You");
			else
				tvRacipientName.setText(userName);
			iv_recipient.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					QuonMemberDetailDialog quonMemDetDialog = new QuonMemberDetailDialog(HomeScreen.sHomeScreen);
					String memberInfo = userName + AppUtils.char14 + userPhoneNum;
					quonMemDetDialog.getDialog(memberInfo);
				}
			});

			ivTransportMode.setImageResource(R.drawable.multimodal_taxi);
			// Same fill-when-rc_null rule as in the other loaders, but with the literal values
			// shown here.
			if (!("MA".equalsIgnoreCase(AppUtils.rc_null)) && AppUtils.mSegmentName.equalsIgnoreCase(AppUtils.rc_null)) {
				AppUtils.mSegmentName = "MA";
			}

			if (!("Lowell".equalsIgnoreCase(AppUtils.rc_null)) && AppUtils.mServiceId.equalsIgnoreCase(AppUtils.rc_null)) {
				AppUtils.mServiceId = "Lowell";
			}

			ivTransportMode.setVisibility(View.VISIBLE);

			if (i == 0) {
				ibPickup.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams dottedLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				float d = mContext.getResources().getDisplayMetrics().density;
				int margin = (int) (10 * d + 0.5f);
				dottedLP.setMargins(0, margin, 0, 0);
				ivDotted.setLayoutParams(dottedLP);

				// An empty pickup time shows "0:00 AM".
				tvPuTime.setText(mPublicSearchItem.getPuTime().length() > 0 ? mPublicSearchItem.getPuTime() : "0:00 AM");

				tvPuTime.setVisibility(View.VISIBLE);
			} else if (i == theQuOnAddressData.size() - 1) {
				ibPickup.setImageResource(R.drawable.destination_icon);
				ivDotted.setVisibility(View.GONE);
				ibPickup.setVisibility(View.VISIBLE);
				ibPickup.setPadding(0, 0, 0, 0);

				ViewGroup.LayoutParams params = llTripData.getLayoutParams();
				// Changes the height and width to the specified *pixels*
				float d = mContext.getResources().getDisplayMetrics().density;
				int height = (int) (50 * d + 0.5f); // 50 dp in pixels
				params.height = height;
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				llTripData.setLayoutParams(params);

				// The last row shows the drop-off time as given, with no empty-value fallback.
				tvPuTime.setText(mPublicSearchItem.getDoTime());
				tvPuTime.setVisibility(View.VISIBLE);

				ltRecipient.setVisibility(View.INVISIBLE);
			} else {
				ibPickup.setImageResource(R.drawable.ic_stop_marker_new);

				ibPickup.setVisibility(View.VISIBLE);
				ivDotted.setVisibility(View.VISIBLE);

				tvPuTime.setText(puTime);
				tvPuTime.setVisibility(View.VISIBLE);
			}

			llQuOnData.addView(view);
		}
	}

	// Populate the UI with the multi modal legs
	@SuppressWarnings("deprecation")
	private void loadMultiModalConfirmation() {
		// Draws one row per leg, sums the fares of legs with a chosen supplier, and writes the
		// total to tvFare and back into the search item. Any NumberFormatException, from a leg
		// fare or travel time, stops the loop and skips the fare update.
		double mTotalFare = 0.0;
		try {
			mMultiModalItemList = mPublicSearchItem.getTheMultiModalData();

			// Clears earlier rows so the legs replace them.
			llQuOnData.removeAllViews();

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Reset so that, below, the first leg with a pickup county and the first with a
			// drop-off city set these shared values.
			AppUtils.mSegmentName = AppUtils.rc_null;
			AppUtils.mServiceId = AppUtils.rc_null;

			for (int i = 0; i < mMultiModalItemList.getMultiModalItem().size(); i++) {
				MultiModalItem mBookingItem = (MultiModalItem) mMultiModalItemList.getMultiModalItem().get(i);
				View view = inflater.inflate(R.layout.layout_multimodal_item_confirmation, null);

				// The leg's arrival is its display time plus its travel minutes, worked out by
				// AppUtils.getDoTime. Each pass overwrites the item's drop-off time, so after the
				// loop it holds the last leg's arrival.
				String travelTimeMin = AppUtils.getTravelTimeInMinute(mBookingItem.getTraveltime());
				String puTime = AppUtils.getDoTime(mBookingItem.getBoxdisptime(), Integer.parseInt(travelTimeMin));
				mPublicSearchItem.setDoTime(puTime);

				TextView tvPuTime = (TextView) view.findViewById(R.id.tvPuTime);
				ImageView ivTransportMode = (ImageView) view.findViewById(R.id.ivTransportMode);
				TextView tvDoTime = (TextView) view.findViewById(R.id.tvDoTime);
				TextView tvPuAddress = (TextView) view.findViewById(R.id.tvPuAddress);
				TextView tvAfterTransportModeTime = (TextView) view.findViewById(R.id.tvAfterTransportModeTime);
				TextView tvSelectedSupplierName = (TextView) view.findViewById(R.id.tvSelectedSupplierName);
				TextView tvDoAddress = (TextView) view.findViewById(R.id.tvDoAddress);
				ImageView ivService_Icon = (ImageView) view.findViewById(R.id.serviceIcon);
				ImageView btn_remove = (ImageView) view.findViewById(R.id.btn_remove);
				TextView tvBeforeTransportModeTime = (TextView) view.findViewById(R.id.tvTransportModeTime);

				LinearLayout llBeforeSelecttion = (LinearLayout) view.findViewById(R.id.llBeforeSelecttion);
				LinearLayout llAfterSelecttion = (LinearLayout) view.findViewById(R.id.llAfterSelecttion);

				// Legs cannot be removed on the confirmation screen.
				btn_remove.setVisibility(View.INVISIBLE);

				tvPuTime.setText(mBookingItem.getBoxdisptime());
				tvDoTime.setText(puTime);
				tvPuAddress.setText(mBookingItem.getPustopname());

				ivTransportMode.setVisibility(View.VISIBLE);

				String serviceBase64Image = mBookingItem.getServiceImage();
				// A service image given as Base64 is decoded; a failed decode shows the gallery
				// icon, while an empty or rc_null value leaves the layout's default.
				if (serviceBase64Image != null && serviceBase64Image.compareTo("") != 0 && !serviceBase64Image.equalsIgnoreCase(rcNull)) {
					Bitmap serviceIcon = AppUtils.decodeBase64(serviceBase64Image);
					if (serviceIcon != null) {
						ivService_Icon.setImageBitmap(serviceIcon);
					} else {
						ivService_Icon.setImageResource(android.R.drawable.ic_menu_gallery);
					}
				}

				// Car and taxi legs count only once a supplier is chosen: a "call for details"
				// fare counts 0.0 and anything else must parse as a number. Legs of 12.50 and
				// call-for-details give a total of 12.5 and "12.50,0.0," in mMultiLegTripsFare.
				if (mBookingItem.getTransport().equalsIgnoreCase("car") || mBookingItem.getTransport().equalsIgnoreCase("taxi")) {
					ivTransportMode.setImageResource(R.drawable.multimodal_taxi);
					if (mBookingItem.getSelectedServiceNameFare() != null && mBookingItem.getSelectedServiceNameFare().length() > 0) {
						llBeforeSelecttion.setVisibility(View.GONE);
						llAfterSelecttion.setVisibility(View.VISIBLE);

						if (mBookingItem.getSelectedServiceFare().equalsIgnoreCase(AppUtils.mCallForDetailLabel)) {
							mTotalFare += 0.0;
							mMultiLegTripsFare = mMultiLegTripsFare + "0.0" + ",";
						} else {
							mTotalFare += Double.parseDouble(mBookingItem.getSelectedServiceFare());
							mMultiLegTripsFare = mMultiLegTripsFare + mBookingItem.getSelectedServiceFare() + ",";
						}

						String mAppLanguage = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
						String supplierName = mBookingItem.getSelectedServiceNameFare();
						// Ride-hail supplier names are localised the same way as the provider name
						// in intiview.
						if (supplierName.length() > 0 && supplierName.equalsIgnoreCase("Lyft Ride")) {
							supplierName = "Lyft " + getString(R.string.txt_Lyft_Uber_Ride);
							if (mAppLanguage.equalsIgnoreCase("es")) {
								supplierName = getString(R.string.txt_Lyft_Uber_Ride) + " Lyft";
							}
						} else if (supplierName.length() > 0 && supplierName.equalsIgnoreCase("Uber Ride")) {
							supplierName = "Uber " + getString(R.string.txt_Lyft_Uber_Ride);
							if (mAppLanguage.equalsIgnoreCase("es")) {
								supplierName = getString(R.string.txt_Lyft_Uber_Ride) + " Uber";
							}
						}

						tvSelectedSupplierName.setText(supplierName);

						if (mBookingItem.getSelectedServiceNameFare() != null && mBookingItem.getSelectedServiceNameFare().length() > 0) {
							tvAfterTransportModeTime.setText("$" + mBookingItem.getSelectedServiceFare());
						} else {
							tvAfterTransportModeTime.setText(" ");
						}
					}
				} else if (mBookingItem.getTransport().equalsIgnoreCase("bus")) {
					// Bus legs with a chosen pass add its fare and show the full-day-pass label.
					ivTransportMode.setImageResource(R.drawable.multimodal_bus);
					if (mBookingItem.getSelectedServiceNameFare() != null && mBookingItem.getSelectedServiceNameFare().length() > 0) {
						llBeforeSelecttion.setVisibility(View.GONE);
						llAfterSelecttion.setVisibility(View.VISIBLE);

						if (mBookingItem.getSelectedServiceFare().equalsIgnoreCase(AppUtils.mCallForDetailLabel)) {
							mTotalFare += 0.0;
							mMultiLegTripsFare = mMultiLegTripsFare + "0.0" + ",";
						} else {
							mTotalFare += Double.parseDouble(mBookingItem.getSelectedServiceFare());
							mMultiLegTripsFare = mMultiLegTripsFare + mBookingItem.getSelectedServiceFare() + ",";
						}

						tvSelectedSupplierName.setText(getString(R.string.txt_full_day_pass));
						if (mBookingItem.getSelectedServiceNameFare() != null && mBookingItem.getSelectedServiceNameFare().length() > 0) {
							tvAfterTransportModeTime.setText("$" + mBookingItem.getSelectedServiceFare());
						} else {
							tvAfterTransportModeTime.setText(" ");
						}
					} else if (AppUtils.isAlreadyPassPurchased) {

						// A bus leg without a chosen pass, when a pass was already bought, shows
						// that pass's name and image and adds no fare.
						llBeforeSelecttion.setVisibility(View.GONE);
						llAfterSelecttion.setVisibility(View.VISIBLE);
						tvSelectedSupplierName.setText(AppUtils.purchasedCardName);
						tvAfterTransportModeTime.setText(getString(R.string.txt_Pass_Purchased));

						String serviceBase64Image1 = AppUtils.purchasedCardServiceImage;
						if (serviceBase64Image1 != null && serviceBase64Image1.compareTo("") != 0 && !serviceBase64Image1.equalsIgnoreCase(rcNull)) {
							Bitmap serviceIcon1 = AppUtils.decodeBase64(serviceBase64Image1);
							if (serviceIcon1 != null) {
								ivService_Icon.setImageBitmap(serviceIcon1);
							} else {
								ivService_Icon.setImageResource(android.R.drawable.ic_menu_gallery);
							}
						} else {
							ivService_Icon.setImageResource(android.R.drawable.ic_menu_gallery);
						}
					}
				} else if (mBookingItem.getTransport().equalsIgnoreCase("plane")) {
					// Plane, train, subway and circulator legs only get an icon; they add no fare
					// and no supplier.
					ivTransportMode.setImageResource(R.drawable.img_multimodal_plane);
				} else if (mBookingItem.getTransport().equalsIgnoreCase("train")) {
					ivTransportMode.setImageResource(R.drawable.multimodal_train);
				} else if (mBookingItem.getTransport().equalsIgnoreCase("walk")) {
					// A walk leg that has a chosen service is handled like a ride: its fare is
					// added, its supplier name localised, and its icon switched to the taxi image
					// below.
					ivTransportMode.setImageResource(R.drawable.multimodal_walk);
					if (mBookingItem.getSelectedServiceNameFare() != null && mBookingItem.getSelectedServiceNameFare().length() > 0) {
						llBeforeSelecttion.setVisibility(View.GONE);
						llAfterSelecttion.setVisibility(View.VISIBLE);

						if (mBookingItem.getSelectedServiceFare().equalsIgnoreCase(AppUtils.mCallForDetailLabel)) {
							mTotalFare += 0.0;
							mMultiLegTripsFare = mMultiLegTripsFare + "0.0" + ",";
						} else {
							mMultiLegTripsFare = mMultiLegTripsFare + mBookingItem.getSelectedServiceFare() + ",";
							mTotalFare += Double.parseDouble(mBookingItem.getSelectedServiceFare());
						}

						String mAppLanguage = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
						String supplierName1 = mBookingItem.getSelectedServiceNameFare();
						if (supplierName1.length() > 0 && supplierName1.equalsIgnoreCase("Lyft Ride")) {
							supplierName1 = "Lyft " + getString(R.string.txt_Lyft_Uber_Ride);
							if (mAppLanguage.equalsIgnoreCase("es")) {
								supplierName1 = getString(R.string.txt_Lyft_Uber_Ride) + " Lyft";
							}
						} else if (supplierName1.length() > 0 && supplierName1.equalsIgnoreCase("Uber Ride")) {
							supplierName1 = "Uber " + getString(R.string.txt_Lyft_Uber_Ride);
							if (mAppLanguage.equalsIgnoreCase("es")) {
								supplierName1 = getString(R.string.txt_Lyft_Uber_Ride) + " Uber";
							}
						}
						tvSelectedSupplierName.setText(supplierName1);

						if (mBookingItem.getSelectedServiceNameFare() != null && mBookingItem.getSelectedServiceNameFare().length() > 0) {
							tvAfterTransportModeTime.setText("$" + mBookingItem.getSelectedServiceFare());
						} else {
							tvAfterTransportModeTime.setText(" ");
						}

						ivTransportMode.setImageResource(R.drawable.multimodal_taxi);

					}
				} else if (mBookingItem.getTransport().equalsIgnoreCase("Subway")) {
					ivTransportMode.setImageResource(R.drawable.multimodal_train);
				} else if (mBookingItem.getTransport().contains("Circulator") || mBookingItem.getTransport().contains("circulator")) {
					ivTransportMode.setImageResource(R.drawable.multimodal_bus);
				} else
					ivTransportMode.setImageResource(R.drawable.multimodal_taxi);

				tvDoAddress.setText(mBookingItem.getDostopname());

				// Only the first leg with a usable county sets the segment name, and only the
				// first with a usable drop-off city sets the service id, because each is set only
				// while it still holds rc_null.
				if ((mBookingItem.getPustopcounty() != null && mBookingItem.getPustopcounty().length() > 0 && !mBookingItem.getPustopcounty().equalsIgnoreCase(AppUtils.rc_null)) && AppUtils.mSegmentName.equalsIgnoreCase(rcNull)) {
					AppUtils.mSegmentName = mBookingItem.getPustopcounty();
				}

				if ((mBookingItem.getDostopcity() != null && mBookingItem.getDostopcity().length() > 0 && !mBookingItem.getDostopcity().equalsIgnoreCase(AppUtils.rc_null)) && AppUtils.mServiceId.equalsIgnoreCase(rcNull)) {
					AppUtils.mServiceId = mBookingItem.getDostopcity();
				}
				String tvBeforeTransportModeTimeText;
				try {
					String transportMode = mBookingItem.getTransport();
					// Walk, bus, train and plane are swapped for localised labels; other modes are
					// shown as sent.
					if ((transportMode.length() > 0) && (transportMode.equalsIgnoreCase("walk")))
						transportMode = getString(R.string.txt_walk);
					else if ((transportMode.length() > 0) && (transportMode.equalsIgnoreCase("bus")))
						transportMode = getString(R.string.txt_bus);
					else if ((transportMode.length() > 0) && (transportMode.equalsIgnoreCase("train")))
						transportMode = getString(R.string.txt_train);
					else if ((transportMode.length() > 0) && (transportMode.equalsIgnoreCase("plane")))
						transportMode = getString(R.string.txt_plane);

					// From 60 minutes up the time goes through
					// AppUtils.convertMinutesToHoursAndMinutes; a parse failure here is caught so
					// the row is still added without this text.
					if (Integer.parseInt(travelTimeMin) >= 60)
						tvBeforeTransportModeTimeText = transportMode + "\n" + AppUtils.convertMinutesToHoursAndMinutes(travelTimeMin) + " min";
					else
						tvBeforeTransportModeTimeText = transportMode + "\n" + travelTimeMin + " min";

					tvBeforeTransportModeTime.setText(tvBeforeTransportModeTimeText);
				} catch (Exception e) {
					e.printStackTrace();
				}

				llQuOnData.addView(view);
			}

			// Locale.US keeps "." as the decimal mark. Writing the total back as the item fare
			// means later payloads and payment messages use the multi-leg sum.
			String formatedFare = String.format(Locale.US, "%.2f", mTotalFare);
			mPublicSearchItem.setFare(formatedFare);

			// A positive total is shown with a "$" prefix.
			if (mTotalFare <= 0) {
				mFormatedFare = AppUtils.mCallForDetailLabel;
			} else {
				formatedFare = "$" + formatedFare;
			}
			tvFare.setText(formatedFare);

		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
	}

	@OnClick(R.id.cbBookAsCareGiver)
	public void clickCbBookAsCareGiver() {
		// In multi-leg mode the box is forced back to unchecked with a notice, whichever state the
		// tap produced.
		if (cbBookAsCareGiver.isChecked()) {
			if (isMultiModalTrips) {
				cbBookAsCareGiver.setChecked(false);
				AppUtils.showAlertDialog(mContext, getString(R.string.multiModal_not_available_text));
				return;
			}
			llCareGiverDetails.setVisibility(View.VISIBLE);
			// The scroll is posted so it runs after the newly shown details have been laid out and
			// the bottom position includes them.
			svConfirmation.post(new Runnable() {
				@Override
				public void run() {
					svConfirmation.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		} else {
			if (isMultiModalTrips) {
				cbBookAsCareGiver.setChecked(false);
				AppUtils.showAlertDialog(mContext, getString(R.string.multiModal_not_available_text));
				return;
			}
			llCareGiverDetails.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.ibCross)
	public void onCloseBtnClick() {
		// The keyboard is hidden first, then the fragment is removed when the 200 ms timer
		// finishes.
		AppUtils.hideActivityKeyboard(mContext);
		// the fragment is removed after a short delay
		new CountDownTimer(200, 200) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// Needs the static home screen instance to exist when the timer fires.
				HomeScreen.sHomeScreen.removeCurrentFragment();
			}

		}.start();
	}

	/**
	 * Shows or hides the invitee section; showing it scrolls to the bottom after layout, as for
	 * the caregiver details.
	 */
	@OnClick(R.id.cbInviteFriends)
	public void clickCbInviteFriends() {
		if (cbInviteFriends.isChecked()) {
			llInviteFriendsDetails.setVisibility(View.VISIBLE);

			svConfirmation.post(new Runnable() {
				@Override
				public void run() {
					svConfirmation.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});

		} else {
			llInviteFriendsDetails.setVisibility(View.GONE);
		}

	}

	/**
	 * Checks caregiver input and then sends one of several payloads, picked by ride type, button
	 * label and mode. Any failed check shows a toast and returns before anything is sent.
	 */
	@OnClick(R.id.btn_next)
	public void onNextClick() {
		// to avoid multiple clicks, disable the button for 2sec
		btnNext.setEnabled(false);
		// The button is turned back on after 2 seconds, whether or not a request was sent.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				btnNext.setEnabled(true);
			}
		}, 2000);

		// Cleared first so caregiver data from an earlier attempt is never sent with this one.
		AppUtils.mCareGiverRiderJsonString = "";

		if (cbBookAsCareGiver.isChecked()) {
			int lMsgStrId = 0;

			llCareGiverDetails.setVisibility(View.VISIBLE);

			if (etFirstName.getText().toString().trim().length() == 0) {
				lMsgStrId = R.string.txt_cg_enter_fname;
				AppUtils.showToast(getString(lMsgStrId), mContext);
				return;
			}

			if (etLastName.getText().toString().trim().length() == 0) {
				lMsgStrId = R.string.txt_cg_enter_lname;
				AppUtils.showToast(getString(lMsgStrId), mContext);
				return;
			}

			// Leading zeros are stripped, but a lone zero is kept, so "01234567890" becomes
			// "1234567890" and "000" becomes "0"; the result must then have exactly 10 characters.
			String phoneNumber = etMobileNumber.getText().toString().trim().replaceFirst("^0+(?!$)", "");

			if (phoneNumber.length() <= 0) {
				lMsgStrId = R.string.txt_cg_enter_phone_number;
				AppUtils.showToast(getString(lMsgStrId), mContext);
				return;
			}

			if (phoneNumber.length() != 10) {
				lMsgStrId = R.string.txt_cg_enter_phone_number_error;
				AppUtils.showToast(getString(lMsgStrId), mContext);
				return;
			}

			// Email is optional and is checked only when something was typed.
			if (etEmailId.getText().toString().trim().length() > 0) {
				if (!AppUtils.isValidEmail(etEmailId.getText().toString())) {
					lMsgStrId = R.string.txt_cg_enter_email_address_error;
					AppUtils.showToast(getString(lMsgStrId), mContext);
					return;
				}
			}

			// Stored as first|last|phone|email; an empty email leaves a trailing "|". The payload
			// builders append this after the user's own phone or email.
			AppUtils.mCareGiverRiderJsonString = etFirstName.getText().toString().trim() + "|" + etLastName.getText().toString().trim() + "|" + phoneNumber + "|" + etEmailId.getText().toString().trim();
		} else {
			llCareGiverDetails.setVisibility(View.GONE);
			AppUtils.mCareGiverRiderJsonString = "";
		}

		// Ride-hail trips skip the label checks. Uber asks for authorization only when the stored
		// flag is "N"; an empty flag goes straight to booking.
		if (mPublicSearchItem.isLyftRide()) {
			if (mPublicSearchItem.getProvider().equalsIgnoreCase("Uber Ride")) {

				if (mPreferencesManager.getStringValue(AppUtils.ISAUTHORISEDTOUBER, "").equalsIgnoreCase("N")) {
					showUberAuthDialog();
				} else {
					prepareLyftPayload();
				}
			} else {
				prepareLyftPayload();
			}
		} else {
			// Routing by the button text set in intiview.
			if (btnNext.getText().toString().equalsIgnoreCase("Post To MarketPlace")) {
				preparePostToMarketPlacePayload();
			} else if (btnNext.getText().toString().equalsIgnoreCase("Email Trip")) {
				// Sends the trip summary by email: user id, email, both addresses, date, time,
				// fare, a placeholder, duration, service id, supplier id and preferred community,
				// joined by char14.
				String preferredCommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");

				String aUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "...");
				String aUserEmailId = mPreferencesManager.getStringValue(AppUtils.EMAILID, "...");

				String payload = aUserId + AppUtils.char14 + aUserEmailId + AppUtils.char14 + AppUtils.aPickupAddress.getAddressName() + AppUtils.char14 + AppUtils.aDestinationAddress.getAddressName() + AppUtils.char14 + AppUtils.aTripTravelDate + AppUtils.char14
						+ AppUtils.aTripPuTime + AppUtils.char14 + mPublicSearchItem.getFare() + AppUtils.char14 + AppUtils.rc_null + AppUtils.char14 + mPublicSearchItem.getTime() + AppUtils.char14 + mPublicSearchItem.getServiceId() + AppUtils.char14
						+ mPublicSearchItem.getSupplierId() + AppUtils.char14 + preferredCommunity;
				requestData(emailTripCommand, payload);

			} else {

				// Every mode except "public" goes through the daily booking path, which itself
				// splits into recurring, create-QuOn, join-pool and one-way bookings.
				if (AppUtils.isPublicTripOrPrivate == null || !AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("public"))// do daily trip booking

					prepareDailyTripBookingPayload();
				else {// if public

					mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");

					// Driver notes, or rc_null when only whitespace was typed; this local hides
					// the field of the same name.
					String rcNull = AppUtils.rc_null;
					if (etDriverNotes.getText().toString().trim().length() <= 0) {
						rcNull = AppUtils.rc_null;
					} else if (etDriverNotes.getText().toString().trim().length() > 0) {
						rcNull = etDriverNotes.getText().toString();
					}

					// One record per leg, fields joined by char14 and records ended by char12.
					// Legs whose ticket flag is neither "Y" nor "N" add nothing.
					StringBuilder payLoad = new StringBuilder();

					MultiModalItemList mMultiModalItemList_Public = mPublicSearchItem.getTheMultiModalData();
					LyftRide mLyftRide = null;

					for (int i = 0; i < mMultiModalItemList_Public.getMultiModalItem().size(); i++) {
						MultiModalItem mBookingItem = (MultiModalItem) mMultiModalItemList_Public.getMultiModalItem().get(i);

						// Ticket or pass legs take values from the selected service data (indexes
						// 1 and 2) and the leg request data (indexes 0 to 13); shorter arrays
						// throw, and nothing in this method catches it.
						if (mBookingItem.getIsTicketOrPass() != null && mBookingItem.getIsTicketOrPass().length() > 0 && mBookingItem.getIsTicketOrPass().equalsIgnoreCase("Y")) {
							System.out.println("Public MultiLeg Ditance :: " + mBookingItem.getDistance());
							String[] segmentActualData = mBookingItem.getSelectedServiceData().split(char14);
							String[] PUDOData = mBookingItem.getLeg2gRequestData().split(char14);

							payLoad.append(mBookingItem.getDistance());
							payLoad.append(char14);

							payLoad.append(mBookingItem.getTraveltime());
							payLoad.append(char14);

							payLoad.append(mBookingItem.getSelectedServiceFare());
							payLoad.append(char14);

							payLoad.append(segmentActualData[2]);
							payLoad.append(char14);
							payLoad.append(segmentActualData[2]);

							payLoad.append(char14);
							payLoad.append(AppUtils.rc_null);
							payLoad.append(char14);
							payLoad.append(segmentActualData[1]);
							payLoad.append(char14);
							payLoad.append(AppUtils.rc_null);
							payLoad.append(char14);

							payLoad.append(PUDOData[0]);
							payLoad.append(char14);
							payLoad.append(PUDOData[1]);
							payLoad.append(char14);
							payLoad.append(PUDOData[2]);
							payLoad.append(char14);
							payLoad.append(PUDOData[3]);
							payLoad.append(char14);
							payLoad.append(PUDOData[4]);
							payLoad.append(char14);
							payLoad.append(PUDOData[5]);
							payLoad.append(char14);
							payLoad.append(PUDOData[6]);
							payLoad.append(char14);
							payLoad.append(PUDOData[7]);
							payLoad.append(char14);
							payLoad.append(PUDOData[8]);
							payLoad.append(char14);
							payLoad.append(PUDOData[9]);
							payLoad.append(char14);
							payLoad.append(PUDOData[10]);
							payLoad.append(char14);
							payLoad.append(PUDOData[11]);
							payLoad.append(char14);

							// The user's phone, followed by "|" and the caregiver details when
							// there are any.
							String aCareGiverPNum;
							if (AppUtils.mCareGiverRiderJsonString.length() > 0) {
								aCareGiverPNum = HomeScreen.sHomeScreen.mPreferencesManager.getStringValue(AppUtils.USERPHONE, "") + "|" + AppUtils.mCareGiverRiderJsonString;
							} else
								aCareGiverPNum = HomeScreen.sHomeScreen.mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");

							payLoad.append(aCareGiverPNum);
							payLoad.append(char14);
							payLoad.append(PUDOData[12]);
							payLoad.append(char14);
							payLoad.append(PUDOData[13]);
							payLoad.append(char14);
							payLoad.append(rcNull);
							payLoad.append(char14);
							payLoad.append(mPreferencesManager.getStringValue(AppUtils.USERID, ""));
							payLoad.append(char14);
							payLoad.append(ServerUrl.baseUrl);
							payLoad.append(char14);
							payLoad.append(mPreferencesManager.getStringValue(AppUtils.USERID, ""));
							payLoad.append(char14);
							payLoad.append("clinicapp");
							payLoad.append(char14);
							// User type as an integer, 1 when not stored.
							payLoad.append(mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1));
							payLoad.append(char14);
							payLoad.append(AppUtils.rc_null);
							payLoad.append(char14);
							payLoad.append(AppUtils.aPickupAddress.getCountryCode());
							payLoad.append(char14);
							payLoad.append(AppUtils.aPickupAddress.getCountryCode());
							payLoad.append(char14);
							payLoad.append(AppUtils.rc_null);
							payLoad.append(char14);
							payLoad.append("U");
							payLoad.append(char14);
							payLoad.append(AppUtils.aOtherMobilities);
							payLoad.append(char14);
							payLoad.append(" ");
							payLoad.append(char14);
							payLoad.append("0");
							payLoad.append(char14);
							payLoad.append("");
							payLoad.append(char14);
							payLoad.append(mBookingItem.getLegDoTime());
							payLoad.append(char14);
							payLoad.append("");
							payLoad.append(char14);
							payLoad.append("");
							payLoad.append(char14);
							payLoad.append("D");
							payLoad.append(char14);
							payLoad.append("Y");
							payLoad.append(char14);
							// Marks the leg as a pass leg along with its card id.
							payLoad.append("Y" + "|" + mBookingItem.getqCardId());
							payLoad.append(char14);
							// Leg index, counted over every leg in the list, including those that
							// add no record.
							payLoad.append(String.valueOf(i));
							payLoad.append(char14);
							// Field 33 of the search item's all-data string; the string must have
							// at least 34 fields.
							payLoad.append(mPublicSearchItem.getTheAllData().split(char14)[33]);
							String mAppLanguage = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
							payLoad.append(char14);
							payLoad.append(mAppLanguage);
							// char12 closes each record; the one after the last record is cut off
							// before sending.
							payLoad.append(AppUtils.char12);
						} else if (mBookingItem.getIsTicketOrPass() != null && mBookingItem.getIsTicketOrPass().length() > 0 && mBookingItem.getIsTicketOrPass().equalsIgnoreCase("N")) {
							System.out.println("MultiLeg Ditance :: " + mBookingItem.getDistance());
							String[] segmentActualData = mBookingItem.getSelectedServiceData().split(char14);
							// Non-pass legs are either Lyft, Uber or another supplier; the Lyft
							// test is a case-sensitive "Lyft", the Uber test a lowercase "uber".
							String[] PUDOData = mBookingItem.getLeg2gRequestData().split(char14);

							// Lyft and Uber legs read fare, ride type and product id from this
							// object, so it must be set for them.
							mLyftRide = mBookingItem.getLyftRideItem();

							String supplierCode = "";
							if (mBookingItem.getSelectedServiceNameFare().contains("Lyft")) {

								payLoad.append(mBookingItem.getDistance());
								payLoad.append(char14);
								payLoad.append(AppUtils.getTravelTimeInMinute(mBookingItem.getTraveltime()));
								payLoad.append(char14);

								payLoad.append(mLyftRide.getFare());
								payLoad.append(char14);
								payLoad.append("lyftapis");
								payLoad.append(char14);
								payLoad.append("Lyft");
								payLoad.append(char14);
								payLoad.append(mPreferencesManager.getStringValue(AppUtils.USERPHONE, ""));
								payLoad.append(char14);
								supplierCode = "LYFTSUPP";
								payLoad.append(supplierCode);
								payLoad.append(char14);
								payLoad.append(AppUtils.rc_null);
								payLoad.append(char14);

							} else {

								// Other suppliers send travel time and selected service data
								// fields 4 to 9; Uber sends travel minutes, fare and fixed Uber
								// identifiers instead.
								boolean isUberRide = mBookingItem.getSelectedServiceNameFare().toLowerCase().contains("uber");
								payLoad.append(mBookingItem.getDistance());
								if (!isUberRide) {

									payLoad.append(char14);
									payLoad.append(mBookingItem.getTraveltime());
									payLoad.append(char14);

									payLoad.append(segmentActualData[4]);
									payLoad.append(char14);
									payLoad.append(segmentActualData[5]);
									payLoad.append(char14);
									payLoad.append(segmentActualData[6]);
									payLoad.append(char14);
									payLoad.append(segmentActualData[7]);
									payLoad.append(char14);
									payLoad.append(segmentActualData[8]);
									payLoad.append(char14);
									payLoad.append(segmentActualData[9]);
									payLoad.append(char14);
								} else {

									payLoad.append(char14);
									payLoad.append(AppUtils.getTravelTimeInMinute(mBookingItem.getTraveltime()));
									payLoad.append(char14);

									payLoad.append(mLyftRide.getFare());
									payLoad.append(char14);
									payLoad.append("ubersupps");
									payLoad.append(char14);
									payLoad.append("Uber");
									payLoad.append(char14);
									payLoad.append(mPreferencesManager.getStringValue(AppUtils.USERPHONE, ""));
									payLoad.append(char14);
									supplierCode = "ubersupp";
									payLoad.append(supplierCode);
									payLoad.append(char14);
									payLoad.append(AppUtils.rc_null);
									payLoad.append(char14);
								}
							}

							// Both kinds of leg then share the same pickup, drop-off and account
							// fields.
							payLoad.append(PUDOData[0]);
							payLoad.append(char14);
							payLoad.append(PUDOData[1]);
							payLoad.append(char14);
							payLoad.append(PUDOData[2]);
							payLoad.append(char14);
							payLoad.append(PUDOData[3]);
							payLoad.append(char14);
							payLoad.append(PUDOData[4]);
							payLoad.append(char14);
							payLoad.append(PUDOData[5]);
							payLoad.append(char14);
							payLoad.append(PUDOData[6]);
							payLoad.append(char14);
							payLoad.append(PUDOData[7]);
							payLoad.append(char14);
							payLoad.append(PUDOData[8]);
							payLoad.append(char14);
							payLoad.append(PUDOData[9]);
							payLoad.append(char14);
							payLoad.append(PUDOData[10]);
							payLoad.append(char14);
							payLoad.append(PUDOData[11]);
							payLoad.append(char14);

							String aCareGiverPNum;
							if (AppUtils.mCareGiverRiderJsonString.length() > 0) {
								aCareGiverPNum = HomeScreen.sHomeScreen.mPreferencesManager.getStringValue(AppUtils.USERPHONE, "") + "|" + AppUtils.mCareGiverRiderJsonString;
							} else
								aCareGiverPNum = HomeScreen.sHomeScreen.mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");

							payLoad.append(aCareGiverPNum);
							payLoad.append(char14);
							payLoad.append(PUDOData[12]);
							payLoad.append(char14);
							payLoad.append(PUDOData[13]);
							payLoad.append(char14);
							payLoad.append(rcNull);
							payLoad.append(char14);
							payLoad.append(mPreferencesManager.getStringValue(AppUtils.USERID, ""));
							payLoad.append(char14);
							payLoad.append(ServerUrl.baseUrl);
							payLoad.append(char14);
							payLoad.append(mPreferencesManager.getStringValue(AppUtils.USERID, ""));
							payLoad.append(char14);
							payLoad.append("clinicapp");
							payLoad.append(char14);
							payLoad.append(mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1));
							payLoad.append(char14);
							payLoad.append(AppUtils.rc_null);
							payLoad.append(char14);
							payLoad.append(AppUtils.aPickupAddress.getCountryCode());
							payLoad.append(char14);
							payLoad.append(AppUtils.aPickupAddress.getCountryCode());
							payLoad.append(char14);
							payLoad.append(AppUtils.rc_null);
							payLoad.append(char14);

							// "U" for any Lyft or Uber leg; otherwise "U" only when service field
							// 24 is "Y" and field 27 or 29 is "Y", and "T" in every other case.
							// The inner if has no else, so 24 = "Y" with 27 and 29 both "N" keeps
							// "T".
							String recurringRideOrNot = "T";
							if (mBookingItem.getSelectedServiceNameFare().contains("Lyft") || (mBookingItem.getSelectedServiceNameFare().toLowerCase().contains("uber")))
								recurringRideOrNot = "U";
							else if (segmentActualData[24].equalsIgnoreCase("Y"))
								if (segmentActualData[27].equalsIgnoreCase("Y") || segmentActualData[29].equalsIgnoreCase("Y"))
									recurringRideOrNot = "U";

							payLoad.append(recurringRideOrNot);
							payLoad.append(char14);
							payLoad.append(AppUtils.aOtherMobilities);
							payLoad.append(char14);

							// Ride-type field: Lyft sends "type|0|", Uber "type|0|productId",
							// other suppliers an empty value.
							if (mBookingItem.getSelectedServiceNameFare().contains("Lyft"))
								payLoad.append(mLyftRide.getRideType() + "|0" + "|");

							else if ((mBookingItem.getSelectedServiceNameFare().toLowerCase().contains("uber")))
								payLoad.append(mLyftRide.getRideType() + "|0" + "|" + mLyftRide.getProductId());

							else
								payLoad.append("");

							payLoad.append(char14);

							// Ride-hail legs send the D/S flag and Unix time from
							// getTypeAndTimeStamp; other legs send "0".
							if (mBookingItem.getSelectedServiceNameFare().contains("Lyft")) {

								payLoad.append(getTypeAndTimeStamp(mBookingItem.getBoxdisptime()));
							} else if ((mBookingItem.getSelectedServiceNameFare().toLowerCase().contains("uber")))
								payLoad.append(getTypeAndTimeStamp(mBookingItem.getBoxdisptime()));
							else
								payLoad.append("0");

							payLoad.append(char14);
							payLoad.append("");
							payLoad.append(char14);
							payLoad.append(mBookingItem.getLegDoTime());
							payLoad.append(char14);
							payLoad.append("");
							payLoad.append(char14);
							payLoad.append("");
							payLoad.append(char14);
							payLoad.append("D");
							payLoad.append(char14);
							payLoad.append("Y");
							payLoad.append(char14);
							// Marks the leg as not a pass leg.
							payLoad.append("N" + "|" + AppUtils.rc_null);
							payLoad.append(char14);
							payLoad.append(String.valueOf(i));
							payLoad.append(char14);
							payLoad.append(mPublicSearchItem.getTheAllData().split(char14)[33]);
							String mAppLanguage = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
							payLoad.append(char14);
							payLoad.append(mAppLanguage);
							payLoad.append(AppUtils.char12);
						}
					}

					// This removes the trailing char12 after the last leg. With no qualifying legs
					// the builder is empty and is left as is.
					if (payLoad.length() > 0)
						payLoad.setLength(payLoad.length() - 1);

					// process6MR handles the reply to this multi-leg command.
					requestData(multilegtripbookingcommand, payLoad.toString());
				}
			}
		}
	}

	/**
	 * Builds the single-ride Lyft or Uber payload and hands it to BookLyftRide_6L instead of
	 * requestData; onRequestSuccessful maps the "6L" command to process6L. It needs mLyftRide,
	 * read in onCreateView.
	 */
	private void prepareLyftPayload() {
		String rcNull = AppUtils.rc_null;
		String communityId = aAffiliation;

		// With community selection on, the stored preferred community replaces the affiliation.
		if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
			communityId = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");
		}

		// Whitespace-only notes are sent as rc_null.
		if (etDriverNotes.getText().toString().trim().length() <= 0) {
			rcNull = AppUtils.rc_null;
		} else if (etDriverNotes.getText().toString().trim().length() > 0) {
			rcNull = etDriverNotes.getText().toString();
		}

		// If it's a lyft or uber ride, then make the supplier as lyft or Uber
		String serviceproviderid, serviceprovidername, agentphone, supplierCode;
		// Uber joins ride type and product id with "^"; the supplier fields are fixed per
		// provider, and the agent phone is the stored phone with "+1" in front.
		String rideType = mLyftRide.getRideType();
		if ((mPublicSearchItem.getProvider().equalsIgnoreCase("Uber Ride"))) {
			rideType = mLyftRide.getRideType() + "^" + mLyftRide.getProductId();
			serviceproviderid = "ubersupps";
			serviceprovidername = "Uber";
			agentphone = "+1" + userPhone;
			supplierCode = "ubersupp";
		} else {
			serviceproviderid = "lyftapis";
			serviceprovidername = "Lyft";
			agentphone = "+1" + userPhone;
			supplierCode = "Lyftsupp";
		}

		StringBuilder payLoad = new StringBuilder();
		// Fields are read by position, so this order must not change: trip figures, supplier,
		// pickup, destination, account, trip options.
		payLoad.append(mLyftRide.getDistance());
		payLoad.append(char14);
		payLoad.append(mLyftRide.getDuration());
		payLoad.append(char14);

		payLoad.append(mLyftRide.getFare());
		payLoad.append(char14);
		payLoad.append(serviceproviderid);
		payLoad.append(char14);
		payLoad.append(serviceprovidername);
		payLoad.append(char14);
		payLoad.append(agentphone);
		payLoad.append(char14);
		payLoad.append(supplierCode);
		payLoad.append(char14);

		// Each address goes as name, city, state, county, zip and "lat,lng".
		payLoad.append(AppUtils.aPickupAddress.getAddressName());
		payLoad.append(char14);
		payLoad.append(AppUtils.aPickupAddress.getCity());
		payLoad.append(char14);
		payLoad.append(AppUtils.aPickupAddress.getState());
		payLoad.append(char14);
		payLoad.append(AppUtils.aPickupAddress.getCounty());
		payLoad.append(char14);
		payLoad.append(AppUtils.aPickupAddress.getZipcode());
		payLoad.append(char14);
		payLoad.append(AppUtils.aPickupAddress.getLat() + "," + AppUtils.aPickupAddress.getLng());
		payLoad.append(char14);

		payLoad.append(AppUtils.aDestinationAddress.getAddressName());
		payLoad.append(char14);
		payLoad.append(AppUtils.aDestinationAddress.getCity());
		payLoad.append(char14);
		payLoad.append(AppUtils.aDestinationAddress.getState());
		payLoad.append(char14);
		payLoad.append(AppUtils.aDestinationAddress.getCounty());
		payLoad.append(char14);
		payLoad.append(AppUtils.aDestinationAddress.getZipcode());
		payLoad.append(char14);
		payLoad.append(AppUtils.aDestinationAddress.getLat() + "," + AppUtils.aDestinationAddress.getLng());
		payLoad.append(char14);

		String aEmailId;

		// The user's email, followed by "|" and the caregiver details when there are any.
		String aCareGiverRiderJsonString = AppUtils.mCareGiverRiderJsonString;
		if (aCareGiverRiderJsonString.length() > 0)
			aEmailId = mPreferencesManager.getStringValue(AppUtils.EMAILID, "...") + "|" + aCareGiverRiderJsonString;
		else
			aEmailId = mPreferencesManager.getStringValue(AppUtils.EMAILID, "...");

		payLoad.append(aEmailId);
		payLoad.append(char14);

		payLoad.append(AppUtils.aTripPuTime);
		payLoad.append(char14);
		payLoad.append(AppUtils.aTripTravelDate);
		payLoad.append(char14);

		payLoad.append(mPreferencesManager.getStringValue(AppUtils.USERID, "..."));
		payLoad.append(char14);
		String baseUrl = ServerUrl.baseUrl;
		// The base URL loses its last character, so a URL ending in "/" is sent without it.
		payLoad.append(baseUrl.substring(0, baseUrl.length() - 1));
		payLoad.append(char14);
		payLoad.append(mPreferencesManager.getStringValue(AppUtils.USERID, "..."));

		payLoad.append(char14);
		payLoad.append(communityId);
		payLoad.append(char14);
		// Fixed values the server reads by position: "1", then "..." placeholders and "US" for
		// both country codes.
		payLoad.append("1");
		payLoad.append(char14);

		payLoad.append("...");
		payLoad.append(char14);

		payLoad.append("US");
		payLoad.append(char14);
		payLoad.append("US");
		payLoad.append(char14);

		payLoad.append("...");
		payLoad.append(char14);

		payLoad.append("0");
		payLoad.append(char14);
		payLoad.append("0");
		payLoad.append(char14);

		// Driver notes, two empty fields and the fixed "D" follow.
		payLoad.append(rcNull);
		payLoad.append(char14);
		payLoad.append("");
		payLoad.append(char14);
		payLoad.append("");
		payLoad.append(char14);
		payLoad.append("D");

		payLoad.append(char14);
		payLoad.append(rideType);

		// Same D/S rule as getTypeAndTimeStamp, but flag and Unix time go as separate char14
		// fields rather than joined by "^".
		int departureTime = AppUtils.convertHoursTimeinMinutes(AppUtils.aTripPuTime);
		int currentTime = Integer.parseInt(AppUtils.getCurrentTimeinMinutes());

		if (AppUtils.aTripTravelDate.equalsIgnoreCase(AppUtils.getCurrentDateMMDDYYYY()) && (departureTime - currentTime <= 20)) {
			payLoad.append(char14);
			payLoad.append("D");
		} else {
			payLoad.append(char14);
			payLoad.append("S");
		}

		String unixTimeFormat = AppUtils.convertDateAndTime24ToUnix(AppUtils.aTripTravelDate, AppUtils.aTripPuTime);

		payLoad.append(char14);
		payLoad.append(unixTimeFormat);
		String mAppLanguage = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
		payLoad.append(char14);
		payLoad.append(mAppLanguage);

		BookLyftRide_6L mBookLyftRide_6L;
		mBookLyftRide_6L = new BookLyftRide_6L(mContext);

		// Nothing is sent, and no message is shown, when the home screen is missing or the network
		// is down.
		if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
			mBookLyftRide_6L.requestData(payLoad.toString(), true);
		}
	}

	/**
	 * Join-pool request: phone, app id, user id, the pool's group id, pickup address, city, zip,
	 * state, country, lat, lng and a closing rc_null; process26JP reads the reply.
	 */
	private void prepairJoinPoolPayload() {
		String aUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
		String payload = userPhone + AppUtils.char14 + "com.acme.clinicapp" + AppUtils.char14 + aUserId + AppUtils.char14
				+ mPublicSearchItem.getQuOnGroupId() + AppUtils.char14 + AppUtils.aPickupAddress.getAddressName()
				+ AppUtils.char14 + AppUtils.aPickupAddress.getCity() + AppUtils.char14
				+ AppUtils.aPickupAddress.getZipcode() + AppUtils.char14 + AppUtils.aPickupAddress.getState()
				+ AppUtils.char14 + AppUtils.aPickupAddress.getCountryCode() + AppUtils.char14
				+ AppUtils.aPickupAddress.getLat() + AppUtils.char14 + AppUtils.aPickupAddress.getLng()
				+ AppUtils.char14 + AppUtils.rc_null;
		requestData(joinpoolCommand, payload);
	}

	/**
	 * Builds a "^"-joined payload for SendToBookRydeLogTrip from stored settings and the AppUtils
	 * trip state.
	 */
	private void prepareConsumerPayload() {
		String affiliation = "com.acme.clinicapp".split("\\.")[2];
		String isQrTripType = mPreferencesManager.getStringValue(AppUtils.IsQRTRIPTYPE, "");
		String cpOperator = mPreferencesManager.getStringValue(AppUtils.CpOperator, "");
		String aUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
		String clientType = mPreferencesManager.getStringValue(AppUtils.ClientType, "");
		String isTypeAheadRequired = mPreferencesManager.getStringValue(AppUtils.IsTypeAheadRequired, "");
		String tripType = mPreferencesManager.getStringValue(AppUtils.RenrelioTripType, "");

		// When a funding source is required, the one the user picked replaces the stored trip
		// type; if none was picked an alert is shown.
		if (mPreferencesManager.getStringValue(AppUtils.IsFundingSourceRequired, "").equalsIgnoreCase("Y")) {
			if (AppUtils.mSelectedFundingSource.length() > 0) {
				tripType = AppUtils.mSelectedFundingSource;
			} else {
				AppUtils.showAlertDialog(mContext, getString(R.string.txt_dont_have_funding_source_forbooking));
			}
		} else if (isQrTripType.equalsIgnoreCase("Y")) {
			// For QR trips the type is looked up by affiliation in a JSON object; a missing key
			// leaves the stored type in place.
			try {
				tripType = AppUtils.CpTripTypeObject.getString(affiliation);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String driverNotes = AppUtils.rc_null;
		if (etDriverNotes.getText().toString().trim().length() <= 0) {
			driverNotes = AppUtils.rc_null;
		} else if (etDriverNotes.getText().toString().trim().length() > 0) {
			driverNotes = etDriverNotes.getText().toString();
		}

		// split the user name into first and last name
		String userName = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
		// Uses the first two space-separated words, so "First Middle Last" gives "First" and
		// "Middle"; a name without a space keeps rc_null for both.
		String firstName = rcNull;
		String lastName = rcNull;
		try {
			if (userName.length() > 0 && userName.contains(" ")) {
				firstName = userName.split(" ")[0];
				lastName = userName.split(" ")[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// split the first part of each address into street number and street name
		String pickupStreetNumber = AppUtils.aPickupAddress.getAddressName();
		String dropOffStreetNumber = AppUtils.aDestinationAddress.getAddressName();
		String pickupStreetName = "";
		String dropOffStreetName = "";
		// The part before the first comma is split at its first space, so "12 Main St, Town" gives
		// number "12" and name "Main St"; an address with no comma keeps the whole text as number
		// and an empty name.
		try {
			if (AppUtils.aPickupAddress.getAddressName().contains(",")) {
				String street = AppUtils.aPickupAddress.getAddressName().split(",")[0];
				if (street.length() > 0 && street.contains(" ")) {
					pickupStreetNumber = street.substring(0, street.indexOf(' '));
					pickupStreetName = street.substring(street.indexOf(' ') + 1);
				} else {
					pickupStreetNumber = street;
				}
			}
			if (AppUtils.aDestinationAddress.getAddressName().contains(",")) {
				String street = AppUtils.aDestinationAddress.getAddressName().split(",")[0];
				if (street.length() > 0 && street.contains(" ")) {
					dropOffStreetNumber = street.substring(0, street.indexOf(' '));
					dropOffStreetName = street.substring(street.indexOf(' ') + 1);
				} else {
					dropOffStreetNumber = street;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only one of the two times is sent: depart-by puts the trip minutes first and 0 in
		// arrive-by, otherwise depart-by is 0 and arrive-by holds the minutes.
		int departByMinutes = 0;
		int tripTimeInMinutes = AppUtils.convertHoursTimeinMinutes(AppUtils.aTripPuTime);
		int arriveByMinutes = AppUtils.convertHoursTimeinMinutes(AppUtils.aTripPuTime);
		if (AppUtils.isCpTripDepartBy) {
			departByMinutes = tripTimeInMinutes;
			arriveByMinutes = 0;
		}

		String isRoundTrip;
		// A one-way trip also resets the shared AppUtils.aRoundTripTime to "0", which changes it
		// for later screens too.
		if (AppUtils.isRoundTrip) {
			isRoundTrip = "Y";
		} else {
			AppUtils.aRoundTripTime = "0";
			isRoundTrip = "N";
		}

		// The server reads these "^"-separated fields by position, so fields can only be added or
		// removed at matching places on both sides.
		StringBuilder payLoad = new StringBuilder().append("NULL").append("^").append(tripType).append("^")
				.append(AppUtils.aTripTravelDate).append("^").append(departByMinutes).append("^").append(rcNull).append("^")
				.append(rcNull).append("^").append(cpOperator).append("^").append(aUserId).append("^")
				.append("T").append("^").append("").append("^").append(driverNotes).append("^")
				.append(arriveByMinutes).append("^").append("0").append("^").append(mFormatedFare)
				.append("^").append("0").append("^").append(firstName).append("^").append(lastName).append("^")
				.append(AppUtils.mRydeLogClientEscCount).append("^").append("pu").append("^").append("do").append("^")
				.append(AppUtils.mSelectedTripPurpose).append("^").append("N").append("^").append("N").append("^")
				.append("N").append("^").append(AppUtils.aOtherMobilities).append("^").append("A0000").append("^")
				.append(aUserId).append("^").append(isRoundTrip).append("^")
				.append(AppUtils.convertHoursTimeinMinutes(AppUtils.aRoundTripTime)).append("^").append("N").append("^")
				.append("NULL").append("^").append("NULL").append("^").append("NULL").append("^").append("NULL")
				.append("^").append("NULL").append("^").append(clientType).append("^").append(pickupStreetNumber + ", " + pickupStreetName)
				.append("^")
				.append(AppUtils.aPickupAddress.getCity() + ", " + AppUtils.aPickupAddress.getState() + ", "
						+ AppUtils.aPickupAddress.getZipcode()).append("^")
				.append(AppUtils.aPickupAddress.getLat() + "," + AppUtils.aPickupAddress.getLng()).append("^")
				.append(dropOffStreetNumber + ", " + dropOffStreetName).append("^")
				.append(AppUtils.aDestinationAddress.getCity() + ", " + AppUtils.aDestinationAddress.getState() + ", "
						+ AppUtils.aDestinationAddress.getZipcode()).append("^")
				.append(AppUtils.aDestinationAddress.getLat() + "," + AppUtils.aDestinationAddress.getLng()).append("^")
				.append(isTypeAheadRequired).append("^").append(AppUtils.aPickupAddress.getCounty()).append("^")
				.append(AppUtils.aDestinationAddress.getCounty());

		// Like requestData, nothing is sent when the network is down.
		if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
			AppUtils.executeAsyncTask(new SendToBookRydeLogTrip(), new String[] { payLoad.toString() });
		}
	}

	/**
	 * Blocks bookings made too close to departure today, then sends a recurring, create-QuOn,
	 * join-pool or one-way booking, in that order of checks.
	 */
	private void prepareDailyTripBookingPayload() {
		// The lead-time check applies only to trips on today's date.
		if (AppUtils.isToday(AppUtils.aTripTravelDate)) {
			Calendar now = Calendar.getInstance();
			// current date time
			String tripTime[] = AppUtils.aTripPuTime.split(" ");
			// aTripPuTime must be "h:mm AM" or "h:mm PM"; without a space or colon the array reads
			// throw.
			String departTime = tripTime[0];
			String amPm = tripTime[1];

			// This is a 12-hour "h:mm AM/PM" time turned into 24-hour. For example, "3:30 PM"
			// gives 15:30. 12 AM becomes 0 and 12 PM stays 12.
			int hours = Integer.parseInt(departTime.split(":")[0]);
			int min = Integer.parseInt(departTime.split(":")[1]);

			hours = hours % 12;
			if (amPm.equalsIgnoreCase("PM"))
				hours = hours + 12;
			// newDate keeps today's date and the current seconds; only hour and minute are
			// replaced.
			Calendar newDate = Calendar.getInstance();
			newDate.set(Calendar.HOUR_OF_DAY, hours);
			newDate.set(Calendar.MINUTE, min);

			long milliseconds1 = newDate.getTimeInMillis();
			long milliseconds2 = now.getTimeInMillis();
			long diff = milliseconds1 - milliseconds2;
			// diff / (60 * 1000) is long division done before widening to double, so part minutes
			// are cut toward zero: 90 s gives 1.0, and -30 s gives 0.0.
			double minutes = diff / (60 * 1000);// minutes between now and the departure time

			String booking2HoursMsgToDisplay = "2 hours";

			// Turns the stored limit into words: 0 gives "", 60 "1 hour", 45 "45 minutes", 90 "1
			// hour 30 minutes", 121 "2 hours 1 minute", 150 "2 hours 30 minutes", 180 "3 hours".
			AppUtils.mTimeDifferenceForBooking = mPreferencesManager.getIntValue(AppUtils.TimeDifferenceForBookingKey, 0);
			try {
				switch (AppUtils.mTimeDifferenceForBooking) {
				case 0:
					booking2HoursMsgToDisplay = "";
					break;
				case 60:
					booking2HoursMsgToDisplay = "1 hour";
					break;
				case 120:
					booking2HoursMsgToDisplay = "2 hours";
					break;
				default:
					if (AppUtils.mTimeDifferenceForBooking < 60)
						booking2HoursMsgToDisplay = "" + AppUtils.mTimeDifferenceForBooking + " minutes";
					else if (AppUtils.mTimeDifferenceForBooking < 120) {
						booking2HoursMsgToDisplay = AppUtils.mTimeDifferenceForBooking / 60 + " hour " + AppUtils.mTimeDifferenceForBooking % 60 + " minutes";
					} else {
						int hours1 = AppUtils.mTimeDifferenceForBooking / 60;
						int minutes1 = AppUtils.mTimeDifferenceForBooking % 60;

						if (minutes1 != 0) {
							if (minutes1 == 1)
								booking2HoursMsgToDisplay = hours1 + " hours " + minutes1 + " minute";
							else
								booking2HoursMsgToDisplay = hours1 + " hours " + minutes1 + " minutes";
						} else {
							booking2HoursMsgToDisplay = hours1 + " hours";
						}
					}
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Both the booking community and the exempt-domain list are stored in shared AppUtils
			// fields as they are read.
			AppUtils.bookingcommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");

			AppUtils.mTimeLimitNotAllowDomains = mPreferencesManager.getStringValue(AppUtils.TimeLimitNotAllowDomainsKey, "");

			// A non-empty list exempts any community whose lowercased name appears inside it as
			// text. With an empty list every trip today inside the limit is checked; joining a
			// pool is never blocked.
			if (AppUtils.mTimeLimitNotAllowDomains.length() > 0) {
				// For example, with a 120-minute limit and departure 90 minutes away, a normal
				// booking is refused with "...not allowed 2 hours prior...".
				if (mContext.getResources().getBoolean(R.bool.isShowCommunitySelection) && !AppUtils.mTimeLimitNotAllowDomains.contains(AppUtils.bookingcommunity.toLowerCase())) {
					if (minutes < AppUtils.mTimeDifferenceForBooking) {
						if (AppUtils.isPublicTripOrPrivate != null && (AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("joinpool"))) {
							// joining a pool is not limited by the booking time
						} else if (AppUtils.isPublicTripOrPrivate != null && AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("createquon")) {
							String dialog_message = "Create quon is not allowed " + booking2HoursMsgToDisplay + " prior to the departure time. Please select a different time to create quon.";
							AppUtils.showAlertDialog(mContext, dialog_message);
							return;
						} else {
							String dialog_message = "Trip booking is not allowed " + booking2HoursMsgToDisplay + " prior to the departure time. Please select a different time to book or call the provider.";
							AppUtils.showAlertDialog(mContext, dialog_message);
							return;
						}
					}
				} else {
					if (!AppUtils.mTimeLimitNotAllowDomains.contains(AppUtils.bookingcommunity.toLowerCase()) && minutes < AppUtils.mTimeDifferenceForBooking) {
						if (AppUtils.isPublicTripOrPrivate != null && (AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("joinpool"))) {
							// joining a pool is not limited by the booking time
						} else if (AppUtils.isPublicTripOrPrivate != null && AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("createquon")) {
							String dialog_message = "Create quon is not allowed " + booking2HoursMsgToDisplay + " prior to the departure time. Please select a different time to create quon.";
							AppUtils.showAlertDialog(mContext, dialog_message);
							return;
						} else {
							String dialog_message = "Trip booking is not allowed " + booking2HoursMsgToDisplay + " prior to the departure time. Please select a different time to book or call the provider.";
							AppUtils.showAlertDialog(mContext, dialog_message);
							return;
						}
					}
				}
			} else {
				if (minutes < AppUtils.mTimeDifferenceForBooking) {
					if ((AppUtils.isPublicTripOrPrivate != null && (AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("joinpool")))) {
						// joining a pool is not limited by the booking time
					} else if (AppUtils.isPublicTripOrPrivate != null && AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("createquon")) {
						String dialog_message = "Create quon is not allowed " + booking2HoursMsgToDisplay + " prior to the departure time. Please select a different time to create quon.";
						AppUtils.showAlertDialog(mContext, dialog_message);
						return;
					} else {
						String dialog_message = "Trip booking is not allowed " + booking2HoursMsgToDisplay + " prior to the departure time. Please select a different time to book or call the provider.";
						AppUtils.showAlertDialog(mContext, dialog_message);
						return;
					}
				}
			}
		}

		// Recurring trip
		if (AppUtils.isRecurringTrip) {
			// Recurring bookings send the payload AppUtils.Get27CPayload builds from the all-data
			// fields; processPayLoad27C handles the reply.
			String allData = mPublicSearchItem.getTheAllData();
			String[] allDataArray = allData.split(AppUtils.char14);

			StringBuilder payLoad = AppUtils.Get27CPayload(allDataArray, mPublicSearchItem);
			requestData(recurringtripbookingcommand, payLoad.toString());
		} else if (AppUtils.isPublicTripOrPrivate != null && AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("createquon")) {
			// createQuOn may open the invite screen instead of sending anything.
			createQuOn();
		}
		else if (AppUtils.isPublicTripOrPrivate != null && (AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("joinpool"))) {
			String pickupList = mPublicSearchItem.getPickUpAddress();

			// && binds tighter than ||, so the user counts as a member when their phone appears in
			// the pool's pickup list or in its recipient list.
			if (pickupList != null && mPublicSearchItem.getPickUpAddress().length() > 0 && mPublicSearchItem.getPickUpAddress().contains(userPhone) || (mPublicSearchItem.getRecipientList() != null && mPublicSearchItem.getRecipientList().length() > 0 && mPublicSearchItem.getRecipientList().contains(userPhone))) {
				String dialog_message = "You are already a member of this existing pool, Please join another pool or create a new QuOn.";
				AppUtils.showAlertDialog(mContext, dialog_message);
			} else {
				prepairJoinPoolPayload();
			}

		} else {

			// Community id is the stored preferred community when selection is on, and the
			// affiliation otherwise.
			String communityId = this.mContext.getResources().getBoolean(R.bool.isShowCommunitySelection) ? mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "") : aAffiliation;

			String rcNull = AppUtils.rc_null;
			if (etDriverNotes.getText().toString().trim().length() <= 0) {
				rcNull = AppUtils.rc_null;
			} else if (etDriverNotes.getText().toString().trim().length() > 0) {
				rcNull = etDriverNotes.getText().toString();
			}

			String[] allDataArray = mPublicSearchItem.getTheAllData().split(AppUtils.char14);
			// The one-way payload is built by Get6UPayload, split on char14 and rebuilt by
			// GetUpdatedData6U with community and notes; the app language then goes on as a last
			// field.
			StringBuilder payLoad = AppUtils.GetUpdatedData6U(AppUtils.Get6UPayload(allDataArray, "OneWay").toString().split(AppUtils.char14), "OneWay", allDataArray, communityId, rcNull);
			String mAppLanguage = mPreferencesManager.getStringValue(AppUtils.APPDEFAULTLANGUAGE, "");
			requestData(tripbookingcommand, payLoad.append(char14).append(mAppLanguage).toString());
		}

	}

	/**
	 * Same today lead-time check as prepareDailyTripBookingPayload, then a recurring payload or a
	 * one-way payload built here, sent with the same booking commands as a normal trip.
	 */
	private void preparePostToMarketPlacePayload() {
		// Copy of the check in prepareDailyTripBookingPayload; a change to the rule has to be made
		// in both.
		if (AppUtils.isToday(AppUtils.aTripTravelDate)) {
			Calendar now = Calendar.getInstance();
			// current date time
			String tripTime[] = AppUtils.aTripPuTime.split(" ");
			String departTime = tripTime[0];
			String amPm = tripTime[1];

			int hours = Integer.parseInt(departTime.split(":")[0]);
			int min = Integer.parseInt(departTime.split(":")[1]);

			hours = hours % 12;
			if (amPm.equalsIgnoreCase("PM"))
				hours = hours + 12;
			Calendar newDate = Calendar.getInstance();
			newDate.set(Calendar.HOUR_OF_DAY, hours);
			newDate.set(Calendar.MINUTE, min);

			long milliseconds1 = newDate.getTimeInMillis();
			long milliseconds2 = now.getTimeInMillis();
			long diff = milliseconds1 - milliseconds2;
			double minutes = diff / (60 * 1000);// minutes between now and the departure time

			String booking2HoursMsgToDisplay = "2 hours";

			AppUtils.mTimeDifferenceForBooking = mPreferencesManager.getIntValue(AppUtils.TimeDifferenceForBookingKey, 0);
			try {
				switch (AppUtils.mTimeDifferenceForBooking) {
				case 0:
					booking2HoursMsgToDisplay = "";
					break;
				case 60:
					booking2HoursMsgToDisplay = "1 hour";
					break;
				case 120:
					booking2HoursMsgToDisplay = "2 hours";
					break;
				default:
					if (AppUtils.mTimeDifferenceForBooking < 60)
						booking2HoursMsgToDisplay = "" + AppUtils.mTimeDifferenceForBooking + " minutes";
					else if (AppUtils.mTimeDifferenceForBooking < 120) {
						booking2HoursMsgToDisplay = AppUtils.mTimeDifferenceForBooking / 60 + " hour " + AppUtils.mTimeDifferenceForBooking % 60 + " minutes";
					} else {
						int hours1 = AppUtils.mTimeDifferenceForBooking / 60;
						int minutes1 = AppUtils.mTimeDifferenceForBooking % 60;

						if (minutes1 != 0) {
							if (minutes1 == 1)
								booking2HoursMsgToDisplay = hours1 + " hours " + minutes1 + " minute";
							else
								booking2HoursMsgToDisplay = hours1 + " hours " + minutes1 + " minutes";
						} else {
							booking2HoursMsgToDisplay = hours1 + " hours";
						}
					}
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			AppUtils.bookingcommunity = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");

			AppUtils.mTimeLimitNotAllowDomains = mPreferencesManager.getStringValue(AppUtils.TimeLimitNotAllowDomainsKey, "");

			if (AppUtils.mTimeLimitNotAllowDomains.length() > 0) {
				if (mContext.getResources().getBoolean(R.bool.isShowCommunitySelection) && !AppUtils.mTimeLimitNotAllowDomains.contains(AppUtils.bookingcommunity.toLowerCase())) {
					if (minutes < AppUtils.mTimeDifferenceForBooking) {
						if (AppUtils.isPublicTripOrPrivate != null && (AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("joinpool"))) {
							// joining a pool is not limited by the booking time
						} else if (AppUtils.isPublicTripOrPrivate != null && AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("createquon")) {
							String dialog_message = "Create quon is not allowed " + booking2HoursMsgToDisplay + " prior to the departure time. Please select a different time to create quon.";
							AppUtils.showAlertDialog(mContext, dialog_message);
							return;
						} else {
							String dialog_message = "Trip booking is not allowed " + booking2HoursMsgToDisplay + " prior to the departure time. Please select a different time to book or call the provider.";
							AppUtils.showAlertDialog(mContext, dialog_message);
							return;
						}
					}
				} else {
					if (!AppUtils.mTimeLimitNotAllowDomains.contains(AppUtils.bookingcommunity.toLowerCase()) && minutes < AppUtils.mTimeDifferenceForBooking) {
						if (AppUtils.isPublicTripOrPrivate != null && (AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("joinpool"))) {
							// joining a pool is not limited by the booking time
						} else if (AppUtils.isPublicTripOrPrivate != null && AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("createquon")) {
							String dialog_message = "Create quon is not allowed " + booking2HoursMsgToDisplay + " prior to the departure time. Please select a different time to create quon.";
							AppUtils.showAlertDialog(mContext, dialog_message);
							return;
						} else {
							String dialog_message = "Trip booking is not allowed " + booking2HoursMsgToDisplay + " prior to the departure time. Please select a different time to book or call the provider.";
							AppUtils.showAlertDialog(mContext, dialog_message);
							return;
						}
					}
				}
			} else {
				if (minutes < AppUtils.mTimeDifferenceForBooking) {
					if ((AppUtils.isPublicTripOrPrivate != null && (AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("joinpool")))) {
						// joining a pool is not limited by the booking time
					} else if (AppUtils.isPublicTripOrPrivate != null && AppUtils.isPublicTripOrPrivate.equalsIgnoreCase("createquon")) {
						String dialog_message = "Create quon is not allowed " + booking2HoursMsgToDisplay + " prior to the departure time. Please select a different time to create quon.";
						AppUtils.showAlertDialog(mContext, dialog_message);
						return;
					} else {
						String dialog_message = "Trip booking is not allowed " + booking2HoursMsgToDisplay + " prior to the departure time. Please select a different time to book or call the provider.";
						AppUtils.showAlertDialog(mContext, dialog_message);
						return;
					}
				}
			}
		}

		String payload;
		String command;
		// Recurring trip
		if (AppUtils.isRecurringTrip) {
			// Recurring marketplace posts reuse the recurring booking payload.
			String allData = mPublicSearchItem.getTheAllData();
			String[] allDataArray = allData.split(AppUtils.char14);
			payload = AppUtils.Get27CPayload(allDataArray, mPublicSearchItem).toString();
			command = recurringtripbookingcommand;
		}
		else {

			String communityId = this.mContext.getResources().getBoolean(R.bool.isShowCommunitySelection) ? mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "") : aAffiliation;

			String driverNotes = AppUtils.rc_null;
			if (etDriverNotes.getText().toString().trim().length() <= 0) {
				driverNotes = AppUtils.rc_null;
			} else if (etDriverNotes.getText().toString().trim().length() > 0) {
				driverNotes = etDriverNotes.getText().toString();
			}

			// Distance and duration come from the search item as given.
			String distance = mPublicSearchItem.getDistance();
			String duration = mPublicSearchItem.getTime();

			// Null address parts are sent as rc_null; lat and lng are concatenated as is.
			String puAddressName = AppUtils.aPickupAddress.getAddressName() == null ? rcNull : AppUtils.aPickupAddress.getAddressName();
			String doAddressName = AppUtils.aDestinationAddress.getAddressName() == null ? rcNull : AppUtils.aDestinationAddress.getAddressName();
			String puCity = AppUtils.aPickupAddress.getCity() == null ? rcNull : AppUtils.aPickupAddress.getCity();
			String doCity = AppUtils.aDestinationAddress.getCity() == null ? rcNull : AppUtils.aDestinationAddress.getCity();
			String puState = AppUtils.aPickupAddress.getState() == null ? rcNull : AppUtils.aPickupAddress.getState();
			String doState = AppUtils.aDestinationAddress.getState() == null ? rcNull : AppUtils.aDestinationAddress.getState();
			String puCounty = AppUtils.aPickupAddress.getCounty() == null ? rcNull : AppUtils.aPickupAddress.getCounty();
			String doCounty = AppUtils.aDestinationAddress.getCounty() == null ? rcNull : AppUtils.aDestinationAddress.getCounty();
			String puZipcode = AppUtils.aPickupAddress.getZipcode() == null ? rcNull : AppUtils.aPickupAddress.getZipcode();
			String doZipcode = AppUtils.aDestinationAddress.getZipcode() == null ? rcNull : AppUtils.aDestinationAddress.getZipcode();
			String puLatLng = AppUtils.aPickupAddress.getLat() + "," + AppUtils.aPickupAddress.getLng();
			String doLatLng = AppUtils.aDestinationAddress.getLat() + "," + AppUtils.aDestinationAddress.getLng();

			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(distance);
			stringBuilder.append(char14);
			stringBuilder.append(duration);
			stringBuilder.append(char14);
			// No fare or supplier yet: fare "0" and five rc_null supplier fields.
			stringBuilder.append("0");
			stringBuilder.append(char14);
			stringBuilder.append(rcNull);
			stringBuilder.append(char14);
			stringBuilder.append(rcNull);
			stringBuilder.append(char14);
			stringBuilder.append(rcNull);
			stringBuilder.append(char14);
			stringBuilder.append(rcNull);
			stringBuilder.append(char14);
			stringBuilder.append(rcNull);
			stringBuilder.append(char14);

			// Each address goes as name, city, state, county, zip and "lat,lng", in the same order
			// as the ride-hail payload.
			stringBuilder.append(puAddressName);
			stringBuilder.append(char14);
			stringBuilder.append(puCity);
			stringBuilder.append(char14);
			stringBuilder.append(puState);
			stringBuilder.append(char14);
			stringBuilder.append(puCounty);
			stringBuilder.append(char14);
			stringBuilder.append(puZipcode);
			stringBuilder.append(char14);
			stringBuilder.append(puLatLng);
			stringBuilder.append(char14);

			stringBuilder.append(doAddressName);
			stringBuilder.append(char14);
			stringBuilder.append(doCity);
			stringBuilder.append(char14);
			stringBuilder.append(doState);
			stringBuilder.append(char14);
			stringBuilder.append(doCounty);
			stringBuilder.append(char14);
			stringBuilder.append(doZipcode);
			stringBuilder.append(char14);
			stringBuilder.append(doLatLng);
			stringBuilder.append(char14);

			// The user's phone, with "|" and the caregiver details added when present.
			String aCareGiverPNum;
			String aCareGiverRiderJsonString = AppUtils.mCareGiverRiderJsonString;
			if (aCareGiverRiderJsonString.length() > 0) {
				aCareGiverPNum = HomeScreen.sHomeScreen.mPreferencesManager.getStringValue(AppUtils.USERPHONE, "") + "|" + aCareGiverRiderJsonString;
			} else
				aCareGiverPNum = HomeScreen.sHomeScreen.mPreferencesManager.getStringValue(AppUtils.USERPHONE, "");

			stringBuilder.append(aCareGiverPNum);
			stringBuilder.append(char14);
			stringBuilder.append(AppUtils.aTripPuTime);
			stringBuilder.append(char14);
			stringBuilder.append(AppUtils.aTripTravelDate);
			stringBuilder.append(char14);
			stringBuilder.append(driverNotes);
			stringBuilder.append(char14);
			stringBuilder.append(mPreferencesManager.getStringValue(AppUtils.USERID, ""));
			stringBuilder.append(char14);
			stringBuilder.append(ServerUrl.baseUrl);
			stringBuilder.append(char14);
			stringBuilder.append(mPreferencesManager.getStringValue(AppUtils.USERID, ""));
			stringBuilder.append(char14);
			stringBuilder.append(communityId);
			stringBuilder.append(char14);
			stringBuilder.append("1");
			stringBuilder.append(char14);
			stringBuilder.append(rcNull);
			stringBuilder.append(char14);
			stringBuilder.append(AppUtils.aPickupAddress.getCountryCode());
			stringBuilder.append(char14);
			stringBuilder.append(AppUtils.aDestinationAddress.getCountryCode());
			stringBuilder.append(char14);
			stringBuilder.append(rcNull);
			stringBuilder.append(char14);
			// Trip kind "T", then mobility aids and fixed or repeated fields; driver notes go out
			// twice, at two positions.
			stringBuilder.append("T");
			stringBuilder.append(char14);
			stringBuilder.append(AppUtils.aOtherMobilities);
			stringBuilder.append(char14);
			stringBuilder.append(" ");
			stringBuilder.append(char14);
			stringBuilder.append("0");
			stringBuilder.append(char14);
			stringBuilder.append(driverNotes);
			stringBuilder.append(char14);
			stringBuilder.append("0");
			stringBuilder.append(char14);
			stringBuilder.append(" ");
			stringBuilder.append(char14);
			stringBuilder.append(" ");
			stringBuilder.append(char14);
			stringBuilder.append("D");

			payload = stringBuilder.toString();
			command = tripbookingcommand;
		}

		// Single send point for both branches.
		requestData(command, payload);
	}

	/**
	 * Sends only when the home screen exists and the network is up, otherwise it does nothing and
	 * shows nothing. Connection_Universal runs through AppUtils.executeAsyncTask with command and
	 * payload, and this fragment is passed to it.
	 */
	@Override
	public void requestData(String command, String payload) {
		if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
			Connection_Universal con_universal = new Connection_Universal(mContext, this, true, AppUtils.WebURI.wsURI_QTIP);
			AppUtils.executeAsyncTask(con_universal, new String[] { command, payload });
		}
	}

	@Override
	public void onRequestSuccessful(String command, String response) {
		// Replies are routed by the command they answer; an unknown command is ignored.
		switch (command) {

		case tripbookingcommand:
			processPayLoad6U(response);
			break;
		case emailTripCommand:
			process6PR(response);
			break;
		case UberAuthCommand:
			process41UT(response);
			break;
		// Ride-hail bookings come back under the "6L" command, written as a literal here.
		case "6L":
			process6L(response);
			break;
		case recurringtripbookingcommand:
			processPayLoad27C(response);
			break;
		case createquoncommand:
			process26C(response);
			break;
		case joinpoolCommand:
			process26JP(response);
			break;

		case supplierCommCommand:
			process6SC(response);
			break;
		case multilegtripbookingcommand:
			process6MR(response);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailed(String command, String response) {
		// Any failure, whatever the command, shows the same connection alert.
		AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));
	}

	public void processPayLoad6U(String payload) {
		// The response is "<prefix>~<result>". A response without "~" is treated as nok.
		String[] response = payload.split("~");

		// The result is split on char14; a first field of "nok" shows the server's message from
		// field 1 if there is one.
		if (response.length < 2 || response[1].equalsIgnoreCase(getString(R.string.nok))) {
			AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
			return;
		}

		if (response[1].length() > 0) {
			String[] result = response[1].split(AppUtils.char14);
			if (result[0].equalsIgnoreCase(getString(R.string.nok))) {
				if (result.length > 1)
					AppUtils.showAlertDialog(mContext, result[1]);
				else
					AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
				return;
			}

			// A lone field is taken as the trip id; otherwise field 3 is, so a reply "OK", "a",
			// "b", "1234" gives "1234".
			bookedTripId = result.length == 1 ? result[0] : result[3];

			// Auto-accepted trips that take payment offer Pay now; all others say payment can be
			// made later and go home on OK.
			if (mPublicSearchItem.isAutoAcceptTrip() && mPublicSearchItem.isAcceptPayment()) {

				String message;
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				message = getString(R.string.txt_trip_booked_andpay) + mPublicSearchItem.getFare() + ".";

				// Not cancellable: Pay now opens the payment screen, Cancel returns home.
				builder.setTitle(R.string.app_name).setMessage(message).setCancelable(false).setPositiveButton(R.string.paynow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onSelectPaymnets();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						redirectHome();
					}
				});

				builder.show();
			} else {
				String message = getString(R.string.txt_trip_booked_andpaylater);
				showDialog(mContext, message);
			}
		}
	}

	/**
	 * Reads "~" then char14 fields; "ok" in field 0 means booked, and field 1 holds lines such as
	 * "Trip ID: 123<br/>..." from which the text between the first and second colon of the first
	 * line is taken.
	 */
	public void processPayLoad27C(String payload) {

		String[] response = payload.split("~");
		// A reply without "~" is read as empty and ends in the failure message.
		String[] result = (response.length > 1 ? response[1] : "").split(AppUtils.char14);

		if (result[0].equalsIgnoreCase("ok")) {
			String s = result[1];

			try {
				// "Trip ID: 123<br/>Trip ID: 124" gives "123"; a line with no colon throws, is
				// caught, and leaves bookedTripId as it was.
				if (s.contains("<br/>")) {
					String lines[] = s.split("<br/>");
					String firstLine = lines[0].toString();
					String firstLineSplit[] = firstLine.split(":");
					bookedTripId = firstLineSplit[1].trim();
				} else {
					String firstLine[] = s.split(":");// For only one booking
					bookedTripId = firstLine[1].trim();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String message = "";
			// Three outcomes: auto-accepted with payment offers Pay now, auto-accepted without
			// payment says pay later, and a trip needing provider acceptance points to the future
			// rides list.
			if (mPublicSearchItem.isAutoAcceptTrip()) {
				if (mPublicSearchItem.isAcceptPayment()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					message = "The recurring trip has been booked successfully.  We are redirecting you to pay for this trip $" + mPublicSearchItem.getFare() + ". Trip ID " + bookedTripId;

					builder.setTitle(R.string.app_name).setMessage(message).setCancelable(false).setPositiveButton(R.string.paynow, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onSelectPaymnets();
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							redirectHome();
						}
					});

					builder.show();
				} else {
					message = "The recurring trip has been booked successfully. Payment for the Trip can be done later. Trip ID " + bookedTripId;
					showDialog(mContext, message);
				}
			} else {
				message = "The recurring trip has been booked successfully. Payment for the Trip can be done after provider acceptance under \"Future Rides\". Trip ID " + bookedTripId;
				showDialog(mContext, message);
			}

		} else {
			showDialog(mContext, "While creating a new recurring trip have some problem. Please contact to system administrator.");
		}

	}

	/**
	 * Opens the payment screen for bookedTripId with the item fare, travel date and recurring
	 * range written as "start,end|rc_null".
	 */
	private void onSelectPaymnets() {

		TripItem item = new TripItem();
		item.setTripId(bookedTripId);
		item.setTripFare(mPublicSearchItem.getFare());
		item.setTravelDate(AppUtils.aTripTravelDate);
		item.setSoDetails(AppUtils.aRecurringTripStartDate + "," + AppUtils.aRecurringTripEndDate + "|" + AppUtils.rc_null);
		item.setIsMultiLegTrips("N");
		Bundle bundle = new Bundle();
		bundle.putSerializable("tripItem", item);
		((BaseActivity) mContext).loadFragment(bundle, "payviapaymentsatbook");
	}

	/**
	 * Payment for the payable legs of a multi-leg booking, with their ids, summed fare and per-leg
	 * fares.
	 */
	private void onSelectPaymnetsForMultiLeg() {

		// Removes the trailing comma left by process6MR, so "12.50,3.25," becomes "12.50,3.25".
		if (mMultiLegTripsFareForPayment.length() > 0) {
			mMultiLegTripsFareForPayment = mMultiLegTripsFareForPayment.substring(0, mMultiLegTripsFareForPayment.length() - 1);
		}

		// The sum is rounded and given two decimals, e.g. 12.5 + 3.25 shows as "15.75".
		double mTotalFare = AppUtils.round(bookedTripIdForPaymentFare, 2);

		String formatedFare = String.format(Locale.US, "%.2f", mTotalFare);

		TripItem item = new TripItem();
		item.setTripId(bookedTripIdForPayment);
		item.setTripFare(formatedFare);
		item.setTravelDate(AppUtils.aTripTravelDate);
		item.setSoDetails(AppUtils.aRecurringTripStartDate + "," + AppUtils.aRecurringTripEndDate + "|" + AppUtils.rc_null);
		item.setIsMultiLegTrips("Y");
		item.setIsMultiLegTripsFare(mMultiLegTripsFareForPayment);
		Bundle bundle = new Bundle();
		bundle.putSerializable("tripItem", item);
		((BaseActivity) mContext).loadFragment(bundle, "payviapaymentsatbook");
	}

	// MutliModal Booking
	private void process6MR(String payload) {
		// Reads the reply to a multi-leg booking, with one char12-separated record per leg.
		String isPartiallyTripBooked = "";
		boolean isTripBooked = false;

		try {
			if (payload != null && payload.length() > 0) {
				String[] response = payload.split("~");

				// A missing "~" part, "nok", "no data found" or an empty result all end in the
				// generic failure alert.
				if (response.length > 1 && !response[1].equalsIgnoreCase(getString(R.string.nok)) && !response[1].equalsIgnoreCase(getString(R.string.no_data_found)) && response[1].length() > 0) {
					String[] resultSplit = response[1].split(AppUtils.char14);
					// "nok" or "fail" in the first field shows the server message when there is
					// one.
					if (resultSplit[0].equalsIgnoreCase(getString(R.string.nok)) || resultSplit[0].equalsIgnoreCase(getString(R.string.fail))) {
						if (resultSplit.length > 1)
							AppUtils.showAlertDialog(mContext, resultSplit[1]);
						else
							AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));

						return;
					}

					// Each record's field 3 is the trip id, field 4 the payable flag and field 5
					// the fare; a record with fewer fields throws and is caught below.
					String[] multiLegBookingResultsData = response[1].split(AppUtils.char12);

					bookedTripId = "";

					for (int i = 0; i < multiLegBookingResultsData.length; i++) {

						String[] qryldeRESPONSEDATA = multiLegBookingResultsData[i].split(AppUtils.char14);
						bookedTripId = bookedTripId + qryldeRESPONSEDATA[3] + ",";
						String isPayLater = qryldeRESPONSEDATA[4];// payable flag for each leg

						// For example, leg A marked "Y" at 12.50 and leg B marked "N" give
						// bookedTripId "A,B", payable ids "A" and a payable fare of 12.5.
						if (isPayLater != null && isPayLater.equalsIgnoreCase("Y")) {
							bookedTripIdForPayment = bookedTripIdForPayment + qryldeRESPONSEDATA[3] + ",";
							bookedTripIdForPaymentFare += Double.parseDouble(qryldeRESPONSEDATA[5]);
							mMultiLegTripsFareForPayment = mMultiLegTripsFareForPayment + qryldeRESPONSEDATA[5] + ",";
							isPartiallyTripBooked = isPayLater;
						} else if (isPayLater != null && isPayLater.equalsIgnoreCase("N")) {
							isTripBooked = true;
						}
					}

					double mTotalFare = AppUtils.round(bookedTripIdForPaymentFare, 2);
					String formatedFare = String.format(Locale.US, "%.2f", mTotalFare);

					// There is always at least one record here, so bookedTripId holds an id and a
					// comma and the cut is safe to make.
					bookedTripId = bookedTripId.substring(0, bookedTripId.length() - 1);
					if (bookedTripIdForPayment.length() > 0)
						bookedTripIdForPayment = bookedTripIdForPayment.substring(0, bookedTripIdForPayment.length() - 1);

					// Any payable leg offers Pay now; the message lists both booked and payable
					// ids when some legs were "N", and otherwise quotes the item fare. With no
					// payable leg the pay-later message is shown.
					if (isPartiallyTripBooked.length() > 0 && isPartiallyTripBooked.equalsIgnoreCase("Y")) {

						String message;
						if (isTripBooked)
							message = getString(R.string.txt_trip_booked_pay_later_both_1) + " " + bookedTripId + "\n\n" + getString(R.string.txt_trip_booked_pay_later_both_2) + " " + formatedFare + getString(R.string.txt_trip_booked_pay_later_both_3) + " " + bookedTripIdForPayment;
						else
							message = getString(R.string.txt_trip_booked_andpay) + mPublicSearchItem.getFare() + ".";
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle(R.string.app_name).setMessage(message).setCancelable(false).setPositiveButton(R.string.paynow, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onSelectPaymnetsForMultiLeg();
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								redirectHome();
							}
						});

						builder.show();
					} else {
						String message = getString(R.string.txt_trip_booked_andpaylater);
						showDialog(mContext, message);
					}
				} else {
					AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
				}
			}

		} catch (Exception e) {
			// Any exception, such as a short record, is only printed, so the user then sees no
			// dialog.
			e.printStackTrace();
		}
	}

	/**
	 * Expects exactly two fields, status and message; any other count shows the generic failure.
	 */
	private void process26JP(String payload) {
		String[] response = payload.split("~");
		String[] resultSplit = (response.length > 1 ? response[1] : "").split(AppUtils.char14);

		if (resultSplit.length == 2) {
			// [0] - status, [1] - message
			if (resultSplit[0] != null && resultSplit[0].length() > 0 && resultSplit[0].equalsIgnoreCase(getString(R.string.ok))) {
				showDialog(mContext, resultSplit[1]);
			} else if (resultSplit[0] != null && resultSplit[0].length() > 0 && resultSplit[0].equalsIgnoreCase(getString(R.string.nok))) {
				AppUtils.showAlertDialog(mContext, resultSplit[1]);
			} else {
				AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
			}
		} else
			AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
	}

	/**
	 * "OK" confirms the email and goes home; a reply holding "NOK" shows the server's message when
	 * there is one and nothing otherwise; anything else is reported as an invalid email address.
	 */
	private void process6PR(String payload) {

		String[] response = payload.split("~");
		String result = response.length > 1 ? response[1] : null;
		if (result != null && result.length() > 0 && result.equalsIgnoreCase("OK")) {

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.app_name).setMessage("The trip information has been sent to your email address for your account.").setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					redirectHome();
				}
			});

			builder.show();
		} else if (result != null && result.length() > 0 && result.contains("NOK")) {
			String[] strMsg = result.split(char14);
			if (strMsg.length > 1) {
				AppUtils.showAlertDialog(mContext, strMsg[1]);
			}
		} else {
			AppUtils.showAlertDialog(mContext, "Sorry, there was a problem with your email address being invalid.");
		}
	}

	/**
	 * OK starts Uber sign-in through the Uber app when it is installed, otherwise it opens the
	 * app's store page; the dialog has only OK and cannot be dismissed otherwise.
	 */
	private void showUberAuthDialog() {
		Spanned message = AppUtils.getSpannedText(getString(R.string.txt_uber_auth_1) + " " + getString(R.string.app_name) + " " + getString(R.string.txt_uber_auth_2));

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.app_name).setMessage(message).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (AppUtils.isAppInstalled(mContext, "com.ubercab")) {
					loginManager.login(mContext);
				} else {
					AppUtils.openGooglePlay(mContext, "com.ubercab");
				}
			}
		}).show();
	}

	private void process41UT(String payload) {
		String[] response = payload.split("~");

		// On success the user is marked as authorized, so later Uber bookings skip the dialog, and
		// the booking paused in onNextClick is built and sent.
		if (response.length > 1 && response[1] != null && response[1].equalsIgnoreCase(getString(R.string.ok))) {
			mPreferencesManager.setValue(AppUtils.ISAUTHORISEDTOUBER, "Y");
			prepareLyftPayload();
		} else {
			AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
		}
	}

	/**
	 * Shows the server's message with web addresses made clickable.
	 */
	private static void showDialogWithLink(final Context context, String payload) {
		final TextView textView = new TextView(context);
		final SpannableString s = new SpannableString(payload);
		// Only web URLs become links; other text stays plain.
		Linkify.addLinks(s, Linkify.WEB_URLS);
		textView.setText(s);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		Dialog theDialog = new AlertDialog.Builder(context).setTitle(R.string.app_name).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setMessage(s).create();
		// The message TextView exists only after show(), so its movement method, which makes the
		// links tappable, is set afterwards.
		theDialog.show();
		((TextView) theDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Does nothing for a null context, and only prints any exception raised while building or
	 * showing the dialog. OK always returns home.
	 */
	public static void showDialog(final Context context, String message) {

		if (context == null)
			return;

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.app_name).setMessage(message).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					redirectHome();
				}
			});

			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void redirectHome() {
		redirectToHomeScreen();
	}

	/**
	 * Needs the static home screen instance; it clears the fragment stack down to one entry and
	 * loads a blank page in its web view.
	 */
	private static void redirectToHomeScreen() {
		HomeScreen.sHomeScreen.clearFragmentStack(1);
		HomeScreen.sHomeScreen.loadWebViewWithUrl("about:blank");
	}

	private void process26C(String payload) {
		if (payload != null && payload.length() > 0) {
			String result[] = payload.split("~");

			if (result.length < 2) {
				AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
				return;
			}

			// Field 1 is the new group id, or "nok" on failure; an empty field falls through to
			// the connection alert at the end.
			String mGroupId = result[1];
			if ((mGroupId.length() > 0) && (mGroupId.equalsIgnoreCase(getString(R.string.nok)))) {
				AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
				return;
			} else if (mGroupId.length() > 0) {
				String message = "Quon has been created successfully. Group ID [" + mGroupId + "]";

				showDialog(mContext, message);
				return;
			}
		}
		// Also reached for a null or empty reply.
		AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));
	}

	/**
	 * With no invitee selected, nothing is sent and the invite-friends screen opens instead.
	 * Otherwise the app id and a char15 come first, then one char15-ended record per member with
	 * the owner first, and the last char15 is cut off.
	 */
	public void createQuOn() {
		// True when at least one loaded contact is marked selected.
		boolean hasSelectedInvitees = false;
		if (mInviteesList != null && mInviteesList.size() > 0) {
			for (int i = 0; i < mInviteesList.size(); i++) {
				if (mInviteesList.get(i).isSelected()) {
					hasSelectedInvitees = true;
				}
			}
		}

		ArrayList<ContactBean> quonMembers = new ArrayList<ContactBean>();
		ContactBean owner = new ContactBean();
		String userName = mPreferencesManager.getStringValue(AppUtils.USERNAME, "");
		String aUserId = mPreferencesManager.getStringValue(AppUtils.USERID, "");
		String userIsoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
		// Apostrophes are removed, so "O'Neil" is sent as "ONeil"; an empty name becomes "Unknown
		// Number".
		owner.setName(userName != null && userName.length() > 0 ? userName.replaceAll("'", "") : "Unknown Number");
		owner.setPhoneNo(userPhone);
		owner.setIsoPhoneNo(userIsoCode);
		owner.setRegistered(true);
		quonMembers.add(owner);

		if (hasSelectedInvitees) {
			for (int i = 0; i < mInviteesList.size(); i++) {
				if (mInviteesList.get(i).isSelected()) {
					quonMembers.add(mInviteesList.get(i));
				}
			}
			if (quonMembers.size() < 1) {
				AppUtils.showToast(mContext.getString(R.string.quonmusthaveonemember), mContext);
				return;
			}
		}

		// The "database" marker tells the invite screen where the QuOn data comes from.
		if (!hasSelectedInvitees) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("createquonpayload", "database");
			((BaseActivity) mContext).loadFragment(bundle, "invitefriends");
			return;
		}

		StringBuilder payLoad = new StringBuilder();
		payLoad.append("com.acme.clinicapp");
		payLoad.append(AppUtils.char15);

		// the first member is the owner of the QuOn, the others are invitees
		String isOwner = "Y";
		String isAccepted = "Y";
		String memberStatus = "Y";
		for (int i = 0; i < quonMembers.size(); i++) {
			String isoCode;
			// The owner record carries phone, user id and stored ISO code; invitee records carry
			// phone, rc_null and the part of the ISO phone before its first ".", e.g. "US.5551234"
			// gives "US", or rc_null when there is no ".".
			if (i == 0) {
				payLoad.append(userPhone);
				payLoad.append(AppUtils.char14);
				payLoad.append(aUserId);
				payLoad.append(AppUtils.char14);
				isoCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
			} else {
				payLoad.append(quonMembers.get(i).getPhoneNo());
				payLoad.append(AppUtils.char14);
				String isoPhoneNo = quonMembers.get(i).getIsoPhoneNo();
				isoCode = isoPhoneNo != null && isoPhoneNo.length() > 0 && isoPhoneNo.contains(".") ? isoPhoneNo.split("\\.")[0] : AppUtils.rc_null;
				payLoad.append(AppUtils.rc_null);
				payLoad.append(AppUtils.char14);
			}
			payLoad.append(isoCode);
			payLoad.append(AppUtils.char14);
			payLoad.append(AppUtils.aTripTravelDate);
			payLoad.append(AppUtils.char14);
			payLoad.append(AppUtils.aTripPuTime);
			payLoad.append(AppUtils.char14);

			String pickupLng;
			// Only the owner sends a full pickup address; invitees send rc_null fields, the pickup
			// country code and "0" for both coordinates.
			if (i == 0) {
				payLoad.append(AppUtils.aPickupAddress.getAddressName());
				payLoad.append(AppUtils.char14);
				payLoad.append(AppUtils.aPickupAddress.getCity());
				payLoad.append(AppUtils.char14);
				payLoad.append(AppUtils.aPickupAddress.getZipcode());
				payLoad.append(AppUtils.char14);
				payLoad.append(AppUtils.aPickupAddress.getState());
				payLoad.append(AppUtils.char14);
				payLoad.append(AppUtils.aPickupAddress.getCountryCode());
				payLoad.append(AppUtils.char14);
				payLoad.append(AppUtils.aPickupAddress.getLat());
				payLoad.append(AppUtils.char14);
				pickupLng = AppUtils.aPickupAddress.getLng();
			} else {
				payLoad.append(rcNull);
				payLoad.append(AppUtils.char14);
				payLoad.append(rcNull);
				payLoad.append(AppUtils.char14);
				payLoad.append(rcNull);
				payLoad.append(AppUtils.char14);
				payLoad.append(rcNull);
				payLoad.append(AppUtils.char14);
				payLoad.append(AppUtils.aPickupAddress.getCountryCode());
				payLoad.append(AppUtils.char14);
				pickupLng = "0";
				payLoad.append("0");
				payLoad.append(AppUtils.char14);
			}
			payLoad.append(pickupLng);
			payLoad.append(AppUtils.char14);
			payLoad.append(AppUtils.aDestinationAddress.getAddressName());
			payLoad.append(AppUtils.char14);
			payLoad.append(AppUtils.aDestinationAddress.getCity());
			payLoad.append(AppUtils.char14);
			payLoad.append(AppUtils.aDestinationAddress.getZipcode());
			payLoad.append(AppUtils.char14);
			payLoad.append(AppUtils.aDestinationAddress.getState());
			payLoad.append(AppUtils.char14);
			payLoad.append(AppUtils.aDestinationAddress.getCountryCode());
			payLoad.append(AppUtils.char14);
			payLoad.append(AppUtils.aDestinationAddress.getLat());
			payLoad.append(AppUtils.char14);
			payLoad.append(AppUtils.aDestinationAddress.getLng());
			payLoad.append(AppUtils.char14);
			payLoad.append(isOwner);
			payLoad.append(AppUtils.char14);
			payLoad.append(isAccepted);
			payLoad.append(AppUtils.char14);
			payLoad.append(memberStatus);
			payLoad.append(AppUtils.char14);
			payLoad.append(rcNull);
			payLoad.append(AppUtils.char14);
			payLoad.append("N");
			payLoad.append(AppUtils.char14);
			payLoad.append(AppUtils.mQuOnType);
			payLoad.append(AppUtils.char15);
			// Flags after the first record mark invitees as waiting, not owners and not yet
			// accepted.
			memberStatus = "W";
			isOwner = "N";
			isAccepted = "N";
		}
		// The owner record is always present, so there is always a trailing char15 to remove.
		payLoad.setLength(payLoad.length() - 1);
		requestData(createquoncommand, payLoad.toString());
	}

	/**
	 * Posts the consumer payload with a progress dialog, then reads a "~"-separated reply: "OK~id"
	 * shows the id, "NOK~msg" shows the message, a bare "OK" shows plain success, and anything
	 * else shows a failure.
	 */
	class SendToBookRydeLogTrip extends AsyncTask<String, String, String> {
		ProgressDialog progressd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown with empty title and message while the request runs.
			progressd = ProgressDialog.show(mContext, "", "");
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			String payload = params[0];
			try {
				// The payload goes in the query string of a URL built from the stored base URL and
				// tenant; the form body posted is empty.
				String Url = mPreferencesManager.getStringValue(AppUtils.CONSUMERRYDELOGBASEURL, "") + "/NEMT?cmd=pushnemttrips&userid=demo-user&tenantid=" + mPreferencesManager.getStringValue(AppUtils.USERTENANT, "")
						+ "&nemtparam=" + payload;
				mLogHelper.Msg("rest request", Url);
				RenreLioLogger.log(mContext, "rest request ", Url);

				// Any exception, network or parse, leaves the response as "", which shows no
				// dialog at all.
				response = AppUtils.post(Url, new FormBody.Builder().build()).body().string();

				mLogHelper.Msg("rest response", response);
				RenreLioLogger.log(mContext, "rest response ", response);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			try {
				System.out.println("rest response onPostExecute : " + s);
				try {
					if (progressd != null && progressd.isShowing())
						progressd.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				String message = "";
				// An empty response only dismisses the progress dialog.
				if (s.length() > 0) {
					String result[] = s.split("~");
					message = getString(R.string.txt_trip_booked_sucess);
					// For example "OK~T123" gives the booked message followed by "T123".
					if ((result.length >= 2) && (result[0].length() > 0) && (result[0].trim().equalsIgnoreCase("OK"))) {
						message = getString(R.string.txt_trip_booked_pay_later_both_1) + " " + result[1];
						showDialog(mContext, message);
					} else if (result.length >= 2 && result[0].equalsIgnoreCase("NOK")) {
						AppUtils.showAlertDialog(mContext, result[1]);
						return;
					} else if ((result.length > 0) && (result[0].equalsIgnoreCase("OK"))) {
						message = getString(R.string.txt_trip_booked_sucess);
						showDialog(mContext, message);
					} else {
						AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
						return;
					}
				}
			} catch (Exception ex) {
				// If anything after the dismiss throws, the dialog is dismissed again and no
				// message is shown.
				try {
					if (progressd != null && progressd.isShowing())
						progressd.dismiss();
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}

		}
	}

	/**
	 * Reads the ride-hail booking reply: "~", then char14 fields with "ok", the trip id at index 3
	 * and the payable flag at index 5. "nok" with a message opens it with clickable links, and any
	 * missing index is caught and reported as a failed booking.
	 */
	private void process6L(String payload) {
		if (payload != null && payload.length() > 0) {
			String[] response = payload.split("~");

			if ((response.length < 2)) {
				AppUtils.showAlertDialog(mContext, getString(R.string.could_not_process_request));
				return;
			}

			String resultSplit[] = response[1].split(char14);

			try {
				if (resultSplit[0].equalsIgnoreCase(getString(R.string.ok))) {

					bookedTripId = resultSplit[3];
					String message = getString(R.string.txt_trip_booked_andpay) + mPublicSearchItem.getFare() + ".";
					// "Y" offers Pay now with the item fare; any other value shows the pay-later
					// message and returns home.
					String isPayable = resultSplit[5];

					if (isPayable != null && isPayable.length() > 0 && isPayable.equalsIgnoreCase("Y")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle(R.string.app_name).setMessage(message).setCancelable(false).setPositiveButton(R.string.paynow, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onSelectPaymnets();
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								redirectHome();
							}
						});

						builder.show();
					} else {
						showDialog(mContext, getString(R.string.txt_trip_booked_andpaylater));
					}

				} else if (resultSplit[0].equalsIgnoreCase(getString(R.string.nok)) && resultSplit.length > 1) {
					showDialogWithLink(mContext, resultSplit[1]);
				} else {
					AppUtils.showAlertDialog(mContext, getString(R.string.txt_Could_not_book_ride));
				}
			} catch (Exception e) {
				AppUtils.showAlertDialog(mContext, getString(R.string.txt_Could_not_book_ride));
			}
		} else {
			AppUtils.showAlertDialog(mContext, getString(R.string.could_not_connect_to_server));
		}
	}

	/**
	 * With community selection on, shows the decoded community image or the default community
	 * logo; otherwise shows the user's photo rounded or the empty profile image. A failed decode
	 * falls back to the default.
	 */
	private void setUserAndCommunityImage() {
		Bitmap bitmap;
		String userImageData = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
		int drawable = R.drawable.emptyprofilepichdpi;

		if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
			AppUtils.COMMUNITYIMAGE = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
			drawable = R.drawable.img_community_default_logo;
			if (AppUtils.COMMUNITYIMAGE != null && AppUtils.COMMUNITYIMAGE.compareTo("") != 0 && !AppUtils.COMMUNITYIMAGE.equalsIgnoreCase(AppUtils.rc_null)) {
				bitmap = AppUtils.decodeBase64(AppUtils.COMMUNITYIMAGE);
				if (bitmap != null) {
					iv_profilePics.setImageBitmap(bitmap);
					return;
				}
			}
		} else {
			if (userImageData != null && userImageData.compareTo("") != 0) {
				bitmap = AppUtils.decodeBase64(userImageData);
				if (bitmap != null) {
					iv_profilePics.setImageBitmap(ImageHelper.getRoundedBitmap(bitmap));
					return;
				}
			}
		}

		// Reached when no image was set above.
		iv_profilePics.setImageResource(drawable);
	}

	// supplier Comm
	private void process6SC(String payload) {
		// Fills the community spinner from the reply: the part before the first "|" is split on
		// char15, entries from index 1 on are "id", char14, "name", and blank or rc_null entries
		// are skipped.
		if (payload != null && payload.length() > 0) {
			String[] response = payload.split("~");
			if (response.length > 1) {
				String[] resultSplit = response[1].split("\\|");
				String[] communityData = resultSplit[0].split(AppUtils.char15);

				try {
					communityNames = new ArrayList<String>();
					communityNames.add(getString(R.string.txt_select));

					communityIds = new ArrayList<String>();
					communityIds.add(getString(R.string.txt_select));

					// Entry 0 is skipped, so an answer with only that entry leaves the lists at
					// the placeholder alone.
					for (int itemCount = 1; itemCount < communityData.length; itemCount++) {
						if (communityData[itemCount] != null && communityData[itemCount].length() > 0 && !communityData[itemCount].equalsIgnoreCase(AppUtils.rc_null)) {
							String communityDetail[] = communityData[itemCount].split(char14);
							communityIds.add(communityDetail[0]);
							communityNames.add(communityDetail[1]);
						}
					}
					// At least one real community gives size 2 or more and is shown; otherwise, or
					// after any exception, the fallback list with the affiliation is used.
					if (communityNames.size() >= 2) {
						loadCommunityTypeAdapter();
						return;
					}
					createDataForCommunityTypeAdapter();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		createDataForCommunityTypeAdapter();
	}

	/**
	 * Runs off the main thread from CreateRecipientAsync; it reloads all stored contacts and
	 * removes the user's own number. Any exception is dropped and leaves the list as loaded so
	 * far.
	 */
	public void CreatePickRecipientsList() {
		// The old list is cleared before being replaced, so an adapter still holding it shows
		// nothing stale.
		if (mInviteesList != null && mInviteesList.size() > 0)
			mInviteesList.clear();
		mInviteesList = new ArrayList<ContactBean>();

		try {

			mInviteesList = mDataSource.getAllContacts();

			// the user is not listed as an invitee
			Iterator<ContactBean> itr = mInviteesList.iterator();
			// Iterator.remove is used so entries can be dropped during the loop without a
			// ConcurrentModificationException.
			while (itr.hasNext()) {
				ContactBean o = itr.next();
				if (o.getPhoneNo().equalsIgnoreCase(userPhone))
					itr.remove();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the invitee list off the main thread and shows it when done.
	 */
	public void SendRegisterdInviteeList() {
		AppUtils.executeAsyncTask(new CreateRecipientAsync());
	}

	/**
	 * Loading runs in doInBackground; the RecyclerView is updated in onPostExecute, on the main
	 * thread.
	 */
	private class CreateRecipientAsync extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			CreatePickRecipientsList();
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);

			if (mProgressDialog != null)
				mProgressDialog.dismiss();

			// The list is shown only when at least one contact remains, so an empty result leaves
			// the RecyclerView as it was.
			if (mInviteesList != null && mInviteesList.size() > 0) {
				mContactsAdapter = new QuonContactsAdapter(mContext, mInviteesList);
				mRecyclerView.setAdapter(mContactsAdapter);
				mRecyclerView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * On finger up, a touch at or right of the left edge of the right-hand compound drawable
	 * clears the search text. getCompoundDrawables()[2] is the right drawable and must be set.
	 */
	private View.OnTouchListener mSearchTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// clears the search text when the drawable on the right is touched
			if (event.getAction() == MotionEvent.ACTION_UP) {
				int right = mSearchEditText.getRight() - mSearchEditText.getCompoundDrawables()[2].getBounds().width();
				if (event.getRawX() >= (right)) {
					mSearchEditText.setText("");
					return true;
				}
			}
			return false;
		}
	};

	private View.OnTouchListener mListTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Disallow the touch request for parent scroll on touch of child view
			view.getParent().requestDisallowInterceptTouchEvent(true);
			// Returning false lets the list still handle the touch, while the line above stops the
			// parent from taking it, so the list scrolls inside the ScrollView.
			return false;
		}
	};

	private TextWatcher mSearchTw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A lone space is cleared instead of filtering; other text filters the contacts in
			// lowercase once the adapter exists.
			if (s.toString().equals(" ")) {
				mSearchEditText.setText("");
			} else {
				if (mContactsAdapter != null)
					mContactsAdapter.getFilter().filter(s.toString().toLowerCase());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Payment results other than OK or cancelled show the error carried in the intent, which must
	 * then hold one. Uber sign-in results are passed to loginManager, which reports through
	 * SampleLoginCallback.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE) {
			if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
				// the payment screen returned an error
				Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
				showDialog(mContext, error.getMessage());
			}
		}

		// Uber Request code
		if (requestCode == CUSTOM_BUTTON_REQUEST_CODE) {
			// handle login manager response
			loginManager.onActivityResult(mContext, requestCode, resultCode, data);
		}
	}
}
