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

    /** Runs the action with the app's requests sent to a closed loopback port, so each fails as with no network. */
    protected static void offline(Callable<?> action) throws Exception {
        java.lang.reflect.Field api = com.cylarix.app.services.RetrofitManager.class.getDeclaredField("apiService");
        api.setAccessible(true);
        Object online = api.get(com.cylarix.app.services.RetrofitManager.getInstance());
        int closed;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        api.set(com.cylarix.app.services.RetrofitManager.getInstance(), new retrofit.Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + closed + "/api/")
                .addConverterFactory(retrofit.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit.RxJavaCallAdapterFactory.create())
                .build().create(com.cylarix.app.services.APIService.class));
        try {
            action.call();
        } finally {
            api.set(com.cylarix.app.services.RetrofitManager.getInstance(), online);
        }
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
        collect(view, out, false);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown row of the list whose texts hold text; fails if there is none. */
    protected static View row(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        fail("no row with " + text);
        return null;
    }

    /** Taps the shown row of the list whose texts hold text. */
    protected static void clickRow(android.widget.ListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Taps the shown view under root whose text equals text (e.g. a dialog's button). */
    protected static void clickText(View root, String text) {
        if (!tapText(root, text)) {
            fail("no view with " + text);
        }
    }

    private static boolean tapText(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Shown texts; a row not attached to a window (detached) counts every view that is not gone. */
    private static void collect(View view, StringBuilder out, boolean detached) {
        if (detached ? view.getVisibility() == View.GONE : !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out, detached);
            }
        }
    }

    /** The stand-in server's seed data, for expectations computed apart from the server. */
    protected static com.google.gson.JsonObject clinicData() throws Exception {
        return new com.google.gson.Gson().fromJson(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/clinic-data.json")), "UTF-8"), com.google.gson.JsonObject.class);
    }

    /** The seed data's entries of the kind ("income", "unfixedcharges", "workrecords") dated from..to (days from today). */
    protected static java.util.List<com.google.gson.JsonObject> seeded(String kind, java.time.LocalDate from,
            java.time.LocalDate to) throws Exception {
        java.util.List<com.google.gson.JsonObject> list = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : clinicData().getAsJsonArray(kind)) {
            java.time.LocalDate day = java.time.LocalDate.now().plusDays(e.getAsJsonObject().get("day").getAsInt());
            if (!day.isBefore(from) && !day.isAfter(to)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The texts of each row the list's adapter makes (gone views skipped), one string per row. */
    protected static java.util.List<String> rows(android.widget.AdapterView<?> list) {
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder out = new StringBuilder();
            collect(list.getAdapter().getView(i, null, list), out, true);
            rows.add(out.toString());
        }
        return rows;
    }
}
