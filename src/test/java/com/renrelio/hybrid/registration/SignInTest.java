// Signing in on LoginFragment (5G, 20AUC), the phone check of a new device (SmsVerification, 100UV, the code
// by SMS, SmsVerificationFailed, 100U), and recovering a forgotten user id (5ID) or password (5FP2, 5RP).
package com.renrelio.hybrid.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/**
 * The sign-in tests share one path: a host is built, Ann is added to its store, the app is
 * launched until the LoginFragment shows, and the form is driven through Ui, whose click idles the
 * main looper after each tap.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Launches the app and waits up to 30000 for a visible LoginFragment, failing with
     * host.describe() as the message, then returns that fragment so callers can reach its form
     * view.
     */
    static LoginFragment login(AppHost host) {
        host.launch();
        assertTrue(host.describe(), host.runUntil(() -> Ui.shown(host, LoginFragment.class) != null, 30000));
        return Ui.shown(host, LoginFragment.class);
    }

    /**
     * Types both fields before the tap, because the sign-in button checks the user id first and
     * then the password; Ui.click idles the main looper so the click's posted work has run when
     * this returns.
     */
    static void signIn(View form, String userId, String password) {
        Ui.type(form, R.id.userid, userId);
        Ui.type(form, R.id.password, password);
        Ui.click(form, R.id.userid_sign_in_button);
    }

    /**
     * Ann's password is Secret99 and her phone is stored with its country prefix as
     * "US.2175550123"; the "cityride" community marked "Y" is what the new-device test later
     * expects as the preferred community.
     */
    static Store.User ann(AppHost host) {
        Store.User u = host.store.addUser("annoneil", "Secret99", "US.2175550123", "Ann|Oneil", "ann@example.com");
        u.communities.put("cityride", "Y");
        return u;
    }

    @Test
    public void signInChecksTheFieldsAndThePassword() throws Exception {
        AppHost host = Ui.host();
        ann(host);
        View form = login(host).getView();
        // With both fields empty only the user id gets an error; the password error appears only
        // once a user id is typed, which shows the order of the checks.
        Ui.click(form, R.id.userid_sign_in_button);
        assertEquals(host.app.getString(R.string.error_userid_required), ((EditText) form.findViewById(R.id.userid)).getError().toString());
        Ui.type(form, R.id.userid, "annoneil");
        Ui.click(form, R.id.userid_sign_in_button);
        assertEquals(host.app.getString(R.string.error_password_required), ((EditText) form.findViewById(R.id.password)).getError().toString());

        // A password off by one character from the stored Secret99 must be refused by the store
        // and shown as a dialog, which is then dismissed so the next attempt starts from a clean
        // form.
        signIn(form, "annoneil", "Secret98");
        assertTrue(host.describe(), host.runUntil(() -> Ui.dialog("Invalid User ID or Password.") != null, 20000));
        Ui.press("Invalid User ID or Password.", "OK");

        // Pointing the QTIP address at a local address where the test expects nothing to answer
        // makes even the correct password end in the login_failed dialog, and the user stays on
        // LoginActivity.
        PreferencesManager.getInstance(host.app).setValue(AppUtils.resturi_QTIP, "https://127.0.0.1:9/QTIP_API/");
        signIn(form, "annoneil", "Secret99");
        String failed = host.app.getString(R.string.login_failed);
        assertTrue(host.describe(), host.runUntil(() -> Ui.dialog(failed) != null, 20000));
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void signInOnANewDeviceChecksThePhoneByCodeThenRegistersTheDevice() throws Exception {
        AppHost host = Ui.host();
        Store.User ann = ann(host);
        signIn(login(host).getView(), "annoneil", "Secret99");
        // Ann's device has not been registered yet, so a correct sign-in leads to SmsVerification
        // rather than home, and the phone field holds the number without its "US." prefix.
        assertTrue(host.describe(), host.runUntilScreen(SmsVerification.class, 20000));
        View screen = host.current().getWindow().getDecorView();
        assertEquals("2175550123", ((EditText) screen.findViewById(R.id.et_Phone)).getText().toString());

        Ui.click(screen, R.id.bt_submit);
        // Submitting first asks for confirmation in a we_will_verify_number dialog; only after its
        // OK is the code sent and WaitForSmsFragment shown.
        Ui.press(host.app.getString(R.string.we_will_verify_number), "OK");
        assertTrue(host.describe(), host.runUntil(() -> Ui.shown(host, WaitForSmsFragment.class) != null, 20000));
        // The store's outbox keeps each sent message as recipient then text; stripping every
        // non-digit from the text leaves the code, so a text like "Your code is 482913" gives
        // "482913".
        String[] sms = host.store.outbox.get(host.store.outbox.size() - 1);
        assertEquals("US.2175550123", sms[0]);
        String code = sms[1].replaceAll("\\D", "");
        View waiting = Ui.shown(host, WaitForSmsFragment.class).getView();
        // A wrong code on the waiting screen moves to SmsVerificationFailed; there a further wrong
        // code only raises the invalid_otp toast, and the real code goes on to home.
        Ui.type(waiting, R.id.et_otp, "000000");
        Ui.click(waiting, R.id.bt_verify);

        assertTrue(host.describe(), host.runUntil(() -> Ui.shown(host, SmsVerificationFailed.class) != null, 20000));
        View failed = Ui.shown(host, SmsVerificationFailed.class).getView();
        Ui.type(failed, R.id.et_otp, "000000");
        Ui.click(failed, R.id.bt_verify);
        assertEquals(host.app.getString(R.string.invalid_otp), ShadowToast.getTextOfLatestToast());
        Ui.type(failed, R.id.et_otp, code);
        Ui.click(failed, R.id.bt_verify);
        assertTrue(host.describe(), host.runUntilScreen(HomeScreen.class, 30000));

        // After the phone check the device is marked registered, the phone is kept without its
        // prefix, the store records the ANDROID_ID that Ui.host put in the settings as Ann's
        // deviceId, and her "Y" community becomes the preferred one.
        PreferencesManager prefs = PreferencesManager.getInstance(host.app);
        assertEquals("Y", prefs.getStringValue(AppUtils.DEVICE_REGISTERED, "N"));
        assertEquals("2175550123", prefs.getStringValue(AppUtils.USERPHONE, ""));
        assertEquals("9774d56d682e549c", ann.deviceId);
        assertEquals("cityride", prefs.getStringValue(AppUtils.PREFERREDCOMMUNITY, ""));
    }

    @Test
    public void forgottenUserIdIsFoundByEmailAndName() throws Exception {
        AppHost host = Ui.host();
        ann(host);
        LoginFragment login = login(host);
        // The can't-access dialog lists its choices; row 1 is clicked before Submit so that the
        // forgot_userid form opens.
        Ui.click(login.getView(), R.id.tvCantAccess);
        ListView choices = ((AlertDialog) Ui.dialog(host.app.getString(R.string.cant_access_account))).getListView();
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        Ui.press(host.app.getString(R.string.cant_access_account), "Submit");

        View form = Ui.dialog(host.app.getString(R.string.forgot_userid)).findViewById(R.id.send_emailid).getRootView();
        Ui.type(form, R.id.send_emailid, "ann@example.com");
        // "Anne" does not match the stored first name "Ann", so the request fails with
        // could_not_process_request; its OK brings the forgot_userid form back, which is why the
        // form is looked up and filled again.
        Ui.type(form, R.id.send_fname, "Anne");
        Ui.type(form, R.id.send_lname, "Oneil");
        Ui.press(host.app.getString(R.string.forgot_userid), "Send Request");
        String failed = host.app.getString(R.string.could_not_process_request);
        assertTrue(host.describe(), host.runUntil(() -> Ui.dialog(failed) != null, 20000));
        Ui.press(failed, "OK");

        form = Ui.dialog(host.app.getString(R.string.forgot_userid)).findViewById(R.id.send_emailid).getRootView();
        Ui.type(form, R.id.send_emailid, "ann@example.com");
        Ui.type(form, R.id.send_fname, "Ann");
        Ui.type(form, R.id.send_lname, "Oneil");
        Ui.press(host.app.getString(R.string.forgot_userid), "Send Request");
        assertTrue(host.describe(), host.runUntil(() -> Ui.dialog("Your User ID is annoneil.") != null, 20000));
        // The found user id is also sent to the email address in the store, here Ann's.
        assertEquals("ann@example.com", host.store.outbox.get(host.store.outbox.size() - 1)[0]);
    }

    @Test
    public void forgottenPasswordGivesATemporaryOneThatMustBeReplaced() throws Exception {
        AppHost host = Ui.host();
        Store.User ann = ann(host);
        PreferencesManager prefs = PreferencesManager.getInstance(host.app);
        // The stored user id and phone are set before launch; here Submit is pressed without
        // choosing a row, which opens the forgot_password form.
        prefs.setValue(AppUtils.USERID, "annoneil");
        prefs.setValue(AppUtils.USERPHONE, "2175550123");
        LoginFragment login = login(host);
        Ui.click(login.getView(), R.id.tvCantAccess);
        Ui.press(host.app.getString(R.string.cant_access_account), "Submit");
        View form = Ui.dialog(host.app.getString(R.string.forgot_password)).findViewById(R.id.send_userid).getRootView();
        Ui.type(form, R.id.send_userid, "annoneil");
        Ui.type(form, R.id.send_emailid, "ann@example.com");
        Ui.press(host.app.getString(R.string.forgot_password), "Send Request");
        assertTrue(host.describe(), host.runUntil(() -> Ui.dialog("A temporary password has been sent") != null, 20000));
        Ui.press("A temporary password has been sent", "OK");
        // The message text ends with the temporary password, and the store's password for Ann has
        // already been replaced by it, so the next sign-in uses ann.password.
        assertTrue(host.store.outbox.get(host.store.outbox.size() - 1)[1].endsWith(ann.password));

        // Signing in with the temporary password leads to UpdatePassword instead of home.
        signIn(login.getView(), "annoneil", ann.password);
        assertTrue(host.describe(), host.runUntil(() -> Ui.shown(host, UpdatePassword.class) != null, 20000));
        View update = Ui.shown(host, UpdatePassword.class).getView();
        String invalid = host.app.getString(R.string.invalid_password_error_message);
        // Each weak password breaks one rule: too short, no uppercase letter, no lowercase letter,
        // no digit; each must raise the invalid_password_error_message dialog.
        for (String weak : new String[]{"Short1", "nouppercase1", "NOLOWERCASE1", "NoDigitsHere"}) {
            Ui.type(update, R.id.etPassword, weak);
            Ui.type(update, R.id.etConfirmPassword, weak);
            Ui.click(update, R.id.btnSave);
            assertNotNull(weak, Ui.dialog(invalid));
        }
        // A valid password with a confirmation differing in its last digit must raise the mismatch
        // dialog instead.
        Ui.type(update, R.id.etPassword, "NewPass123");
        Ui.type(update, R.id.etConfirmPassword, "NewPass124");
        Ui.click(update, R.id.btnSave);
        assertNotNull(Ui.dialog(host.app.getString(R.string.password_mismatch_error_message)));

        Ui.type(update, R.id.etConfirmPassword, "NewPass123");
        Ui.click(update, R.id.btnSave);
        assertTrue(host.describe(), host.runUntil(() -> Ui.dialog("Your password has been updated.") != null, 20000));
        // Once saved, the store holds the new password, which is also kept in preferences as
        // USERPASSWORD, and the device counts as registered.
        assertEquals("NewPass123", ann.password);
        Ui.press("Your password has been updated.", "OK");
        assertTrue(host.describe(), host.runUntilScreen(HomeScreen.class, 30000));
        assertEquals("NewPass123", prefs.getStringValue(AppUtils.USERPASSWORD, ""));
        assertEquals("Y", prefs.getStringValue(AppUtils.DEVICE_REGISTERED, "N"));
    }
}
