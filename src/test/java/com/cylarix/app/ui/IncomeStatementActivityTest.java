/*
 * Drives the monthly income statement screen. Its income figure must equal the sum of seeded
 * income for the shown month. Its expense and profit must match what getGlobalFinance returns for
 * the same user and month. After a reload its chart path must start only once. The left and right
 * arrows step the month. Each link must open the right screen, and the links for expenses and
 * income must carry the shown month as epoch seconds. A second test swaps in a bad token on the
 * shared static authInfo and restores the original in finally.
 */
package com.cylarix.app.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.models.AuthModel;
import com.cylarix.app.models.IncomeStatementModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.ui.activity.AddExpanditureActivity;
import com.cylarix.app.ui.activity.ExpanditureActivity;
import com.cylarix.app.ui.activity.FixOutActivity;
import com.cylarix.app.ui.activity.HoustonRecordsActivity;
import com.cylarix.app.ui.activity.IncomeStatementActivity;
import com.cylarix.app.ui.activity.MainActivity;
import com.cylarix.app.utils.MathUtil;
import com.cylarix.app.utils.TimeUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyPath;

import java.time.Duration;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomeStatementActivityTest extends AppTestSupport {

    /**
     * Sums the seeded money for every day of the month and formats it with two decimals, as the
     * screen does.
     */
    private static String income(YearMonth month) throws Exception {
        double sum = 0;
        for (JsonObject e : seeded("income", month.atDay(1), month.atEndOfMonth())) {
            sum += e.get("money").getAsDouble();
        }
        return String.format(Locale.US, "%.2f", sum);
    }

    private static String label(YearMonth month) {
        // Gives the year, then a zero-padded month, so month 3 shows as "03".
        return String.format(Locale.US, "%d年%02d月", month.getYear(), month.getMonthValue());
    }

    /** Clicks the view and returns the intent of the screen it started. */
    private static Intent open(IncomeStatementActivity a, int id) {
        a.findViewById(id).performClick();
        // Returns null if the click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsTheMonthStepsItAndOpensTheLinks() throws Exception {
        loginAdmin();
        org.robolectric.android.controller.ActivityController<IncomeStatementActivity> screen =
                Robolectric.buildActivity(IncomeStatementActivity.class).setup();
        IncomeStatementActivity a = screen.get();
        TextView month = a.findViewById(R.id.id_for_warm_income_statement_time);
        TextView in = a.findViewById(R.id.id_for_income_all_in_count);
        YearMonth now = YearMonth.now();
        String thisMonth = income(now);
        // The label is checked only after the income figure has loaded.
        waitFor(() -> in.getText().toString().equals(thisMonth));
        assertEquals(label(now), month.getText().toString());
        // Once the chart has run, 支出 and 利润 are still the figures the server sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Requests the same figures straight from the API with the logged-in user's token and the
        // current month's bounds, so the screen can be compared with what the server returns.
        Map<String, Object> ask = new HashMap<>();
        ask.put("userid", MainActivity.authInfo.getUserid());
        ask.put("token", MainActivity.authInfo.getToken());
        ask.put("begintime", TimeUtil.getBeginDate(new Date()));
        ask.put("endtime", TimeUtil.getEndDate(new Date()));
        // toBlocking().first() waits synchronously for the first emission of the Observable.
        IncomeStatementModel.IncomeStateInfo sent = RetrofitManager.getInstance().getAPIService()
                .getGlobalFinance(RetrofitUtil.getInstance().getRequestBody(ask)).toBlocking().first().getData();
        // Both values pass through MathUtil.formatNumber, the same formatting the screen's figures
        // are compared against.
        assertEquals(MathUtil.getInstance().formatNumber(Double.parseDouble(sent.getCharge())),
                ((TextView) a.findViewById(R.id.id_for_income_all_out_count)).getText().toString());
        assertEquals(MathUtil.getInstance().formatNumber(Double.parseDouble(sent.getProfit())),
                ((TextView) a.findViewById(R.id.id_for_income_all_pure_count)).getText().toString());
        // Back from a linked screen, the reloaded chart draws its line anew, not over the old one.
        screen.pause().resume();
        // getLatestDialog must be non-null here, and the chart is inspected only after that dialog
        // has closed.
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The private field iPath of the chart view is read by reflection to reach its Path.
        java.lang.reflect.Field line = a.findViewById(R.id.path_view).getClass().getDeclaredField("iPath");
        line.setAccessible(true);
        // Exactly one MOVE_TO means the path starts once; an old line kept under a new one would
        // add a second.
        assertEquals(1, ((ShadowLegacyPath) Shadow.extract(line.get(a.findViewById(R.id.path_view)))).getPoints().stream()
                .filter(p -> p.getType() == ShadowLegacyPath.Point.Type.MOVE_TO).count());
        // Each pair is a button and the expected offset from now: left gives -1, right gives 0,
        // right again gives +1.
        for (int[] step : new int[][]{{R.id.id_for_income_statement_time_left, -1}, {R.id.id_for_income_statement_time_right, 0},
                {R.id.id_for_income_statement_time_right, 1}}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            a.findViewById(step[0]).performClick();
            YearMonth shown = now.plusMonths(step[1]);
            assertEquals(label(shown), month.getText().toString());
            String expected = income(shown);
            waitFor(() -> in.getText().toString().equals(expected));
        }
        assertEquals(AddExpanditureActivity.class.getName(), open(a, R.id.id_for_warm_add_out_rl).getComponent().getClassName());
        for (int id : new int[]{R.id.id_for_income_all_out_rl, R.id.id_for_income_rl}) {
            Intent intent = open(a, id);
            assertEquals(id == R.id.id_for_income_rl ? HoustonRecordsActivity.class.getName() : ExpanditureActivity.class.getName(),
                    intent.getComponent().getClassName());
            // After the steps the screen shows next month, so "data" must decode to now plus one
            // month in the default zone.
            long seconds = Long.parseLong(intent.getStringExtra("data"));
            assertEquals(now.plusMonths(1), YearMonth.from(Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault())));
        }
        // The fixed-charge figure on this screen must equal the sum of the amounts listed by the
        // linked FixOutActivity.
        Intent fix = open(a, R.id.id_for_income_fix_out_rl);
        assertEquals(FixOutActivity.class.getName(), fix.getComponent().getClassName());
        ListView charges = Robolectric.buildActivity(FixOutActivity.class, fix).setup().get().findViewById(R.id.id_for_list_view);
        waitFor(() -> charges.getAdapter() != null && charges.getAdapter().getCount() > 0);
        double sum = 0;
        for (String row : rows(charges)) {
            sum += Double.parseDouble(row.split("\n")[1]);
        }
        assertEquals(String.format(Locale.US, "%.2f", sum),
                ((TextView) a.findViewById(R.id.id_for_income_fix_out_count)).getText().toString());
    }

    @Test
    public void aRefusedCallShowsTheServersMessage() throws Exception {
        loginAdmin();
        AuthModel.AuthInfo good = MainActivity.authInfo;
        // Keeps the real userid but replaces the token, and this state is shared statically by
        // every screen.
        MainActivity.authInfo = new AuthModel.AuthInfo();
        MainActivity.authInfo.setUserid(good.getUserid());
        MainActivity.authInfo.setToken("not-a-token");
        try {
            assertEquals("登录已失效，请重新登录 (bad token)",
                    toastAfter(() -> Robolectric.buildActivity(IncomeStatementActivity.class).setup()));
        } finally {
            // Restoring the original in finally keeps later tests logged in, even if the assertion
            // fails.
            MainActivity.authInfo = good;
        }
    }
}
