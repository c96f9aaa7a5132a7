/*
 * Tests the weekday chooser for appointments: tapping a day's row toggles its mark, and the save
 * button stores the chosen days as a bit mask that save reads back from the server object by
 * reflection. One test picks Monday and Sunday, expects 65 (1 + 64), then expects the failure
 * toast when saving offline. The other picks each day alone to show that Monday is bit 0 and
 * Sunday is bit 6, and checks that a second tap clears a day.
 */
package com.cylarix.app.ui;

import android.view.View;
import android.widget.ListView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.SetAppointTimeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen shows every row
public class SetAppointTimeActivityTest extends AppTestSupport {
    /**
     * Day labels in list order, Monday first; the day at index i is bit 1 << i of the saved mask.
     */
    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    @Test
    public void chosenDaysAreSavedWithSave() throws Exception {
        loginAdmin();
        SetAppointTimeActivity screen = Robolectric.buildActivity(SetAppointTimeActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.id_for_list_view);
        tap(list, "周一");
        tap(list, "周日");
        for (String day : DAYS) {
            boolean chosen = day.equals("周一") || day.equals("周日");
            assertEquals(day, chosen ? View.VISIBLE : View.INVISIBLE,
                    row(list, day).findViewById(R.id.id_for_appoint_time_mark).getVisibility());
        }
        // Monday is bit 0 (1) and Sunday is bit 6 (64), so together they give 65.
        assertEquals("65", save(screen));
        offline(() -> {
            assertEquals("保存失败~", toastAfter(() -> screen.findViewById(R.id.right).performClick()));
            return null;
        });
    }

    @Test
    public void weekdayMaskRunsFromMondayOneToSundaySixtyFour() throws Exception {
        loginAdmin();
        SetAppointTimeActivity screen = Robolectric.buildActivity(SetAppointTimeActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.id_for_list_view);
        for (int i = 0; i < DAYS.length; i++) {
            tap(list, DAYS[i]);
            // Each day is tapped on, saved, then tapped off, so every pass starts with no days
            // chosen; for example, Wednesday at index 2 expects 4.
            assertEquals(DAYS[i], String.valueOf(1 << i), save(screen));
            tap(list, DAYS[i]);
        }
        // Every day was set and then cleared, so nothing is chosen and the mask is 0.
        assertEquals("0", save(screen));
        tap(list, "周二");
        tap(list, "周一");
        tap(list, "周一");
        // Tuesday stays (2) while Monday is set and cleared again, so only bit 1 remains.
        assertEquals("2", save(screen));
    }

    private static void tap(ListView list, String day) throws Exception {
        // Waits for all seven rows before and after the click, since clickRow needs the row's view
        // and the tap may rebuild the list.
        waitFor(() -> list.getChildCount() == 7);
        clickRow(list, day);
        waitFor(() -> list.getChildCount() == 7);
    }

    /** Taps 保存, waits for the answer and returns the mask the server then holds. */
    private static String save(SetAppointTimeActivity screen) throws Exception {
        screen.findViewById(R.id.right).performClick();
        // The save shows a dialog while its request runs; once that dialog closes, the server has
        // answered.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // No screen reads the mask back, so look at the stand-in server's data.
        Field clinic = server.getClass().getDeclaredField("clinic");
        clinic.setAccessible(true);
        Object data = clinic.get(server);
        Field hospital = data.getClass().getDeclaredField("hospital");
        hospital.setAccessible(true);
        // Reads while holding the data object's monitor, the same object the other tests lock to
        // hold off the server, so the read does not overlap work done under it.
        synchronized (data) {
            return ((JsonObject) hospital.get(data)).get("appointment").getAsString();
        }
    }
}
