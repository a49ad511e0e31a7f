/*
 * Lets the user search a place by text, resolve one suggestion into a PlaceAddress and save it
 * under a typed label as a favourite through DataSource. Each text change sends an autocomplete
 * query with the home screen's shared session token and Places client, and a successful response
 * replaces the adapter behind the suggestion list. Tapping a suggestion fetches that place's
 * details, and the fetch's callback stores the address that the submit button later saves. Submit
 * is refused until such an address has arrived, and both the cross button and a confirmed save end
 * by asking the parent fragment to drop this child.
 */
package com.renrelio.hybrid.bookride;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.renrelio.hybrid.Api.GetPlaceAddressDetails;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.HomeScreenFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.bookride.objects.FavoritePlaceItem;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.heartbeat.PlaceAutocompleteAdapter;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;

/**
 * Child fragment of the home screen (or the multi-modal search) that saves a picked address as a
 * labelled favourite place; the twin of setlocationchild.SetLocationAddFavoritePlace. The address
 * is searched and resolved like the home screen's destination.
 */
public class AddFavoritePlace extends BaseFragment {

    private BaseActivity mActivity;
    private DataSource mDataSource;
    /**
     * Rebuilt on every successful prediction response, so a tapped position is always read against
     * whichever list was set last.
     */
    private PlaceAutocompleteAdapter mAdapter;
    private EditText etLabel;
    private AutoCompleteTextView mAutoCompletTextView;
    /**
     * Stays null until a details fetch returns an address; a null result from a later fetch keeps
     * the earlier pick rather than clearing it.
     */
    private PlaceAddress mSelectedAddress;

    public static AddFavoritePlace newInstance(Bundle bundle) {
        AddFavoritePlace fragment = new AddFavoritePlace();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Any parent that is not a HomeScreenFragment is treated as a MultiModalSearchItemFragment.
     */
    private void close() {
        Fragment parent = getParentFragment();
        if (parent instanceof HomeScreenFragment) {
            ((HomeScreenFragment) parent).removeChildFragment();
        } else {
            ((MultiModalSearchItemFragment) parent).removeChildFragment();
        }
    }

    private final TextWatcher mSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change of the field, so each typed character sends a query of its own;
            // the other two watcher methods are left empty.
            searchAddress(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void searchAddress(String text) {
        // Reads the token and the Places client from the static HomeScreen.sHomeScreen, so the
        // home screen must already exist; sharing its token puts these queries in the same
        // autocomplete session as the home screen's own.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(HomeScreen.sHomeScreen.token).setQuery(text).build();
        HomeScreen.sHomeScreen.placesClient.findAutocompletePredictions(request).addOnSuccessListener(response -> {
            // Only success is handled: when a query fails, the previous suggestions and adapter
            // stay as they were.
            mAdapter = new PlaceAutocompleteAdapter(mActivity, response.getAutocompletePredictions());
            mAutoCompletTextView.setAdapter(mAdapter);
        });
    }

    private void fetchAddress(AutocompletePrediction item) {
        GetPlaceAddressDetails.fetchById(mActivity, item, new GetPlaceAddressDetails.onResponse() {
            @Override
            public void addressFetched(PlaceAddress address) {
                if (address != null) {
                    mSelectedAddress = address;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_favorite_place, container, false);
        etLabel = rootView.findViewById(R.id.etLabel);
        mAutoCompletTextView = rootView.findViewById(R.id.etPlace);
        // The activity and DataSource are set here, before any of the listeners below can fire,
        // because every handler uses them.
        mActivity = (BaseActivity) getActivity();
        mDataSource = DataSource.getInstance(mActivity);

        rootView.findViewById(R.id.ibCross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        mAutoCompletTextView.addTextChangedListener(mSearchWatcher);
        mAutoCompletTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts resolving the tapped prediction; until fetchAddress's callback sets
                // mSelectedAddress, a submit still sees the earlier value or null.
                fetchAddress(mAdapter.getItem(position));
            }
        });
        rootView.findViewById(R.id.btSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectedAddress == null) {
                    AppUtils.showToast("Please enter address first", mActivity);
                    return;
                }
                // The label is written onto the fetched PlaceAddress as typed, with no check, so
                // an empty field saves an empty label.
                mSelectedAddress.setLabel(etLabel.getText().toString());
                FavoritePlaceItem favoritePlaceItem = new FavoritePlaceItem();
                favoritePlaceItem.setAddress(mSelectedAddress);
                // The place id is passed as its own argument beside the item; a return above zero
                // counts as saved, and zero or a negative value falls through to the retry toast.
                long insert = mDataSource.insertFavoritePlace(mSelectedAddress.getPlaceId(), favoritePlaceItem);
                if (insert > 0) {
                    // The dialog cannot be cancelled, so OK is the only way out and it closes this
                    // fragment; the address name is made bold through HTML markup.
                    new AlertDialog.Builder(mActivity).setTitle(R.string.app_name)
                            .setMessage(AppUtils.getSpannedText("<b>" + mSelectedAddress.getAddressName() + "</b> added to favorites."))
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    close();
                                }
                            }).show();
                } else {
                    AppUtils.showToast("Couldn't save Favorite Place this time.Please try again!", mActivity);
                }
            }
        });
        rootView.findViewById(R.id.fabDial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A support number shorter than ten characters, for example one of nine, shows the
                // toast instead of opening the dialer.
                if (AppUtils.mContactSupportNumber.length() >= 10) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppUtils.mContactSupportNumber)));
                } else {
                    AppUtils.showToast("Can not contact support right now. Please try again later.", mActivity);
                }
            }
        });
        ((TextView) rootView.findViewById(R.id.tvSubtitle)).setText(R.string.add_place);
        return rootView;
    }
}
