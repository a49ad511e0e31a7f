/*
 * Hosts the auto-ride booking screens: onCreate adds an AutoRideRequestFragment built from the
 * AutoRideBean intent extra, and loadFragment later replaces it with an AutorideInfoFragment after
 * a booking succeeds. A static counter tracks how many instances are alive; it goes up in onCreate
 * and down in onDestroy. Both back paths, the toolbar arrow and the hardware key, read that
 * counter and HomeScreen.isIsAppVisible(). They relaunch HomeScreen when this is the only instance
 * and the home screen is not visible, and otherwise simply finish.
 */
package com.renrelio.hybrid.autoride;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;

public class AutoRideActivity extends AppCompatActivity {

    /**
     * Number of live instances, shared by all of them; a value of 1 or less means this is the only
     * one.
     */
    public static int sAutoCounter = 0;

    @BindView(R.id.ib_backNavigate)
    ImageView back_arrow;
    @BindView(R.id.tv_header)
    TextView class_header;


    /**
     * Consumes the key by returning true. When this is the only instance and HomeScreen is not
     * visible, launchHomeScreen starts HomeScreen and also finishes this activity; otherwise this
     * activity just finishes.
     */
    private boolean handleBackkeyPress() {
        if (sAutoCounter <= 1 && !HomeScreen.isIsAppVisible()) {
            launchHomeScreen();
        } else {
            finish();
        }
        return true;
    }

    public void launchHomeScreen() {
        Intent intent = new Intent(getApplicationContext(),
                HomeScreen.class);
        // set the new task and clear flags
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags above replaces any existing flags, so it has to come before these addFlags
        // calls or it would wipe them.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces whatever is in content_layout with an AutorideInfoFragment built from bundle,
     * tagged "ridebooked".
     */
    public void loadFragment(Bundle bundle, String tag) {

        AutorideInfoFragment autorideInfoFragment = AutorideInfoFragment.newInstance(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_layout, autorideInfoFragment, "ridebooked")
                .commit();
    }

    @OnClick(R.id.ib_backNavigate)
    protected void onBackButtonClick() {
        // finish() only schedules destruction, so onDestroy has not yet decremented sAutoCounter
        // and the check below still counts this instance.
        finish();
        if (sAutoCounter <= 1 && !HomeScreen.isIsAppVisible())
            launchHomeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booksmsride);
        ButterKnife.bind(this);

        back_arrow.setVisibility(View.VISIBLE);
        class_header.setText(getString(R.string.book_autoride));
        // On a recreate the old instance's onDestroy has already decremented, so counting again
        // here keeps the total right.
        sAutoCounter++;

        // The fragment is added only on first creation, because after a recreate the fragment
        // manager restores the existing one and adding again would stack a duplicate. Without
        // extras the content area stays empty.
        if (savedInstanceState == null && getIntent().getExtras() != null) {
            AutoRideBean autoRideBean = (AutoRideBean) getIntent().getSerializableExtra(AutoRideRequestFragment.sAUTORIDEBEAN);

            Bundle bundle = new Bundle();
            bundle.putSerializable(AutoRideRequestFragment.sAUTORIDEBEAN, autoRideBean);
            AutoRideRequestFragment autoRideRequestFragment = AutoRideRequestFragment.newInstance(bundle);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_layout, autoRideRequestFragment, "autoride")
                    .commit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sAutoCounter--;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return handleBackkeyPress();
        else
            return super.onKeyUp(keyCode, event);
    }


}
