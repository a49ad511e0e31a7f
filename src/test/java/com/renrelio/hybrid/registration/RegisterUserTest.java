// Signing up: the phone checked by SMS code, then RegisterUserFragment (100ID, 5E, 40SU, photo through the
// camera and the cropper, privacy policy, 100U, 20AUC, 5G); and a Medicaid member registering with the
// brokerage's region look-up (date of birth through DOBPickerFragment).
package com.renrelio.hybrid.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.PrivacyPolicyFragment;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

import javax.imageio.ImageIO;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterUserTest {

    /** The user leaves the field (its focus goes to the next one). */
    static void leave(View form, int id) {
        // Calls the field's focus listener directly with hasFocus false, which runs the form's
        // checks on leaving a field. It throws if the field has no focus listener.
        View field = form.findViewById(id);
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    /**
     * Takes the most recently shown dialog as the date picker, so it must run right after the
     * click that opens it. The month is zero-based, as in Calendar.
     */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void choose(ListView list, int row) {
        // Builds the row's view from the adapter and clicks it, with the row number as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void newUserChecksThePhoneThenRegistersWithAPhoto() throws Exception {
        AppHost host = Ui.host();
        SignInTest.ann(host);
        Ui.click(SignInTest.login(host).getView(), R.id.userid_sign_up_button);
        assertTrue(host.describe(), host.runUntilScreen(SmsVerification.class, 20000));
        View phone = host.current().getWindow().getDecorView();
        Ui.click(phone, R.id.bt_chooseCountry);
        ListView countries = Ui.shown(host, SelectCountryScreen.class).getView().findViewById(R.id.lv_countries);
        // Clicks the row whose ISO code is US, ignoring case.
        for (int i = 0; i < countries.getCount(); i++) {
            if (((Country) countries.getItemAtPosition(i)).getIsoCode().equalsIgnoreCase("US")) choose(countries, i);
        }
        // Gives the country list time to close; the result of this wait is not asserted.
        host.runUntil(() -> Ui.shown(host, SelectCountryScreen.class) == null, 5000);
        Ui.type(phone, R.id.et_Phone, "2175550188");
        Ui.click(phone, R.id.bt_submit);
        // Confirming the number dialog leads to a code SMS in the back end's outbox.
        Ui.press(host.app.getString(R.string.we_will_verify_number), "OK");
        assertTrue(host.describe(), host.runUntil(() -> Ui.shown(host, WaitForSmsFragment.class) != null, 20000));
        // The last outbox entry is that SMS: index 0 is the phone id and index 1 the text.
        String[] sms = host.store.outbox.get(host.store.outbox.size() - 1);
        assertEquals("US.2175550188", sms[0]);
        View wait = Ui.shown(host, WaitForSmsFragment.class).getView();
        // Removes every non-digit from the SMS text and types what remains as the code.
        Ui.type(wait, R.id.et_otp, sms[1].replaceAll("\\D", ""));
        Ui.click(wait, R.id.bt_verify);
        assertTrue(host.describe(), host.runUntil(() -> Ui.shown(host, RegisterUserFragment.class) != null, 20000));

        TextView agreement = Ui.shown(host, RegisterUserFragment.class).getView().findViewById(R.id.tv_agreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[1].onClick(agreement);
        assertTrue(host.runUntil(() -> Ui.shown(host, PrivacyPolicyFragment.class) != null, 5000));
        // The policy is loaded from the app's assets at its privacy anchor.
        assertEquals("file:///android_asset/RenreLioLegal.html#Privacy-Policy",
                shadowOf((android.webkit.WebView) Ui.shown(host, PrivacyPolicyFragment.class).getView().findViewById(R.id.webview)).getLastLoadedUrl());
        // Back returns from the policy to the registration form.
        host.current().onBackPressed();
        assertTrue(host.runUntil(() -> Ui.shown(host, RegisterUserFragment.class) != null, 5000));

        View form = Ui.shown(host, RegisterUserFragment.class).getView();
        Ui.type(form, R.id.et_Name, "Bob");
        Ui.type(form, R.id.et_LastName, "Stone");
        Ui.type(form, R.id.et_UserId, "AnnOneil");
        // Leaving the user id field runs the availability check. A taken id shows a dialog and
        // empties the field, so a new id must be typed.
        leave(form, R.id.et_UserId);
        assertTrue(host.describe(), host.runUntil(() -> Ui.dialog("This User ID is already taken") != null, 20000));
        assertEquals("", ((TextView) form.findViewById(R.id.et_UserId)).getText().toString());
        Ui.type(form, R.id.et_UserId, "bobstone");
        leave(form, R.id.et_UserId);
        Ui.type(form, R.id.et_EmailId, "ann@example.com");
        // The email check works the same way: an address already in use shows
        // txt_email_already_exist and empties the field.
        leave(form, R.id.et_EmailId);
        String emailTaken = host.app.getString(R.string.txt_email_already_exist);
        assertTrue(host.describe(), host.runUntil(() -> Ui.dialog(emailTaken) != null, 20000));
        assertEquals("", ((TextView) form.findViewById(R.id.et_EmailId)).getText().toString());
        Ui.type(form, R.id.et_EmailId, "bob@example.com");
        Ui.type(form, R.id.et_password, "adeyemi1");
        Ui.click(form, R.id.bt_letsgo);
        // adeyemi1 has no uppercase letter, so Let's go shows the password rule dialog and
        // registration does not go on.
        assertNotNull(host.describe(), Ui.dialog("8 to 20 characters long and contain at least one uppercase letter, one lowercase letter"));

        // The photo is tapped twice with 300 ms in between, and the Add Photo dialog is only
        // looked for after the second tap.
        Ui.click(form, R.id.iv_profilepic);
        host.runUntil(() -> false, 300);
        Ui.click(form, R.id.iv_profilepic);
        // Row 0 of the Add Photo list asks for the camera. The shadow records the intent instead
        // of opening a camera.
        choose(((AlertDialog) Ui.dialog(host.app.getString(R.string.txt_add_photo))).getListView(), 0);
        Activity screen = host.current();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 480 by 640 JPEG under .renrelio/images, named by the last path segment of the
        // output Uri the app chose, so the result handler finds an image there.
        try (OutputStream photo = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), ".renrelio/images/" + output.getLastPathSegment()))) {
            ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        }
        // RESULT_OK goes back to the same activity. The wait then needs that activity to be
        // current again and the form's picture to be set.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ImageView picture = form.findViewById(R.id.iv_profilepic);
        assertTrue(host.describe(), host.runUntil(() -> host.current() == screen && picture.getDrawable() != null, 20000));

        // BobStone12 meets the rule: 10 characters, with both uppercase and lowercase letters.
        Ui.type(form, R.id.et_password, "BobStone12");
        Ui.click(form, R.id.bt_letsgo);
        assertTrue(host.describe(), host.runUntilScreen(HomeScreen.class, 30000));
        Store.User bob = host.store.user("bobstone");
        // The back end keeps the first and last name joined by a vertical bar, and the phone
        // without the US prefix.
        assertEquals("BobStone12", bob.password);
        assertEquals("Bob|Stone", bob.name);
        assertEquals("bob@example.com", bob.email);
        assertEquals("2175550188", bob.phone);
        PreferencesManager prefs = PreferencesManager.getInstance(host.app);
        assertEquals("Y", prefs.getStringValue(AppUtils.DEVICE_REGISTERED, "N"));
        // The chosen photo is kept in preferences as a string of more than 100 characters.
        assertTrue(prefs.getStringValue(AppUtils.ImageData, "").length() > 100);
    }

    @Test
    public void medicaidMemberIsFoundByTheBrokerageAndRegisters() throws Exception {
        AppHost host = Ui.host();
        SignInTest.login(host);
        PreferencesManager prefs = PreferencesManager.getInstance(host.app);
        // Stores the phone and ISO code that the SMS step would have left. loadFragment with the
        // tag registeruser then opens the form directly.
        prefs.setValue(AppUtils.USERPHONE, "2175550199");
        prefs.setValue(AppUtils.USERISOCODE, "US");
        ((LoginActivity) host.current()).loadFragment(null, "registeruser");
        assertTrue(host.describe(), host.runUntil(() -> Ui.shown(host, RegisterUserFragment.class) != null
                && ((Spinner) Ui.shown(host, RegisterUserFragment.class).getView().findViewById(R.id.spinnerBrokerage)).getCount() == 3, 20000));
        View form = Ui.shown(host, RegisterUserFragment.class).getView();
        Ui.type(form, R.id.et_Name, "Ann");
        Ui.type(form, R.id.et_LastName, "Oneil");
        Ui.type(form, R.id.et_UserId, "annoneil");
        leave(form, R.id.et_UserId);
        Ui.type(form, R.id.et_EmailId, "ann@example.com");
        Ui.type(form, R.id.et_password, "Secret99");
        // Ticks both Medicaid checkboxes, the same two the NEMT form uses.
        Ui.click(form, R.id.cb_medicaid);
        Ui.click(form, R.id.cb_medicaid_pt);
        Ui.type(form, R.id.et_MMIS, "MA7654321");
        Ui.click(form, R.id.et_DOB);
        pickDate(1961, Calendar.APRIL, 12);
        ((Spinner) form.findViewById(R.id.spinnerBrokerage)).setSelection(1);
        host.runUntil(() -> false, 500);
        Ui.click(form, R.id.bt_letsgo);
        // The first MMIS number fails the look-up, so a toast is shown and the form stays open.
        assertTrue(host.describe(), host.runUntil(() -> "Invalid MMIS Number/DOB".equals(ShadowToast.getTextOfLatestToast()), 20000));

        // A known MMIS number with the same birth date lets the registration finish.
        Ui.type(form, R.id.et_MMIS, "MA1234567");
        Ui.click(form, R.id.bt_letsgo);
        assertTrue(host.describe(), host.runUntilScreen(HomeScreen.class, 30000));
        Store.User ann = host.store.user("annoneil");
        assertEquals("MA1234567", ann.medicaid);
        assertEquals("C1001", ann.nemtClientId);
        assertEquals("R7", ann.nemtRegionId);
        // The picked date, 12 April 1961, is stored as MM/dd/yyyy, giving 04/12/1961.
        assertEquals("04/12/1961", ann.dob);
        assertEquals("cp-demo", ann.portalId);
        assertEquals("MA1234567", prefs.getStringValue(AppUtils.MEDICAID, ""));
        assertEquals("DEMO", prefs.getStringValue(AppUtils.TENANTID, ""));
        assertEquals(1, prefs.getIntValue(AppUtils.HOMESCREENTYPE, 0));
    }
}
