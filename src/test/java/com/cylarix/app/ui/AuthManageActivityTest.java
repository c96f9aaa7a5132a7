/*
 * Tests SetEmployeeAuthActivity, the per-staff permission screen opened from AuthManageActivity's
 * list. Its nine switch rows map to bits of a mask carried as the decimal auth string in the
 * WorkManageAuthInfo extra. Leaving the screen, by the left button or by back, saves the mask; the
 * tests read it back by opening the same person again from a freshly built list, so each check
 * sees what the server stored. Failed saves are covered too, both offline and with a bad token.
 */
package com.cylarix.app.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.models.WorkManageAuthModel;
import com.cylarix.app.ui.activity.AuthManageActivity;
import com.cylarix.app.ui.activity.MainActivity;
import com.cylarix.app.ui.activity.SetEmployeeAuthActivity;
import com.cylarix.app.ui.view.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthManageActivityTest extends AppTestSupport {
    /** The nine rows of SetEmployeeAuthActivity, row i owning bit 1 << i. */
    private static final int[] ROWS = {R.id.id_for_auth_manage_revenue_rl, R.id.id_for_auth_manage_statement_rl,
            R.id.id_for_auth_manage_income_rl, R.id.id_for_auth_manage_catory_rl, R.id.id_for_auth_manage_employment_rl,
            R.id.id_for_auth_manage_employee_records_rl, R.id.id_for_auth_manage_appoint_records_rl,
            R.id.id_for_auth_manage_out_records_rl, R.id.id_for_auth_manage_add_out_records_rl};

    @Test
    public void leavingSavesTheMaskAndReopeningShowsIt() throws Exception {
        loginAdmin();
        Intent intent = openStaff("张伟");
        long before = mask(intent);
        SetEmployeeAuthActivity screen = Robolectric.buildActivity(SetEmployeeAuthActivity.class, intent).setup().get();
        assertEquals("张伟的权限", ((TextView) screen.findViewById(R.id.middle)).getText().toString());
        switchOf(screen, 6).performClick();
        screen.findViewById(R.id.left).performClick();

        // Switch 6 owns bit 64, so the saved mask is the old one with that bit flipped; the save
        // is asynchronous, hence the polling.
        waitFor(() -> mask(openStaff("张伟")) == (before ^ 64));
        SetEmployeeAuthActivity reopened = Robolectric.buildActivity(SetEmployeeAuthActivity.class, openStaff("张伟")).setup().get();
        // Switch state is 1 for a set bit, so a bit that was clear before now shows 1.
        assertEquals((before & 64) == 0 ? 1 : 0, switchOf(reopened, 6).getState());
        offline(() -> {
            // Leaving with every request sent to a closed port must report a failed save.
            assertEquals("保存失败~", toastAfter(() -> reopened.findViewById(R.id.left).performClick()));
            return null;
        });
        SetEmployeeAuthActivity refused = Robolectric.buildActivity(SetEmployeeAuthActivity.class, openStaff("张伟")).setup().get();
        String token = MainActivity.authInfo.getToken();
        // authInfo is static, so finally restores the real token for later tests in the same JVM.
        MainActivity.authInfo.setToken("not-a-token");
        try {
            assertEquals("登录已失效，请重新登录 (bad token)", toastAfter(() -> refused.findViewById(R.id.left).performClick()));
        } finally {
            MainActivity.authInfo.setToken(token);
        }
    }

    @Test
    public void eachSwitchShowsSetsAndClearsItsOwnBit() throws Exception {
        loginAdmin();
        // Round one flips all nine bits and round two flips them back, leaving the mask as it was
        // before the test.
        for (int round = 0; round < 2; round++) {
            Intent intent = openStaff("陈磊");
            long before = mask(intent);
            SetEmployeeAuthActivity screen = Robolectric.buildActivity(SetEmployeeAuthActivity.class, intent).setup().get();
            for (int i = 0; i < ROWS.length; i++) {
                // Bit i of the mask gives row i's state; for example a mask of 5 turns on rows 0
                // and 2.
                assertEquals("row " + i, (before >> i) & 1, switchOf(screen, i).getState());
                switchOf(screen, i).performClick();
                assertEquals("row " + i, ((before >> i) & 1) ^ 1, switchOf(screen, i).getState());
            }
            // Two more taps on row 2 cancel out, so the saved mask still differs in exactly the
            // nine bits; 511 has all nine set.
            switchOf(screen, 2).performClick();
            switchOf(screen, 2).performClick();
            screen.onBackPressed();
            waitFor(() -> mask(openStaff("陈磊")) == (before ^ 511));
        }
    }

    /** Opens the permissions list and taps the person; returns the SetEmployeeAuthActivity intent. */
    private static Intent openStaff(String name) throws Exception {
        AuthManageActivity list = Robolectric.buildActivity(AuthManageActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.id_for_list_view);
        waitFor(() -> texts(rows).contains(name));
        clickRow(rows, name);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SetEmployeeAuthActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Long.parseLong throws if the auth string is not a decimal number.
     */
    private static long mask(Intent intent) {
        return Long.parseLong(((WorkManageAuthModel.WorkManageAuthInfo) intent.getSerializableExtra("data")).getAuth());
    }

    private static SwitchView switchOf(SetEmployeeAuthActivity screen, int row) {
        return screen.findViewById(ROWS[row]).findViewById(R.id.id_for_auth_manage_switch_view);
    }
}
