/*
 * Clicks the three bottom tabs of MainActivity and checks each one. The pager index must change,
 * the visible fragment class and its title text must be right, and only the selected tab may use
 * the highlight colour.
 */
package com.cylarix.app.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.MainActivity;
import com.cylarix.app.ui.fragment.ManageFragment;
import com.cylarix.app.ui.fragment.MyFragment;
import com.cylarix.app.ui.fragment.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void tabsShowHomeManageAndMe() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, loginAdmin()).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.id_for_main_pager);
        TextView[] tabs = {(TextView) activity.findViewById(R.id.id_for_main_home),
                (TextView) activity.findViewById(R.id.id_for_main_manage),
                (TextView) activity.findViewById(R.id.id_for_main_me)};
        assertTrue(shown(activity) instanceof WelcomeFragment);
        Class<?>[] pages = {WelcomeFragment.class, ManageFragment.class, MyFragment.class};
        String[] titles = {"今日营收(元)", "管理", "我"};
        // The order 1, 2, 0 makes every click change the tab, the last one back to home.
        for (int i : new int[]{1, 2, 0}) {
            tabs[i].performClick();
            waitFor(() -> true);
            assertEquals(i, pager.getCurrentItem());
            Fragment page = shown(activity);
            assertEquals(pages[i], page.getClass());
            assertTrue(texts(page.getView()).contains(titles[i] + "\n"));
            for (int t = 0; t < tabs.length; t++) {
                // Colours are ARGB ints: the selected tab uses 0xFFF0737E and the others use
                // 0xFF888888.
                assertEquals(t == i ? 0xFFF0737E : 0xFF888888, tabs[t].getCurrentTextColor());
            }
        }
    }

    /**
     * Returns the first fragment whose user-visible hint is true, or null if none is.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) {
                return f;
            }
        }
        return null;
    }
}
