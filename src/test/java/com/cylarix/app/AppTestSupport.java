package com.cylarix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cylarix.app.ui.activity.LoginActivity;
import com.cylarix.app.ui.activity.MainActivity;
import com.cylarix.stub.ClinicServer;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Shared by the app's tests: one stand-in clinic server per JVM on a free loopback port, the app pointed
 * at it by its settings, a real login through LoginActivity, and waiting on the main looper for answers.
 */
public abstract class AppTestSupport {
    protected static ClinicServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("clinic.api.url") == null) {
            server = ClinicServer.start(0);
            System.setProperty("clinic.api.url", "http://127.0.0.1:" + server.port() + "/api/");
            System.setProperty("clinic.web.url", "http://127.0.0.1:" + server.port() + "/App");
        }
    }

    /** Logs in through LoginActivity and returns the MainActivity intent it started (authInfo set). */
    protected static Intent login(String username, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.id_for_cylarix_authorize_username)).setText(username);
        ((EditText) activity.findViewById(R.id.id_for_cylarix_authorize_password)).setText(password);
        activity.findViewById(R.id.id_for_cylarix_login).performClick();
        waitFor(() -> activity.isFinishing());
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        MainActivity.authInfo = (com.cylarix.app.models.AuthModel.AuthInfo) intent.getSerializableExtra("data");
        return intent;
    }

    protected static Intent loginAdmin() throws Exception {
        return login("admin", "admin123");
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Runs the action, waits until it has shown a new toast and returns that toast's text. */
    protected static String toastAfter(Runnable action) throws Exception {
        int before = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every shown text of the view tree, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
