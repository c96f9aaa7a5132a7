/*
 * Builds a plain Robolectric activity and shows the progress dialog DialogUtil makes for the
 * loading message resource, then checks that the dialog is showing and that the text collected
 * from its window's views is that message.
 */
package com.cylarix.app.utils;

import android.app.Activity;
import android.app.Dialog;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest extends AppTestSupport {

    @Test
    public void progressDialogShowsTheMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new DialogUtil().showOperateProgress(activity, R.string.cylarix_request_loading);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("正在请求...\n", texts(dialog.getWindow().getDecorView()));
    }
}
