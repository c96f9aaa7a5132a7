package com.cylarix.app.ui.view;

import android.graphics.RectF;
import android.os.Looper;

import com.cylarix.app.models.IncomeStatementModel.IncomeStateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinalChartViewTest {

    /**
     * Runs the chart on one day per amount from 1 March 2024 (null: no entry that day) and returns what it hands to
     * SetRefreshData, then the view.
     */
    private static Object[] chart(String fixed, String[] in, String[] out) {
        IncomeStateInfo data = new IncomeStateInfo();
        data.setFixedcharge(fixed);
        List<IncomeStateInfo.IncomeListInfo> ins = new ArrayList<>();
        List<IncomeStateInfo.ExpensesListInfo> outs = new ArrayList<>();
        for (int i = 0; i < Math.max(in.length, out.length); i++) {
            String time = String.valueOf(LocalDate.of(2024, 3, 1 + i).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
            IncomeStateInfo.IncomeListInfo a = new IncomeStateInfo.IncomeListInfo();
            a.setTime(time);
            a.setMoney(i < in.length ? in[i] : null);
            if (a.getMoney() != null) ins.add(a);
            IncomeStateInfo.ExpensesListInfo b = new IncomeStateInfo.ExpensesListInfo();
            b.setTime(time);
            b.setMoney(i < out.length ? out[i] : null);
            if (b.getMoney() != null) outs.add(b);
        }
        data.setIncomelist(ins);
        data.setExpenseslist(outs);
        FinalChartView view = new FinalChartView(RuntimeEnvironment.getApplication());
        view.init(1080, 1920, 3f, 480);
        Object[] got = new Object[5];
        got[4] = view;
        view.setSetRefreshData((a, b, c, d) -> {
            got[0] = a;
            got[1] = b;
            got[2] = c;
            got[3] = d;
        });
        view.refreshChartData(data);
        view.refreshChartView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return got;
    }

    @Test
    public void seriesAreRunningTotalsAndTheCrossingGivesItsAmount() {
        // Income runs 0, 0, 300, 300 (amounts rounded), expenses 100 (the fixed charge), 100, 100, 120.
        Object[] got = chart("100", new String[]{"0", "0.4", "299.6", "0"}, new String[]{"0", "0", "0", "20.4"});
        assertEquals(300, got[0]);
        assertEquals(120, got[1]);
        assertEquals(100, (int) got[2], 2);
        assertEquals("3", got[3]); // the day that ends the crossing segment (day 2 to day 3)
        got = chart("100", new String[]{"0", "10", "20"}, new String[]{"5", "5", "5"});
        assertEquals(30, got[0]);
        assertEquals(115, got[1]);
        assertEquals(0, got[2]);
        assertEquals("", got[3]);
        // A crossing in the first segment (day 1 to day 2) counts too.
        got = chart("100", new String[]{"0", "300"}, new String[]{"0", "0"});
        assertEquals(100, (int) got[2], 2);
        assertEquals("2", got[3]);
    }

    @Test
    public void listsOfOtherLengthsOrDaysArePlacedByDay() {
        // No expense entries (then the fixed charge alone), none of income, fewer expense entries than income ones.
        assertEquals("300,100,0,", join(chart("100", new String[]{"0", "300"}, new String[0])));
        assertEquals("0,120,0,", join(chart("100", new String[0], new String[]{"0", "20"})));
        assertEquals("300,100,0,", join(chart("100", new String[]{"0", "0", "300"}, new String[]{"0", "0"})));
        // Entries on days 1, 2 and 10 only: the lines cross between day 2 and day 10, and the marker lies on them.
        Object[] got = chart("100", new String[]{"0", "0", null, null, null, null, null, null, null, "300"},
                new String[]{"0", "0", null, null, null, null, null, null, null, "0"});
        assertEquals("10", got[3]);
        FinalChartView view = (FinalChartView) got[4];
        RectF line = new RectF();
        view.iPath.computeBounds(line, true);
        assertTrue(line.left < view.dPoint.x && view.dPoint.x < line.right);
    }

    private static String join(Object[] got) {
        return got[0] + "," + got[1] + "," + got[2] + "," + got[3];
    }
}
