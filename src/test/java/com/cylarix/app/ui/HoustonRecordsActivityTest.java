/*
 * Checks the income list against seeded income for today and the two days before. Each day that
 * has entries must get one row, in order from newest. A row starts with a date and Chinese weekday
 * header, then has three lines per entry: staff label, time and amount.
 */
package com.cylarix.app.ui;

import android.widget.ListView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.HoustonRecordsActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HoustonRecordsActivityTest extends AppTestSupport {

    @Test
    public void listsTheLastThreeDaysIncomeGroupedByDay() throws Exception {
        loginAdmin();
        ListView list = Robolectric.buildActivity(HoustonRecordsActivity.class).setup().get().findViewById(R.id.id_for_list_view);
        waitFor(() -> list.getAdapter().getCount() > 0);
        Map<String, String> staff = new HashMap<>();
        for (JsonElement s : clinicData().getAsJsonArray("staff")) {
            JsonObject o = s.getAsJsonObject();
            // Maps each userid to "name(role)", the label format the rows use.
            staff.put(o.get("userid").getAsString(), o.get("name").getAsString() + "(" + o.get("role").getAsString() + ")");
        }
        List<String> rows = rows(list);
        int row = 0;
        // Days with no seeded income have no row, so the row index advances only on non-empty
        // days.
        for (int back = 0; back <= 2; back++) {
            LocalDate day = LocalDate.now().minusDays(back);
            List<JsonObject> entries = seeded("income", day, day);
            if (entries.isEmpty()) {
                continue;
            }
            String text = rows.get(row++);
            // Locale.CHINA gives the full Chinese weekday name after the zero-padded month and
            // day.
            assertTrue(text, text.startsWith(String.format(Locale.US, "%02d月%02d日 %s\n", day.getMonthValue(),
                    day.getDayOfMonth(), day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA))));
            // One header line plus three per entry, so two entries give 7 lines; split drops the
            // trailing empty string.
            assertEquals(1 + 3 * entries.size(), text.split("\n").length);
            for (JsonObject e : entries) {
                assertTrue(text, text.contains(staff.get(e.get("staff").getAsString()) + "\n" + e.get("at").getAsString()
                        + "\n" + e.get("money").getAsString() + "\n"));
            }
        }
        // No rows may exist beyond those matched for the three days.
        assertEquals(row, rows.size());
    }
}
