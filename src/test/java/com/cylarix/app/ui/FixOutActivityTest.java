/*
 * Adds a fixed charge through AddFixOutActivity and checks that it appears in FixOutActivity's
 * list with a two-decimal amount. It then deletes the charge through the long-press confirm
 * dialog. The existing "房租" row must stay, and every dialog must end closed.
 */
package com.cylarix.app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.AddFixOutActivity;
import com.cylarix.app.ui.activity.FixOutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FixOutActivityTest extends AppTestSupport {

    @Test
    public void addedChargeIsListedAndLongPressDeletesIt() throws Exception {
        loginAdmin();
        ActivityController<FixOutActivity> controller = Robolectric.buildActivity(FixOutActivity.class).setup();
        FixOutActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.id_for_list_view);
        // Waiting for the seeded row ensures the list has loaded before anything is added.
        waitFor(() -> texts(list).contains("房租"));

        screen.findViewById(R.id.id_for_warm_add_out_rl).performClick();
        AddFixOutActivity add = Robolectric.buildActivity(AddFixOutActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The amount is entered with the typing helper from AddExpanditureActivityTest.
        AddExpanditureActivityTest.type(add, "120.5");
        // The nanoTime suffix keeps the name unique, so the contains checks cannot match a row
        // left by an earlier run.
        String name = "网络费" + System.nanoTime();
        ((TextView) add.findViewById(R.id.id_for_add_fix_out_description)).setText(name);
        assertEquals("增加成功~", toastAfter(() -> add.findViewById(R.id.id_for_warm_send_fix_out).performClick()));
        assertTrue(add.isFinishing());

        // Pausing and resuming the list screen lets it load again, so the new charge can appear.
        controller.pause().resume();
        waitFor(() -> texts(list).contains(name));
        View row = row(list, name);
        // The typed 120.5 must be shown as "120.50".
        assertTrue(texts(row).contains(name + "\n120.50\n"));

        int position = list.getPositionForView(row);
        // The long-click listener is called directly with the row's adapter position.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        // Presses the confirm button in the newest dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> !texts(list).contains(name) && texts(list).contains("房租"));
        // Waits until no dialog that was shown is still showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
