/*
 * Tests the work-saturation screens. The list screen shows staff, and tapping a row starts
 * SetSpecialWorkSaturationActivity with that person's work list in the "data" extra; the six
 * targets shown there are saved when the screen is left. openIntent reaches a person's screen
 * through the list, and edit types targets, leaves, and waits until a fresh list carries them.
 * shown reads targets from the screen and targetsOf reads them from the intent. A second test
 * holds the server's data lock while the list screen resumes, so the answers arrive late, and
 * expects no dialog left showing.
 */
package com.cylarix.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.models.WorkListModel;
import com.cylarix.app.ui.activity.SetSpecialWorkSaturationActivity;
import com.cylarix.app.ui.activity.WorkSaturationMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkSaturationMainActivityTest extends AppTestSupport {
    /** The rows for work types 101..106. */
    private static final int[] ROWS = {R.id.id_for_work_saturation_receive_rl, R.id.id_for_work_saturation_prescription_rl,
            R.id.id_for_auth_manage_catory_rl, R.id.id_for_auth_manage_employment_rl,
            R.id.id_for_auth_manage_out_records_rl, R.id.id_for_auth_manage_add_out_records_rl};

    @Test
    public void sixTargetsAreSavedOnLeaving() throws Exception {
        loginAdmin();
        String[] before = shown(openPerson("刘芳"));
        String[] after = new String[6];
        for (int i = 0; i < 6; i++) {
            // Each target is raised by its position plus one, so 10 becomes 11 in the first row
            // and 16 in the sixth; all six change by different amounts.
            after[i] = String.valueOf(Integer.parseInt(before[i]) + i + 1);
        }
        edit("刘芳", after);
        assertArrayEquals(after, shown(openPerson("刘芳")));
        edit("刘芳", before); // others' figures rest on the seed targets
        ActivityController<SetSpecialWorkSaturationActivity> screen =
                Robolectric.buildActivity(SetSpecialWorkSaturationActivity.class, openIntent("刘芳")).setup();
        offline(() -> {
            // Pausing sends the save, so with the server unreachable the pause itself raises the
            // failure toast.
            assertEquals("保存失败~", toastAfter(screen::pause));
            return null;
        });
    }

    @Test
    public void theListScreenResumedBeforeItsListArrivesLeavesNoDialogShowing() throws Exception {
        loginAdmin();
        // The server's private clinic field is read by reflection to get the object the next block
        // locks.
        Field clinic = server.getClass().getDeclaredField("clinic");
        clinic.setAccessible(true);
        synchronized (clinic.get(server)) { // the server answers once both requests are sent
            // Setup, pause and resume all run while the lock is held, so the resume happens before
            // any list answer can come back.
            Robolectric.buildActivity(WorkSaturationMainActivity.class).setup().pause().resume();
        }
        // Every dialog shown so far must be closed once the delayed answers land; a dialog left
        // open after the resume fails the test.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Sets the person's targets on the screen, leaves it and waits until the list hands them back. */
    private static void edit(String name, String[] targets) throws Exception {
        ActivityController<SetSpecialWorkSaturationActivity> controller =
                Robolectric.buildActivity(SetSpecialWorkSaturationActivity.class, openIntent(name)).setup();
        SetSpecialWorkSaturationActivity screen = controller.get();
        assertEquals(name + "的工作饱和度", ((TextView) screen.findViewById(R.id.middle)).getText().toString());
        for (int i = 0; i < 6; i++) {
            ((EditText) screen.findViewById(ROWS[i]).findViewById(R.id.id_for_work_saturation_count)).setText(targets[i]);
        }
        screen.findViewById(R.id.left).performClick();
        // The left button finishes the screen, but the controller still has to take it through
        // pause, stop and destroy.
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy(); // the save is sent when the screen pauses
        // Each try opens a new list screen, since only a fresh load puts the saved targets into
        // the intent.
        waitFor(() -> Arrays.equals(targets, targetsOf(openIntent(name))));
    }

    private static Intent openIntent(String name) throws Exception {
        WorkSaturationMainActivity list = Robolectric.buildActivity(WorkSaturationMainActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.id_for_list_view);
        waitFor(() -> texts(rows).contains(name));
        clickRow(rows, name);
        // The started intent carries the person's data, so it can open that person's screen or be
        // read by targetsOf.
        return shadowOf(list).getNextStartedActivity();
    }

    private static SetSpecialWorkSaturationActivity openPerson(String name) throws Exception {
        return Robolectric.buildActivity(SetSpecialWorkSaturationActivity.class, openIntent(name)).setup().get();
    }

    private static String[] targetsOf(Intent intent) {
        String[] targets = new String[6];
        for (WorkListModel.WorkListItem.EmployeeItemWorkList work
                : ((WorkListModel.WorkListItem) intent.getSerializableExtra("data")).getWorklist()) {
            // Work types 101 to 106 map to indices 0 to 5, so worktype "103" fills targets[2]; a
            // type outside that range throws.
            targets[Integer.parseInt(work.getWorktype()) - 101] = work.getWorktarget();
        }
        return targets;
    }

    private static String[] shown(SetSpecialWorkSaturationActivity screen) {
        String[] targets = new String[6];
        for (int i = 0; i < 6; i++) {
            targets[i] = ((EditText) screen.findViewById(ROWS[i]).findViewById(R.id.id_for_work_saturation_count)).getText().toString();
        }
        return targets;
    }
}
