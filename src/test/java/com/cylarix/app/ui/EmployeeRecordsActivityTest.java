/*
 * Checks the employee list and one employee's day-by-day timeline against the seed data. The list
 * must hold one row per entry of the staff array in clinicData, in the same order. A click on the
 * row for userid "2" must start SpecialEmployeeActivity. That timeline must show what contents()
 * derives for today and, after one step back, for yesterday. Inside offline, a further step back
 * on the timeline and the same click on the list screen must each give the failure toast and leave
 * an empty list.
 */
package com.cylarix.app.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.EmployeeRecordsActivity;
import com.cylarix.app.ui.activity.SpecialEmployeeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmployeeRecordsActivityTest extends AppTestSupport {

    /** The seed data's work contents of user 2 on the day, newest first. */
    private static List<String> contents(LocalDate day) throws Exception {
        List<JsonObject> records = seeded("workrecords", day, day);
        // Only user "2" is kept, the same userid whose row the test later clicks.
        records.removeIf(r -> !r.get("userid").getAsString().equals("2"));
        // Sorts newest first by plain string comparison of "at", which matches time order only
        // while every value has the same fixed-width layout.
        records.sort((x, y) -> y.get("at").getAsString().compareTo(x.get("at").getAsString()));
        List<String> out = new ArrayList<>();
        records.forEach(r -> out.add(r.get("content").getAsString()));
        return out;
    }

    /**
     * Reduces each row to its last line, the part compared with contents(); with no adapter yet it
     * returns an empty list, so waitFor can poll before the first load.
     */
    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        if (list.getAdapter() != null) {
            for (String row : rows(list)) {
                String[] lines = row.split("\n");
                // For a row "a\nb\nc" this takes "c"; split drops trailing empty strings, so a row
                // ending in "\n" still yields its last non-empty line.
                out.add(lines[lines.length - 1]);
            }
        }
        return out;
    }

    @Test
    public void listsEveryEmployeeAndOpensOnesTimelineByDay() throws Exception {
        loginAdmin();
        EmployeeRecordsActivity a = Robolectric.buildActivity(EmployeeRecordsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.id_for_list_view);
        int staff = clinicData().getAsJsonArray("staff").size();
        // Waits until the adapter holds exactly one row per staff entry, not merely a first batch.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == staff);
        List<String> rows = rows(list);
        int lijing = -1;
        for (int i = 0; i < staff; i++) {
            JsonElement s = clinicData().getAsJsonArray("staff").get(i);
            // Each row must be name, role in literal parentheses, and a percentage with two
            // decimals, each followed by a newline; name and role go into the regex unescaped.
            assertTrue(rows.get(i), rows.get(i).matches(s.getAsJsonObject().get("name").getAsString()
                    + "\n\\(" + s.getAsJsonObject().get("role").getAsString() + "\\)\n\\d+\\.\\d\\d%\n"));
            // Keeps the last index whose userid is "2", and stays -1 if none matches.
            lijing = s.getAsJsonObject().get("userid").getAsString().equals("2") ? i : lijing;
        }
        // The position also serves as the item id.
        list.performItemClick(null, lijing, lijing);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SpecialEmployeeActivity.class.getName(), intent.getComponent().getClassName());
        SpecialEmployeeActivity timeline = Robolectric.buildActivity(SpecialEmployeeActivity.class, intent).setup().get();
        assertEquals("李静(主治医师)", ((TextView) timeline.findViewById(R.id.middle)).getText().toString());
        ListView records = timeline.findViewById(R.id.id_for_list_view);
        LocalDate day = LocalDate.now();
        List<String> today = contents(day);
        waitFor(() -> shown(records).equals(today));
        // The first row opens with the count of that day's items, so the header tracks the number
        // of records.
        assertTrue(rows(records).get(0).startsWith("共" + today.size() + "项工作\n"));
        // The left arrow moves the date one day back, and the date label must change to match.
        timeline.findViewById(R.id.id_for_income_statement_time_left).performClick();
        assertEquals(day.minusDays(1).toString(), ((TextView) timeline.findViewById(R.id.id_for_warm_income_statement_time)).getText().toString());
        List<String> yesterday = contents(day.minusDays(1));
        waitFor(() -> shown(records).equals(yesterday));
        // The lambda returns null because offline takes a value-returning callable.
        offline(() -> {
            assertEquals("加载失败~", toastAfter(() -> timeline.findViewById(R.id.id_for_income_statement_time_left).performClick()));
            assertEquals(new ArrayList<>(), shown(records));
            // The same view id on the list screen also triggers a load, which fails while offline
            // and leaves the adapter with zero rows.
            assertEquals("加载失败~", toastAfter(() -> a.findViewById(R.id.id_for_income_statement_time_left).performClick()));
            assertEquals(0, list.getAdapter().getCount());
            return null;
        });
    }
}
