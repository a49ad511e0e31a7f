// Creating and managing QBeats: from the page's "createqbeat" through the destination search
// (the back end's place search) and the contacts (or an invite to share) to the QBeats list, then
// the list's own work: label, recipients, favourite, removal, one ride at a time, pause and stop,
// and a photo.
package com.renrelio.hybrid.qbeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.HomeScreen;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.heartbeat.ContactBean;
import com.renrelio.hybrid.heartbeat.EditRenreLioLabel;
import com.renrelio.hybrid.heartbeat.HeartBeat;
import com.renrelio.hybrid.heartbeat.HeartBeatScreen;
import com.renrelio.hybrid.heartbeat.HeartbeatRecipientsScreen;
import com.renrelio.hybrid.heartbeat.SelectDestinationFragment;
import com.renrelio.hybrid.heartbeat.UpdateRecipientScreen;
import com.renrelio.hybrid.sqlite.DataSource;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every test here runs on a device configuration 400dp wide and 2000dp tall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class QBeatsTest {

    /**
     * Only the latest toast is compared, so an earlier toast with the same text does not count.
     */
    private static boolean toast(AppHost host, int text) {
        return host.app.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends a down event and then an up event 50 ms later at point (1,1). It is used for a view
     * that reacts to touches rather than to performClick, such as the date field.
     */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Taps each row of a contacts list whose name is one of those given. */
    private static void pick(AppHost host, RecyclerView list, String... names) {
        // Each row is fetched through Beats.row before it is read. A name given here but missing
        // from the list is ignored, and every matching row is tapped once.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Beats.row(host, list, i);
            String name = ((TextView) row.findViewById(R.id.tv_contactName)).getText().toString();
            if (List.of(names).contains(name)) row.findViewById(R.id.rlItemparent).performClick();
        }
    }

    private static List<String> names(List<ContactBean> recipients) {
        List<String> out = new ArrayList<>();
        // Entries flagged by isEmptyContact are left out, so only real recipients are compared.
        for (ContactBean c : recipients) if (!c.isEmptyContact()) out.add(c.getName());
        return out;
    }

    @Test
    public void createAQBeatFromThePage() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Beats.signIn(host);
        // Signing in must already have synced the contacts, since the recipients screen reads
        // them.
        assertTrue(PreferencesManager.getInstance(host.app).getBooleanValue(AppUtils.CONTACT_SYNCED, false));
        Beats.page(home).nativeShowScreen("createqbeat");
        assertTrue(host.runUntil(() -> Beats.shown(host, SelectDestinationFragment.class) != null, 10000));
        View form = Beats.shown(host, SelectDestinationFragment.class).getView();
        EditText destination = form.findViewById(R.id.destination_location);
        TextView button = form.findViewById(R.id.bt_create_heartbeat);

        // An address the place search cannot resolve gives the enter_valid_address toast and does
        // not open the list.
        destination.setText("Atlantis");
        destination.requestFocus();
        button.performClick();
        assertTrue(host.runUntil(() -> toast(host, R.string.enter_valid_address), 10000));

        destination.setText("cape cod hospital");
        button.performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_destinationlist) != null, 10000));
        RecyclerView places = ShadowDialog.getLatestDialog().findViewById(R.id.lv_destinationlist);
        // The single place found shows its name and its street address, followed by Cancel.
        assertEquals(List.of("Cape Cod Hospital", "27 Park St, Hyannis, MA 02601, USA", "Cancel"),
                AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // The row is fetched before it is tapped, so the adapter has a view to click.
        Beats.row(host, places, 0);
        Beats.tap(places, 0);
        // Picking the place turns the create button into "next".
        assertTrue(host.runUntil(() -> button.getText().toString().equals(home.getString(R.string.next)), 5000));
        // The field then shows the place's street address, while the stored QBeat keeps the
        // place's name, as the stored address name checked below shows.
        assertEquals("27 Park St, Hyannis, MA 02601, USA", destination.getText().toString());

        touch(form.findViewById(R.id.et_current_date));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Tomorrow is set from today's calendar, so the date does not depend on when the test
        // runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) form.findViewById(R.id.et_label)).setText("Checkup");
        button.performClick();
        assertTrue(host.runUntil(() -> Beats.shown(host, HeartbeatRecipientsScreen.class) != null, 5000));
        View contacts = Beats.shown(host, HeartbeatRecipientsScreen.class).getView();
        RecyclerView list = contacts.findViewById(R.id.recipients_list);
        // The three synced contacts each show a name and a number. Ann's own entry appears as
        // "Ann|Oneil".
        assertTrue(host.runUntil(() -> list.getChildCount() == 3, 10000));
        assertEquals(List.of("Ann|Oneil", "2175550123", "Bob Reyes", "2175550124", "Carol Diaz", "2175550125"), AppHost.texts(list));

        contacts.findViewById(R.id.bt_inviteFriends).performClick();
        host.step();
        // The invite leaves the app as the latest outside intent. The SEND intent with its subject
        // is held inside it as EXTRA_INTENT.
        Intent invite = host.outside.get(host.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("android.intent.action.SEND Join me on RenreLio", invite.getAction() + " " + invite.getStringExtra(Intent.EXTRA_SUBJECT));
        // Done with no recipient chosen is refused with a toast.
        contacts.findViewById(R.id.bt_done).performClick();
        assertTrue(toast(host, R.string.youmustselectatleastonerecipient));
        pick(host, list, "Bob Reyes", "Carol Diaz");
        contacts.findViewById(R.id.bt_done).performClick();
        assertTrue(host.runUntil(() -> Beats.shown(host, HeartBeatScreen.class) != null
                && AppHost.texts(Beats.shown(host, HeartBeatScreen.class).getView()).contains("Checkup"), 10000));

        List<HeartBeat> beats = DataSource.getInstance(host.app).get_qHeartBeats();
        assertEquals(1, beats.size());
        HeartBeat beat = beats.get(0);
        // The label typed on the form, the place's name and the place's coordinates are what get
        // stored.
        assertEquals("Checkup Cape Cod Hospital 41.6494,-70.2827", beat.getLabel() + " " + beat.getAddressName() + " " + beat.getLat() + "," + beat.getLng());
        assertEquals(List.of("Bob Reyes", "Carol Diaz"), names(beat.getRecipientlist()));
        // Bob's contact is stored as registered and Carol's as not.
        assertTrue(beat.getRecipientlist().get(0).isRegistered());
        assertFalse(beat.getRecipientlist().get(1).isRegistered());
    }

    /** The list row of the QBeat with that label. */
    private static View rowOf(AppHost host, HeartBeatScreen screen, String label) {
        // Scans every row by its tv_label text. If no row matches, the error lists the texts that
        // are visible.
        RecyclerView list = Beats.list(screen);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Beats.row(host, list, i);
            if (((TextView) row.findViewById(R.id.tv_label)).getText().toString().equals(label)) return row;
        }
        throw new AssertionError("no QBeat " + label + " in " + AppHost.texts(list));
    }

    private static HeartBeat stored(AppHost host, String label) {
        // Reads the database on every call, so it reflects the latest change. It returns the first
        // QBeat with the label, or null when none has it.
        for (HeartBeat b : DataSource.getInstance(host.app).get_qHeartBeats()) if (label.equals(b.getLabel())) return b;
        return null;
    }

    @Test
    public void editTheLabelAndRecipientsThenRemove() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Beats.signIn(host);
        Beats.storeBeat(host, "Checkup", false);
        HeartBeatScreen screen = Beats.qbeats(host, home);

        // The row goes into edit mode first, and only then does tapping the label area open
        // EditRenreLioLabel.
        rowOf(host, screen, "Checkup").findViewById(R.id.bt_edit).performClick();
        rowOf(host, screen, "Checkup").findViewById(R.id.rl_innerlabel).performClick();
        assertTrue(host.runUntil(() -> Beats.shown(host, EditRenreLioLabel.class) != null, 5000));
        View edit = Beats.shown(host, EditRenreLioLabel.class).getView();
        ((EditText) edit.findViewById(R.id.et_labelName)).setText(" ");
        edit.findViewById(R.id.bt_done).performClick();
        assertTrue(toast(host, R.string.please_enter_label));
        host.step();
        ((EditText) edit.findViewById(R.id.et_labelName)).setText("Eye exam");
        edit.findViewById(R.id.bt_done).performClick();
        // The QBeats screen is looked up again after the label edit, and that new reference is
        // used from here on.
        screen = Beats.qbeatsShown(host);
        assertNotNull(stored(host, "Eye exam"));

        rowOf(host, screen, "Eye exam").findViewById(R.id.bt_edit).performClick();
        ViewGroup strip = rowOf(host, screen, "Eye exam").findViewById(R.id.ll_recipient);
        // The last item of the recipients strip opens UpdateRecipientScreen.
        strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.iv_recipient).performClick();
        assertTrue(host.runUntil(() -> Beats.shown(host, UpdateRecipientScreen.class) != null, 5000));
        View update = Beats.shown(host, UpdateRecipientScreen.class).getView();
        RecyclerView contacts = update.findViewById(R.id.lv_renrelioContact);
        assertTrue(host.runUntil(() -> contacts.getChildCount() == 3, 10000));
        pick(host, contacts, "Carol Diaz", "Ann|Oneil");
        update.findViewById(R.id.bt_done).performClick();
        screen = Beats.qbeatsShown(host);
        // After Carol Diaz and Ann|Oneil are tapped, the stored recipients are exactly Ann|Oneil
        // and Bob Reyes, in that order, with Carol gone.
        assertEquals(List.of("Ann|Oneil", "Bob Reyes"), names(stored(host, "Eye exam").getRecipientlist()));

        rowOf(host, screen, "Eye exam").findViewById(R.id.ib_favorite).performClick();
        assertTrue(stored(host, "Eye exam").isFavorite());
        rowOf(host, screen, "Eye exam").findViewById(R.id.bt_delete).performClick();
        AlertDialog remove = (AlertDialog) ShadowDialog.getLatestDialog();
        // For a favourite QBeat, the delete dialog shows the removefavoriteqbeat message.
        assertEquals(home.getString(R.string.removefavoriteqbeat), ((TextView) remove.findViewById(android.R.id.message)).getText().toString());
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> false, 200);
        assertTrue(toast(host, R.string.renrelio_deleted));
        assertTrue(DataSource.getInstance(host.app).get_qHeartBeats().isEmpty());
        // Removal empties both the database and the list's adapter.
        assertEquals(0, Beats.list(screen).getAdapter().getItemCount());
    }

    @Test
    public void oneRideAtATimePauseStopAndAPhoto() throws Exception {
        AppHost host = new AppHost();
        HomeScreen home = Beats.signIn(host);
        Beats.storeBeat(host, "Checkup", true);
        Beats.storeBeat(host, "Dentist", true);
        Beats.moveTo(host, Beats.MALL);
        HeartBeatScreen screen = Beats.qbeats(host, home);

        rowOf(host, screen, "Dentist").findViewById(R.id.ib_Camera).performClick();
        host.runUntil(() -> false, 200);
        // The camera request carries an EXTRA_OUTPUT URI. The test writes a 480 by 640 JPEG to
        // that path itself, as a camera would, before it returns RESULT_OK.
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(shot.getPath()))) {
            Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The app then starts the cropper. The test runs CropImageActivity with that intent and
        // passes its result code and intent back to home.
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        String photo = stored(host, "Dentist").getImg_data();
        assertNotNull(photo);
        // The stored photo must be base64 that decodes.
        assertNotNull(AppUtils.decodeBase64(photo));

        rowOf(host, screen, "Checkup").findViewById(R.id.bt_start).performClick();
        // Starting Checkup marks it as monitoring.
        assertTrue(host.runUntil(() -> stored(host, "Checkup").isMonitoring(), 5000));
        rowOf(host, screen, "Dentist").findViewById(R.id.bt_start).performClick();
        Dialog only = ShadowDialog.getLatestDialog();
        // While Checkup is monitoring, starting Dentist shows the cantchangeryde dialog.
        // Confirming that dialog leaves Dentist not monitoring.
        assertTrue(AppHost.texts(only.getWindow().getDecorView()).contains(home.getString(R.string.changerydedialog_cantchangeryde)));
        ((AlertDialog) only).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(stored(host, "Dentist").isMonitoring());

        // Pausing needs a confirming dialog, after which the button reads resume. Tapping it again
        // resumes with no dialog.
        rowOf(host, screen, "Checkup").findViewById(R.id.bt_resume).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> false, 200);
        assertTrue(stored(host, "Checkup").isPaused());
        assertEquals(home.getString(R.string.resume), ((TextView) rowOf(host, screen, "Checkup").findViewById(R.id.bt_resume)).getText().toString());
        rowOf(host, screen, "Checkup").findViewById(R.id.bt_resume).performClick();
        host.runUntil(() -> false, 200);
        assertFalse(stored(host, "Checkup").isPaused());

        // Tapping start on the ride that is monitoring, and confirming, stops it, and the button
        // reads letsgo again.
        rowOf(host, screen, "Checkup").findViewById(R.id.bt_start).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.runUntil(() -> false, 200);
        assertFalse(stored(host, "Checkup").isMonitoring());
        assertEquals(home.getString(R.string.letsgo), ((TextView) rowOf(host, screen, "Checkup").findViewById(R.id.bt_start)).getText().toString());
    }
}
