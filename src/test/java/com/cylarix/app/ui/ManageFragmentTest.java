/*
 * Checks the manage tab for admin and non-admin logins. The admin sees the hospital details and
 * the business hours from authInfo, and can set new hours with the wheel picker. A later login
 * must return those hours, and the admin entries must open their screens. The non-admin gets a
 * refusal toast and no started screen for every restricted view, but can still open hospital info.
 * The last test recreates MainActivity from saved state and destroys it before its views exist.
 */
package com.cylarix.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.support.pickview.WheelView;
import com.cylarix.app.ui.activity.AuthManageActivity;
import com.cylarix.app.ui.activity.FixOutActivity;
import com.cylarix.app.ui.activity.HospitalInfoActivity;
import com.cylarix.app.ui.activity.MainActivity;
import com.cylarix.app.ui.activity.SetAppointTimeActivity;
import com.cylarix.app.ui.activity.WorkSaturationMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageFragmentTest extends AppTestSupport {
    /**
     * Parallel to ADMIN_SCREENS: clicking entry i must start screen i.
     */
    private static final int[] ADMIN_ENTRIES = {R.id.id_for_hospital_auth_rl, R.id.id_for_hospital_work_saturation_rl,
            R.id.id_for_hospital_work_fix_out_rl, R.id.id_for_hospital_appoint_rl};
    private static final Class<?>[] ADMIN_SCREENS = {AuthManageActivity.class, WorkSaturationMainActivity.class,
            FixOutActivity.class, SetAppointTimeActivity.class};

    @Test
    public void showsTheHospitalAndAdminSetsHoursThatTheNextLoginReturns() throws Exception {
        MainActivity activity = manageTab(loginAdmin());
        assertEquals("安心宠物医院", text(activity, R.id.id_for_hospital_name));
        assertEquals("010-6235-7788", text(activity, R.id.id_for_hospital_tel));
        assertEquals("北京市海淀区学院路 18 号", text(activity, R.id.id_for_hospital_address));
        // The shown hours are begin~end, each formatted with hhmm from the seconds stored in
        // authInfo.
        assertEquals(hhmm(MainActivity.authInfo.getBusinessbegintime()) + "~" + hhmm(MainActivity.authInfo.getBusinessendtime()),
                text(activity, R.id.id_for_hospital_work_time));

        activity.findViewById(R.id.id_for_hospital_work_time_rl).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        int[] wheels = {R.id.hour_start, R.id.min_start, R.id.hour_end, R.id.min_end};
        // Hour and minute items 7, 45, 21 and 5 must display as "07:45~21:05".
        int[] values = {7, 45, 21, 5};
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) picker.getContentView().findViewById(wheels[i])).setCurrentItem(values[i]);
        }
        picker.getContentView().findViewById(R.id.btnSubmit).performClick();
        assertFalse(picker.isShowing());
        assertEquals("07:45~21:05", text(activity, R.id.id_for_hospital_work_time));
        // Waits until authInfo carries the new begin time, which shows the save has completed.
        waitFor(() -> "07:45".equals(hhmm(MainActivity.authInfo.getBusinessbegintime())));

        // A fresh login reads the hours again, so this checks they were stored rather than only
        // displayed.
        MainActivity next = manageTab(loginAdmin());
        assertEquals("07:45", hhmm(MainActivity.authInfo.getBusinessbegintime()));
        assertEquals("21:05", hhmm(MainActivity.authInfo.getBusinessendtime()));
        assertEquals("07:45~21:05", text(next, R.id.id_for_hospital_work_time));

        // These clicks go to the first activity, which still serves the admin screens after the
        // second login.
        for (int i = 0; i < ADMIN_ENTRIES.length; i++) {
            activity.findViewById(ADMIN_ENTRIES[i]).performClick();
            assertEquals(ADMIN_SCREENS[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void nonAdminIsRefusedAllButHospitalInfo() throws Exception {
        MainActivity activity = manageTab(login("lijing", "lijing123"));
        // Both the hours row and its text view must refuse a non-admin.
        int[] refused = {R.id.id_for_hospital_work_time_rl, R.id.id_for_hospital_work_time, ADMIN_ENTRIES[0],
                ADMIN_ENTRIES[1], ADMIN_ENTRIES[2], ADMIN_ENTRIES[3]};
        for (int id : refused) {
            // The reset makes sure each assertion sees this click's toast and not one left from an
            // earlier click.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertEquals("只有管理员才有该权限~", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The picker either was never created or is not showing.
        assertTrue(picker == null || !picker.isShowing());
        activity.findViewById(R.id.id_for_hospital_info).performClick();
        assertEquals(HospitalInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void restoredTabsMayCloseBeforeTheirViewsExist() throws Exception {
        Intent login = loginAdmin();
        Bundle saved = new Bundle();
        // Saves the state of a fully set-up activity.
        Robolectric.buildActivity(MainActivity.class, login).setup().saveInstanceState(saved);
        // Creates a new activity from that bundle and destroys it without starting it; the test
        // passes if nothing throws.
        Robolectric.buildActivity(MainActivity.class, login).create(saved).destroy();
    }

    private static MainActivity manageTab(Intent login) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        activity.findViewById(R.id.id_for_main_manage).performClick();
        waitFor(() -> true);
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String hhmm(String seconds) {
        // Turns the seconds into milliseconds and formats them as HH:mm in the default time zone.
        return new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
    }
}
