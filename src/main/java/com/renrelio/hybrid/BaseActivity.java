/*
 * Shared base for the app's host activities. onCreate inflates the common layout, wires the
 * toolbar buttons and the side menu, and registers fragment callbacks. Those callbacks show or
 * hide the toolbar for each fragment and tell a fragment it is visible again after the back stack
 * shrinks. A side menu click maps the row position to a key in MENU_KEYS: dialogs and bus tracker
 * screens open directly, while the other keys trim the fragment back stack and call the subclass's
 * loadFragment. The Google API client is one static instance, built once and connected in onStart.
 */
package com.renrelio.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.renrelio.hybrid.bustracking.application.SharedPreferencesManager;
import com.renrelio.hybrid.bustracking.ui.announcements.AnnouncementActivity;
import com.renrelio.hybrid.bustracking.ui.demand_response.DemandResponseActivity;
import com.renrelio.hybrid.bustracking.ui.favorite_routes.FavoriteRoutesActivity;
import com.renrelio.hybrid.bustracking.ui.favorite_stops.FavoriteStopsActivity;
import com.renrelio.hybrid.bustracking.ui.transit_system.TransitSystemActivity;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.settings.SetFrequencyDialog;
import com.renrelio.hybrid.slidemenu.Item;
import com.renrelio.hybrid.slidemenu.MenuAdapter;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Base of the app's screen hosts: the toolbar (menu button, page title, favourite icon, search
 * view), the side menu in a drawer, the container R.id.rlContainer that a host adds its own layout
 * to, the Google API client and the location settings check.
 */
public abstract class BaseActivity extends AppCompatActivity implements FragmentCallback, ResultCallback<LocationSettingsResult> {

    /**
     * Request code given to startResolutionForResult in onResult when the location settings need
     * the user's consent.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Matched in onActivityResult against the camera result for the heartbeat photo, so the camera
     * must be started with this same code.
     */
    private static final int REQUEST_HEARTBEAT_PHOTO = 104;

    /**
     * Side menu rows, in order; the names are HomeScreen.loadFragment keys except for the
     * Medicaid trips entry, the bus tracker's four screens and the five dialogs.
     */
    private static final String[] MENU_KEYS = {"homescreen", "nemt", "widgets", "favorites", "futuretrips", "pasttrips",
            "buspasses", "community", "purchasedcards", "bustrackerscreen", "favoriteroutes", "favoritestops",
            "announcements", "demandresponse", "transactions", "mobilityprofile", "settings",
            "frequency", "callcenter", "switchtransportation", "logout", "exit"};
    /**
     * Positions of "homescreen" and "nemt" in MENU_KEYS; switchToHomeScreen picks one of them, so
     * they must follow any change in the array order.
     */
    private static final int MENU_HOME = 0;
    private static final int MENU_NEMT = 1;

    /**
     * Static, so one client is shared by every BaseActivity instance; onCreate builds it only
     * while it is still null.
     */
    public static GoogleApiClient mGoogleApiClient;

    public PreferencesManager mPreferencesManager;
    public DataSource mDataSource;
    /**
     * Read once in onCreate; 1 when no user type is stored.
     */
    public int mUserType;
    protected String rc_null = AppUtils.rc_null;
    public DrawerLayout mDrawerLayout;
    public SearchView mSearchView;
    public ImageView mHomeButton;
    public TextView mHomeTitleTextView;
    /**
     * Must be true before the crop for the heartbeat photo starts; onActivityResult resets it, so
     * only that one crop result goes to HeartBeatScreen.
     */
    public boolean isForHeartbeatPic;
    /**
     * Built in onCreate for high-accuracy location, with setAlwaysShow(true) so the settings
     * dialog is offered; the answer of the check arrives in onResult.
     */
    public LocationSettingsRequest locationSettingsRequest;

    private View mToolbar;
    private TextView mSubTitleTextView;
    private ImageView mFavoriteButton;
    private ImageView mCommunityImageView;
    private TextView mCommunityNameTextView;
    private ListView mMenuListView;
    /**
     * Page name shown in the "added to favorites" toast; it stays null until setFavoritePageName
     * is called.
     */
    private String mFavoritePageName;
    /**
     * Row that setIndexOfSelectedActivity marks as checked; it starts on Home and changes only in
     * setHomeScreenCheckedItem.
     */
    private int mSelectedIndex = MENU_HOME;
    /**
     * Back stack size after the last change; onBackStackChanged compares the new size against it
     * to tell a pop from a push.
     */
    private int mBackStackCount;

    /**
     * Subclasses show the screen for a menu key such as "homescreen" or "nemtregistration"; every
     * call in this class passes a null bundle.
     */
    public abstract void loadFragment(Bundle bundle, String key);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, since all of those ids
        // belong to base_activity.
        setContentView(R.layout.base_activity);

        mPreferencesManager = PreferencesManager.getInstance(this);
        mDataSource = DataSource.getInstance(this);
        mUserType = mPreferencesManager.getIntValue(AppUtils.USERTYPE, 1);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mToolbar = findViewById(R.id.base_toolbar);
        mHomeButton = findViewById(R.id.base_home_button);
        mHomeTitleTextView = findViewById(R.id.base_title);
        mSubTitleTextView = findViewById(R.id.base_subtitle);
        mFavoriteButton = findViewById(R.id.base_favorite);
        mSearchView = findViewById(R.id.base_search_view);
        mCommunityImageView = findViewById(R.id.base_community_image);
        mCommunityNameTextView = findViewById(R.id.base_community_name);
        mMenuListView = findViewById(R.id.base_menu_list);

        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
        mFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite goes to the fragment shown now; a fragment that is not a
                // BaseFragment gets neither the mark nor the toast.
                Fragment fragment = AppUtils.getActiveFragment(BaseActivity.this);
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).setPageFavorite();
                    AppUtils.showToast(getString(R.string.base_added_to_favorites, mFavoritePageName), BaseActivity.this);
                }
            }
        });
        // The stored user name uses "|" as a separator and is shown with spaces, e.g. "first|last"
        // becomes "first last".
        mSubTitleTextView.setText(mPreferencesManager.getStringValue(AppUtils.USERNAME, "").replace("|", " "));
        initMenu();
        setCommunityImage();

        // Only a BaseFragment placed in content_layout decides whether the toolbar shows; the
        // false flag keeps fragments nested inside other fragments from being reported.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
                if (f instanceof BaseFragment && f.getId() == R.id.content_layout) {
                    mToolbar.setVisibility(((BaseFragment) f).isRequireActionBar() ? View.VISIBLE : View.GONE);
                }
            }
        }, false);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                Fragment fragment = AppUtils.getActiveFragment(BaseActivity.this);
                // A count lower than last time means an entry was popped, so the fragment now on
                // top is told it is visible again; a push only updates the count.
                if (count < mBackStackCount && fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onFragmentVisible();
                }
                mBackStackCount = count;
            }
        });

        if (mGoogleApiClient == null) {
            // Built with the application context because the static client outlives any single
            // activity.
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext()).addApi(LocationServices.API).build();
        }
        LocationRequest locationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest).setAlwaysShow(true).build();
    }

    /**
     * The client is shared by all screens, so it is connected here and never disconnected.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    private void initMenu() {
        // The rows must stay in the same order as MENU_KEYS, because openMenuItem looks up the key
        // by row position; there are 22 of each.
        ArrayList<Item> items = new ArrayList<>();
        items.add(new Item(getString(R.string.base_menu_home), R.drawable.home));
        items.add(new Item(getString(R.string.base_menu_nemt), R.drawable.abookride_icon));
        items.add(new Item(getString(R.string.home_menu_shortcuts), R.drawable.home));
        items.add(new Item(getString(R.string.favorites), R.drawable.favorite_star));
        items.add(new Item(getString(R.string.future_trips), R.drawable.amanageride_icon));
        items.add(new Item(getString(R.string.past_trips), R.drawable.amanagequons_icon));
        items.add(new Item(getString(R.string.buspass_text), R.drawable.ic_bus));
        items.add(new Item(getString(R.string.base_menu_community), R.drawable.acommunity_icon));
        items.add(new Item(getString(R.string.base_menu_purchased_qcards), R.drawable.apayment_icon));
        items.add(new Item(getString(R.string.base_menu_bus_tracker), R.drawable.atracker_icon));
        items.add(new Item(getString(R.string.title_favorite_routes), 0));
        items.add(new Item(getString(R.string.title_favorite_stops), 0));
        items.add(new Item(getString(R.string.title_announcements), 0));
        items.add(new Item(getString(R.string.menu_demand_response), 0));
        items.add(new Item(getString(R.string.payments), R.drawable.apayment_icon));
        items.add(new Item(getString(R.string.base_menu_mobility_profile), 0));
        items.add(new Item(getString(R.string.base_menu_settings), 0));
        items.add(new Item(getString(R.string.base_menu_frequency), 0));
        items.add(new Item(getString(R.string.base_menu_callcenter), 0));
        items.add(new Item(getString(R.string.base_menu_switch_transportation), 0));
        items.add(new Item(getString(R.string.logout), 0));
        items.add(new Item(getString(R.string.exit), 0));

        mMenuListView.setAdapter(new MenuAdapter(this, items));
        mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed first, so a dialog or a new screen opens over the content
                // rather than over the menu.
                mDrawerLayout.closeDrawer(GravityCompat.START);
                openMenuItem(position);
            }
        });
        // Checks the Home row at start, because mSelectedIndex begins at MENU_HOME.
        setIndexOfSelectedActivity();
    }

    private void openMenuItem(int position) {
        // The position indexes MENU_KEYS directly, so a position past the 22 keys throws.
        String key = MENU_KEYS[position];
        // Keys for dialogs and separate activities return early, so the checked row stays on the
        // screen still shown; only fragment keys reach setHomeScreenCheckedItem at the end.
        switch (key) {
            case "logout":
                // The dialog puts the menu selection back itself
                new LogoutAppDialog(this).getDialog();
                return;
            case "exit":
                new ExitAppDialog(this).getDialog();
                // Checks again the row of the screen this activity still shows, in place of the
                // dialog's row.
                setIndexOfSelectedActivity();
                return;
            case "frequency":
                new SetFrequencyDialog(this).getDialog();
                setIndexOfSelectedActivity();
                return;
            case "callcenter":
                new ValidateCallCenterUserDialog(this).getDialog();
                setIndexOfSelectedActivity();
                return;
            case "switchtransportation":
                new SwitchTransportationDialog(this).getDialog();
                setIndexOfSelectedActivity();
                return;
            case "favoriteroutes":
                openBusTrackerScreen(FavoriteRoutesActivity.class);
                return;
            case "favoritestops":
                openBusTrackerScreen(FavoriteStopsActivity.class);
                return;
            case "announcements":
                openBusTrackerScreen(AnnouncementActivity.class);
                return;
            case "demandresponse":
                openBusTrackerScreen(DemandResponseActivity.class);
                return;
            case "homescreen":
                // Home empties the back stack completely before it loads.
                clearFragmentStack(0);
                loadFragment(null, key);
                break;
            case "nemt":
                String medicaid = mPreferencesManager.getStringValue(AppUtils.MEDICAID, rc_null);
                // When a Medicaid value is stored (neither null nor rc_null), the NEMT web app
                // opens on an emptied stack; otherwise one entry is kept and the registration form
                // is shown.
                if (medicaid != null && !medicaid.equalsIgnoreCase(rc_null)) {
                    // The web view's history is cleared, so going back does not return to pages
                    // from before the switch.
                    HomeScreen.sHomeScreen.mContentWebView.clearRecentHistory();
                    clearFragmentStack(0);
                    HomeScreen.sHomeScreen.loadNEMTApp(0, false);
                } else {
                    clearFragmentStack(1);
                    loadFragment(null, "nemtregistration");
                }
                break;
            default:
                // Any other fragment key keeps the bottom back stack entry and loads on top of it;
                // e.g. with three entries, two are popped first.
                clearFragmentStack(1);
                loadFragment(null, key);
                break;
        }
        setHomeScreenCheckedItem(position);
    }

    /**
     * The bus tracker's own screens need a transit system, as the tracker does: until one is
     * chosen, the transit system picker opens instead.
     */
    private void openBusTrackerScreen(Class<? extends Activity> screen) {
        boolean chosen = SharedPreferencesManager.getInstance().getSelectedSystem(this) != null;
        startActivity(new Intent(this, chosen ? screen : TransitSystemActivity.class));
        // The new screen is a separate activity, so the row of the screen this activity shows is
        // checked again.
        setIndexOfSelectedActivity();
    }

    /**
     * Opens the home the user chose as primary transportation: Medicaid trips or the home screen.
     */
    public void switchToHomeScreen() {
        // A HOMESCREENTYPE of 1 picks the NEMT row, and any other value, including the unset
        // default 0, picks Home. Going through openMenuItem also trims the stack and checks the
        // row.
        openMenuItem(mPreferencesManager.getIntValue(AppUtils.HOMESCREENTYPE, 0) == 1 ? MENU_NEMT : MENU_HOME);
    }

    public void setHomeScreenCheckedItem(int position) {
        mSelectedIndex = position;
        setIndexOfSelectedActivity();
    }

    /**
     * Marks the menu row of the screen shown, e.g. after a menu dialog was closed.
     */
    public void setIndexOfSelectedActivity() {
        mMenuListView.setItemChecked(mSelectedIndex, true);
    }

    public void setCommunityImage() {
        // The community logo comes from preferences, and the default logo is shown when no image
        // is stored, when it equals rc_null, or when decodeBase64 returns null.
        String image = mPreferencesManager.getStringValue(AppUtils.COMMUNITYIMAGEKEY, "");
        Bitmap bitmap = null;
        if (image.length() > 0 && !image.equalsIgnoreCase(rc_null)) {
            bitmap = AppUtils.decodeBase64(image);
        }
        if (bitmap != null) {
            mCommunityImageView.setImageBitmap(bitmap);
        } else {
            mCommunityImageView.setImageResource(R.drawable.img_community_default_logo);
        }
        mCommunityNameTextView.setText(mPreferencesManager.getStringValue(AppUtils.COMMUNITYNAMEKEY, ""));
    }

    public void setPageTitle(String title) {
        mHomeTitleTextView.setText(title);
    }

    /**
     * The subtitle line under the title names the signed-in user.
     */
    public void setSubTitleVisibility(boolean visible) {
        mSubTitleTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showFavoriteIcon(boolean show) {
        mFavoriteButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setFavoritePageName(String pageName) {
        mFavoritePageName = pageName;
    }

    public void clearSearchViewData() {
        mSearchView.setQuery("", false);
        mSearchView.clearFocus();
    }

    public void collapseSearchView() {
        mSearchView.setQuery("", false);
        // setIconified(true) collapses the search view to its icon, and the page title is made
        // visible in its place.
        mSearchView.setIconified(true);
        mHomeTitleTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Passes a request for the web page on to the screen shown.
     */
    public void sendRequestToWeb(String requestType, String data) {
        Fragment fragment = AppUtils.getActiveFragment(this);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).sendRequestToWeb(requestType, data);
        }
    }

    @Override
    public void hideFragmentContainer() {
        // content_layout is the frame whose BaseFragment decides the toolbar's visibility in
        // onCreate.
        findViewById(R.id.content_layout).setVisibility(View.GONE);
    }

    @Override
    public void showFragmentContainer() {
        findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void removeCurrentFragment() {
        // The pop happens synchronously, so the fragment underneath is active when this returns;
        // on an empty stack nothing happens.
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void clearFragmentStack(int pagesLeft) {
        // Pops one entry at a time until at most pagesLeft remain; e.g. 3 entries with pagesLeft 1
        // means two pops. Each pop fires onBackStackChanged, which calls onFragmentVisible on the
        // fragment it exposes.
        while (getSupportFragmentManager().getBackStackEntryCount() > pagesLeft) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Back key: closes the side menu if it is open, else goes back on the screen shown.
     */
    @Override
    public void handleBackButton() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (this == HomeScreen.sHomeScreen) {
            HomeScreen.sHomeScreen.handleBackkeyPress();
        } else {
            onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is consumed, so Activity's own onKeyUp, which would call onBackPressed, does
            // not run as well.
            handleBackButton();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Answer of the location settings check: asks the user to turn location on when that is
     * possible; the outcome comes back to onActivityResult with REQUEST_CHECK_SETTINGS.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult result) {
        Status status = result.getStatus();
        // No other status code needs action here, for example when the settings already allow
        // high-accuracy location.
        if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            try {
                status.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The QBeat photo: the camera shot (104) goes to HeartBeatScreen to be scaled and cropped,
     * and the cropped picture, marked by isForHeartbeatPic, back to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop results are taken only while isForHeartbeatPic is set. The flag is reset even when
        // the crop is cancelled, so a later crop is not taken for the heartbeat photo.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && isForHeartbeatPic) {
            isForHeartbeatPic = false;
            // The heartbeat screen is reached through its static instance, and the result is
            // dropped when that instance is null.
            if (resultCode == RESULT_OK && HeartBeatScreen.sHeartBeatScreen != null) {
                try {
                    // Loads the cropped image at full size from the Uri that the crop result
                    // carries.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                            CropImage.getActivityResult(data).getUri());
                    HeartBeatScreen.sHeartBeatScreen.handlePhotoResult(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_HEARTBEAT_PHOTO && resultCode == RESULT_OK
                && HeartBeatScreen.sHeartBeatScreen != null) {
            // Only a successful camera result starts processing; a cancelled shot does nothing.
            HeartBeatScreen.sHeartBeatScreen.processPhoto(true);
        }
    }
}
