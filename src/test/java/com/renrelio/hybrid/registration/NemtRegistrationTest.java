// NEMT self-registration from the side menu's Medicaid Trips (NEMTRegistrastionFragment): 40SU, the
// brokerage's getclientregioninfo (NemtServer), then 100U with the Medicaid client's ids.
package com.renrelio.hybrid.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.renrelio.hybrid.AppHost;
import com.renrelio.hybrid.R;
import com.renrelio.hybrid.utils.AppUtils;
import com.renrelio.hybrid.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class NemtRegistrationTest {

    @Test
    public void signedInUserRegistersForMedicaidTrips() throws Exception {
        AppHost host = AccountMenuTest.signedIn();
        AccountMenuTest.menu(host, R.string.base_menu_nemt);
        // Waits for the form and for the brokerage spinner to hold 3 entries, that is, until the
        // brokerage list has been filled.
        assertTrue(host.describe(), host.runUntil(() -> Ui.shown(host, NEMTRegistrastionFragment.class) != null
                && ((Spinner) Ui.shown(host, NEMTRegistrastionFragment.class).getView().findViewById(R.id.spinnerBrokerage)).getCount() == 3, 20000));
        View form = Ui.shown(host, NEMTRegistrastionFragment.class).getView();
        // Submitting the empty form stops at the MedicaId with a toast.
        Ui.click(form, R.id.bt_submit);
        assertEquals("Please enter MedicaId(MMIS Number)", ShadowToast.getTextOfLatestToast());

        Ui.type(form, R.id.et_MMIS, "MA7654321");
        Ui.click(form, R.id.et_DOB);
        // Sets the date on the DatePickerDialog that the DOB field just opened.
        RegisterUserTest.pickDate(1961, Calendar.APRIL, 12);
        Ui.click(form, R.id.cb_medicaid);
        Ui.click(form, R.id.cb_medicaid_pt);
        ((Spinner) form.findViewById(R.id.spinnerBrokerage)).setSelection(1);
        host.runUntil(() -> false, 500);
        Ui.click(form, R.id.bt_submit);
        // This MMIS number with this birth date is refused by the brokerage look-up.
        assertTrue(host.describe(), host.runUntil(() -> "Invalid MMIS Number/DOB".equals(ShadowToast.getTextOfLatestToast()), 20000));

        // Only the MMIS number changes; the date, both checkboxes and the brokerage stay as they
        // were from the first try.
        Ui.type(form, R.id.et_MMIS, "MA1234567");
        Ui.click(form, R.id.bt_submit);
        Store.User ann = host.store.user("annoneil");
        // Success shows on the back end as a client id for the user and in the app as the form
        // closing.
        assertTrue(host.describe(), host.runUntil(() -> "C1001".equals(ann.nemtClientId) && Ui.shown(host, NEMTRegistrastionFragment.class) == null, 20000));
        assertEquals("MA1234567", ann.medicaid);
        assertEquals("R7", ann.nemtRegionId);
        assertEquals("cp-demo", ann.portalId);
        PreferencesManager prefs = PreferencesManager.getInstance(host.app);
        // The app copies the ids into preferences and sets the home screen type to 1.
        assertEquals("MA1234567", prefs.getStringValue(AppUtils.MEDICAID, ""));
        assertEquals("C1001", prefs.getStringValue(AppUtils.NEMTCLIENTID, ""));
        assertEquals("DEMO", prefs.getStringValue(AppUtils.TENANTID, ""));
        assertEquals(1, prefs.getIntValue(AppUtils.HOMESCREENTYPE, 0));
    }
}
