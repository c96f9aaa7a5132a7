/*
 * Adds up the fixed charges listed by FixOutActivity, then opens ExpanditureActivity for the
 * current time. That screen must show the sum with two decimals and "/月". Every unfixed charge
 * seeded for this month must appear under its day header. The rows must also come in strictly
 * descending string order.
 */
package com.cylarix.app.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.ExpanditureActivity;
import com.cylarix.app.ui.activity.FixOutActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExpanditureActivityTest extends AppTestSupport {

    @Test
    public void showsTheMonthlyFixedChargeAndTheMonthsExpensesByDay() throws Exception {
        loginAdmin();
        ListView charges = Robolectric.buildActivity(FixOutActivity.class).setup().get().findViewById(R.id.id_for_list_view);
        waitFor(() -> charges.getAdapter() != null && charges.getAdapter().getCount() > 0);
        double fixed = 0;
        for (String row : rows(charges)) {
            // The amount is the second line of each row, so "name\n3000.00\n" adds 3000.
            fixed += Double.parseDouble(row.split("\n")[1]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpanditureActivity.class)
                .putExtra("data", String.valueOf(System.currentTimeMillis() / 1000));
        ExpanditureActivity a = Robolectric.buildActivity(ExpanditureActivity.class, intent).setup().get();
        TextView fixedShown = a.findViewById(R.id.id_for_fix_out_count);
        ListView list = a.findViewById(R.id.id_for_list_view);
        waitFor(() -> fixedShown.getText().toString().endsWith("/月") && list.getAdapter().getCount() > 0);
        // Locale.US keeps a decimal point whatever the default locale is, so 1234.5 becomes
        // "1234.50/月".
        assertEquals(String.format(Locale.US, "%.2f/月", fixed), fixedShown.getText().toString());
        List<String> rows = rows(list);
        YearMonth month = YearMonth.now();
        for (JsonObject e : seeded("unfixedcharges", month.atDay(1), month.atEndOfMonth())) {
            // "day" is an offset in days from today, not a day of the month; for example, -3 on
            // the 10th gives the 7th.
            LocalDate day = LocalDate.now().plusDays(e.get("day").getAsInt());
            // The zero-padded month and day make the header match the screen's exact prefix.
            String header = String.format(Locale.US, "%02d月%02d日 ", day.getMonthValue(), day.getDayOfMonth());
            String child = e.get("content").getAsString() + "\n" + e.get("money").getAsString() + "\n";
            assertTrue(child, rows.stream().anyMatch(r -> r.startsWith(header) && r.contains(child)));
        }
        // A strict comparison, so two identical rows fail; zero-padded headers make later days
        // sort first.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.get(i - 1).compareTo(rows.get(i)) > 0);
        }
    }
}
