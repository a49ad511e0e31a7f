/*
 * Runs the home screen: an OpenStreetMap view centred on the GPS position, a destination search
 * fed by Google Places predictions or speech, and a profile picture taken by camera or gallery.
 * Choosing a prediction fetches the place, resolves its address in the background and opens the
 * set-location screen through the hosting BaseActivity. The picture path goes from permission
 * checks to capture, crop and a base64 copy in preferences, which setUserAndCommunityImage reads
 * on each resume. A reverse-geocoded state can also fetch a community list shown in a dialog.
 * State is shared through static fields of AppUtils and HomeScreen.sHomeScreen.
 */
package com.renrelio.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.renrelio.hybrid.Api.GetPlaceAddressDetails;
import com.renrelio.hybrid.bookride.AddFavoritePlace;
import com.renrelio.hybrid.bookride.FavoritePlaces;
import com.renrelio.hybrid.community.CommunityItem;
import com.renrelio.hybrid.bustracking.ProgressDialog;
import com.renrelio.hybrid.futuretrips.objects.TripItem;
import com.renrelio.hybrid.heartbeat.PlaceAddress;
import com.renrelio.hybrid.heartbeat.PlaceAutocompleteAdapter;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.ImageHelper;
import com.renrelio.hybrid.utils.LogHelper;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.renrelio.hybrid.utils.RenreLioLogger;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.Response;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay;

public class HomeScreenFragment extends BaseFragment {

    /**
     * Gives static access to the instance last created in onCreateView. It keeps pointing at that
     * instance after its view is destroyed.
     */
    public static HomeScreenFragment mHomeScreenFragment;
    /**
     * Names used by loadChildFragment's switch. Each is also the transaction tag and back stack
     * name passed to addChildFragment.
     */
    public static final String FAVORITEPLACES = "favoriteplaces";
    public static final String ADDFAVORITE = "addfavorite";
    MapView mapView;
    @BindView(R.id.search_destination)
    AutoCompleteTextView etDestination;
    @BindView(R.id.wheretogo)
    RelativeLayout rlRelativeLayout;
    @BindView(R.id.parentFragmentContainer)
    PercentRelativeLayout parentFragmentContainer;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.iv_profilePics)
    ImageView iv_profilePics;
    @BindView(R.id.ivBookTripOnCall)
    ImageView ivBookTripOnCall;
    @BindView(R.id.ivSpeechToText)
    ImageView ivSpeechToText;
    @BindView(R.id.ll_announcements)
    LinearLayout ll_announcements;
    public FragmentActivity mContext;
    private RecyclerView recyclerView;
    /**
     * Static so it spans the camera round trip: getImageFromCamera points it at the capture file
     * and processPhoto reads it. A gallery pick overwrites it with a File built from the picked
     * uri text.
     */
    static File cameraImageFile;
    /**
     * Path of the raw camera capture. processPhoto deletes that file once the rotated JPEG has
     * been written.
     */
    private String tempImageName;
    /**
     * Path of the image handed to the cropper: the saved JPEG for camera shots, or the resolved
     * path for gallery picks.
     */
    private static String localImageName;
    /**
     * These request codes tell apart the results arriving in onActivityResult and
     * onRequestPermissionsResult. The camera, read-storage and combined permission requests each
     * have their own code.
     */
    private final int REQUEST_CAMERA = 101;
    private final int SELECT_FILE = 102;
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 46;
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 48;
    private final int REQUEST_MULTIPLE_FEATURES_PERMISSIONS = 47;
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private PreferencesManager mPreferencesManager;
    private PlaceAutocompleteAdapter mPlaceAutocompleteAdapter;
    public ArrayList<CommunityItem> theCommunityArrayList;
    public CommunitylistAdapter mAdapter;
    ListView communityListView;
    AlertDialog communityDialog;
    private ProgressDialog mProgressDialog;
    private DataSource mDataSource;
    private LogHelper mLogHelper;
    private boolean isLocationEnable;
    private int currentPage = -1;
    /**
     * Base64 text of the latest cropped picture, also written to preferences under
     * AppUtils.ImageData.
     */
    private String imageData = "...";
    /**
     * Set when the view is destroyed and never reset, so it stays true once this instance has lost
     * a view.
     */
    public boolean isFromBackStack = false;
    private EditText etAutocompleteFragment;

    /**
     * Attached to the destination box in intiview, so every text change sends a Places prediction
     * request.
     */
    private TextWatcher mSearchDestinationAddress = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text of exactly one space is wiped instead of searched. The setText call runs this
            // watcher again, this time with empty text.
            if (s.toString().equals(" ")) {
                etDestination.setText("");
                return;
            }
            searchAddress(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };
    private AutocompleteSupportFragment autocompleteFragment;

    /**
     * Asks Places for predictions matching the text, reusing the activity's shared session token
     * so the requests belong to one autocomplete session.
     */
    private void searchAddress(String text) {

        // Use the builder to create a FindAutocompletePredictionsRequest.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(HomeScreen.sHomeScreen.token)
                .setQuery(text)
                .build();
        // Each successful reply builds a new adapter from its predictions and attaches it together
        // with the click listener. Replies are applied in the order they arrive.
        HomeScreen.sHomeScreen.placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
            List<AutocompletePrediction> predictions = response.getAutocompletePredictions();
            mPlaceAutocompleteAdapter = new PlaceAutocompleteAdapter(mContext, predictions);
            etDestination.setAdapter(mPlaceAutocompleteAdapter);
            etDestination.setOnItemClickListener(mAutocompleteClickListener);
        }).addOnFailureListener((exception) -> {
            // Only Places API failures are logged, with their status code. Other exceptions pass
            // without any action.
            if (exception instanceof ApiException) {
                ApiException apiException = (ApiException) exception;
                Log.e("PLACES", "Place not found: " + apiException.getStatusCode());
            }
        });
    }

    /**
     * Turns a tapped prediction into a place fetch, and the fetch result goes to
     * setDestinationLocation(Place).
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            if (mPlaceAutocompleteAdapter != null) {
                final AutocompletePrediction item = mPlaceAutocompleteAdapter.getItem(position);
                if (item != null) {
                    // A fresh destination holding only the prediction's full text is stored before
                    // fetching. setDestinationLocation(Place) requires it to be non-null and uses
                    // its name to choose the lookup mode.
                    AppUtils.aDestinationAddress = new PlaceAddress();
                    AppUtils.aDestinationAddress.setAddressName(item.getFullText(null).toString());

                    // Requests exactly the fields setDestinationLocation(Place) reads: id, name,
                    // coordinates and address.
                    List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);

                    // Construct a request object, passing the place ID and fields array.
                    FetchPlaceRequest request = FetchPlaceRequest.builder(String.valueOf(item.getPlaceId()), placeFields)
                            .build();

                    HomeScreen.sHomeScreen.placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse response) {
                            Place place = response.getPlace();
                            setDestinationLocation(place);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Only API failures are logged. The destination stored above keeps
                            // just its name.
                            if (e instanceof ApiException) {
                                //Place Details Error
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
    /**
     * True between onDestroyView and the next onResume. The GPS timer and setUserAndCommunityImage
     * check it before touching views.
     */
    boolean isViewDestroyed = false;
    /**
     * 0.0 in both means no fix yet. initOsmMapView uses this to choose between a fallback view and
     * the current position.
     */
    double currentLat = 0.0, currentLng = 0.0;
    /**
     * Starts at 18, but initOsmMapView sets 16 and then 17.5 once a position is known.
     */
    double zoomLevel = 18.f;

    /***** Creates a new instance for this fragment  *****/
    public static HomeScreenFragment newInstance() {
        // An empty Bundle rather than null, so getArguments() in onCreateView is non-null and
        // simply has no pt key.
        Bundle args = new Bundle();
        HomeScreenFragment fragment = new HomeScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /***** Creates a new instance for this fragment  *****/
    public static HomeScreenFragment newInstance(Bundle bundle) {
        // The given bundle may carry pt. A value of CP makes onCreateView open the future trips
        // screen.
        HomeScreenFragment fragment = new HomeScreenFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /***** Adds or replaces a child fragment in the child container  *****/
    private void addChildFragment(Fragment fragmentClass, String tag) {
        // Only the first child is added, and adding it also reveals the container; later children
        // replace the current one. Every transaction joins the back stack under its tag, so
        // removeChildFragment pops one level at a time.
        FragmentTransaction fragmentTransaction = null;
        if (getChildFragmentManager().getBackStackEntryCount() <= 0) {

            parentFragmentContainer.setVisibility(View.VISIBLE);

            fragmentTransaction = getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.childfragment_container_layout, fragmentClass, tag);
        } else {

            fragmentTransaction = getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.childfragment_container_layout, fragmentClass, tag);
        }
        // commitAllowingStateLoss lets the commit run even after the activity has saved its state.
        // The cost is that the change can be lost if that saved state is restored.
        fragmentTransaction.addToBackStack(tag).commitAllowingStateLoss();
    }

    /***** Requests camera and storage permissions, then lets the user pick an image *****/
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getCameraAndStoragePermission() {

        int readExternalStoragePermission = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA);

        List<String> permissions = new ArrayList<>();

        // A missing read permission adds both read and write entries, so the list has size 1 only
        // when the camera alone is missing. Example: storage missing alone gives 2 entries and
        // goes to the combined request.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // With nothing missing, the picker opens at once. Otherwise the outcome returns through
        // onRequestPermissionsResult.
        if (!permissions.isEmpty()) {
            if (permissions.size() == 1) {
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    getCameraPermission();
                } else if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    getReadExternalStoragePermission();
                }
            } else {
                ActivityCompat.requestPermissions(mContext, permissions.toArray
                        (new String[permissions.size()]), REQUEST_MULTIPLE_FEATURES_PERMISSIONS);
            }
        } else {
            selectImage();
        }
    }

    /***** Checks whether read external storage permission is granted or not  *****/
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getReadExternalStoragePermission() {
        // If granted, the picker opens. Otherwise an explanation dialog comes first when the
        // system asks for a rationale; if not, the request goes straight out.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            selectImage();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                provideReadExternalStorageExplanation();
            } else {
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }
    }

    /***** Checks whether camera permission is granted or not  *****/
    private void getCameraPermission() {
        // Same three-way choice as getReadExternalStoragePermission, applied to the camera
        // permission.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            selectImage();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                    Manifest.permission.CAMERA)) {
                provideCameraAccessExplanation();
            } else {
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        }
    }

    /***** Alert that explains the use of Read External Storage Permission *****/
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void provideReadExternalStorageExplanation() {
        // The OK button re-sends the read request with the same code, so the outcome still lands
        // in onRequestPermissionsResult.
        AlertDialog.Builder permissionAlert = new AlertDialog.Builder(mContext);
        permissionAlert.setTitle(R.string.require_permission);
        permissionAlert.setMessage("The " + getString(R.string.app_name) + " "
                + getString(R.string.read_external_storage_permission_explanation)
                + getString(R.string.app_name) + ".");
        permissionAlert.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(mContext,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
        permissionAlert.show();
    }

    /***** Alert that explains the use of Camera Access Permission
     * */
    private void provideCameraAccessExplanation() {
        // Camera counterpart of the read-storage dialog. OK issues the request under
        // MY_PERMISSIONS_REQUEST_CAMERA.
        AlertDialog.Builder permissionAlert = new AlertDialog.Builder(mContext);
        permissionAlert.setTitle(R.string.require_permission);
        permissionAlert.setMessage(getString(R.string.the) + " " + getString(R.string.app_name) + " "
                + getString(R.string.access_camera_permission_explanation));
        permissionAlert.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(mContext,
                                new String[]{Manifest.permission.CAMERA},
                                MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                });
        permissionAlert.show();
    }

    /***** Selects Image from camera or Gallery and sets to Profile Image  *****/
    private void selectImage() {
        // Choices are matched by their label text, so the three strings must stay distinct.
        final CharSequence[] items = {getString(R.string.txt_take_photo), getString(R.string.txt_choose_from_gallery),
                getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getString(R.string.txt_add_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Each source re-checks its own permission, and a tap does nothing while that
                // permission is denied. This is what happens after a combined request where only
                // some permissions were granted.
                if (items[item].equals(getString(R.string.txt_take_photo))) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        getImageFromCamera();
                    }
                } else if (items[item].equals(getString(R.string.txt_choose_from_gallery))) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Storage permission has been granted, go ahead with the operation
                        getImageFromGallery();
                    }
                } else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /***** Takes the image from camera and stores it in .renrelio folder and sent for cropping
     * */
    private void getImageFromCamera() {
        // The capture target is created first. createImageFile records its path in tempImageName
        // so processPhoto can delete it later.
        try {
            cameraImageFile = createImageFile(".tmp", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cameraImageFile != null) {
            // Continue only if the File was successfully created
            Uri photoURI;
            if(Build.VERSION.SDK_INT>=24){
                photoURI = FileProvider.getUriForFile(mContext, "com.RenreLio.Phhealthcare.provider",cameraImageFile);
            }else{
                photoURI = Uri.fromFile(cameraImageFile);
            }
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full image into the file. onActivityResult
            // therefore reads the file rather than the result intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
        }
    }

    /***** Takes the image from Gallery and stores it in .renrelio folder and sent for cropping
     * */
    private void getImageFromGallery() {
        // Wrapped in a chooser. The chosen image arrives as data.getData() under SELECT_FILE.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(galleryIntent, "Select File"), SELECT_FILE);
    }

    /***** Check whether .Renrelio folder is exist in Directory or not
     * If not, it will create the same
     * */
    private File createImageFile(String fileExtension, boolean isTempImage) throws IOException {

        //intialise path to store images
        File myDir = new File(Environment.getExternalStorageDirectory() + "/.renrelio/images");

        //Check whether the folder is present or not
        if (!myDir.exists()){
            // mkdir creates one level only, so the parent folder is made before the images folder.
            File myDir2 = new File(Environment.getExternalStorageDirectory() + "/.renrelio");

            //Create directory if not exist
            if (!myDir2.exists() || !myDir.exists()){
                myDir2.mkdir();
                myDir.mkdir();
            }
        }

        // createTempFile inserts a unique number between prefix and suffix, such as ProfilePic,
        // then digits, then .jpg, so repeated shots never overwrite each other.
        File imageFile = File.createTempFile("ProfilePic", fileExtension, myDir);
        String imagePath = imageFile.getAbsolutePath();
        // The flag decides which path field records the file: temp for the raw capture, local for
        // the image sent to the cropper.
        if(isTempImage) {
            tempImageName=imagePath;
        } else {
            localImageName=imagePath;
        }
        return imageFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Every case looks only at the first result. For the combined request that is the first
        // permission asked for, which is the camera when it was missing. selectImage re-checks
        // each permission anyway.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                }
            }
            break;
            case REQUEST_MULTIPLE_FEATURES_PERMISSIONS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                }
            }
            break;
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImage();
                }
            }
            break;
            default:
                break;
        }
    }

    private void onSelectPaymnets(){
        TripItem tripItem = new TripItem();
        tripItem.setTripId("T1222144");
        tripItem.setTripFare("11.50");
        tripItem.setTravelDate("09/06/2020");
        tripItem.setSoDetails(AppUtils.aRecurringTripStartDate + "," + AppUtils.aRecurringTripEndDate + "|" + AppUtils.rc_null);
        tripItem.setIsMultiLegTrips("N");

        Bundle bundle = new Bundle();
        bundle.putSerializable("tripItem", tripItem);
        ((BaseActivity) mContext).loadFragment(bundle,"payviapaymentsatbook");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The crop screen reports back here under the cropper library's own request code.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    // Decodes the cropped file, stores its base64 form in preferences and shows a
                    // rounded copy. setUserAndCommunityImage later reads the same key.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), resultUri);
                    imageData = AppUtils.encodeTobase64(bitmap);
                    mPreferencesManager.setValue(AppUtils.ImageData,imageData);
                    iv_profilePics.setImageBitmap(ImageHelper.getRoundedBitmap(bitmap));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                error.printStackTrace();
            }
        }

        else if(requestCode == REQUEST_CAMERA){
            // The capture lives in cameraImageFile, so the result intent is not read here.
            processPhoto();
        }else if(data != null && requestCode == SELECT_FILE){
            Uri selectedImage = data.getData();
            // The gallery pick is resolved to a filesystem path through the MediaStore DATA
            // column. Both path fields point at it, so the temporary-file delete in processPhoto
            // is not involved. When no path is found, the picked uri is cropped directly.
            tempImageName=localImageName = AppUtils.getPath(selectedImage, mContext);
            cameraImageFile = new File(selectedImage.toString());
            // start(context, fragment) routes the crop result back to this fragment's
            // onActivityResult.
            CropImage.activity(localImageName != null ? Uri.fromFile(new File(localImageName)) : selectedImage).start(mContext,HomeScreenFragment.this);

        }else if(data != null && requestCode == REQ_CODE_SPEECH_INPUT && resultCode == Activity.RESULT_OK) {
            // Only the first transcript, the one the recognizer ranks highest, is used.
            final ArrayList<String> speechResults = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            if(speechResults.get(0) != null && speechResults.get(0).length()>0){
                // Setting the text now triggers a prediction request. After 500 ms the dropdown is
                // shown and the text is set again, which sends a second request.
                etDestination.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etDestination.showDropDown();
                        etDestination.setText(speechResults.get(0));
                        }
                }, 500);
                etDestination.setText(speechResults.get(0));
                // Moves the cursor to the end of the spoken text.
                etDestination.setSelection(etDestination.getText().length());
            }
        }
    }

    /***** Rotates and downsamples the captured photo, saves it and sends it for cropping
     * */
    protected void processPhoto() {
        // There is nothing to process when no capture file was recorded.
        if (cameraImageFile == null) {
            return;
        }
        File imageFile = cameraImageFile;
        ExifInterface exif = null;
        int orientation = 0;
        try {
            exif = new ExifInterface(imageFile.getAbsolutePath());
            // A missing or unreadable EXIF block leaves orientation at 0, which means no rotation
            // below.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int rotate = 0;

        // EXIF orientations 6, 3 and 8 mean the image must turn 90, 180 or 270 degrees clockwise
        // to stand upright. Any other value, including the mirrored ones, is left unrotated.
        if (orientation == 8) { rotate = 270; }
        if (orientation == 6) { rotate = 90; }
        if (orientation == 3) { rotate = 180; }

        int canvasWidth = 240;
        int canvasHeight = 320;

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmpFactoryOptions);

        // Example: a 3000x4000 capture gives 4000/320 = 12 and 3000/240 = 12, so inSampleSize is
        // 12. The decoder rounds that down to a power of two, 8, and yields 375x500. Images
        // smaller than 240x320 give 0, which the decoder treats as 1.
        int heightRatio = (int) Math.ceil(
                bmpFactoryOptions.outHeight / canvasHeight);
        int widthRatio = (int) Math.ceil(
                bmpFactoryOptions.outWidth / canvasWidth);
        int inSampleSize = Math.min(heightRatio, widthRatio);

        bmpFactoryOptions.inJustDecodeBounds = false;
        bmpFactoryOptions.inSampleSize = inSampleSize;
        bmpFactoryOptions.inPurgeable = true;
        Bitmap bmpRotated = BitmapFactory.decodeFile(
                imageFile.getAbsolutePath(), bmpFactoryOptions);
        // Rotation builds a new, filtered bitmap, with width and height swapped for 90 and 270
        // degrees.
        if(rotate != 0)
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            bmpRotated = Bitmap.createBitmap(bmpRotated, 0, 0, bmpRotated.getWidth(),
                    bmpRotated.getHeight(), matrix, true);
        }
        try {
            //intialise path to store images
            File photo=null;
            // Writes the result as a JPEG at quality 75 into a new .jpg file, whose path becomes
            // localImageName.
            photo=createImageFile(".jpg",false);
            FileOutputStream fos = new FileOutputStream(photo);
            bmpRotated.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            try
            {
                // Removes the raw capture. Any failure here is ignored, so the crop still starts.
                File temp = new File(tempImageName);
                if (temp.exists()) {
                    temp.delete();
                }
            } catch (Exception e) {

            }
            // The user crops the saved JPEG, not the raw capture.
            CropImage.activity(Uri.fromFile(new File(localImageName))).start(mContext,HomeScreenFragment.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the top child and hides the container once no child is left, undoing what
     * addChildFragment showed.
     */
    public void removeChildFragment() {

        try {
            getChildFragmentManager().popBackStackImmediate();
            if (getChildFragmentManager().getBackStackEntryCount() <= 0) {

                parentFragmentContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: mContext and the helper singletons must exist before intiview and
        // initOsmMapView run, and ButterKnife must bind before intiview uses the bound fields.
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        mContext = getActivity();
        setRequireActionBar(false);
        mPreferencesManager = PreferencesManager.getInstance(mContext);
        mDataSource = DataSource.getInstance(mContext);
        mLogHelper = LogHelper.getInstance(mContext);
        mHomeScreenFragment = this;
        // Clears any pickup and destination left from an earlier visit.
        AppUtils.aPickupAddress = null;
        AppUtils.aDestinationAddress = null;

        Context ctx = mContext.getApplicationContext();
        // Loads osmdroid settings from the default shared preferences before the map receives its
        // tile source.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

        mapView = view.findViewById(R.id.osmMap);
        ButterKnife.bind(HomeScreenFragment.this, view);
        intiview(view);
        initOsmMapView();
        AppUtils.isOpeNewTabForCommunity = false;
        if (getArguments() != null) {

            // A pt of CP, in any case, redirects to the future trips screen. The arguments are
            // then cleared so a recreated view does not redirect again.
            String aPageType = getArguments().getString("pt");

            if (aPageType != null && aPageType.equalsIgnoreCase("CP")) {
                ((BaseActivity) mContext).loadFragment(null,"futuretrips");
                setArguments(null);
            }
        }

        return view;
    }

    /***** Initialises the OpenStreetMap view  *****/
    public void initOsmMapView() {
        // Tiles come from AppUtils.OPENSTREETMAPURL as 256-pixel PNGs for zoom 0 to 20, under the
        // source name Mapnik.
        XYTileSource WMTS = new XYTileSource("Mapnik", 0, 20, 256, ".png", new String[] { AppUtils.OPENSTREETMAPURL });
        mapView.setTileSource(WMTS);
        mapView.setMultiTouchControls(true);

        String aUserIsocode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
        // Reads the last position held by the activity's GPS helper, if there is one.
        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
            currentLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
            currentLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
        }
        zoomLevel = 16.f;
        // Without a fix the map shows a wide fallback view, at zoom 6 for ISO code IN and zoom 4
        // for others. A progress dialog stays up while the timer below runs.
        if (currentLat == 0.0 && currentLng == 0.0) {
            IMapController imapController = mapView.getController();
            GeoPoint startPoint;
            if (aUserIsocode.equalsIgnoreCase("IN")) {
                imapController.setZoom(6.f);
                startPoint = new GeoPoint(21.15245, 79.08056);
            } else {
                imapController.setZoom(4.f);
                startPoint = new GeoPoint(37.090240, -95.712891);
            }
            imapController.setCenter(startPoint);

            mProgressDialog = ProgressDialog.show(mContext);

            // Wait for a GPS fix before centring the map on the current position
            new CountDownTimer(3000, 3000) {
                @Override
                public void onFinish() {
                    // The timer can outlive the view. If onDestroyView ran meanwhile, only the
                    // dialog is dismissed.
                    if (isViewDestroyed) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        return;
                    }
                    // A late fix counts only if both coordinates are non-zero. The map then zooms
                    // to 17.5, centres on it and drops a marker without an info window.
                    zoomLevel = 17.5f;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null) {
                        currentLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();
                        currentLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
                    }

                    if (currentLat != 0.0 && currentLng != 0.0) {
                        if (mapView != null) {

                            IMapController imapController = mapView.getController();
                            imapController.setZoom(zoomLevel);
                            GeoPoint startPoint = new GeoPoint(currentLat, currentLng);
                            imapController.setCenter(startPoint);

                            Marker startMarker = new Marker(mapView);
                            startMarker.setPosition(startPoint);
                            startMarker.setIcon(getResources().getDrawable(R.drawable.new_marker));
                            startMarker.setInfoWindow(null);

                            mapView.getOverlays().add(startMarker);

                        }
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {

                }
            }.start();
        } else if (currentLat != 0.0 && currentLng != 0.0) {
            // A fix already exists, so the map centres on it at once without waiting.
            zoomLevel = 17.5f;
            IMapController imapController = mapView.getController();
            imapController.setZoom(zoomLevel);

            GeoPoint startPoint = new GeoPoint(currentLat, currentLng);
            imapController.setCenter(startPoint);

            Marker startMarker = new Marker(mapView);
            startMarker.setPosition(startPoint);
            startMarker.setIcon(getResources().getDrawable(R.drawable.new_marker));
            mapView.getOverlays().add(startMarker);
        }

        CompassOverlay mCompassOverlay = new CompassOverlay(mContext, new InternalCompassOrientationProvider(mContext), mapView);
        mCompassOverlay.enableCompass();

        // Rotation gestures are enabled and added as an overlay. invalidate redraws the map with
        // the overlays added so far.
        RotationGestureOverlay mRotationGestureOverlay = new RotationGestureOverlay(mContext, mapView);
        mRotationGestureOverlay.setEnabled(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(mRotationGestureOverlay);

        mapView.invalidate();
    }

    public void loadChildFragment(Bundle fragmentArguments, String fragmentName) {
        BaseFragment fragmentClass = null;
        // A null name returns early. Unknown names leave fragmentClass null, and nothing is added.
        if (fragmentName == null) {
            return;
        }
        switch (fragmentName) {

            case FAVORITEPLACES:
                fragmentClass = FavoritePlaces.newInstance(fragmentArguments);
                break;
            case ADDFAVORITE:
                fragmentClass = AddFavoritePlace.newInstance(fragmentArguments);
                break;

            default:
                break;
        }

        if (fragmentClass != null) {
            addChildFragment(fragmentClass, fragmentName);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hides the soft keyboard using the fragment view's window token, so getView() must
        // already return the view.
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /***** Sets the data on initial view creation  *****/
    private void setDataOnView() {


        // Location counts as enabled when either the GPS or the network provider is on, or when no
        // LocationManager is available.
        LocationManager locationManager = HomeScreen.sHomeScreen.mLocationManager;
        if (locationManager != null) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !HomeScreen.sHomeScreen.mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                isLocationEnable = false;
            } else {
                isLocationEnable = true;
            }
        } else {
            isLocationEnable = true;
        }

        if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.mNewGPS != null && isLocationEnable) {
            double currLat = HomeScreen.sHomeScreen.mNewGPS.getCurrLat();

            double currLng = HomeScreen.sHomeScreen.mNewGPS.getCurrLng();
            System.out.println("currentlat lng :: " + currLat + ", " + currLng);

            // Starts the reverse geocoding, and its result leads on to the community list request.
            AppUtils.executeAsyncTask(new GetCurrentAddress(), currLat, currLng);
        }
    }
    /**
     * Resolves coordinates to an address off the main thread, then starts the state-based
     * community lookup.
     */
    private class GetCurrentAddress extends AsyncTask<Double, Double, PlaceAddress> {

        PlaceAddress aPickupAddress;
        double lat, lng;

        @Override
        protected PlaceAddress doInBackground(Double... params) {

            lat = params[0];
            lng = params[1];

            // The reverse-geocode API is tried first, and a null result falls back to
            // ConvertPointToLocation.
            aPickupAddress = AppUtils.ReverseGeocodeApi(String.valueOf(lat), String.valueOf(lng), null);

            if (aPickupAddress == null) {
                aPickupAddress = AppUtils.ConvertPointToLocation(mContext, lat, lng);
            }
            return aPickupAddress;
        }

        @Override
        protected void onPostExecute(PlaceAddress aPlaceAddress) {
            super.onPostExecute(aPlaceAddress);

            // Only an address with a known state continues. The request body is the state and the
            // user id joined by AppUtils.char14.
            if (aPlaceAddress != null && aPlaceAddress.getState() != null) {
                try {
                    HomeScreen.sHomeScreen.mProgressBar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String aState = aPlaceAddress.getState() + AppUtils.char14 + mPreferencesManager.getStringValue(AppUtils.USERID, "");
                AppUtils.executeAsyncTask(new GetStateCommunityListTask(), aState);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {

            // Shows the activity's progress bar before the lookup starts.
            HomeScreen.sHomeScreen.mProgressBar.show();
        }
    }
    /**
     * Posts the state key to the community endpoint and hands the reply to
     * processStateCommunityList_20SC.
     */
    private class GetStateCommunityListTask extends AsyncTask<String, String, String> {

        private ProgressDialog getStateCommunityListPD = null;

        @Override
        protected String doInBackground(String... params) {

            String aResultRest = "";

            String userDetails = params[0];
            try {
                // The endpoint is the base URI from preferences with 20SC appended.
                String aNTPUrl = mPreferencesManager.getStringValue(AppUtils.resturi_QTIP, "");
                aNTPUrl = aNTPUrl + "20SC";

                FormBody formBody = new FormBody.Builder()
                        .add("data", userDetails)
                        .build();

                mLogHelper.Msg("rest request ", aNTPUrl + " :: " + userDetails);
                RenreLioLogger.log(mContext, "rest request ", aNTPUrl + " :: " + userDetails);

                // A null response leaves the empty string, which later yields no community items.
                Response response = AppUtils.post(aNTPUrl, formBody);

                if (response != null) {
                    // body().string() reads the body once. The text is then logged and returned.
                    aResultRest = response.body().string();
                }
                mLogHelper.Msg("rest response", aResultRest);
                RenreLioLogger.log(mContext, "rest request ", aResultRest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return aResultRest;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // The dialog shown in onPreExecute is closed before parsing starts.
                getStateCommunityListPD.dismiss();

                // The payload is the second piece after splitting on ~, and a reply without ~ is
                // processed as empty. Example: x~y~z passes y.
                String[] aResultset = result.split("~");
                if (aResultset.length > 1) {
                    processStateCommunityList_20SC(aResultset[1]);
                } else {
                    processStateCommunityList_20SC("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                getStateCommunityListPD.dismiss();

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shown on the main thread before the request, and dismissed in onPostExecute.
            getStateCommunityListPD = ProgressDialog.show(mContext, "", "");
        }
    }

    /***** Processing of recevied response on 20SC Rest  *****/
    private void processStateCommunityList_20SC(String aResponse) {
        // This local list shadows the field of the same name. The field changes only through
        // setCommunityData.
        ArrayList<CommunityItem> theCommunityArrayList = new ArrayList<CommunityItem>();

        if (aResponse != null && aResponse.length() > 0) {
            // NOK and NO_DATA_FOUND, like an empty reply, build no items and open no dialog.
            if (aResponse.equalsIgnoreCase("NOK") || aResponse.equalsIgnoreCase("NO_DATA_FOUND")) {

                theCommunityArrayList = new ArrayList<CommunityItem>();
            } else {
                // Records are split on AppUtils.char15, and each record's fields on
                // AppUtils.char14.
                String aCommunities[] = aResponse.split(AppUtils.char15);

                for (int i = 0; i < aCommunities.length; i++) {
                    // The -1 limit keeps trailing empty fields, so field positions stay fixed.
                    // Fields 0 to 8 must exist, while email (9) and descriptions (10) are
                    // optional. Example: a record with 10 fields gets an email but no
                    // descriptions; one with 8 fields throws, the catch in onPostExecute handles
                    // it, and no dialog appears.
                    String aCommunityData[] = aCommunities[i].split(AppUtils.char14, -1);
                    CommunityItem aCommunityItem = new CommunityItem();
                    aCommunityItem.setId(aCommunityData[0]);
                    aCommunityItem.setName(aCommunityData[1]);
                    aCommunityItem.setResultCombo(aCommunityData[2]);
                    aCommunityItem.setAddress(aCommunityData[3]);
                    aCommunityItem.setWeburl(aCommunityData[4]);
                    aCommunityItem.setCommAccess(aCommunityData[5]);
                    aCommunityItem.setStatus(aCommunityData[6]);
                    aCommunityItem.setImageUrl(aCommunityData[7]);
                    aCommunityItem.setPhoneNumber(aCommunityData[8]);
                    if (aCommunityData.length > 9) {
                        aCommunityItem.setEmail(aCommunityData[9]);
                    }
                    if (aCommunityData.length > 10) {
                        aCommunityItem.setDescriptions(aCommunityData[10]);
                    }
                    theCommunityArrayList.add(aCommunityItem);
                }
                // Reached only after every record has parsed.
                setCommunityData(theCommunityArrayList);
            }
        } else {
            theCommunityArrayList = new ArrayList<CommunityItem>();
        }
    }
    /**
     * Swaps in the new list and opens the community dialog. Any failure, including one from
     * building the dialog, is swallowed.
     */
    public void setCommunityData(ArrayList<CommunityItem> communityArrayList) {
        try {
            // The old list is emptied before replacement, so an adapter still holding it sees no
            // rows.
            if (theCommunityArrayList != null && theCommunityArrayList.size() > 0) {
                theCommunityArrayList.clear();
            }
            theCommunityArrayList = communityArrayList;
            enterOdoMeterAgainDialog();
        } catch (Exception localException) {
        }
    }

    /**
     * Supplies community rows to the dialog's list, reading directly from the list reference it
     * was given.
     */
    public class CommunitylistAdapter extends BaseAdapter {
        private Activity mActivity;
        private ArrayList<CommunityItem> mCommunityArrayList;
        private PreferencesManager mPreferencesManager;
        private LayoutInflater mInflater;


        /**
         * Takes the inflater and the preferences from the given activity.
         */
        private CommunitylistAdapter(Activity activity,
                                     ArrayList<CommunityItem> communityArrayList) {
            mActivity = activity;
            this.mCommunityArrayList = communityArrayList;
            mInflater = mActivity.getLayoutInflater();
            mPreferencesManager = PreferencesManager.getInstance(mActivity);

        }

        @Override
        public int getCount() {
            return mCommunityArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCommunityArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommunitylistAdapter.ViewHolder holder = null;

            // A new row view is inflated and tagged with its holder only when no recycled view is
            // offered. A recycled view carries its holder in the tag.
            if (convertView == null) {
                // Inflated with a null parent, so the layout parameters of the row root in XML are
                // not applied.
                convertView = mInflater.inflate(R.layout.layout_join_communities_item, null);
                holder = new CommunitylistAdapter.ViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (CommunitylistAdapter.ViewHolder) convertView.getTag();
            }

            if (mCommunityArrayList.size() > 0) {
                final CommunityItem item = mCommunityArrayList.get(position);
                if (item == null) {

                } else {
                    holder.tvCommunityName.setText(item.getName());
                    String imagedata = item.getImageUrl();
                    Bitmap imageBitmap;
                    // The logo is base64 image data. Empty, rc_null or undecodable data falls back
                    // to the default logo.
                    if (imagedata != null && imagedata.compareTo("") != 0 && !imagedata.equalsIgnoreCase(AppUtils.rc_null)) {
                        imageBitmap = AppUtils.decodeBase64(imagedata);
                        if (imageBitmap != null) {
                            holder.ivJoinedCommunity.setImageBitmap(imageBitmap);
                        } else {
                            holder.ivJoinedCommunity.setImageResource(R.drawable.img_community_default_logo);
                        }
                    } else {
                        holder.ivJoinedCommunity.setImageResource(R.drawable.img_community_default_logo);
                    }
                    // Status sets the button. The first listed value or R.string.cr offers
                    // request, R.string.ur shows pending with the button disabled, R.string.ca
                    // offers leave, and any other status offers request.
                    if (item.getStatus().equals("...") || item.getStatus().equals(mActivity.getString(R.string.cr))) {
                        holder.btJoin.setText(mActivity.getString(R.string.request));
                        holder.btJoin.setEnabled(true);
                    } else if (item.getStatus().equals(mActivity.getString(R.string.ur))) {
                        holder.btJoin.setText(mActivity.getString(R.string.pending));
                        holder.btJoin.setEnabled(false);
                    } else {
                        if (item.getStatus().equals(mActivity.getString(R.string.ca))) {
                            holder.btJoin.setText(mActivity.getString(R.string.leave));
                        } else {
                            holder.btJoin.setText(mActivity.getString(R.string.request));
                        }
                        holder.btJoin.setEnabled(true);


                    }
                    String phone = item.getPhoneNumber();
                    // An empty or missing phone number shows N/A.
                    if (phone == null || phone.length() <= 0) {
                        phone = "N/A";
                    }
                    holder.tvCommunityPhone.setText(phone);


                    // The description is cleared explicitly so a recycled row does not keep the
                    // previous row's text.
                    if (item.getDescriptions() != null && item.getDescriptions().length() > 0&& !item.getDescriptions().equalsIgnoreCase(AppUtils.rc_null)) {
                        holder.tvCommunityDescription.setText(item.getDescriptions());
                    } else {
                        holder.tvCommunityDescription.setText("");
                    }

                    // Listeners are set again on every call because recycled views keep the
                    // listeners of the row they showed before. The final copy lets the listener
                    // read this row's button.
                    final CommunitylistAdapter.ViewHolder clickHolder = holder;
                    holder.btJoin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The action follows the button's current label, so the labels set
                            // above decide what a click does.
                            String aOption = clickHolder.btJoin.getText().toString();
                            if (aOption.equalsIgnoreCase(mActivity.getString(R.string.request))) {
                                item.getId();
                                item.getCommAccess();
                                item.getName();
                            } else if (aOption.equalsIgnoreCase(mActivity.getString(R.string.leave))) {

                                String message = mActivity.getString(R.string.doyoureallywanttoleave) + " "
                                        + item.getName() + " "
                                        + mActivity.getString(R.string.community);
                                new AlertDialog.Builder(mActivity)
                                        .setTitle(R.string.app_name)
                                        .setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.yes,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        String aLeaveRequesteDetails =
                                                                AppUtils.char14
                                                        ;


                                                        if(!AppUtils.isConnectedToInternet(mActivity)){

                                                                AppUtils.showInternetFailureDialog(mActivity);
                                                        }

                                                    }
                                                })
                                        .setNegativeButton(R.string.no,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {

                                                    }
                                                }).show();
                            }
                        }
                    });
                    holder.ivJoinedCommunity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    holder.mParentRelativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * The generated binding fills these fields through ButterKnife.bind in the constructor.
         */
        class ViewHolder {
            @BindView(R.id.tv_community_name)
            TextView tvCommunityName;

            @BindView(R.id.tv_community_phone)
            TextView tvCommunityPhone;

            @BindView(R.id.tv_community_description)
            TextView tvCommunityDescription;
            @BindView(R.id.btJoin)
            Button btJoin;
            @BindView(R.id.ll_parent)
            RelativeLayout mParentRelativeLayout;
            @BindView(R.id.iv_joined_community)
            ImageView ivJoinedCommunity;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

    }
    /**
     * Builds a non-cancellable dialog listing theCommunityArrayList through a new adapter.
     */
    private void enterOdoMeterAgainDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_home_community_list, null, false);
        communityListView = view.findViewById(R.id.lv_request_join_community);
        mAdapter = new CommunitylistAdapter(mContext, theCommunityArrayList);
        communityListView.setAdapter(mAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(getString(R.string.app_name));
        builder.setView(view);
        builder.setCancelable(false);
        // The positive button is labelled Cancel. Its empty listener is replaced further down.
        builder.setPositiveButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        communityDialog = builder.create();
        communityDialog.setCancelable(false);
        communityDialog.show();
        // getButton returns the button only after show(). A listener set directly on the button
        // replaces the dialog's automatic dismiss, so this one dismisses explicitly.
        Button communityCancelBtn = communityDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        communityCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                communityDialog.dismiss();

            }
        });

    }

    /**
     * Opens the set-location screen through the hosting activity, with no place lookup.
     */
    public void setDestinationLocation() {
        ((BaseActivity) mContext).loadFragment(null, "setlocation");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the search box on every resume. The attached watcher runs on this change.
        etDestination.setText("");
        etDestination.setHint(getString(R.string.txt_search_destination));

        // osmdroid needs the host's onResume and onPause forwarded, and onPause below does the
        // other half.
        mapView.onResume();
        isViewDestroyed = false;
        setUserAndCommunityImage();
    }

    public void setUserAndCommunityImage() {
        // Skips the work while the fragment has no view.
        if (isViewDestroyed) return;
        String aImageData = mPreferencesManager.getStringValue(AppUtils.ImageData, "");
        Bitmap imageBitmap;
        // A resource flag chooses between the community logo and the user's own picture.
        // onImageClick uses the same flag to decide whether picking is allowed.
        if (getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            // The community image is cached in AppUtils.COMMUNITYIMAGE before it is decoded.
            AppUtils.COMMUNITYIMAGE = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");

            if (AppUtils.COMMUNITYIMAGE != null && AppUtils.COMMUNITYIMAGE.compareTo("") != 0 && !AppUtils.COMMUNITYIMAGE.equalsIgnoreCase(AppUtils.rc_null)) {
                imageBitmap = AppUtils.decodeBase64(AppUtils.COMMUNITYIMAGE);
                if (imageBitmap != null) {
                    iv_profilePics.setImageBitmap(imageBitmap);
                } else {
                    iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
                }

            } else {

                iv_profilePics.setImageResource(R.drawable.img_community_default_logo);
            }
        } else {

            if (aImageData != null && aImageData.compareTo("") != 0) {

                imageBitmap = AppUtils.decodeBase64(aImageData);

                if (imageBitmap != null) {
                    // Rounded, like the freshly cropped image in onActivityResult.
                    iv_profilePics.setImageBitmap(ImageHelper.getRoundedBitmap(imageBitmap));
                } else {
                    iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
                }
            } else {
                iv_profilePics.setImageResource(R.drawable.emptyprofilepichdpi);
            }
        }
    }

    @Nullable
    public void intiview(View view) {
        // Called from onCreateView for each new view, after ButterKnife has bound the fields.
        ll_announcements.setVisibility(View.INVISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor takes effect only with system bar background drawing on and
            // translucent status off, which is why the flags are set first.
            Window window = mContext.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.darkgrey));//status bar  color

            ((BaseActivity) mContext).setPageTitle(getString(R.string.app_name));

        }
        ivBookTripOnCall.setVisibility(View.INVISIBLE);
        // The text is cleared before the watcher is added, so this reset sends no request.
        etDestination.setText("");
        etDestination.setHint(getString(R.string.txt_search_destination));
        etDestination.addTextChangedListener(mSearchDestinationAddress);


    }

    @OnClick(R.id.ivBookTripOnCall)
    public void onClickBookTripByCall() {
        String aContactNo = AppUtils.mContactSupportNumber;
        // Only numbers of at least 10 characters are dialled. ACTION_DIAL opens the dialer without
        // placing the call, so no call permission is needed.
        if (aContactNo.length() >= 10) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + aContactNo)));
        } else {
            AppUtils.showToast(getString(R.string.txt_cannot_contact_support), mContext);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void tryAgainToConnect() {
        // After three seconds it only logs whether the Google API client is connected. It makes no
        // attempt to reconnect.
        new CountDownTimer(3000, 3000) {
            @Override
            public void onFinish() {
                if (BaseActivity.mGoogleApiClient == null || !BaseActivity.mGoogleApiClient.isConnected()) {
                    mLogHelper.Msg("HomeScreenFragment  GoogleApiClient Not Connected..........", "");
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks that this instance has lost its view.
        isFromBackStack = true;
        // Lets the map release its resources. isViewDestroyed then stops the pending timer from
        // touching the map.
        mapView.onDetach();
        isViewDestroyed = true;
    }

    @OnClick(R.id.iv_menu)
    public void onMenuClick() {
        ((BaseActivity) mContext).mDrawerLayout.openDrawer(Gravity.START);
    }


    @OnClick(R.id.parentFragmentContainer)
    public void onFabBtnClick() {
        // Hides the keyboard before opening favourite places as a child fragment.
        AppUtils.hideActivityKeyboard(mContext);
        loadChildFragment(null, FAVORITEPLACES);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @OnClick(R.id.iv_profilePics)
    public void onImageClick() {
        // Picture selection is allowed only when the community logo is not shown in its place.
        if (!getResources().getBoolean(R.bool.isShowCommunitySelection)) {
            getCameraAndStoragePermission();
        }
    }

    @OnClick(R.id.ivSpeechToText)
    public void onMikeClick() {
        promptSpeechInput();
    }

    /**
     * Showing google speech input dialog
     * */
    private void promptSpeechInput() {
        // Free-form recognition in the device's default locale. The transcript returns under
        // REQ_CODE_SPEECH_INPUT.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            // Reached on devices without a speech recognizer.
            AppUtils.showAlertDialog(mContext,
                    getString(R.string.speech_not_supported));
        }
    }

    /**
     * Resolves a fetched place into a full address, and opens the set-location screen when the
     * address is complete.
     */
    private void setDestinationLocation(Place place) {
        final GetPlaceAddressDetails getPlaceAddressDetails = new GetPlaceAddressDetails(mContext, new GetPlaceAddressDetails.onResponse() {
            @Override
            public void addressFetched(PlaceAddress aDestinationAddress) {
                // Complete means latitude, longitude and name are all non-null and non-empty.
                boolean isDataAvailable = false;
                if (aDestinationAddress != null) {
                    if (aDestinationAddress.getLat() != null && aDestinationAddress.getLng() != null
                            && aDestinationAddress.getAddressName() != null) {
                        if (aDestinationAddress.getLat().length() > 0
                                && aDestinationAddress.getLng().length() > 0
                                && aDestinationAddress.getAddressName().length() > 0) {
                            isDataAvailable = true;
                        }
                    }
                }
                if (isDataAvailable) {

                    // The fetched address replaces the one stored when the prediction was tapped.
                    // If that one was cleared meanwhile, nothing opens.
                    if (AppUtils.aDestinationAddress != null) {
                        AppUtils.aDestinationAddress = aDestinationAddress;

                        mLogHelper.Msg("HomeScreenFragment", "Place details received: " + aDestinationAddress.getAddressName());
                        ((BaseActivity) mContext).loadFragment(null,"setlocation");

                    }
                } else

                {
                    mLogHelper.Msg("HomeScreenFragment", "Place details not received: ");
                    AppUtils.hideActivityKeyboard(mContext);

                }
            }
        });
        // LatLng.toString() gives text such as lat/lng: (12.5,77.25). Stripping the prefix and the
        // bracket and splitting on the comma yields 12.5 and 77.25.
        String aAddress = place.getLatLng().toString();
        String lat = aAddress.replace("lat/lng: (", "").replace(")", "").split(",")[0];
        String lng = aAddress.replace("lat/lng: (", "").replace(")", "").split(",")[1];


        // With a name from the prediction, six values go out, adding that name and the GetById
        // mode. Otherwise five go out, carrying the place's own address.
        if (AppUtils.aDestinationAddress != null && AppUtils.aDestinationAddress.getAddressName().length() > 0) {
            String[] data = new String[]{lat, lng, place.getName(), AppUtils.aDestinationAddress.getAddressName(), place.getId(), "GetById"};

            // When offline, no lookup runs and the callback never fires.
            if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                AppUtils.executeAsyncTask(getPlaceAddressDetails, data);
            }

        } else {
            String[] data = new String[]{lat, lng, place.getName(), place.getAddress(), place.getId()};

            if (HomeScreen.sHomeScreen != null && HomeScreen.sHomeScreen.networkChangeReceiver.isNetworkAvailable(mContext)) {
                AppUtils.executeAsyncTask(getPlaceAddressDetails, data);
            }
        }
    }

    /**
     * Shows a message dialog in which web links can be tapped.
     */
    private static void showDialogWithLink(Context context, String message) {
        TextView tView = new TextView(context);
        SpannableString spannableString = new SpannableString(message);
        // Linkify turns the web URLs in the text into clickable spans.
        Linkify.addLinks(spannableString, Linkify.WEB_URLS);
        tView.setText(spannableString);
        tView.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setMessage(spannableString)
                .create();
        // The message view exists only after show(), so LinkMovementMethod is set on it afterwards
        // to make the links respond to taps.
        alertDialog.show();
        ((TextView) alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

}
