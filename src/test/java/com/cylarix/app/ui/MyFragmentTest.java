/*
 * Drives the Me tab of the main screen under Robolectric: meTab builds a MainActivity from a login
 * intent, taps the Me tab button and returns the view of the MyFragment it finds, and
 * SetActivityTest reuses it. The test checks the name and role shown and follows the
 * notification-settings entry to SetNotificationActivity. It flips the income switch, types a new
 * daily count, leaves the screen, and reopens fresh instances until both changes come back. It
 * then opens the screen offline so its load fails, pauses it, and checks that a later open still
 * shows the saved count.
 */
package com.cylarix.app.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.MainActivity;
import com.cylarix.app.ui.activity.SetNotificationActivity;
import com.cylarix.app.ui.fragment.MyFragment;
import com.cylarix.app.ui.view.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends AppTestSupport {

    /** Opens the Me tab of a MainActivity for the login and returns the tab's view. */
    static View meTab(Intent login) throws Exception {
        // setup() takes the activity through create, start and resume, so the tab button exists
        // and can be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        main.findViewById(R.id.id_for_main_me).performClick();
        waitFor(() -> true);
        // Searches every fragment the manager holds instead of assuming a position; if no
        // MyFragment is found the test fails with an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    @Test
    public void showsNameAndRoleAndNotificationSettingsAreSavedOnLeaving() throws Exception {
        View me = meTab(login("lijing", "lijing123"));
        assertEquals("李静", ((TextView) me.findViewById(R.id.id_for_hospital_name)).getText().toString());
        assertEquals("主治医师", ((TextView) me.findViewById(R.id.id_for_hospital_detail)).getText().toString());
        me.findViewById(R.id.id_for_hospital_set_notification).performClick();
        // Under Robolectric the click only records the intent on the shadow, so the screen is
        // built by hand from that intent below.
        Intent intent = shadowOf((MainActivity) me.getContext()).getNextStartedActivity();
        assertEquals(SetNotificationActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SetNotificationActivity> screen = Robolectric.buildActivity(SetNotificationActivity.class, intent).setup();
        // The test treats "0" in the count field as not yet loaded, so it waits before reading the
        // switch; otherwise income could hold the state from before the load.
        waitFor(() -> !"0".equals(dayCount(screen.get()).getText().toString()));
        int income = incomeSwitch(screen.get()).getState();
        // A count that changes from run to run, so a value saved by an earlier run cannot satisfy
        // the checks below; a nanoTime remainder of 4321 gives 5321.
        String count = String.valueOf(1000 + System.nanoTime() % 9000);
        incomeSwitch(screen.get()).performClick();
        dayCount(screen.get()).setText(count);
        // No save button is pressed: the pause, stop and destroy sequence is what must carry the
        // new values to the server.
        screen.pause().stop().destroy();

        // Each try builds a fresh screen because the save lands later; it passes only when the
        // count matches and the switch is flipped (1 - income turns 0 into 1 and 1 into 0).
        waitFor(() -> {
            SetNotificationActivity again = Robolectric.buildActivity(SetNotificationActivity.class, intent).setup().get();
            waitFor(() -> !"0".equals(dayCount(again).getText().toString()));
            return count.equals(dayCount(again).getText().toString()) && incomeSwitch(again).getState() == 1 - income;
        });

        // A failed load leaves placeholders on screen; leaving must not send them over the saved settings.
        ActivityController<SetNotificationActivity> failed = Robolectric.buildActivity(SetNotificationActivity.class, intent);
        // toastAfter runs setup with the server unreachable and returns the toast text it raised.
        offline(() -> {
            assertEquals("加载失败~", toastAfter(failed::setup));
            return null;
        });
        failed.pause();
        Thread.sleep(500); // time for a save, were one sent, to land
        SetNotificationActivity reopened = Robolectric.buildActivity(SetNotificationActivity.class, intent).setup().get();
        // Passes only if the count saved earlier survived the failed screen's pause.
        waitFor(() -> count.equals(dayCount(reopened).getText().toString()));
    }

    private static EditText dayCount(SetNotificationActivity a) {
        return (EditText) a.findViewById(R.id.id_for_set_notification_day_reach_count).findViewById(R.id.id_for_work_saturation_count);
    }

    private static SwitchView incomeSwitch(SetNotificationActivity a) {
        return (SwitchView) a.findViewById(R.id.id_for_set_notification_income).findViewById(R.id.id_for_auth_manage_switch_view);
    }
}
