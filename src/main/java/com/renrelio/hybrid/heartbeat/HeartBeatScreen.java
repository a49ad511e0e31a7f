/*
 * Lists the heartbeats saved in the local DataSource in a RecyclerView and lets the user start or
 * resume monitoring one of them, or attach a cropped camera photo to one. loadHeartbeats reads the
 * rows on a background thread and drops dated entries from before today. It then appends a
 * placeholder contact to each beat, sorts the list and builds the adapter. Starting runs
 * getReadLocationPermission, then checkGPSAvailaibility, then StartHeartBeat, which resets the
 * route state in GlobalVar, builds one destination holding the recipient phones, and restarts GPS
 * updates and the MonitorLocation handlers. The photo path runs getCameraAndStoragePermission,
 * callTakePicture, processPhoto, the crop screen and handlePhotoResult, with file paths and
 * heartbeatID kept in fields between those calls.
 */
package com.renrelio.hybrid.heartbeat;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.RenreLio;
import com.renrelio.hybrid.R;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.renrelio.hybrid.globalvariable.GlobalVar;
import com.renrelio.hybrid.gps.GPS;
import com.renrelio.hybrid.gps.MonitorLocation;
import com.renrelio.hybrid.gps.SendRequest104G;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every field used by the public methods is set in onCreateView, so callers such as the adapter or
 * activity may reach them only after the view has been created.
 */
public class HeartBeatScreen extends BaseFragment {


  private Activity mActivity;
  @BindView(R.id.lv_heartbeat)
  RecyclerView lv_heartbeat;

  @BindView(R.id.tv_nodata)
  TextView tv_noData;
  @BindView(R.id.progressBar1)
  ProgressBar progress;
  private DataSource mDataSource;
  /**
   * beatlist holds the rows as read from DataSource. rydeObjList is the filtered, sorted list
   * handed to HeartBeatAdapter, so in-place changes followed by notifyDataSetChanged show on
   * screen.
   */
  public ArrayList<HeartBeat> beatlist;
  public ArrayList<HeartBeat> rydeObjList;
  public HeartBeatAdapter adapter;
  private View view;
  private GlobalVar mGlobalVar;
  private LocationManager mLocationManager;
  private GPS mNewGPS;

  private PreferencesManager mPreferencesManager;
  private Tracker mTracker;
  /**
   * Points at the live screen from onActivityCreated until onDestroy and is null otherwise.
   */
  public static HeartBeatScreen sHeartBeatScreen;
  /**
   * Static. loadHeartbeats sets it to the position of a monitoring beat among the loaded rows,
   * uses it once for scrolling and then puts it back to 0.
   */
  public static int selectedIndex = 0;
  private boolean isdeleted;

  /**
   * These request codes tell the permission results apart. The requests go through ActivityCompat
   * with mActivity, so the results arrive at the activity, and this fragment's callback runs only
   * when the activity passes them on.
   */
  public final int MY_PERMISSIONS_REQUEST_LOCATION = 35;
  private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 36;
  private final int MY_PERMISSIONS_REQUEST_CAMERA = 37;
  private final int REQUEST_MULTIPLE_FEATURES_PERMISSIONS= 38;
  private final int REQUEST_HEARTBEATCAMERA = 104;

  /**
   * The beat waiting for the location permission and provider check. getReadLocationPermission
   * sets it and checkGPSAvailaibility reads it.
   */
  HeartBeat pendingBeat = null;

  /**
   * Passes an empty argument bundle. The screen takes no parameters.
   */
  public static HeartBeatScreen newInstance() {

    Bundle bundle = new Bundle();
    HeartBeatScreen screen = new HeartBeatScreen();
    screen.setArguments(bundle);

    return screen;
  }



  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    mActivity = getActivity();
    view = inflater.inflate(R.layout.layout_heartbeat, container, false);
    ButterKnife.bind(this, view);
    // Fixed size lets RecyclerView skip re-measuring itself when the adapter contents change.
    lv_heartbeat.setHasFixedSize(true);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
    lv_heartbeat.setLayoutManager(layoutManager);
    lv_heartbeat.setItemAnimator(new DefaultItemAnimator());
    // The 1 here is the vertical orientation constant, so dividers are drawn between rows.
    lv_heartbeat.addItemDecoration(
        new DividerItemDecoration(mActivity, 1));
    rydeObjList = new ArrayList<>();
    beatlist = new ArrayList<>();
    mGlobalVar = GlobalVar.getInstance(mActivity);
    mDataSource = DataSource.getInstance(mActivity);
    mNewGPS = GPS.getInstance(mActivity);
    mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
    mPreferencesManager = PreferencesManager.getInstance(mActivity);
    // The load task's onPostExecute runs on the main thread after this method returns, so the
    // tracker and title set below are ready before the list appears.
    new loadHeartbeats().execute();
    mTracker = ((RenreLio) getActivity().getApplication()).getDefaultTracker();
    ((BaseActivity)mActivity).setPageTitle(getString(R.string.myqbeats));
    return view;
  }

  @TargetApi(16)
  public void getCameraAndStoragePermission(int heartbeatID) {
    this.heartbeatID=heartbeatID;
    int permissionCheckRead = ContextCompat.checkSelfPermission(mActivity,
            Manifest.permission.READ_EXTERNAL_STORAGE);
    int permissionCheckCamera = ContextCompat.checkSelfPermission(mActivity,
            Manifest.permission.CAMERA);

    List<String> listPermissionsNeeded = new ArrayList<>();
    if (permissionCheckCamera != PackageManager.PERMISSION_GRANTED) {
      listPermissionsNeeded.add(Manifest.permission.CAMERA);
    }
    if (permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
      listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
      listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    if (!listPermissionsNeeded.isEmpty()) {
      if (listPermissionsNeeded.size()==1) {
        if (permissionCheckCamera != PackageManager.PERMISSION_GRANTED) {
          getCameraPermission();
        } else if (permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
          getReadExternalStoragePermission();
        }
      } else {
        ActivityCompat.requestPermissions(mActivity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_MULTIPLE_FEATURES_PERMISSIONS);
      }
    } else {
      callTakePicture();
    }
  }

  /**
   * Shows the explanation dialog when Android asks for a rationale and otherwise requests the
   * permission directly. If it is already granted, the camera is opened at once.
   */
  private void getCameraPermission() {

    int permissionCheck = ContextCompat.checkSelfPermission(mActivity,
            Manifest.permission.CAMERA);

    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
              Manifest.permission.CAMERA)) {
        provideCameraAccessExplanation();
      } else {
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA},
                MY_PERMISSIONS_REQUEST_CAMERA);
      }
    } else {
      callTakePicture();
    }
  }
  /**
   * Same flow as getCameraPermission, for READ_EXTERNAL_STORAGE.
   */
  @TargetApi(16)
  private void getReadExternalStoragePermission() {

    int permissionCheck = ContextCompat.checkSelfPermission(mActivity,
            Manifest.permission.READ_EXTERNAL_STORAGE);

    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
              Manifest.permission.READ_EXTERNAL_STORAGE)) {
        provideReadExternalStorageExplanation();
      } else {
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
      }
    } else {
      callTakePicture();
    }

  }

  /**
   * Only the coarse permission is checked, but both coarse and fine are requested. The rationale
   * check uses the fragment's method while the request itself goes through the activity.
   */
  public void getReadLocationPermission(HeartBeat heartBeat) {
    //Check whether user has granted for the location permission or not
    pendingBeat=heartBeat;
    int permissionCheck = ContextCompat.checkSelfPermission(mActivity,
        Manifest.permission.ACCESS_COARSE_LOCATION);

    //Ask permission if required
    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
      checkGPSAvailaibility();
    } else {
      if (shouldShowRequestPermissionRationale(
          Manifest.permission.ACCESS_COARSE_LOCATION)) {
        provideAccessLocationExplanation();
      } else {
        ActivityCompat.requestPermissions(mActivity,
            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},
            MY_PERMISSIONS_REQUEST_LOCATION);
      }
    }
  }
  /**
   * The OK button repeats the camera request. Dismissing the dialog any other way sends no
   * request.
   */
  @TargetApi(16)
  private void provideCameraAccessExplanation() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setTitle(R.string.require_permission);
    StringBuilder messageText = new StringBuilder(
        "The " + getString(R.string.app_name) + " " + getString(
            R.string.access_camera_permission_explanation));
    builder.setMessage(messageText.toString());
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(mActivity,
            new String[]{Manifest.permission.CAMERA},
            MY_PERMISSIONS_REQUEST_CAMERA);
      }
    });
    builder.show();
  }

  @TargetApi(16)
  private void provideReadExternalStorageExplanation() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setTitle(R.string.require_permission);
    // The explanation string is wrapped by the app name on both sides and ends with a full stop.
    StringBuilder messageText = new StringBuilder(
        "The " + getString(R.string.app_name) + " " + getString(
            R.string.read_external_storage_permission_explanation) + getString(
            R.string.app_name) + ".");
    builder.setMessage(messageText.toString());
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(mActivity,
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
      }
    });
    builder.show();
  }

  /**
   * Same pattern for location: the dialog's OK button re-sends the coarse and fine request under
   * MY_PERMISSIONS_REQUEST_LOCATION.
   */
  private void provideAccessLocationExplanation() {
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setTitle(R.string.app_name);
    StringBuilder messageText = new StringBuilder(
        getString(
            R.string.read_location_permission_explanation));
    builder.setMessage(messageText.toString());
    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(mActivity,
            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},
            MY_PERMISSIONS_REQUEST_LOCATION);
      }
    });
    builder.show();
  }

  /**
   * Does nothing until a beat is pending. If neither the GPS nor the network provider is enabled,
   * it only shows the settings alert, and the user must trigger the start again. Otherwise it
   * starts updates, clears the ack id and the route, and runs StartHeartBeat, but only when an
   * adapter exists, because the task's constructor refreshes it.
   */
  public void checkGPSAvailaibility() {
    if(pendingBeat!=null) {
      if (!(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || mLocationManager.isProviderEnabled(
          LocationManager.NETWORK_PROVIDER))) {

        mNewGPS.showSettingsAlert(mActivity);
      } else {
        mNewGPS.startLocationUpdates();
        mGlobalVar.setLatest_AckId(null);
        mGlobalVar.setRouteDetails(null);
        if(adapter!=null) new StartHeartBeat(pendingBeat).execute();
      }
    }
  }

  /**
   * Only the first grant result is checked. In the combined photo request, index 0 is CAMERA when
   * the camera was missing and READ_EXTERNAL_STORAGE otherwise, and a grant there opens the
   * camera.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[],
      int[] grantResults) {

    switch (requestCode) {
      case MY_PERMISSIONS_REQUEST_LOCATION: {

        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          checkGPSAvailaibility();
        }
        break;
      }
      case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          callTakePicture();
        }
          return;
      }
      case MY_PERMISSIONS_REQUEST_CAMERA: {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          callTakePicture();
        }
          return;
        }
      case REQUEST_MULTIPLE_FEATURES_PERMISSIONS: {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          callTakePicture();
        }
      }
    }

  }

  @Override
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    sHeartBeatScreen = this;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    sHeartBeatScreen = null;
  }

  /**
   * The constructor runs on the calling thread, so the beat is marked monitoring, unpaused and
   * without an ETA, and the list redraws, before any background work starts.
   */
  public class StartHeartBeat extends AsyncTask<String, String, String> {

    HeartBeat beat;

    StartHeartBeat(HeartBeat beat) {

      this.beat = beat;
      this.beat.setMonitoring(true);
      this.beat.setPaused(false);
      this.beat.setETA(null);
      adapter.notifyDataSetChanged();

    }

    @Override
    protected String doInBackground(String... params) {

      // Clears the last waypoint, the last locations and the route, and stops GPS updates.
      // onPostExecute restarts them once the new destination is in place.
      mGlobalVar.SetLastWayPoint("");
      mGlobalVar.SetLastLocation(null);
      mGlobalVar.SetLastKalmanLocation(null);
      mGlobalVar.setRouteDetails(null);
      if (mNewGPS != null) {
        mNewGPS.stopLocationUpdates();
      }

      RydeAddrObj rydeAddrObj = new RydeAddrObj();
      // Both coordinates are stored strings, and parseDouble throws on null or non-numeric values.
      rydeAddrObj.setLat(Double.parseDouble(beat.getLat()));
      rydeAddrObj.setLng(Double.parseDouble(beat.getLng()));
      rydeAddrObj.setLatLngStr(beat.getLat() + "," + beat.getLng());
      rydeAddrObj.setAddress(beat.getAddressLocation());
      rydeAddrObj.setIsFavorite(beat.isFavorite());
      rydeAddrObj.setDistance(-1);
      rydeAddrObj.setDistTime("");
      rydeAddrObj.setId(-1);
      rydeAddrObj.setArrived(false);
      rydeAddrObj.setDeparted(false);
      rydeAddrObj.setTime(-1);
      ArrayList<ContactBean> recipList = new ArrayList<>();
      ArrayList<ContactBean> recipList2 = new ArrayList<>();

      // For a group beat, only recipients who accepted the request or were picked manually receive
      // messages. Otherwise the beat's whole recipient list is used, as the same list object.
      if (beat.getGroup_id() != null && beat.getGroup_id().length() > 0) {
        recipList = beat.getRecipientlist();
        recipList2 = new ArrayList<>();
        for (int rcnt = 0; rcnt < recipList.size(); rcnt++) {
          if (recipList.get(rcnt).isHasAcceptedRequest() || (recipList.get(
              rcnt).isSelectedManually())) {
            recipList2.add(recipList.get(rcnt));
          }
        }
      } else {
        recipList2 = beat.getRecipientlist();
      }

      if (recipList2 != null && recipList2.size() > 0) {
        for (int i = 0; i < recipList2.size(); i++) {

          // Skips the placeholder contact that loadHeartbeats and updateHeartbeat append to every
          // list.
          if (!recipList2.get(i).isEmptyContact()) {
            String phonestr = recipList2.get(i).getIsoPhoneNo();
            //Without an ISO phone number, prefix the plain number with the user's ISO code
            if (phonestr == null || phonestr.length() <= 0) {
              String userISOCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
              if (userISOCode != null && userISOCode.length() > 0) {
                // For example, user code "IN" and phone "98765" give "IN.98765". Any code other
                // than IN or US, or an empty code, gives the "XX." prefix.
                if (userISOCode.equalsIgnoreCase("IN")) {
                  phonestr = "IN." + recipList2.get(i).getPhoneNo();
                } else if (userISOCode.equalsIgnoreCase("US")) {
                  phonestr = "US." + recipList2.get(i).getPhoneNo();
                } else {
                  phonestr = "XX." + recipList2.get(i).getPhoneNo();
                }
              } else {
                phonestr = "XX." + recipList2.get(i).getPhoneNo();
              }
            }
            rydeAddrObj.addPhones(phonestr);
          }
        }
      }

      String label = beat.getLabel();
      // A null or empty label falls back to the address name, which is also always used as the
      // name.
      rydeAddrObj.setLabel(label == null || label.compareTo("") == 0 ? beat.getAddressName() : label);
      rydeAddrObj.setName(beat.getAddressName());
      rydeAddrObj.setHeartbeatSMS(true);
      // A fresh start location replaces the old one, and the route list is cleared, so this beat's
      // destination becomes its only entry.
      RydeAddrObj start_loc = new RydeAddrObj();
      mGlobalVar.SetStartCurrentLocation(start_loc);
      mGlobalVar.GetStartCurrentLocation().setDeparted(false);
      mGlobalVar.ClearRydeAddrList();
      mGlobalVar.AddRydeAddrArrListItem(rydeAddrObj);

      // An image value that is null, empty or "..." counts as no image, and "...." is set in its
      // place.
      if (beat.getImg_data() != null && !beat.getImg_data().equalsIgnoreCase("")
          && !beat.getImg_data().equalsIgnoreCase("...")) {
        mGlobalVar.setMsgToSend_Image(beat.getImg_data());
      } else {
        mGlobalVar.setMsgToSend_Image("....");
      }

      // Deletes the stored acknowledgement rows and pending messages and clears the ack id. With
      // the id null, updateList and loadHeartbeats read no acknowledgements until new ones arrive.
      mGlobalVar.setData_Distance(null);
      mGlobalVar.setData_Fare(null);
      mGlobalVar.setLatest_AckId(null);
      mDataSource.removeAll_AcknowledgeRows();
      AppUtils.isAcknownledgeNow = false;
      mGlobalVar.SetLastWayPoint("");
      mGlobalVar.SetLastLocation(null);
      mGlobalVar.SetLastKalmanLocation(null);
      mDataSource.removeAllSendingMsgs();

      return null;
    }

    /**
     * Runs on the main thread. It saves the beat's new monitoring state, syncs the adapter row,
     * starts the handlers and GPS, then sends the current position and the destination joined by
     * char14, with the destination as "lat,lng".
     */
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      mDataSource.updateHeartBeat(beat);
      adapter.syncHeartBeat(beat);
      instantiateServiceHandler();
      mNewGPS.startLocationUpdates();
      new SendRequest104G(mActivity).SendRequest(mNewGPS.getCurrLatLng() + AppUtils.char14 + beat.getLat() + "," + beat.getLng());
      mGlobalVar.setMonitoringStopped(false);
      mGlobalVar.setMonitoringPaused(false);
    }
  }

  /**
   * Shared by StartHeartBeat and resumeRide. All four monitoring handlers start together.
   */
  private void instantiateServiceHandler() {
    MonitorLocation.instantiateMonitorDestinationHandler();
    MonitorLocation.instantiateAcknowledgeMessageHandler();
    MonitorLocation.instantiateUnsentMessageHandler();
    MonitorLocation.instantiateWayPointHandler();
  }

  /**
   * Reloads the whole list from the database and rebuilds the adapter.
   */
  public void updateCompleteNewlist() {
    new loadHeartbeats().execute();
  }

  /**
   * Ignores a beat that is being monitored or edited. A new beat (isedit false) gets the
   * placeholder contact and goes to the top of the list. An edited beat replaces every entry with
   * the same ID that is not being monitored. When no adapter exists yet, the first beat creates it
   * and hides the empty-state text.
   */
  public void updateHeartbeat(boolean isedit, HeartBeat hb) {
    HeartBeat renrelio = hb;

    if (!renrelio.isMonitoring() && !renrelio.isEditing()) {
      if (rydeObjList == null) {
        rydeObjList = new ArrayList<>();
      }

      if (!isedit) {
        ContactBean cb = new ContactBean();
        cb.setName("");
        cb.setPhoneNo("");
        cb.setEmptyContact(true);
        renrelio.getRecipientlist().add(cb);

        rydeObjList.add(0, renrelio);
      } else {
        HeartBeat item;
        for (int i = 0; i < rydeObjList.size(); i++) {

          if (rydeObjList.get(i) != null) {
            item = rydeObjList.get(i);
            if (item.getID().equals(renrelio.getID())) {
              if (!item.isMonitoring()) {
                rydeObjList.set(i, renrelio);
              }
            }
          }
        }
      }

      if (adapter != null) {
        adapter.notifyDataSetChanged();
      } else {
        adapter = new HeartBeatAdapter(mActivity, rydeObjList);
        lv_heartbeat.setAdapter(adapter);
        lv_heartbeat.setVisibility(View.VISIBLE);
        tv_noData.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Deletes by id, then re-reads the rows only to decide whether to show the empty-state text.
   * After a successful delete, a non-null genid is appended to the comma-separated DELETELIST
   * preference. For example, "" becomes ",a", then ",a,b".
   */
  public boolean deleteHeartBeat(String id, String genid) {
    isdeleted = false;
    int noOfRe = 0;

    noOfRe = mDataSource.deleteqHeartBeat(id, null);
    beatlist = mDataSource.get_qHeartBeats();
    if (noOfRe > 0) {
      isdeleted = true;
      AppUtils.showToast(getString(R.string.renrelio_deleted), mActivity);
    } else {
      AppUtils.showToast(getString(R.string.renrelio_cannot_deleted), mActivity);
      isdeleted = false;
    }

    if (isdeleted && genid != null) {
      String delid = mPreferencesManager.getStringValue(AppUtils.DELETELIST, "");
      delid = delid + "," + genid;
      mPreferencesManager.setValue(AppUtils.DELETELIST, delid);
    }

    if (beatlist.size() <= 0) {
      tv_noData.setVisibility(View.VISIBLE);
    } else {
      tv_noData.setVisibility(View.GONE);
    }

    return isdeleted;
  }

  /**
   * onPreExecute shows the progress bar and resets the acknowledgements on the main thread.
   * doInBackground reads the rows, plus acknowledgements when an ack id is set. Any exception
   * there is swallowed, and beatlist keeps whatever it held.
   */
  public class loadHeartbeats extends AsyncTask<String, String, String> {
    ArrayList<AcknowlegeMessage> acknowledgeMsgs = new ArrayList<>();

    @Override
    protected String doInBackground(String... params) {
      if (beatlist != null && beatlist.size() > 0) {
        beatlist.clear();
      }
      try {
        beatlist = mDataSource.get_qHeartBeats();
        if (mGlobalVar.getLatest_AckId() != null) {
          acknowledgeMsgs = mDataSource.getLatestAcknowledgeMsgs(mGlobalVar.getLatest_AckId());
        }
      } catch (Exception e) {
      }
      return null;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      progress.setVisibility(View.GONE);
      if (beatlist != null && beatlist.size() > 0) {

        for (int i = 0; i < beatlist.size(); i++) {
          HeartBeat temp = beatlist.get(i);
          if (temp.isMonitoring()) {
            selectedIndex = i;
          }
          // A recipient whose plain phone number matches an acknowledgement's target is marked
          // delivered when that message's read flag is "Y", and not delivered otherwise. When
          // several acknowledgements match, the last one wins.
          ArrayList<ContactBean> recipientList = beatlist.get(i).getRecipientlist();
          try {
            if (acknowledgeMsgs != null) {
              for (int rcnt = 0; rcnt < recipientList.size(); rcnt++) {
                String toPhone = recipientList.get(rcnt).getPhoneNo();
                for (int acnt = 0; acnt < acknowledgeMsgs.size(); acnt++) {
                  if (toPhone.equalsIgnoreCase(acknowledgeMsgs.get(acnt).getToPhone())) {
                    if (acknowledgeMsgs.get(acnt).getMsgRead().equalsIgnoreCase("Y")) {
                      recipientList.get(rcnt).setDelivered(true);
                    } else {
                      recipientList.get(rcnt).setDelivered(false);
                    }
                  }
                }
              }
            }
          } catch (Exception ex) {
          }

          // Appends the empty placeholder contact, which the send paths skip.
          ContactBean cb = new ContactBean();
          cb.setName("");
          cb.setPhoneNo("");
          cb.setEmptyContact(true);
          recipientList.add(cb);
          temp.setRecipientlist(recipientList);
        }

        // A stored date is parsed with the leading MM/dd/yyyy pattern, reformatted as yyyy-MM-dd
        // and parsed again next to today's date, so only the calendar day is compared. A beat
        // created yesterday compares smaller than today and is removed. One created today compares
        // equal and is kept.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String curDate;
        String cdate;

        // Loops over a copy, because removing from beatlist while indexing it would shift the
        // later positions.
        ArrayList<HeartBeat> temparr = new ArrayList<>();
        temparr.addAll(beatlist);

        for (int i = 0; i < temparr.size(); i++) {
          // Group beats are filtered by date. Favorites without a group are always kept. Other
          // beats without a date are removed. A date that fails to parse is swallowed, so that
          // beat stays.
          if (temparr.get(i).getGroup_id() != null && temparr.get(i).getGroup_id().length()!=0) {

            cdate = temparr.get(i).getCreate_dateTime().trim();
            try {
              curDate = sdf2.format(new Date());
              cdate = sdf2.format(sdf.parse(cdate));
              Date date1 = sdf2.parse(curDate);
              Date date2 = sdf2.parse(cdate);
              if (date1.compareTo(date2) > 0) {
                beatlist.remove(temparr.get(i));
              }
            } catch (Exception e) {
            }
          } else {
            if (!temparr.get(i).isFavorite()) {
              if (temparr.get(i).getCreate_dateTime() != null && temparr.get(
                  i).getCreate_dateTime().length()!=0) {
                cdate = temparr.get(i).getCreate_dateTime().trim();
                try {
                  curDate = sdf2.format(new Date());
                  cdate = sdf2.format(sdf.parse(cdate));
                  Date date1 = sdf2.parse(curDate);
                  Date date2 = sdf2.parse(cdate);
                  if (date1.compareTo(date2) > 0) {
                    beatlist.remove(temparr.get(i));
                  }
                } catch (Exception e) {
                }
              } else {
                beatlist.remove(temparr.get(i));
              }
            }
          }
        }

        // Clears and refills the existing list instead of replacing it, keeping the same instance
        // that any current adapter holds.
        if (rydeObjList!=null && rydeObjList.size()>0) rydeObjList.clear();
        rydeObjList.addAll(beatlist);

        for (int i = 0; i < rydeObjList.size(); i++) {
          (rydeObjList.get(i)).setETA(null);
          String dv = rydeObjList.get(i).getCreate_dateTime();
          rydeObjList.get(i).setCreate_dateTime(dv);
        }

        // Compares the raw date strings in ascending order, and the reverse below turns that into
        // descending order.
        Collections.sort(rydeObjList, new Comparator<RenreLioItem>() {
          @Override
          public int compare(RenreLioItem p1, RenreLioItem p2) {
            return p1.getCreate_dateTime().compareTo(p2.getCreate_dateTime());
          }
        });

        Collections.reverse(rydeObjList);
        if (rydeObjList != null && rydeObjList.size() > 0) {
          adapter = new HeartBeatAdapter(mActivity, rydeObjList);
          lv_heartbeat.setAdapter(adapter);
          lv_heartbeat.setVisibility(View.VISIBLE);
          tv_noData.setVisibility(View.GONE);
          // Scrolls to the remembered position once, then resets it to 0.
          if (selectedIndex >= 0) {
            lv_heartbeat.scrollToPosition(selectedIndex);
            selectedIndex = 0;
          }
        } else {
          lv_heartbeat.setVisibility(View.GONE);
          tv_noData.setVisibility(View.VISIBLE);
        }
      } else {
        lv_heartbeat.setVisibility(View.GONE);
        tv_noData.setVisibility(View.VISIBLE);
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      acknowledgeMsgs = new ArrayList<>();
      progress.setVisibility(View.VISIBLE);
    }
  }

  /**
   * createTempFile adds generated digits between the prefix and the suffix, so each call makes a
   * new file. For example, heartbeatID 3 with ".jpg" gives "beatpic3…digits….jpg". isTemp decides
   * which path field records the result.
   */
  private File createImageFile(String suffix, boolean isTemp) throws IOException {
    // Images go under a hidden ".renrelio/images" folder in external storage. The parent folder is
    // created first because mkdir does not create missing parents.
    File directory = new File(Environment.getExternalStorageDirectory() + "/.renrelio/images");
    if (!directory.exists()) {
      File parentDirectory = new File(Environment.getExternalStorageDirectory() + "/.renrelio");
      if (!parentDirectory.exists()) {
        parentDirectory.mkdir();
      }
      directory.mkdir();
    }

    File image = File.createTempFile("beatpic"+heartbeatID, suffix, directory);
    String mCurrentPhotoPath = image.getAbsolutePath();
    if (isTemp) tempImageName = mCurrentPhotoPath;
    else localImageName = mCurrentPhotoPath;
    return image;
  }

  /**
   * outputFileName is the camera's target file, tempImageName the .tmp path deleted after
   * re-encoding, and localImageName the final JPEG, which is static.
   */
  private File outputFileName;
  private static String localImageName;
  private String tempImageName;

  /**
   * The camera opens only when outputFileName is set. The result returns to the activity with code
   * REQUEST_HEARTBEATCAMERA.
   */
  public void callTakePicture() {
    try {
      outputFileName = createImageFile(".tmp", true);
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (outputFileName != null) {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // The camera writes the full-size photo to this file. The result comes back to the activity
      // with REQUEST_HEARTBEATCAMERA.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFileName));
      mActivity.startActivityForResult(intent, REQUEST_HEARTBEATCAMERA);
    }
  }
  /**
   * -1 until getCameraAndStoragePermission stores a value. It is used as the file name prefix and
   * as a position in rydeObjList.
   */
  private int heartbeatID = -1;

  /**
   * A missing orientation tag or an EXIF read error leaves the orientation as 0, so no rotation is
   * applied. Only 90, 180 and 270 degree tags rotate the image.
   */
  public void processPhoto(boolean passCrop) {

    if (outputFileName != null) {

      ExifInterface ei = null;
      int orientation = 0;
      try {
        ei = new ExifInterface(outputFileName.getAbsolutePath());
        orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      } catch (IOException e) {
        e.printStackTrace();
      }
      int rotate = 0;
      if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotate = 270;
      if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotate = 90;
      if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotate = 180;

      BitmapFactory.Options options = new BitmapFactory.Options();
      // A bounds-only decode reads the size without loading any pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(outputFileName.getAbsolutePath(), options);
      int photoWidth = options.outWidth;
      int photoHeight = options.outHeight;

      // Integer division against a 240x320 target. For example, 3000x4000 gives min(12, 12) = 12,
      // which the decoder rounds down to 8, giving about 375x500. Photos smaller than the target
      // give 0, which the decoder treats as 1.
      int scaleFactor = (int) Math.min((photoWidth / 240), (photoHeight / 320));
      options.inJustDecodeBounds = false;
      options.inSampleSize = scaleFactor;
      options.inPurgeable = true;
      Bitmap scaledBitmap1 = BitmapFactory.decodeFile(outputFileName.getAbsolutePath(), options);
      if (rotate != 0) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // Rotates the scaled bitmap with a filtered matrix so the saved image stands upright.
        scaledBitmap1 = Bitmap.createBitmap(scaledBitmap1, 0, 0, scaledBitmap1.getWidth(), scaledBitmap1.getHeight(), matrix, true);
      }

      // Creating the .jpg sets localImageName, and JPEG quality 75 is written to it. The camera's
      // temp file is then deleted. The flag on BaseActivity is set before the crop activity
      // starts, and the crop result returns to mActivity.
      try {
        File imageFile = createImageFile(".jpg", false);
        FileOutputStream out = new FileOutputStream(imageFile);
        scaledBitmap1.compress(Bitmap.CompressFormat.JPEG, 75, out);
        try {
          File delPhoto = new File(tempImageName);
          if (delPhoto.exists()) {
            delPhoto.delete();
          }
        } catch (Exception ex) {
        }
        ((BaseActivity)mActivity).isForHeartbeatPic = true;
        CropImage.activity(Uri.fromFile(new File(localImageName))).setGuidelines(CropImageView.Guidelines.ON).start(mActivity);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Stores the cropped bitmap as base64 on the beat at position heartbeatID, saves it and redraws
   * the list.
   */
  public void handlePhotoResult(Bitmap bitmap) {
    rydeObjList.get(heartbeatID).setImg_data(AppUtils.encodeTobase64(bitmap));
    mDataSource.updateHeartBeat(rydeObjList.get(heartbeatID));
    adapter.notifyDataSetChanged();
  }

  /**
   * Syncs a single row when an adapter exists. Otherwise it creates one over the current list.
   */
  public void updateAdapter(HeartBeat ride) {

    if (adapter != null) {
      adapter.syncHeartBeat(ride);
    } else {
      adapter = new HeartBeatAdapter(mActivity, rydeObjList);
      lv_heartbeat.setAdapter(adapter);
    }
  }

  /**
   * Acts only when monitoring is stopped or isResume is true. A resume just clears the paused
   * flag. A restart rebuilds the destination like StartHeartBeat, but adds the user's own phone
   * first, marks it non-favorite and applies no group filter.
   */
  public void resumeRide(boolean isResume, HeartBeat heartBeat) {

    if (mGlobalVar.isMonitoringStopped() || isResume) {

      if (!isResume) {
        mGlobalVar.setMonitoringStopped(false);

        mGlobalVar.SetLastWayPoint("");
        mGlobalVar.SetLastLocation(null);
        mGlobalVar.SetLastKalmanLocation(null);

        if (mNewGPS != null) {
          mNewGPS.stopLocationUpdates();
        }

        RydeAddrObj rydeAddrObj = new RydeAddrObj();
        rydeAddrObj.setLat(Double.parseDouble(heartBeat.getLat()));
        rydeAddrObj.setLng(Double.parseDouble(heartBeat.getLng()));
        rydeAddrObj.setAddress(heartBeat.getAddressLocation());
        rydeAddrObj.setIsFavorite(false);
        rydeAddrObj.setDistance(-1);
        rydeAddrObj.setDistTime("");
        rydeAddrObj.setId(-1);
        rydeAddrObj.setArrived(false);
        rydeAddrObj.setDeparted(false);

        String selfPhone = mPreferencesManager.getStringValue(AppUtils.USERPHONE,"");
        if (selfPhone != null && selfPhone.length() != 0) rydeAddrObj.addPhones(selfPhone);

        rydeAddrObj.setTime(-1);
        ArrayList<ContactBean> recipientList = heartBeat.getRecipientlist();

        if ((recipientList != null) && (recipientList.size() > 0)) {
          for (int i = 0; i < recipientList.size(); i++) {
            // As in StartHeartBeat, placeholders are skipped and a number without an ISO number
            // gets the user's ISO code as prefix.
            if (recipientList.get(i).isEmptyContact()) continue;
            String phonestr = recipientList.get(i).getIsoPhoneNo();
            if (phonestr == null || phonestr.length() <= 0) {
              String userISOCode = mPreferencesManager.getStringValue(AppUtils.USERISOCODE, "");
              // An empty or unknown ISO code gives the "XX." prefix, matching StartHeartBeat.
              String prefix = "IN".equalsIgnoreCase(userISOCode) ? "IN." : "US".equalsIgnoreCase(userISOCode) ? "US." : "XX.";
              phonestr = prefix + recipientList.get(i).getPhoneNo();
            }
            rydeAddrObj.addPhones(phonestr);
          }
        }
        String label = heartBeat.getLabel();
        rydeAddrObj.setLabel(label == null || label.compareTo("") == 0 ? heartBeat.getAddressName() : label);
        rydeAddrObj.setName(heartBeat.getAddressName());

        RydeAddrObj start_loc = new RydeAddrObj();
        mGlobalVar.SetStartCurrentLocation(start_loc);
        mGlobalVar.GetStartCurrentLocation().setDeparted(false);
        mGlobalVar.ClearRydeAddrList();
        mGlobalVar.setMonitoringPaused(false);
        mGlobalVar.AddRydeAddrArrListItem(rydeAddrObj);
        mGlobalVar.setMonitoringStopped(false);
      } else {
        mGlobalVar.setMonitoringPaused(false);
      }

      // Both restart and resume start GPS and the handlers, then save the beat as monitoring and
      // unpaused.
      mNewGPS.startLocationUpdates();
      instantiateServiceHandler();
      heartBeat.setMonitoring(true);
      heartBeat.setPaused(false);
      mDataSource.updateHeartBeat(heartBeat);
      adapter.notifyDataSetChanged();
    }
    // The last waypoint and locations are cleared even when neither branch ran.
    mGlobalVar.SetLastWayPoint("");
    mGlobalVar.SetLastLocation(null);
    mGlobalVar.SetLastKalmanLocation(null);
  }

  /**
   * Refreshes delivery flags only for beats being monitored and not paused. The recipient's ISO
   * phone is matched against each acknowledgement's target, with read flag "Y" meaning delivered.
   * Any exception ends the update silently.
   */
  public void updateList() {
    ArrayList<AcknowlegeMessage> acklist = new ArrayList<>();
    HeartBeat item;
    ArrayList<ContactBean> recipientList;
    try {
      if (mGlobalVar.getLatest_AckId() != null) {
        acklist = mDataSource.getLatestAcknowledgeMsgs(mGlobalVar.getLatest_AckId());
      }
      if (acklist != null && acklist.size() > 0) {

        for (int k = 0; k < rydeObjList.size(); k++) {
          item = rydeObjList.get(k);
          if (item.isMonitoring() && !item.isPaused()) {

            recipientList = item.getRecipientlist();
            for (int a = 0; a < recipientList.size(); a++) {
              String toPhone = (recipientList.get(a)).getIsoPhoneNo();

              for (int b = 0; b < acklist.size(); b++) {
                if (toPhone.equalsIgnoreCase(acklist.get(b).getToPhone())) {
                  if (acklist.get(b).getMsgRead().equalsIgnoreCase("Y")) {
                    recipientList.get(a).setDelivered(true);
                  } else {
                    recipientList.get(a).setDelivered(false);
                  }
                }
              }
            }
            item.setRecipientlist(recipientList);
            rydeObjList.set(k, item);
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
          }
        }
      }
    } catch (Exception ex) {
    }
  }

  /**
   * Redraws every row. It needs the adapter to exist.
   */
  public void updateArrival() {
    adapter.notifyDataSetChanged();
  }

  /**
   * Sends a START or STOP analytics event only when the isSendAnalytics boolean resource is true.
   */
  public void heartBeatStartStop(boolean val) {
    if (getResources().getBoolean(R.bool.isSendAnalytics)) {
      if (val) {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("HeartBeat-START").build());
      } else {
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("HeartBeat-STOP").build());
      }
    }
  }
}
