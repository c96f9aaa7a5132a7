/*
 * Tests CatgoryRevenueActivity's income by category against totals computed apart from the app,
 * from the seed data file. It covers the list and pie chart for today, a step back of one day,
 * then switching the period to day, week or month and stepping back, and opening a category's fee
 * items in SpecialStaffPerformanceActivity. expected maps each fee item to its category, sums the
 * seeded income over the dates and formats it. shown takes the name and amount from the first two
 * lines of each adapter row; both are TreeMaps, so their comparison ignores row order.
 */
package com.cylarix.app.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.CatgoryRevenueActivity;
import com.cylarix.app.ui.activity.SpecialStaffPerformanceActivity;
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
public class CatgoryRevenueActivityTest extends AppTestSupport {

    private static String money(double v) {
        // Locale.US keeps '.' as the decimal point whatever the default locale is, matching what
        // the screens show.
        return String.format(Locale.US, "%.2f", v);
    }

    /** Category name to its income from..to, from the seed data. */
    private static Map<String, String> expected(LocalDate from, LocalDate to) throws Exception {
        // Maps feeitemid to its category's name; an id listed under two categories keeps the later
        // one.
        Map<String, String> categoryOf = new HashMap<>();
        for (JsonElement c : clinicData().getAsJsonArray("categories")) {
            for (JsonElement item : c.getAsJsonObject().getAsJsonArray("feeitems")) {
                categoryOf.put(item.getAsJsonObject().get("feeitemid").getAsString(), c.getAsJsonObject().get("name").getAsString());
            }
        }
        Map<String, Double> sums = new TreeMap<>();
        for (JsonObject e : seeded("income", from, to)) {
            sums.merge(categoryOf.get(e.get("item").getAsString()), e.get("money").getAsDouble(), Double::sum);
        }
        Map<String, String> out = new TreeMap<>();
        sums.forEach((k, v) -> out.put(k, money(v)));
        return out;
    }

    private static Map<String, String> shown(ListView list) {
        Map<String, String> out = new TreeMap<>();
        // Before data arrives the adapter is null, and an empty map is returned instead of
        // throwing.
        if (list.getAdapter() != null) {
            for (String row : rows(list)) {
                out.put(row.split("\n")[0], row.split("\n")[1]);
            }
        }
        return out;
    }

    /** Taps the first category and checks its fee items' income from..to. */
    private static void checkFeeItems(CatgoryRevenueActivity a, ListView list, LocalDate from, LocalDate to) throws Exception {
        // Taps position 0, the first category; a null view is enough for the click.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SpecialStaffPerformanceActivity.class.getName(), intent.getComponent().getClassName());
        ListView items = Robolectric.buildActivity(SpecialStaffPerformanceActivity.class, intent).setup().get().findViewById(R.id.id_for_list_view);
        List<String> fees = new ArrayList<>();
        for (JsonElement c : clinicData().getAsJsonArray("categories")) {
            // The category is matched by the name on the list's first row, the one just tapped.
            if (c.getAsJsonObject().get("name").getAsString().equals(rows(list).get(0).split("\n")[0])) {
                for (JsonElement item : c.getAsJsonObject().getAsJsonArray("feeitems")) {
                    double sum = 0;
                    for (JsonObject e : seeded("income", from, to)) {
                        // JsonElement equality compares the ids by value, so an entry adds its
                        // money only to its own fee item.
                        sum += e.get("item").equals(item.getAsJsonObject().get("feeitemid")) ? e.get("money").getAsDouble() : 0;
                    }
                    // Each expected row has the form name, amount, newline, the same text that
                    // rows produces for a fee-item row.
                    fees.add(item.getAsJsonObject().get("feeitemname").getAsString() + "\n" + money(sum) + "\n");
                }
            }
        }
        waitFor(() -> items.getAdapter() != null && rows(items).equals(fees));
    }

    @Test
    public void showsTheDaysCategoriesStepsAndOpensACategorysFeeItems() throws Exception {
        loginAdmin();
        CatgoryRevenueActivity a = Robolectric.buildActivity(CatgoryRevenueActivity.class).setup().get();
        ListView list = a.findViewById(R.id.id_for_list_view);
        LocalDate day = LocalDate.now();
        Map<String, String> today = expected(day, day);
        waitFor(() -> shown(list).equals(today));
        // The total is summed from the already rounded two-decimal strings.
        double total = 0;
        for (String money : today.values()) {
            total += Double.parseDouble(money);
        }
        RealmPieData pie = ((PieChart) a.findViewById(R.id.chart1)).getData();
        List<String> rows = rows(list);
        assertEquals(rows.size(), pie.getDataSet().getEntryCount());
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i).split("\n");
            assertEquals(row[0], pie.getXVals().get(i));
            assertEquals(Double.parseDouble(row[1]), pie.getDataSet().getValue(i), 0.01);
            // Percent is round(amount * 100 / total); for example 25.00 of a total of 80.00 gives
            // 31.25, shown as "31%".
            assertEquals(Math.round(Double.parseDouble(row[1]) * 100 / total) + "%", row[2]);
        }
        assertEquals("总营收\n" + money(total), ((PieChart) a.findViewById(R.id.chart1)).getCenterText().toString());

        // A category's fee items are those of the shown day: step back a day, then tap.
        a.findViewById(R.id.id_for_income_statement_time_left).performClick();
        // day now holds yesterday, so each later step moves back from there.
        LocalDate yesterday = day = day.minusDays(1);
        Map<String, String> before = expected(yesterday, yesterday);
        waitFor(() -> shown(list).equals(before));
        checkFeeItems(a, list, yesterday, yesterday);

        // Each period is queried whole: the day, the seven days up to it, its month.
        TextView date = a.findViewById(R.id.id_for_warm_income_statement_time);
        // Each pair holds a period button and its length in days; 0 stands for a calendar month.
        int[][] steps = {{R.id.id_for_cylarix_look_by_day, 1}, {R.id.id_for_cylarix_look_by_week, 7}, {R.id.id_for_cylarix_look_by_month, 0}};
        for (int[] step : steps) {
            // The right button opens the period popup; after choosing the period, the left arrow
            // steps back by one period.
            a.findViewById(R.id.right).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(step[0]).performClick();
            a.findViewById(R.id.id_for_income_statement_time_left).performClick();
            // For example, for a week the day moves back 7 days and the range runs from day minus
            // 6 to day; for a month the day moves back one month and the range covers that whole
            // month.
            day = step[1] == 0 ? day.minusMonths(1) : day.minusDays(step[1]);
            assertEquals(day.toString(), date.getText().toString());
            LocalDate from = step[1] == 0 ? day.withDayOfMonth(1) : day.minusDays(step[1] - 1);
            LocalDate to = step[1] == 0 ? day.withDayOfMonth(day.lengthOfMonth()) : day;
            Map<String, String> shownPeriod = expected(from, to);
            waitFor(() -> shown(list).equals(shownPeriod));
            if (step[1] == 7) {
                // Fee items are checked again only for the week, a range spanning several days.
                checkFeeItems(a, list, from, to);
            }
        }
        // After the month step, the right arrow moves forward by one month.
        a.findViewById(R.id.id_for_income_statement_time_right).performClick();
        assertEquals(day.plusMonths(1).toString(), date.getText().toString());
    }
}
