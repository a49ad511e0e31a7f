/*
 * Lets the rider choose a pickup and a destination. Typing in either field queries Google Places
 * autocomplete, and picking a suggestion fetches that place. Its coordinates then go to
 * GetPlaceAddressDetails, whose callback stores the result in the static AppUtils.aPickupAddress
 * or AppUtils.aDestinationAddress. An osmdroid map is centred on the GPS fix held by
 * HomeScreen.sHomeScreen, and an empty pickup is filled by a reverse lookup of that fix. The Next
 * button checks both addresses, then passes through waiver, community and notice dialogs before
 * loading the "settimedate" fragment.
 */
package com.renrelio.hybrid.bookride;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentRelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.renrelio.hybrid.Api.GetPlaceAddressDetails;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.setlocationchild.SetLocationAddFavoritePlace;
import com.renrelio.hybrid.bookride.setlocationchild.SetLocationFavoritePlaces;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.heartbeat.PlaceAutocompleteAdapter;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Response;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

public class SetLocationFragment extends BaseFragment {

    /**
     * Attaches the bundle as the fragment's arguments, so the framework can hand it back if it
     * recreates the fragment.
     */
    public static SetLocationFragment newInstance(Bundle bundle) {
        SetLocationFragment fragment = new SetLocationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    //region Properties
    public final static String SETLOCATIONFAVORITEPLACES = "setlocationfavoriteplaces";
    /**
     * Each tag is both a case label in loadChildFragment and the back-stack name that
     * addChildFragment gives to that child.
     */
    public final static String SETLOCATIONADDFAVORITE = "setlocationaddfavorite";

    /**
     * ButterKnife fills these views in onCreateView. Methods that read them assume that binding
     * has already run.
     */
    @BindView(R.id.pickuplocation)
    AutoCompleteTextView etPickupAddress;
    @BindView(R.id.destinationlocation)
    AutoCompleteTextView etDestinationAddress;

    // OSM Map
    MapView mapView;

    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.parentFragmentContainer)
    PercentRelativeLayout parentFragmentContainer;
    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;
    @BindView(R.id.iv_favourite)
    ImageView ivFavourite;
    /**
     * Kept in a field because the checkbox listener, which is created before the dialog exists,
     * reaches the dialog's buttons through it.
     */
    AlertDialog waiverDialog;

    // region private properties
    private final int REQ_CODE_SPEECH_INPUT = 101;
    /**
     * The host activity, captured in onCreateView. It serves as the context for clients and
     * dialogs, and as the BaseActivity used for navigation.
     */
    private FragmentActivity mContext;
    private PlaceAutocompleteAdapter mPlaceAutocompleteAdapter;
    private PreferencesManager mPreferencesManager;
    private LogHelper mLogHelper;
    /**
     * The Places client created in onCreateView. Both searches and both suggestion-click listeners
     * send their requests through it.
     */
    private PlacesClient placesClient;
    //endregion

    // region TextWatcher variables

    private TextWatcher mSearchPickupAddress = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Typing exactly one space clears the destination field instead of searching. Any other
        // text, including an empty field, starts a new pickup prediction request on every change.
        @Override
        public void onTextChanged(CharSequence query, int start, int before, int count) {
            if (query.toString().equals(" ")) {
                etDestinationAddress.setText("");
            } else {
                searchPickupAddress(query.toString());
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Mirror of the pickup watcher. A lone space clears the pickup field, and that clearing fires
     * the pickup watcher with empty text, which then runs its own search.
     */
    private TextWatcher mSearchDestinationAddress = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence query, int start, int before, int count) {
            if (query.toString().equals(" ")) {
                etPickupAddress.setText("");
            } else {
                searchDestinationAddress(query.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Runs when a pickup suggestion is tapped. It first stores a PlaceAddress holding only the
     * prediction's full text, so the pickup has a name at once. It then fetches the place's ID,
     * name, coordinates and address and hands the place to setPickupLocation.
     */
    private AdapterView.OnItemClickListener mPickUpAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Get the Place ID of the selected item.
            if (mPlaceAutocompleteAdapter != null) {
                // The item is read from the adapter attached to the pickup field itself, so the
                // position matches the list the user actually tapped.
                final AutocompletePrediction mAutocompletePrediction = (AutocompletePrediction) etPickupAddress.getAdapter().getItem(position);

                // get pickup address details
                if (mAutocompletePrediction != null) {

                    // Replacing the shared object first means setPickupLocation normally takes its
                    // six-entry branch, because this name is usually non-empty.
                    AppUtils.aPickupAddress = new PlaceAddress();
                    AppUtils.aPickupAddress.setAddressName(mAutocompletePrediction.getFullText(null).toString());

                    final String placeId = String.valueOf(mAutocompletePrediction.getPlaceId());

                    // Specify the fields to return.
                    List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);

                    // Construct a request object, passing the place ID and fields array.
                    FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();

                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            Place place = fetchPlaceResponse.getPlace();
                            // call on response
                            setPickupLocation(place);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Only Places API errors are logged. On any failure the name-only
                            // address stored above stays in place.
                            if (e instanceof ApiException) {
                                mLogHelper.Msg("SelectPickup addOnFailureListener :: ", "" + e.getMessage());
                            }
                        }
                    });
                } else {
                    mLogHelper.Msg("SelectPickup", "AutocompletePrediction Item is null.");
                }
            } else {
                mLogHelper.Msg("SelectPickup", "PlaceAutocompleteAdapter is null.");
            }
        }
    };
    /**
     * Same flow as the pickup listener, but for the destination field. It ends in
     * setDestinationLocation and writes AppUtils.aDestinationAddress.
     */
    private AdapterView.OnItemClickListener mDestinationAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPlaceAutocompleteAdapter != null) {
                // Get the Place ID of the selected item.
                final AutocompletePrediction mAutocompletePrediction = (AutocompletePrediction) etDestinationAddress.getAdapter().getItem(position);
                if (mAutocompletePrediction != null) {

                    AppUtils.aDestinationAddress = new PlaceAddress();
                    AppUtils.aDestinationAddress.setAddressName(mAutocompletePrediction.getFullText(null).toString());

                    final String placeId = String.valueOf(mAutocompletePrediction.getPlaceId());

                    // Specify the fields to return.
                    List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);

                    // Construct a request object, passing the place ID and fields array.
                    FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();

                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            Place place = fetchPlaceResponse.getPlace();
                            // call on response
                            setDestinationLocation(place);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            if (e instanceof ApiException) {
                                mLogHelper.Msg("SelectDestination addOnFailureListener :: ", "" + e.getMessage());
                            }
                        }
                    });

                } else {
                    mLogHelper.Msg("SelectDestination", "AutocompletePrediction Item is null.");
                }
            } else {
                mLogHelper.Msg("SelectDestination", "PlaceAutocompleteAdapter is null.");
            }
        }
    };

    // location variables
    double currLat = 0.0, currLng = 0.0, zoomLevel = 18.0;

    /**
     * call on response when destination place selected
     *
     * @param place
     */
    private void setDestinationLocation(Place place) {

        // get lat long combine address from address name
        GetPlaceAddressDetails mDetails = new GetPlaceAddressDetails(mContext, new GetPlaceAddressDetails.onResponse() {
            // The looked-up address is kept only when latitude, longitude and name are all
            // non-null and non-empty. Otherwise the address already stored stays and the keyboard
            // is hidden.
            @Override
            public void addressFetched(PlaceAddress aDestinationAddress) {
                if (aDestinationAddress != null && aDestinationAddress.getLat() != null && aDestinationAddress.getLng() != null && aDestinationAddress.getAddressName() != null) {
                    if (aDestinationAddress.getLat().length() > 0 && aDestinationAddress.getLng().length() > 0 && aDestinationAddress.getAddressName().length() > 0) {
                        // set the details
                        AppUtils.aDestinationAddress = aDestinationAddress;
                    } else {
                        mLogHelper.Msg("SetLocationFragment", "Place details not received: ");
                        AppUtils.hideActivityKeyboard(mContext);
                    }
                } else {
                    mLogHelper.Msg("SetLocationFragment", "Place details not received: ");
                    AppUtils.hideActivityKeyboard(mContext);
                }
            }
        });

        // get lat lang
        String product = "" + place.getLatLng().toString();
        // The coordinates are recovered from the LatLng's text form. For example, "lat/lng:
        // (12.5,77.25)" loses its prefix and closing bracket to become "12.5,77.25", which the
        // split turns into "12.5" and "77.25".
        product = product.replace("lat/lng: (", "").replace(")", "");

        String[] parts = product.split(",");
        final String mDestinationLatitude = parts[0];
        final String mDestinationLongitude = parts[1];

        // When a named destination is already stored, its name is sent as the address, followed by
        // a sixth entry "GetById". Otherwise the fetched place's own address is sent and the array
        // has five entries.
        if (AppUtils.aDestinationAddress != null && AppUtils.aDestinationAddress.getAddressName().length() > 0) {

            // define parameter to pass to the destination lat long find method
            String[] params = {
                    mDestinationLatitude, /* lat */
                    mDestinationLongitude, /* lng */
                    place.getName(),
                    AppUtils.aDestinationAddress.getAddressName(), /* address */
                    place.getId(),
                    "GetById"
            };


            // The lookup starts only when the home screen instance exists and reports a network
            // connection. Otherwise no request is made and the callback never runs.
            if (HomeScreen.sHomeScreen != null) {
                if (HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                    AppUtils.executeAsyncTask(mDetails, params);

                }
            }


        } else {

            // define parameter to pass to the destination lat long find method
            String[] params = {
                    mDestinationLatitude, /* lat */
                    mDestinationLongitude, /* lng */
                    place.getName(),
                    place.getAddress(), /* address */
                    place.getId()/* placeId*/
            };

            if (HomeScreen.sHomeScreen != null) {
                if (HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                    AppUtils.executeAsyncTask(mDetails, params);

                }
            }


        }
    }

    /**
     * Copies the stored pickup name into the field. AppUtils.aPickupAddress must be non-null here.
     * The text change passes through the pickup watcher, so this also starts a prediction search.
     */
    public void setPickupLocation() {
        etPickupAddress.setText(AppUtils.aPickupAddress.getAddressName());
    }

    /**
     * call on response when pickup place selected
     *
     * @param place
     */
    private void setPickupLocation(Place place) {
        // get lat long combine address from address name
        GetPlaceAddressDetails mDetails = new GetPlaceAddressDetails(mContext, new GetPlaceAddressDetails.onResponse() {
            // Same acceptance rule as the destination callback: latitude, longitude and name must
            // all be non-empty before AppUtils.aPickupAddress is replaced.
            @Override
            public void addressFetched(PlaceAddress aPickupAddress) {
                if (aPickupAddress != null && aPickupAddress.getLat() != null && aPickupAddress.getLng() != null && aPickupAddress.getAddressName() != null) {
                    if (aPickupAddress.getLat().length() > 0 && aPickupAddress.getLng().length() > 0 && aPickupAddress.getAddressName().length() > 0) {
                        // set the details
                        AppUtils.aPickupAddress = aPickupAddress;
                    } else {
                        mLogHelper.Msg("HomeScreenFragment", "Place details not received: ");
                        AppUtils.hideActivityKeyboard(mContext);
                    }
                } else {
                    mLogHelper.Msg("HomeScreenFragment", "Place details not received: ");
                    AppUtils.hideActivityKeyboard(mContext);
                }
            }
        });

        // get lat lang
        String product = "" + place.getLatLng().toString();
        product = product.replace("lat/lng: (", "").replace(")", "");

        String[] parts = product.split(",");
        final String mPickupLatitude = parts[0];
        final String mPickupLongitude = parts[1];

        // check if address is available then compare them
        if (AppUtils.aPickupAddress != null && AppUtils.aPickupAddress.getAddressName().length() > 0) {
            // define parameter to pass to the pickup lat long find method
            String[] params = {
                    mPickupLatitude, /* lat */
                    mPickupLongitude, /* lng */
                    place.getName(),
                    AppUtils.aPickupAddress.getAddressName(), /* address */
                    place.getId(),
                    "GetById"
            };

            // Both pickup branches use the same gate as the destination: the home screen must
            // exist and have network, or the address keeps only the name set on click.
            if (HomeScreen.sHomeScreen != null) {
                if (HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                    AppUtils.executeAsyncTask(mDetails, params);
                }
            }


        } else {
            // define parameter to pass to the pickup lat long find method
            String[] params = {
                    mPickupLatitude, /* lat */
                    mPickupLongitude, /* lng */
                    place.getName(),
                    place.getAddress(), /* address */
                    place.getId()/* placeId*/

            };
            if (HomeScreen.sHomeScreen != null) {
                if (HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                    AppUtils.executeAsyncTask(mDetails, params);

                }
            }
        }
    }

    /**
     * Each keystroke gets a fresh session token. The later fetchPlace request in the click
     * listener is built without any token.
     */
    private void searchPickupAddress(String query) {
        // Create a new token for the autocomplete session.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

        // Use the builder to create a FindAutocompletePredictionsRequest.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(query)
                .build();
        // Each successful response builds a new adapter and stores it in the shared field, which
        // the destination search also writes. A click is resolved against the list shown under the
        // clicked field, and late responses can overwrite a newer adapter.
        placesClient.findAutocompletePredictions(request).addOnSuccessListener(response -> {
            // On success, the field gets a new adapter over this response's predictions. The click
            // listener is attached again each time, which leaves the same listener in place.
            List<AutocompletePrediction> mAutocompletePrediction = response.getAutocompletePredictions();
            mPlaceAutocompleteAdapter = new PlaceAutocompleteAdapter(mContext, mAutocompletePrediction);
            etPickupAddress.setAdapter(mPlaceAutocompleteAdapter);
            etPickupAddress.setOnItemClickListener(mPickUpAutocompleteClickListener);
        }).addOnFailureListener(e -> {
            // Failures of other types are ignored. In every failure case the previous suggestions
            // stay attached.
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                Log.e("PLACES", "Place not found: " + apiException.getStatusCode());
            }

        });
    }

    /**
     * Destination twin of searchPickupAddress. Its results and click listener are attached to the
     * destination field.
     */
    private void searchDestinationAddress(String query) {
        // Create a new token for the autocomplete session.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

        // Use the builder to create a FindAutocompletePredictionsRequest.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(query)
                .build();
        // This writes the same mPlaceAutocompleteAdapter field as the pickup search. The
        // destination click listener reads the item from the list shown under its own field.
        placesClient.findAutocompletePredictions(request).addOnSuccessListener(response -> {
            List<AutocompletePrediction> mAutocompletePrediction = response.getAutocompletePredictions();
            mPlaceAutocompleteAdapter = new PlaceAutocompleteAdapter(mContext, mAutocompletePrediction);
            etDestinationAddress.setAdapter(mPlaceAutocompleteAdapter);
            etDestinationAddress.setOnItemClickListener(mDestinationAutocompleteClickListener);
        }).addOnFailureListener(e -> {
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                Log.e("PLACES", "Place not found: " + apiException.getStatusCode());
            }

        });
    }
    //endregion

    //region custom methods


    /**
     * initialize layout controls
     */
    public void intiview(View v) {

        // Setting the status bar colour needs API 21, so the colour and the page title are applied
        // only from Lollipop upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));
            ((BaseActivity) mContext).setPageTitle(getString(R.string.app_name));
        }

        if (BaseActivity.mGoogleApiClient != null) {
            BaseActivity.mGoogleApiClient.isConnected();
        }

        // The synchronous setText("") below runs first; half a second later this restores the
        // stored destination name. The watcher is attached by then, so the restored text also
        // starts a destination search.
        etDestinationAddress.postDelayed(new Runnable() {
            @Override
            public void run() {
                // set destination location with values
                if (AppUtils.aDestinationAddress != null) {
                    etDestinationAddress.setText(AppUtils.aDestinationAddress.getAddressName());
                }
            }
        }, 500);

        // setup listener for pickup
        etPickupAddress.setText("");
        // The field is cleared before its watcher is attached, so this reset does not start a
        // search.
        etPickupAddress.setHint(getString(R.string.txt_PickUp_Location));
        etPickupAddress.addTextChangedListener(mSearchPickupAddress);

        // setup listener for destination
        etDestinationAddress.setText(""); /* setup destination hint */
        etDestinationAddress.setHint(getString(R.string.txt_search_destination));
        // setup listener for destination
        etDestinationAddress.addTextChangedListener(mSearchDestinationAddress);

    }

    //endregion

    // region Override method of Fragment


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setlocation, container, false);
        // get context
        mContext = this.getActivity();
        // bind ui controls
        ButterKnife.bind(this, view);
        // create instance of preference manager
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        // create instance of log helper
        mLogHelper = LogHelper.getInstance(mContext);

        // init osm map
        mapView = view.findViewById(R.id.osmMap);
        // Create a new Places client instance.
        placesClient = Places.createClient(mContext);
        // Order matters here. The views must be bound, and mContext, the helpers and placesClient
        // set, before intiview attaches watchers that use them.
        setRequireActionBar(false);
        this.intiview(view);
        setUserAndCommunityImage();

        // The reverse lookup runs only when no pickup is stored yet, so a pickup chosen earlier is
        // not overwritten on returning to this screen.
        if (AppUtils.aPickupAddress == null) {
            getCurrentLocation();
        }
        // init osm map view
        initOsmMapView();

        //  return view
        return view;
    }

    /**
     * Fills an empty pickup from the GPS fix held by HomeScreen. Nothing happens without the home
     * screen, its GPS object or a network connection. The result arrives asynchronously and
     * updates both AppUtils.aPickupAddress and the field.
     */
    private void getCurrentLocation() {

        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {

            final double lat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            final double lng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
            double curentlatt = lat;
            double currentlangg = lng;
            try {

                // Rounds each coordinate to at most seven decimal places; for example,
                // 12.123456789 formats as "12.1234568" and parses back to 12.1234568. If
                // formatting or parsing throws, the catch keeps the unrounded values.
                DecimalFormat df = new DecimalFormat("####.#######");
                String alat = df.format(curentlatt);
                String alang = df.format(currentlangg);

                curentlatt = Double.parseDouble(alat);
                currentlangg = Double.parseDouble(alang);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            // Unlike the place-selection callbacks, this one also writes the name into the pickup
            // field. That write fires the pickup watcher and a search for the text.
            GetPlaceAddressDetails mDetails = new GetPlaceAddressDetails(mContext, new GetPlaceAddressDetails.onResponse() {
                @Override
                public void addressFetched(PlaceAddress aPickupAddress) {
                    if (aPickupAddress != null && aPickupAddress.getLat() != null && aPickupAddress.getLng() != null && aPickupAddress.getAddressName() != null) {
                        if (aPickupAddress.getLat().length() > 0 && aPickupAddress.getLng().length() > 0 && aPickupAddress.getAddressName().length() > 0) {
                            // set the details
                            AppUtils.aPickupAddress = aPickupAddress;
                            if (etPickupAddress != null && aPickupAddress.getAddressName() != null) {
                                // set pickup location with values
                                etPickupAddress.setText(AppUtils.aPickupAddress.getAddressName());
                            }
                        }
                    }
                }
            });
            // get lat lang
            String[] params = new String[0];
            final String mPickupLatitude = String.valueOf(curentlatt);
            final String mPickupLongitude = String.valueOf(currentlangg);
            // Only two entries, latitude then longitude, are passed here, unlike the five or six
            // sent after a place is selected.
            params = new String[]{
                    mPickupLatitude, /* lat */
                    mPickupLongitude/* lng */
            };
            if (HomeScreen.sHomeScreen != null) {
                if (HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                    AppUtils.executeAsyncTask(mDetails, params);
                }
            }
        }
    }

    /**
     * Sets up the osmdroid map. Tiles come from AppUtils.OPENSTREETMAPURL as 256-pixel PNG images
     * for zoom levels 0 to 20. The method then picks a start view and adds compass and
     * rotation-gesture overlays.
     */
    private void initOsmMapView() {

        String langCode = "";
        XYTileSource MAPNIK = new XYTileSource("Mapnik",
                0, 20, 256, ".png", new String[]{
                AppUtils.OPENSTREETMAPURL
        });

        mapView.setTileSource(MAPNIK);
        mapView.setMultiTouchControls(true);
        // The user's stored ISO code. It matters only for the fallback view used when there is no
        // fix.
        langCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // The GPS position is read only when the home screen and its GPS object exist, as in
        // getCurrentLocation. Otherwise the stored values are kept.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            currLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            currLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        }
        zoomLevel = 17.0;
        // Three cases. With no fix (both 0) the map opens on a fixed point, at zoom 8 for "IN" and
        // 12 otherwise, with no marker. With both values non-zero it centres on the fix at zoom 17
        // and adds a marker. If exactly one is 0, neither branch runs and the map keeps its
        // default view.
        if (currLat == 0 && currLng == 0) {
            IMapController mapController = mapView.getController();
            GeoPoint startPoint;
            if (langCode.equalsIgnoreCase("IN")) {
                mapController.setZoom(8.0);
                startPoint = new GeoPoint(21.1524500, 79.0805600);
            } else {
                mapController.setZoom(12.0);
                startPoint = new GeoPoint(42.643885, -71.3155549);
            }
            mapController.setCenter(startPoint);
        } else {
            if (currLat != 0 && currLng != 0) {
                IMapController mapController = mapView.getController();
                mapController.setZoom(zoomLevel);
                GeoPoint startPoint = new GeoPoint(currLat, currLng);
                mapController.setCenter(startPoint);
                Marker startMarker = new Marker(mapView);
                startMarker.setPosition(startPoint);
                Drawable marker = getResources().getDrawable(R.drawable.new_marker);
                startMarker.setIcon(marker);
                mapView.getOverlays().add(startMarker);
            }
        }

        // The compass overlay takes its readings from the internal orientation provider once
        // enableCompass is called.
        CompassOverlay mCompassOverlay = new CompassOverlay(mContext, new InternalCompassOrientationProvider(mContext), mapView);
        mCompassOverlay.enableCompass();
        mapView.getOverlays().add(mCompassOverlay);

        //rotation gestures
        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mContext, mapView);
        mRotationGestureOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(mRotationGestureOverlay);
        // Asks the map to redraw with its new centre and overlays.
        mapView.invalidate();

    }

    /**
     * Hides the soft keyboard once the host activity exists. getView is non-null at this point
     * because onCreateView has already returned a view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // get object of inout method manager
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // hide/close keyboard
        imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);

    }

    /**
     * Acts only on results carrying REQ_CODE_SPEECH_INPUT, the code promptSpeechInput starts the
     * recognizer with. The first phrase is written into the pickup field at once with the cursor
     * at its end. It is written again half a second later, right after the drop-down is asked to
     * show, and each write passes through the pickup watcher.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_SPEECH_INPUT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only a non-empty first phrase is applied. Cancelled results, or results without
                // data, are skipped by the outer check.
                if (result.get(0) != null && result.get(0).length() > 0) {
                    mLogHelper.Msg("speech inout in :: ", result.get(0));
                    etPickupAddress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // set pickup location
                            etPickupAddress.showDropDown();
                            etPickupAddress.setText(result.get(0));
                        }
                    }, 500);
                    etPickupAddress.setText(result.get(0));
                    etPickupAddress.setSelection(etPickupAddress.getText().length());
                }
                mLogHelper.Msg("Speech input :: ", result.get(0));


            }
        }
    }

    /**
     * The MapView is resumed and paused together with the fragment, as osmdroid expects.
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

    //endregion

    // region UI Button Events

    @OnClick(R.id.iv_mike)
    public void onMikeClick() {
        // The recognizer's answer comes back through onActivityResult.
        promptSpeechInput();
    }

    @OnClick(R.id.fab)
    public void onFabBtnClick() {
        // Hides the keyboard before the favourites child screen is pushed over the form.
        AppUtils.hideActivityKeyboard(mContext);
        loadChildFragment(null, SETLOCATIONFAVORITEPLACES);
    }

    /**
     * Checks run in a fixed order, and the first failure shows its alert and stops. Both fields
     * need non-blank text, both shared addresses must exist and have names, and the two names must
     * differ. A missing name also clears and unfocuses that field.
     */
    @OnClick(R.id.btn_next)
    public void onNextClick() {

        // validate input
        if (etPickupAddress.getText() == null || etPickupAddress.getText().toString().trim().length() <= 0) {
            AppUtils.showAlertDialog(mContext, getString(R.string.txt_Enter_Pickup_Location));
            return;
        } else if (etDestinationAddress.getText() == null || etDestinationAddress.getText().toString().trim().length() <= 0) {
            AppUtils.showAlertDialog(mContext, getString(R.string.txt_Enter_Destination_Location));
            return;
        } else if (AppUtils.aPickupAddress == null) {
            AppUtils.showAlertDialog(mContext, getString(R.string.txt_Enter_Pickup_Location));
            return;
        } else if (AppUtils.aDestinationAddress == null) {
            AppUtils.showAlertDialog(mContext, getString(R.string.txt_Enter_Destination_Location));
            return;

        } else if (AppUtils.aPickupAddress.getAddressName() == null) {
            AppUtils.showAlertDialog(mContext, getString(R.string.txt_Pickup_Location_error));
            etPickupAddress.setText("");
            etPickupAddress.clearFocus();
            return;
        } else if (AppUtils.aDestinationAddress.getAddressName() == null) {
            AppUtils.showAlertDialog(mContext, getString(R.string.txt_Destination_Location_error));
            etDestinationAddress.setText("");
            etDestinationAddress.clearFocus();
            return;

        } else if (AppUtils.aPickupAddress.getAddressName().equalsIgnoreCase(AppUtils.aDestinationAddress.getAddressName())) {
            // The names are compared ignoring case, so "Main St" and "main st" count as the same
            // place and are rejected.
            AppUtils.showAlertDialog(mContext, getString(R.string.txt_Pickup_Destination_CantSame));
            return;

        } else if (mPreferencesManager.getStringValue(AppUtils.IsMsgShowAtRyder, "").equalsIgnoreCase("Y")
                && !mPreferencesManager.getStringValue(AppUtils.IsCOVIDWaiverAccepted, "").equalsIgnoreCase("Y")) {
            // When the stored flag asks for the waiver and it has not been accepted, only the
            // waiver dialog is shown. A later acceptance goes through process_3UW straight to
            // "settimedate", without the community or notice steps below.
            showWaiverNotice();
        } else {

            // With community selection enabled in resources, an empty preferred community shows
            // the confirmation dialog as "Not Available". One specific community name shows the
            // dialog with that name. Any other community continues as in the non-community path:
            // the notice when AppUtils.mIsMsgCovidShow is "Y", otherwise straight to
            // "settimedate".
            if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
                String communityName = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");
                if (communityName == null || communityName.length() <= 0) {
                    showConfirmationDialog("Not Available");
                } else {
                    if (communityName.equalsIgnoreCase("Phhealthcare")) {
                        showConfirmationDialog("Phhealthcare");
                    } else {
                        if (AppUtils.mIsMsgCovidShow.equalsIgnoreCase("Y"))
                            showNoticeMessage();
                        else {
                            // launch request time date fragment

                            ((BaseActivity) mContext).loadFragment(null, "settimedate");
                        }
                    }
                }
            } else {
                String communityName = mPreferencesManager.getStringValue(AppUtils.PREFERREDCOMMUNITY, "");
                if (AppUtils.mIsMsgCovidShow.equalsIgnoreCase("Y"))
                    showNoticeMessage();
                else {
                    // launch request time date fragment
                    ((BaseActivity) mContext).loadFragment(null, "settimedate");
                }
            }
            
        }
    }

    @OnClick(R.id.ivClose)
    public void onCloseBtnClick() {
        // Relies on the static home screen instance being set, and asks it to remove the current
        // fragment.
        HomeScreen.sHomeScreen.removeCurrentFragment();
    }
    //  endregion

    // region Custom Methods

    /**
     * display the home community dialog with close and manage options
     */
    private void showConfirmationDialog(String type) {
        // The dialog cannot be cancelled, so the rider must pick a button. Close continues to
        // "settimedate"; Manage opens the community-joining screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.app_name);
        builder.setCancelable(false);
        builder.setMessage("Your home community is " + type + ". Click 'Manage' to avail transportation options from your local community and change your home community.");
        builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    ((BaseActivity) mContext).loadFragment(null, "settimedate");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.manage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Manage passes isLocationEnable false when neither the GPS nor the network
                // provider is enabled. Otherwise it makes sure HomeScreen has a GPS object with
                // updates running, then opens the same screen with true.
                AppUtils.isOpeNewTabForCommunity = true;

                if ((!HomeScreen.sHomeScreen.mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) && (!HomeScreen.sHomeScreen.mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                    Bundle b = new Bundle();
                    b.putBoolean("isLocationEnable", false);
                    ((BaseActivity) mContext).loadFragment(b, "requestjoincomm");
                } else {
                    if (HomeScreen.sHomeScreen.mNewGPS != null) {
                        // if gps object is already available then start location updates
                        HomeScreen.sHomeScreen.mNewGPS.startLocationUpdates();
                    } else {
                        // else create new object and start location updates
                        HomeScreen.sHomeScreen.mNewGPS = GPS.getInstance(mContext);
                        HomeScreen.sHomeScreen.mNewGPS.startLocationUpdates();
                    }

                    Bundle b = new Bundle();
                    b.putBoolean("isLocationEnable", true);
                    ((BaseActivity) mContext).loadFragment(b, "requestjoincomm");
                }
            }
        });
        builder.show();
    }


    /***
     * Showing speech input dialog
     * */
    private void promptSpeechInput() {
        // Asks for free-form recognition in the device's default locale. If no activity can handle
        // the intent, an alert is shown instead.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            AppUtils.showAlertDialog(mContext, getString(R.string.speech_not_supported));
        }
    }

    /**
     * load child fragment
     */
    public void loadChildFragment(Bundle bundle, String TAG) {

        // check the tag for add fragment if null then return
        if (TAG == null)
            return;

        // declare base fragment
        BaseFragment fragment = null;

        // A null tag has already returned. An unknown tag leaves fragment null, so nothing is
        // added.
        switch (TAG) {
            case SETLOCATIONFAVORITEPLACES:
                // invoke favorite places
                fragment = SetLocationFavoritePlaces.newInstance(bundle);
                break;

            case SETLOCATIONADDFAVORITE:
                // invoke add favorite
                fragment = SetLocationAddFavoritePlace.newInstance(bundle);
                break;
        }

        // check fragment if not null then add to child frame
        if (fragment != null) {
            addChildFragment(fragment, TAG);
        }
    }

    /**
     * The first child is added and the container made visible; later children replace the current
     * one. Every transaction goes on the child back stack under its tag, so removeChildFragment
     * can pop it. commitAllowingStateLoss lets the commit run even after state has been saved.
     */
    private void addChildFragment(Fragment fragment, String tag) {
        // declare object of fragment transaction
        FragmentTransaction fragmentTransaction;

        // check if back stack is empty or not
        // based on value load fragment to container
        if (getChildFragmentManager().getBackStackEntryCount() <= 0) {
            parentFragmentContainer.setVisibility(View.VISIBLE);

            // add fragment to container and
            fragmentTransaction = getChildFragmentManager().beginTransaction().add(R.id.childfragment_container_layout, fragment, tag);
        } else {
            fragmentTransaction = getChildFragmentManager().beginTransaction().replace(R.id.childfragment_container_layout, fragment, tag);
        }

        // add it to backstack and commit it
        fragmentTransaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    /**
     * remove the child fragment
     */
    public void removeChildFragment() {
        // Any exception while popping is printed, and the container's visibility is left as it
        // was.
        try {
            // pop the top child fragment and hide the container once the stack is empty
            getChildFragmentManager().popBackStackImmediate();
            if (getChildFragmentManager().getBackStackEntryCount() <= 0) {
                parentFragmentContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In community mode, the stored community picture is copied to AppUtils.COMMUNITYIMAGE and
     * decoded with AppUtils.decodeBase64, unless it is empty or equals AppUtils.rc_null. Otherwise
     * the user's stored picture is decoded and rounded. Each path falls back to a default drawable
     * when the text is empty or decoding returns null.
     */
    private void setUserAndCommunityImage() {
        String imageData = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
        if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            String image = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
            AppUtils.COMMUNITYIMAGE = image;
            if (image != null && image.compareTo("") != 0 && !image.equalsIgnoreCase(AppUtils.rc_null)) {
                Bitmap decodeImage = AppUtils.decodeBase64(image);
                if (decodeImage != null) {
                    iv_profilePics.setImageBitmap(decodeImage);
                } else {
                    iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
                }
            } else {
                iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
            }
        } else {
            if (imageData != null && imageData.compareTo("") != 0) {
                Bitmap decodeImage = AppUtils.decodeBase64(imageData);
                if (decodeImage != null) {
                    Bitmap roundedBitmap = ImageHelper.getRoundedBitmap(decodeImage);
                    iv_profilePics.setImageBitmap(roundedBitmap);
                } else {
                    iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
                }
            } else {
                iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
            }
        }
    }

    /**
     * Shows AppUtils.mCovidMessage. OK continues to "settimedate"; Cancel only closes the dialog
     * and leaves the rider on this screen.
     */
    private void showNoticeMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.app_name).setMessage(AppUtils.mCovidMessage).setCancelable(false)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                            }
                        })
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                ((BaseActivity) mContext).loadFragment(null, "settimedate");
                            }
                        });

        builder.show();
    }

    /**
     * Builds the waiver dialog from the stored rider message. OK stays disabled until the checkbox
     * is ticked. Pressing it sends the acceptance with SendWaiverStatus and closes the dialog;
     * Cancel only closes it.
     */
    private void showWaiverNotice() {
        String ryderMessage;
        ryderMessage = mPreferencesManager.getStringValue(AppUtils.RyderMessage, "");
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_covid_waiver_notice, null, false);
        TextView tvMessage = dialogLayout.findViewById(R.id.messageBody);
        CheckBox cbAccept = dialogLayout.findViewById(R.id.cbCovidWaiverIAccept);
        tvMessage.setText(ryderMessage);
        cbAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking makes OK clickable and gives it the primary colour. Unticking disables
                // it and greys it again.
                if (cbAccept.isChecked()) {
                    waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(true);
                    waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                    waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_gray));
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.app_name));
        builder.setView(dialogLayout);
        builder.setCancelable(false);

        // These empty handlers only make the builder create the buttons. The real behaviour is set
        // on the buttons after show.
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        waiverDialog = builder.create();
        waiverDialog.setCancelable(false);
        waiverDialog.show();

        // getButton returns the buttons only once the dialog is shown. Replacing the listener here
        // means the dialog closes only through the explicit dismiss calls.
        waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userID = mPreferencesManager.getStringValue(AppUtils.USERID, "");
                // The payload is the user ID and "Y" joined by the AppUtils.char14 separator.
                String data = userID + AppUtils.char14 + "Y"; //y= accepted
                AppUtils.executeAsyncTask(new SendWaiverStatus(), new String[]{data});
                waiverDialog.dismiss();
            }
        });
        // Must follow setOnClickListener, because setting a click listener makes a view clickable
        // again. The grey colour marks the disabled state until the box is ticked.
        waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
        waiverDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_gray));
        waiverDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waiverDialog.dismiss();
            }
        });
    }

    /**
     * Posts the waiver payload in the background while a progress dialog is shown. The body is one
     * form field named "data", sent to the stored base URI with "3UW" appended.
     */
    private class SendWaiverStatus extends AsyncTask<String, String, String> {
        private com.renrelio.hybrid.bustracking.ProgressDialog sendWaiverStatus = null;

        @Override
        protected String doInBackground(String... params) {
            Response response = null;
            String data = params[0];
            String jsonData = "";
            try {
                final String restURI = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "") + "3UW";
                FormBody formBody = new FormBody.Builder()
                        .add("data", data)
                        .build();
                mLogHelper.Msg("rest request ", restURI + " :: " + data);
                RenreLioLogger.log(mContext, "rest request ", restURI + " :: " + data);
                // send the data to server and get the response string
                response = AppUtils.post(restURI, formBody);
                // A null response leaves jsonData empty, and any exception is printed. Either way
                // a non-null string, possibly empty, reaches onPostExecute.
                if (response != null) {
                    jsonData = response.body().string();
                }
                mLogHelper.Msg("rest response", jsonData);
                RenreLioLogger.log(mContext, "rest request ", jsonData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return jsonData;

        }

        @Override
        protected void onPostExecute(final String data) {
            super.onPostExecute(data);
            try {
                if (sendWaiverStatus != null) {
                    sendWaiverStatus.dismiss();
                }
                // The reply is split on "~" and its second part, if present, is passed on; for
                // example, "X~Y" gives "Y". A reply without "~" passes an empty string, which
                // process_3UW ignores.
                String[] response = data.split("~");
                if (response.length > 1)
                    process_3UW(response[1]);
                else
                    process_3UW("");
            } catch (Exception ex) {
                ex.printStackTrace();
                sendWaiverStatus.dismiss();

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts so that onPostExecute can dismiss it.
            sendWaiverStatus = com.renrelio.hybrid.bustracking.ProgressDialog.show(mContext, "", "");

        }
    }

    /**
     * Only a reply equal, ignoring case, to the R.string.ok text records the waiver as accepted
     * and moves on to "settimedate". Any other reply leaves the flag unset, so the waiver appears
     * again on the next Next click.
     */
    private void process_3UW(String response) {
        if (response != null && response.length() > 0) {
            if (response.equalsIgnoreCase(getString(R.string.ok))) {
                mPreferencesManager.setValue(AppUtils.IsCOVIDWaiverAccepted, "Y");
                ((BaseActivity) mContext).loadFragment(null, "settimedate");
            }
        }
    }
    // endregion
}
