/*
 * Checks the appointment list in AppointInfoActivity after an admin login. Seeded rows show their
 * status; changing a time through the wheel picker popup, confirming a pending appointment, and
 * cancelling one after a dialog each reload the list with the new value. Every step polls the main
 * looper until a single row shows both the name and the expected text.
 */
package com.cylarix.app.ui;

import android.view.View;
import android.widget.ListView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.support.pickview.WheelView;
import com.cylarix.app.ui.activity.AppointInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen shows every row
public class AppointInfoActivityTest extends AppTestSupport {

    @Test
    public void changeTimeConfirmAndCancelReloadTheList() throws Exception {
        loginAdmin();
        AppointInfoActivity screen = Robolectric.buildActivity(AppointInfoActivity.class).setup().get();
        // The list view itself may not exist right after setup, so its presence is part of the
        // condition.
        waitFor(() -> screen.findViewById(R.id.id_for_list_view) != null
                && texts(screen.findViewById(R.id.id_for_list_view)).contains("孙先生"));
        ListView list = screen.findViewById(R.id.id_for_list_view);
        assertTrue(texts(row(list, "赵女士")).contains("待确认"));
        assertTrue(texts(row(list, "孙先生")).contains("已确认"));

        // Only the hour and minute wheels are set, to 7 and 5, so the expected time is today's
        // date with 07:05.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        row(list, "周女士").findViewById(R.id.id_for_pet_appoint_change_time).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(7);
        ((WheelView) picker.findViewById(R.id.min)).setCurrentItem(5);
        picker.findViewById(R.id.btnSubmit).performClick();
        // waitFor keeps polling because the new time appears only after the list reloads.
        waitFor(() -> shows(list, "周女士", today + " 07:05"));

        row(list, "赵女士").findViewById(R.id.id_for_pet_appoint_commit).performClick();
        waitFor(() -> shows(list, "赵女士", "已确认"));

        row(list, "孙先生").findViewById(R.id.id_for_pet_appoint_cancel).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Cancelling needs the dialog's "确定" button before anything is sent.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> shows(list, "孙先生", "已取消"));
        // Rescheduling left 周女士 pending; neither a time change nor the other rows' actions confirm
        // it.
        assertTrue(texts(row(list, "周女士")).contains("待确认"));
    }

    /** Whether the list shows a row with the name and the text. */
    private static boolean shows(ListView list, String name, String text) {
        // Only child views attached to the list are read, which is why the tall screen setting is
        // needed to have every row attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = texts(list.getChildAt(i));
            if (row.contains(name) && row.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
