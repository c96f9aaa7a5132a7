/*
 * Drives the expense entry screens AddExpanditureActivity and AddFixOutActivity under Robolectric
 * after a real admin login. The tests cover adding an expense end to end, the photo cycle of
 * capture, crop, viewer and delete, the dial pad's input rules, and the refusal of empty fields.
 * Results between activities are passed by hand: getNextStartedActivityForResult captures the
 * request, and receiveResult feeds the child activity's result code and intent back to the caller.
 * type presses the dial pad's keys, and takePhoto answers the camera and crop requests.
 * AddFixOutActivity.list is static, so one photo list is seen by both screens and by every test in
 * the JVM.
 */
package com.cylarix.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.AddExpanditureActivity;
import com.cylarix.app.ui.activity.AddFixOutActivity;
import com.cylarix.app.ui.activity.ExpanditureActivity;
import com.cylarix.app.ui.activity.PhotoDetailActivity;
import com.cylarix.app.ui.activity.SelectTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddExpanditureActivityTest extends AppTestSupport {

    @Test
    public void addedExpenseIsListed() throws Exception {
        loginAdmin();
        ExpanditureActivity list = Robolectric.buildActivity(ExpanditureActivity.class).setup().get();
        // Tapping the add row starts AddExpanditureActivity; the captured intent is used to build
        // that screen as the app would.
        list.findViewById(R.id.id_for_warm_add_out_rl).performClick();
        AddExpanditureActivity add = Robolectric.buildActivity(AddExpanditureActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        add.findViewById(R.id.id_for_expand_type_rl).performClick();
        // Tapping the type row asks SelectTypeActivity for a result; the request is kept so its
        // answer can be routed back below.
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        SelectTypeActivity select = Robolectric.buildActivity(SelectTypeActivity.class, request.intent).setup().get();
        ListView types = select.findViewById(R.id.id_for_list_view);
        // The type rows appear only after loading, so the looper is run until the wanted row is
        // shown.
        waitFor(() -> texts(types).contains("药品采购"));
        clickRow(types, "药品采购");
        assertTrue(select.isFinishing());
        // Delivers SelectTypeActivity's result code and intent to the add screen, which then shows
        // the chosen type.
        shadowOf(add).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("药品采购", ((TextView) add.findViewById(R.id.id_for_expand_type)).getText().toString());

        // No photo on this screen; an earlier photo's file left on disk is not this expense's.
        java.io.File earlier = new java.io.File(AddExpanditureActivity.mPath + "upload.jpeg");
        // A one-byte file at the upload path checks that a leftover from an earlier photo is not
        // attached to this photo-less expense; the assertion on the icon further down depends on
        // it.
        earlier.getParentFile().mkdirs();
        java.nio.file.Files.write(earlier.toPath(), new byte[]{1});
        type(add, "12.5");
        // nanoTime makes the description unique, so the entry found later belongs to this run even
        // if earlier runs added entries to the same server.
        String description = "试剂" + System.nanoTime();
        ((TextView) add.findViewById(R.id.id_for_sgm_new_week_plan_one)).setText(description);
        // The add request answers asynchronously, so toastAfter waits for a toast that is new.
        assertEquals("增加成功~", toastAfter(() -> add.findViewById(R.id.id_for_add_expanditure).performClick()));
        assertTrue(add.isFinishing());

        ExpanditureActivity reopened = Robolectric.buildActivity(ExpanditureActivity.class).setup().get();
        waitFor(() -> texts(reopened).contains(description));
        // Each list row is a day; its container holds one child view per entry of that day.
        ViewGroup day = row(reopened.findViewById(R.id.id_for_list_view), description).findViewById(R.id.id_for_container);
        for (int i = 0; i < day.getChildCount(); i++) {
            // An entry's texts are the description, then the amount with two decimals: "12.5"
            // typed on the pad shows as "12.50".
            if (texts(day.getChildAt(i)).equals(description + "\n12.50\n")) {
                // A gone icon shows the entry was saved without a photo, even though the file sat
                // on disk.
                assertEquals(View.GONE, day.getChildAt(i).findViewById(R.id.id_for_warm_icon).getVisibility());
                return;
            }
        }
        fail("no entry " + description);
    }

    @Test
    public void photoViewerShowsThePhotoAndDeleteRemovesIt() throws Exception {
        loginAdmin();
        // The same checks run on both screens; the second iteration depends on the first having
        // emptied the shared static photo list.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(AddExpanditureActivity.class, AddFixOutActivity.class)) {
            Activity add = Robolectric.buildActivity(screen).setup().get();
            Bitmap photo = takePhoto(add);
            // The cropped bitmap is stored as the very same object at index 0 of the shared list.
            assertSame(photo, AddFixOutActivity.list.get(0));
            if (add instanceof AddExpanditureActivity) {
                assertSame(photo, shown(add.findViewById(R.id.id_for_warm_capture)));
            }

            // With a photo present, tapping capture opens PhotoDetailActivity instead of the
            // camera; after the delete it opens the camera again.
            add.findViewById(R.id.id_for_warm_capture).performClick();
            ShadowActivity.IntentForResult lookup = shadowOf(add).getNextStartedActivityForResult();
            assertEquals(PhotoDetailActivity.class.getName(), lookup.intent.getComponent().getClassName());
            PhotoDetailActivity viewer = Robolectric.buildActivity(PhotoDetailActivity.class, lookup.intent).setup().get();
            assertSame(photo, shown(viewer.findViewById(R.id.id_for_warm_photo)));
            // Shown as it is: nothing goes into the device's gallery.
            assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().isEmpty());
            clickText(viewer.getWindow().getDecorView(), "删除");
            assertTrue(viewer.isFinishing());
            // Handing the viewer's result back is what makes the screen drop the photo.
            shadowOf(add).receiveResult(lookup.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());

            assertTrue(AddFixOutActivity.list.isEmpty());
            add.findViewById(R.id.id_for_warm_capture).performClick();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(add).getNextStartedActivityForResult().intent.getAction());
        }
    }

    /**
     * Assumes an ImageView holding a BitmapDrawable; any other view or drawable throws
     * ClassCastException.
     */
    private static Bitmap shown(View image) {
        return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) image).getDrawable()).getBitmap();
    }

    @Test
    public void dialPadsRefuseLeadingZeroAndSecondPointAndDeleteOneChar() throws Exception {
        loginAdmin();
        for (Class<? extends Activity> screen : java.util.Arrays.asList(AddExpanditureActivity.class, AddFixOutActivity.class)) {
            Activity pad = Robolectric.buildActivity(screen).setup().get();
            TextView number = pad.findViewById(R.id.id_for_warm_set_number);
            // Each step continues from the previous text. "." on an empty pad is ignored; in "007"
            // the second 0 and the 7 are refused after a lone "0". Then ".0.5" gives "0.05", the
            // second point being refused.
            type(pad, ".");
            assertEquals("", number.getText().toString());
            type(pad, "007");
            assertEquals("0", number.getText().toString());
            type(pad, ".0.5");
            assertEquals("0.05", number.getText().toString());
            // Each "<" removes one character: four clear "0.05", and the fifth on empty text
            // changes nothing.
            type(pad, "<<<<<");
            assertEquals("", number.getText().toString());
            type(pad, "90.<");
            assertEquals("90", number.getText().toString());
        }
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        loginAdmin();
        AddExpanditureActivity add = Robolectric.buildActivity(AddExpanditureActivity.class).setup().get();
        TextView type = add.findViewById(R.id.id_for_expand_type);
        TextView description = add.findViewById(R.id.id_for_sgm_new_week_plan_one);
        // Checks run in order: type, then description, then amount; only the first failing one is
        // toasted.
        add.findViewById(R.id.id_for_add_expanditure).performClick();
        assertEquals("类型不能为空~", ShadowToast.getTextOfLatestToast());
        // Setting the type view's text directly skips SelectTypeActivity; the check reads only
        // what the view shows.
        type.setText("其他");
        add.findViewById(R.id.id_for_add_expanditure).performClick();
        assertEquals("支出事项不能为空~", ShadowToast.getTextOfLatestToast());
        // A description of spaces only is refused like an empty one.
        description.setText("  ");
        add.findViewById(R.id.id_for_add_expanditure).performClick();
        assertEquals("支出事项不能为空~", ShadowToast.getTextOfLatestToast());
        description.setText("灯泡");
        add.findViewById(R.id.id_for_add_expanditure).performClick();
        assertEquals("金额不能为空~", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        AddFixOutActivity fix = Robolectric.buildActivity(AddFixOutActivity.class).setup().get();
        type(fix, "30");
        // AddFixOutActivity has no type field, so the description is checked first; the "<<" that
        // follows clears "30" so the amount check can fail next.
        fix.findViewById(R.id.id_for_warm_send_fix_out).performClick();
        assertEquals("支出事项不能为空~", ShadowToast.getTextOfLatestToast());
        type(fix, "<<");
        ((TextView) fix.findViewById(R.id.id_for_add_fix_out_description)).setText("保洁");
        fix.findViewById(R.id.id_for_warm_send_fix_out).performClick();
        assertEquals("金额不能为空~", ShadowToast.getTextOfLatestToast());
        assertFalse(fix.isFinishing());
    }

    /** Types on the screen's dial pad: digits, '.', and '<' for delete. */
    static void type(Activity pad, String keys) {
        // The grid holds the keys 1 to 9; zero, point and delete are separate views.
        GridView grid = pad.findViewById(R.id.gridview);
        for (char c : keys.toCharArray()) {
            if (c == '.') {
                pad.findViewById(R.id.id_for_warm_point).performClick();
            } else if (c == '0') {
                pad.findViewById(R.id.id_for_warm_zero).performClick();
            } else if (c == '<') {
                pad.findViewById(R.id.id_for_warm_input_del).performClick();
            } else {
                // A digit's grid position is c - '1', so '1' is position 0 and '9' is position 8,
                // with the same value passed as the id; a null view is enough for the click.
                grid.performItemClick(null, c - '1', c - '1');
            }
        }
    }

    /** Hands the screen the camera's and the crop's results as the app expects them. */
    private static Bitmap takePhoto(Activity add) {
        // With no photo yet, tapping capture sends a camera request; this must come before
        // anything else is started for a result.
        add.findViewById(R.id.id_for_warm_capture).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // An OK camera result with an empty intent is enough to make the screen request a crop
        // next.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries a 300 by 300 bitmap in the "data" extra, and that same object is
        // returned for the identity checks.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(add).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return photo;
    }
}
