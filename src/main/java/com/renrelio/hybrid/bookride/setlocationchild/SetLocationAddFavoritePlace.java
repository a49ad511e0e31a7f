/*
 * Lets the user pick an address and save it, with an optional label, as a favorite place in the
 * local database, shown as a child of SetLocationFragment. An address can arrive from the
 * autocomplete list, which is wired only when the shared GoogleApiClient is connected, or through
 * the AddressFound callback. Both routes end in setAddressData, which fills mSelectedAddress.
 * Submitting requires a selected address, inserts it through DataSource, and on success shows a
 * dialog whose OK button asks the parent to remove this fragment. The close button does the same
 * removal directly, and the dial button opens the phone dialer with the support number.
 */
package com.renrelio.hybrid.bookride.setlocationchild;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.Api.GetPlaceAddressDetails;
import com.renrelio.hybrid.addressapi.SearchCallback;
import com.renrelio.hybrid.bookride.SetLocationFragment;
import com.renrelio.hybrid.bookride.objects.FavoritePlaceItem;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.heartbeat.PlaceAutocompleteAdapter;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.LogHelper;

import java.lang.reflect.Field;

public class SetLocationAddFavoritePlace extends BaseFragment implements SearchCallback {

    @BindView(R.id.ibCross)
    ImageButton ibCross;
    @BindView(R.id.etLabel)
    EditText etLabel;
    @BindView(R.id.etPlace)
    AutoCompleteTextView mAutoCompletTextView;
    @BindView(R.id.btSubmit)
    Button mSubmitButton;
    @BindView(R.id.tvSubtitle)
    TextView tvSubtitle;
    @BindView(R.id.fabDial)
    FloatingActionButton mFloatingActionButtonDial;
    private BaseActivity mActivity;
    private LogHelper mLogHelper;
    private DataSource mDataSource;
    private PlaceAutocompleteAdapter mAdapter;
    private PlaceAddress mSelectedAddress;


    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent,View view,int position,long id){
            // The selection first keeps the prediction's full text, stored in the place id slot;
            // the place's details then replace it, as the set location screen fetches them.
            final AutocompletePrediction item=mAdapter.getItem(position);
            final String placeId=item.getPlaceId();
            final SpannableString primaryText=item.getPrimaryText(null);
            mSelectedAddress=new PlaceAddress();
            mSelectedAddress.setPlaceId(item.getFullText(null).toString());
            mLogHelper.Msg("SelectDestination", "Autocomplete item selected: " + primaryText);
            mLogHelper.Msg("SelectDestination", "Called getPlaceById to get Place details for " + placeId);
            // If the fetch reports a null address, the prediction-only selection stays. A later
            // submit then saves an item whose place id holds the prediction's full text.
            GetPlaceAddressDetails.fetchById(mActivity,item,new GetPlaceAddressDetails.onResponse(){
                @Override
                public void addressFetched(PlaceAddress address){
                    if(address!=null){
                        setAddressData(address);
                    }
                }
            });
        }
    };


    private Spanned formatPlaceDetails(Resources res,CharSequence name,String id,
                                       CharSequence address,CharSequence phoneNumber,Uri websiteUri){
        mLogHelper.Msg("SelectDestination", res.getString(R.string.place_details,name,id,address,phoneNumber,
                websiteUri));
        return AppUtils.getSpannedText(res.getString(R.string.place_details,name,id,address,phoneNumber,
                websiteUri));
    }

    private String getPlaceTypeForValue(int value)throws Exception{
        String typeName;
        String placeType;
        for(Field f:Place.class.getDeclaredFields()){
            typeName=f.getName().toLowerCase();
            if(typeName.startsWith("type_")){
                placeType=typeName.replace("type_","");
                if(f.getInt(null)==value){
                    return placeType;
                }
            }
        }
        throw new IllegalArgumentException("place value " + value + " not found.");
    }

    /**
     * Putting the bundle in the fragment arguments lets Android restore it when the fragment is
     * recreated.
     */
    public static SetLocationAddFavoritePlace newInstance(Bundle bundle){
        SetLocationAddFavoritePlace category=new SetLocationAddFavoritePlace();
        category.setArguments(bundle);
        return category;
    }

    /**
     * Shared by the autocomplete fetch and AddressFound, so whichever delivers last decides what
     * gets saved. Clearing focus lets the autocomplete dropdown close after the text is replaced.
     */
    private void setAddressData(PlaceAddress address){
        mSelectedAddress=address;
        mAutoCompletTextView.setText(address.getAddressLocation());
        mAutoCompletTextView.clearFocus();
    }

    /**
     * Used as the label when the label field is empty. It is never reassigned in this class.
     */
    private String defaultLabel="";

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View rootView=inflater.inflate(R.layout.fragment_add_favorite_place,container,false);
        ButterKnife.bind(this,rootView);
        ibCross.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Assumes this fragment was added as a child of SetLocationFragment; any other
                // parent makes this cast fail on tap.
                SetLocationFragment setLocationFragment=(SetLocationFragment)getParentFragment();
                setLocationFragment.removeChildFragment();
            }
        });
        // Set after the close listener is attached but before any click can run. The listeners and
        // the rest of this method rely on these.
        mActivity=(BaseActivity)getActivity();
        mLogHelper=LogHelper.getInstance(mActivity);
        mDataSource=DataSource.getInstance(mActivity);
        GoogleApiClient mGoogleApiClient=BaseActivity.mGoogleApiClient;
        // Without a connected client no adapter is attached, so the place field shows no
        // suggestions and only AddressFound can supply an address.
        if(mGoogleApiClient!=null&&mGoogleApiClient.isConnected()){
            mAdapter=new PlaceAutocompleteAdapter(mActivity,mGoogleApiClient,null);
            mAutoCompletTextView.setAdapter(mAdapter);
            mAutoCompletTextView.setOnItemClickListener(mAutocompleteClickListener);
        }
        mSubmitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if(mSelectedAddress==null){
                    AppUtils.showToast("Please enter address first",mActivity);
                    return;
                }
                String theLabel=etLabel.getText().toString();
                // getText().toString() gives a non-null string, so the length check alone decides.
                // Whitespace-only text counts as a typed label.
                if(theLabel!=null&&theLabel.length()>0)
                    mSelectedAddress.setLabel(theLabel);
                else
                    mSelectedAddress.setLabel(defaultLabel);
                FavoritePlaceItem favoritePlaceItem=new FavoritePlaceItem();
                favoritePlaceItem.setAddress(mSelectedAddress);
                // The place id is passed as the key with the item. A result above zero counts as
                // saved, and zero or below shows the retry toast.
                long insert=mDataSource.insertFavoritePlace(mSelectedAddress.getPlaceId(),favoritePlaceItem);
                if(insert>0){
                    AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
                    // Not cancelable, so the user must press OK. That closes the child fragment
                    // the same way the close button does.
                    builder.setTitle(R.string.app_name)
                            .setMessage(AppUtils.getSpannedText("<b>"+mSelectedAddress.getAddressName()+"</b> added to favorites."))
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog,int id){
                                    SetLocationFragment setLocationFragment=(SetLocationFragment)getParentFragment();
                                    setLocationFragment.removeChildFragment();
                                }
                            });
                    builder.show();
                }else{
                    AppUtils.showToast("Couldn't save Favorite Place this time.Please try again!",mActivity);
                }
            }
        });
        tvSubtitle.setText(getResources().getString(R.string.add_place));
        return rootView;
    }

    @Override
    public void AddressFound(PlaceAddress address){
        setAddressData(address);
    }

    /**
     * A failed lookup is ignored, and the current selection and text stay as they were.
     */
    @Override
    public void AddressFail(String error){

    }

    @OnClick(R.id.fabDial)
    public void onDialFabClick(){
        // A number shorter than ten characters, including an empty one, shows a toast instead.
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        if(AppUtils.mContactSupportNumber.length()>=10){
            Intent phoneIntent=new Intent("android.intent.action.DIAL",
                    Uri.parse("tel:"+AppUtils.mContactSupportNumber));
            startActivity(phoneIntent);
        }else{
            AppUtils.showToast("Can not contact support right now. Please try again later.",mActivity);
        }
    }
}
