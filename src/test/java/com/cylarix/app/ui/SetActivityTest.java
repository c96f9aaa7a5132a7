/*
 * Checks the settings screen reached from the Me tab, opened with an admin login through
 * MyFragmentTest.meTab. The common-questions and about rows must each start AllWebViewActivity
 * with the expected title and a URL under the web base URL. The exit row must start LoginActivity
 * and finish both the settings screen and the main screen.
 */
package com.cylarix.app.ui;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.AllWebViewActivity;
import com.cylarix.app.ui.activity.LoginActivity;
import com.cylarix.app.ui.activity.MainActivity;
import com.cylarix.app.ui.activity.SetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest extends AppTestSupport {

    @Test
    public void pagesLoadTheServersUrlsAndLogOutReturnsToLogin() throws Exception {
        View me = MyFragmentTest.meTab(loginAdmin());
        MainActivity main = (MainActivity) me.getContext();
        me.findViewById(R.id.id_for_hospital_set_set).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());
        SetActivity set = Robolectric.buildActivity(SetActivity.class, intent).setup().get();

        // The base URL comes from a system property of the test run; if it is unset, the expected
        // URLs begin with "null" and the checks fail.
        String web = System.getProperty("clinic.web.url");
        int[] entries = {R.id.id_for_set_common_question_rl, R.id.id_for_set_about_rl};
        String[][] pages = {{"常见问题", web + "/commonproblem"}, {"关于", web + "/aboutus"}};
        // entries and pages are parallel arrays: index 0 is the common-questions row, index 1 the
        // about row.
        for (int i = 0; i < entries.length; i++) {
            set.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the recorded intent, so each pass reads only the
            // start caused by its own click.
            Intent page = shadowOf(set).getNextStartedActivity();
            assertEquals(AllWebViewActivity.class.getName(), page.getComponent().getClassName());
            AllWebViewActivity view = Robolectric.buildActivity(AllWebViewActivity.class, page).setup().get();
            assertEquals(pages[i][0], ((TextView) view.findViewById(R.id.middle)).getText().toString());
            assertEquals(pages[i][1], shadowOf((WebView) view.findViewById(R.id.id_for_base_webview)).getLastLoadedUrl());
        }

        set.findViewById(R.id.id_for_warm_exit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertTrue(set.isFinishing());
        // Logging out must also finish the MainActivity underneath, so going back from the login
        // screen cannot return to the signed-in tabs.
        assertTrue(main.isFinishing());
    }
}
