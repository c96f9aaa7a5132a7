/*
 * Checks the staff-performance screen against the seed data. expected builds one row per staff
 * member with their income summed over a date range, and shown reads the list's rows sorted, so
 * the two compare as sorted lists. The test checks today's rows and the pie chart: one slice per
 * row with that row's name and amount, and a centre text with the total. It then uses the filter
 * popup to switch to week, day and month view and step the date, expecting the list for each new
 * period. Offline, stepping shows the load-failure toast and empties the list.
 */
package com.cylarix.app.ui;

import android.widget.ListView;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.StaffPerformanceActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.realm.implementation.RealmPieData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaffPerformanceActivityTest extends AppTestSupport {

    /** "name\n(role)\nmoney\n" rows, sorted, of the days' income per staff member from the seed data. */
    private static List<String> expected(LocalDate from, LocalDate to) throws Exception {
        // Maps each userid to the name and role text that starts a row, so income entries, which
        // carry the userid, can be grouped under it.
        Map<String, String> staff = new HashMap<>();
        for (JsonElement s : clinicData().getAsJsonArray("staff")) {
            JsonObject o = s.getAsJsonObject();
            staff.put(o.get("userid").getAsString(), o.get("name").getAsString() + "\n(" + o.get("role").getAsString() + ")\n");
        }
        // TreeMap keeps the rows in key order; merge adds up every entry that maps to the same
        // staff text.
        Map<String, Double> sums = new TreeMap<>();
        for (JsonObject e : seeded("income", from, to)) {
            sums.merge(staff.get(e.get("staff").getAsString()), e.get("money").getAsDouble(), Double::sum);
        }
        List<String> rows = new ArrayList<>();
        // Locale.US formatting keeps a dot as the decimal point, so 120.5 becomes "120.50".
        sums.forEach((k, v) -> rows.add(k + String.format(Locale.US, "%.2f", v) + "\n"));
        return rows;
    }

    private static List<String> shown(ListView list) {
        // A list with no adapter yet counts as empty, so waiting before the first load compares
        // against an empty list instead of failing.
        List<String> rows = list.getAdapter() == null ? new ArrayList<>() : rows(list);
        rows.sort(null);
        return rows;
    }

    @Test
    public void showsTheDaysStaffTotalsAndStepsByTheFilter() throws Exception {
        loginAdmin();
        StaffPerformanceActivity a = Robolectric.buildActivity(StaffPerformanceActivity.class).setup().get();
        ListView list = a.findViewById(R.id.id_for_list_view);
        LocalDate day = LocalDate.now();
        List<String> today = expected(day, day);
        waitFor(() -> shown(list).equals(today));
        RealmPieData pie = ((PieChart) a.findViewById(R.id.chart1)).getData();
        List<String> rows = rows(list);
        // rows(list) is read in screen order here, since slice i is checked against row i.
        assertEquals(rows.size(), pie.getDataSet().getEntryCount());
        double total = 0;
        for (int i = 0; i < rows.size(); i++) {
            // A row splits into name, "(role)" and amount, so row[2] is the money.
            String[] row = rows.get(i).split("\n");
            assertEquals(row[0], pie.getXVals().get(i));
            assertEquals(Double.parseDouble(row[2]), pie.getDataSet().getValue(i), 0.01);
            total += Double.parseDouble(row[2]);
        }
        assertEquals("总营收\n" + String.format(Locale.US, "%.2f", total),
                ((PieChart) a.findViewById(R.id.chart1)).getCenterText().toString());

        TextView date = a.findViewById(R.id.id_for_warm_income_statement_time);
        // Each step lists the popup item to pick, the arrow to press and the date change in days,
        // where 0 means one month back: week steps back 7, day steps forward 1, month steps back a
        // month.
        int[][] steps = {{R.id.id_for_cylarix_look_by_week, R.id.id_for_income_statement_time_left, -7},
                {R.id.id_for_cylarix_look_by_day, R.id.id_for_income_statement_time_right, 1},
                {R.id.id_for_cylarix_look_by_month, R.id.id_for_income_statement_time_left, 0}};
        for (int[] step : steps) {
            a.findViewById(R.id.right).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(step[0]).performClick();
            a.findViewById(step[1]).performClick();
            // Tracks the date the screen should show; after the week and day steps it is six days
            // before today.
            day = step[2] == 0 ? day.minusMonths(1) : day.plusDays(step[2]);
            assertEquals(day.toString(), date.getText().toString());
            // The period the list covers: a week ends on the shown date and starts six days
            // earlier, a month runs from its first to its last day, and a day is just itself.
            List<String> period = expected(step[2] == -7 ? day.minusDays(6) : step[2] == 0 ? day.withDayOfMonth(1) : day,
                    step[2] == 0 ? day.withDayOfMonth(day.lengthOfMonth()) : day);
            waitFor(() -> shown(list).equals(period));
        }
        // After the month step, the filter button is expected to show the month-view label.
        assertEquals("按月查看", ((TextView) a.findViewById(R.id.right)).getText().toString());
        offline(() -> {
            assertEquals("加载失败~", toastAfter(() -> a.findViewById(R.id.id_for_income_statement_time_right).performClick()));
            // A failed load must clear the list, not keep the previous month's rows.
            assertEquals(new ArrayList<>(), shown(list));
            return null;
        });
    }
}
