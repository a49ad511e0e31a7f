/*
 * Shows the sign-in screens in one container. onCreate locks the drawer, hides the home button and
 * watches the back stack, then showStartScreen pushes the login screen and, for an active user,
 * the password update above it. loadFragment maps a key to a screen and pushes it as a back stack
 * entry named by that key; the SMS verification key instead starts a separate activity.
 * onBackPressed pops entries until only mBaseEntries remain, then closes the activity.
 */
package com.renrelio.hybrid.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.renrelio.hybrid.BaseActivity;
import com.renrelio.hybrid.BaseFragment;
import com.renrelio.hybrid.PrivacyPolicyFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.quon.InviteFriendsScreen;

/**
 * Hosts the login and registration screens, each opened by key through loadFragment. Started
 * with extras userid, loggedinuserid, phone and isuseractive "T", it opens the password update on
 * top of the login.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Back stack entries that back does not pop; the last one finishes the activity instead.
     */
    protected int mBaseEntries = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mDrawerLayout and mHomeButton are not declared in this class, so they come from
        // BaseActivity; locked closed, the drawer can't be swiped open on these screens.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mHomeButton.setVisibility(View.GONE);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // When a pop leaves the container empty, it is hidden so it doesn't cover the
                // layout beneath; loadFragment makes it visible again before each push.
                boolean shown = getSupportFragmentManager().findFragmentById(R.id.content_layout) != null;
                findViewById(R.id.content_layout).setVisibility(shown ? View.VISIBLE : View.GONE);
            }
        });
        showStartScreen(getIntent().getExtras());
    }

    protected void showStartScreen(Bundle extras) {
        getLayoutInflater().inflate(R.layout.activity_login_blank, (ViewGroup) findViewById(R.id.rlContainer), true);
        loadFragment(extras, "login");
        // The match ignores case, so "t" also counts, and a missing extra yields null, which
        // counts as no match. On a match two entries are pushed, and the first back press returns
        // to the login.
        if (extras != null && "T".equalsIgnoreCase(extras.getString("isuseractive"))) {
            loadFragment(extras, "updatepassword");
        }
    }

    @Override
    public void loadFragment(Bundle bundle, String key) {
        if (key == null) {
            return;
        }
        BaseFragment fragment = null;
        switch (key) {
            case "login":
                fragment = LoginFragment.newInstance(bundle);
                break;
            // This key pushes nothing: it starts SmsVerification with the bundle as extras and
            // leaves fragment null, so no transaction follows.
            case LoginFragment.SMSVERIFICATION:
                Intent intent = new Intent(this, SmsVerification.class);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                break;
            case "enterotp":
                fragment = EnterOTPScreen.newInstance(bundle);
                break;
            case "waitforsms":
                fragment = WaitForSmsFragment.newInstance(bundle);
                break;
            case "verificationfailed":
                fragment = SmsVerificationFailed.newInstance(bundle);
                break;
            case "selectcountry":
                fragment = SelectCountryScreen.newInstance(bundle);
                break;
            case "updatepassword":
                fragment = UpdatePassword.newInstance(bundle);
                break;
            case "registeruser":
                fragment = RegisterUserFragment.newInstance(bundle);
                break;
            case "privacypolicy":
                fragment = PrivacyPolicyFragment.newInstance(bundle);
                break;
            case "invitefriends":
                fragment = InviteFriendsScreen.newInstance(bundle);
                break;
            default:
                break;
        }
        if (fragment != null) {
            findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
            // The key serves as both the tag and the back stack name. commitAllowingStateLoss lets
            // the push go through after the activity has saved its state, but such a push can be
            // lost if the activity is recreated.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, fragment, key)
                    .addToBackStack(key).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // With mBaseEntries at 1, a count of 2 pops down to 1, while a count of 1 or 0 finishes
        // the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > mBaseEntries) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
