/*
 * Tests the home tab of the main screen: the six summary figures, the eye toggle that masks them,
 * the entry rows gated by a per-user permission mask, and the badges that push broadcasts show.
 * expectedFigures recomputes the figures from the seed JSON file, and figures joins the on-screen
 * values with commas so the two compare as one string. open builds a MainActivity for a login
 * intent, and push sends a JPush message broadcast whose extra carries a key. The mask test masks
 * the figures as admin, logs in as another user, then logs in as admin again, and expects the mask
 * to apply only to the admin.
 */
package com.cylarix.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.AddExpanditureActivity;
import com.cylarix.app.ui.activity.AppointInfoActivity;
import com.cylarix.app.ui.activity.CatgoryRevenueActivity;
import com.cylarix.app.ui.activity.EmployeeRecordsActivity;
import com.cylarix.app.ui.activity.ExpanditureActivity;
import com.cylarix.app.ui.activity.HoustonRecordsActivity;
import com.cylarix.app.ui.activity.IncomeStatementActivity;
import com.cylarix.app.ui.activity.MainActivity;
import com.cylarix.app.ui.activity.StaffPerformanceActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeFragmentTest extends AppTestSupport {
    /**
     * Toast text expected when a user lacks permission for an entry.
     */
    private static final String DENIED = "你没有查看权限~";
    /**
     * Figure views in the order expectedFigures formats them: today's income, yesterday's income,
     * then new customers, treatments, vaccines and cosmetics.
     */
    private static final int[] FIGURES = {R.id.id_for_today_revenue_count, R.id.id_for_warm_yestoday_revenue_tv,
            R.id.id_for_warm_new_memeber, R.id.id_for_warm_appoint, R.id.id_for_warm_anthelmintic_vaccine,
            R.id.id_for_warm_cosmetology};
    /**
     * Badge views in key order: key "1" shows index 0 and key "3" shows index 2, as the tests
     * below expect.
     */
    private static final int[] BADGES = {R.id.id_for_warm_income_news, R.id.id_for_warm_home_houston_news,
            R.id.id_for_warm_catory_news, R.id.id_for_warm_staff_performance_news,
            R.id.id_for_warm_income_employee_record_news, R.id.id_for_warm_referral_information_news,
            R.id.id_for_warm_income_out_news};

    @Test
    public void figuresMatchTheDataAndTheEyeMaskIsRememberedPerUser() throws Exception {
        String expected = expectedFigures();
        ActivityController<MainActivity> admin = open(loginAdmin());
        waitFor(() -> expected.equals(figures(admin.get())));
        admin.get().findViewById(R.id.id_for_warm_eye_setting).performClick();
        // Masked figures: four stars for each income amount and two for each count, whatever the
        // real values.
        assertEquals("****,****,**,**,**,**", figures(admin.get()));
        // destroyed so that a late answer can't save its mask under the next user
        admin.pause().stop().destroy();

        ActivityController<MainActivity> lijing = open(login("lijing", "lijing123"));
        // The other user sees real figures, so the admin's mask is not a setting shared by all
        // users.
        waitFor(() -> expected.equals(figures(lijing.get())));
        lijing.pause().stop().destroy();

        ActivityController<MainActivity> again = open(loginAdmin());
        // The condition is always true; waitFor is called only to let the opening work run before
        // the figures are read, and they must already be masked.
        waitFor(() -> true);
        assertEquals("****,****,**,**,**,**", figures(again.get()));
        again.get().findViewById(R.id.id_for_warm_eye_setting).performClick();
        waitFor(() -> expected.equals(figures(again.get())));
    }

    @Test
    public void allowedEntryStartsItsScreenAndDeniedOneSaysSo() throws Exception {
        MainActivity activity = open(login("lijing", "lijing123")).get();
        // Key "1" marks the income entry, which is denied and must keep its badge; key "2" marks
        // the home-records entry, which is allowed and must clear its badge when opened.
        push(activity, "1");
        push(activity, "2");
        assertEquals(DENIED, toastAfter(() -> activity.findViewById(R.id.id_for_warm_income_statement_rl).performClick()));
        // A denied click must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_for_warm_income_news).getVisibility());

        activity.findViewById(R.id.id_for_warm_home_houston_rl).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HoustonRecordsActivity.class.getName(), started.getComponent().getClassName());
        // Opening an allowed entry hides its badge.
        assertEquals(View.GONE, activity.findViewById(R.id.id_for_warm_home_houston_news).getVisibility());
        HoustonRecordsActivity records = Robolectric.buildActivity(HoustonRecordsActivity.class, started).setup().get();
        assertFalse(records.isFinishing());
    }

    @Test
    public void eachEntryFollowsItsBitOfTheMask() throws Exception {
        MainActivity activity = open(login("lijing", "lijing123")).get();
        // lijing's mask 205 = 1+4+8+64+128
        Map<Integer, Class<?>> entries = new HashMap<>();
        entries.put(R.id.id_for_warm_income_statement_rl, null);
        entries.put(R.id.id_for_warm_home_houston_rl, HoustonRecordsActivity.class);
        entries.put(R.id.id_for_warm_catory_rl, CatgoryRevenueActivity.class);
        entries.put(R.id.id_for_warm_staff_performance_rl, null);
        entries.put(R.id.id_for_employee_record_rl, null);
        entries.put(R.id.id_for_referral_information_rl, AppointInfoActivity.class);
        entries.put(R.id.id_for_warm_income_out_rl, ExpanditureActivity.class);
        entries.put(R.id.id_for_warm_add_out_rl, null);
        for (Map.Entry<Integer, Class<?>> e : entries.entrySet()) {
            View entry = activity.findViewById(e.getKey());
            if (e.getValue() == null) {
                // Reset so that a toast from an earlier pass cannot satisfy the assert below.
                ShadowToast.reset();
                entry.performClick();
                assertEquals(DENIED, ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(activity).getNextStartedActivity());
            } else {
                entry.performClick();
                assertEquals(e.getValue().getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void pushMessageShowsThatEntrysBadge() throws Exception {
        MainActivity activity = open(loginAdmin()).get();
        // Key "3" must show only the badge at index 2; every other badge stays GONE.
        push(activity, "3");
        for (int i = 0; i < BADGES.length; i++) {
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, activity.findViewById(BADGES[i]).getVisibility());
        }
    }

    private static ActivityController<MainActivity> open(Intent login) {
        return Robolectric.buildActivity(MainActivity.class, login).setup();
    }

    private static void push(MainActivity activity, String key) throws Exception {
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"key\":\"" + key + "\"}");
        activity.sendBroadcast(push);
        waitFor(() -> true);
    }

    private static String figures(MainActivity activity) {
        StringBuilder out = new StringBuilder();
        for (int id : FIGURES) {
            // Adds a comma before every value except the first, giving a string such as
            // "12.00,3.50,1,0,2,0".
            out.append(out.length() == 0 ? "" : ",").append(((TextView) activity.findViewById(id)).getText());
        }
        return out.toString();
    }

    /** Today's and yesterday's income and today's new customers, treatments, vaccines, cosmetics. */
    private static String expectedFigures() throws Exception {
        // Reads the seed JSON from a path relative to the test's working directory.
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/server/clinic-data.json")).getAsJsonObject();
        // Maps each fee item id to its category's kind, so an income entry's item tells which
        // count it adds to.
        Map<String, String> kindOfItem = new HashMap<>();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            for (JsonElement item : c.getAsJsonObject().getAsJsonArray("feeitems")) {
                kindOfItem.put(item.getAsJsonObject().get("feeitemid").getAsString(), c.getAsJsonObject().get("kind").getAsString());
            }
        }
        double today = 0, yesterday = 0;
        Map<String, Integer> counts = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("income")) {
            JsonObject o = e.getAsJsonObject();
            double money = o.get("money").getAsDouble();
            // day is an offset from today: -1 adds to yesterday's income and 0 to today's; other
            // offsets are ignored, and only today's entries add to the counts.
            if (o.get("day").getAsInt() == -1) {
                yesterday += money;
            } else if (o.get("day").getAsInt() == 0) {
                today += money;
                // Merging 0 still creates the "new" key; an item whose kind is not treatment,
                // vaccine or cosmetic is counted but never printed.
                counts.merge("new", o.get("new").getAsBoolean() ? 1 : 0, Integer::sum);
                counts.merge(kindOfItem.get(o.get("item").getAsString()), 1, Integer::sum);
            }
        }
        // Locale.ROOT keeps a dot as the decimal point, and getOrDefault prints 0 for a kind with
        // no entries today.
        return String.format(Locale.ROOT, "%.2f,%.2f,%d,%d,%d,%d", today, yesterday, counts.getOrDefault("new", 0),
                counts.getOrDefault("treatment", 0), counts.getOrDefault("vaccine", 0), counts.getOrDefault("cosmetic", 0));
    }
}
