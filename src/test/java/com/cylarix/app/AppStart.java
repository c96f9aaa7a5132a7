/*
 * Boots a ClinicServer on a port the system picks, points the clinic.api.url and clinic.web.url
 * properties at it, builds LoginActivity under Robolectric and prints what the login screen shows.
 * start drains the main looper before walking the decor view depth first; print shows each shown
 * TextView's text, or its hint in brackets when the text is empty. The server stops in finally
 * even when building the activity fails.
 */
package com.cylarix.app;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylarix.app.ui.activity.LoginActivity;
import com.cylarix.stub.ClinicServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the app: the stand-in clinic server on a free loopback port, the app pointed at it,
 * LoginActivity in Robolectric, and prints the screen's visible texts. Not a test (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ClinicServer server = ClinicServer.start(0);
        // Both properties are set before LoginActivity is built, so they are already in place when
        // the app starts.
        System.setProperty("clinic.api.url", "http://127.0.0.1:" + server.port() + "/api/");
        System.setProperty("clinic.web.url", "http://127.0.0.1:" + server.port() + "/App");
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getClass().getSimpleName() + " (server on port " + server.port() + ")");
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // isShown also checks every ancestor, so returning here skips a hidden container's whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
