/*
 * Walks from MainActivity's manage tab to the hospital-info entry. The started intent must target
 * HospitalInfoActivity, that screen must show its title, and its left header button must finish
 * it.
 */
package com.cylarix.app.ui;

import android.content.Intent;
import android.widget.TextView;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.HospitalInfoActivity;
import com.cylarix.app.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HospitalInfoActivityTest extends AppTestSupport {

    @Test
    public void opensFromTheManageHeaderWithItsTitleAndGoesBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, loginAdmin()).setup().get();
        // The manage tab is selected first, and only then is the hospital-info entry clicked.
        main.findViewById(R.id.id_for_main_manage).performClick();
        main.findViewById(R.id.id_for_hospital_info).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HospitalInfoActivity.class.getName(), intent.getComponent().getClassName());
        HospitalInfoActivity info = Robolectric.buildActivity(HospitalInfoActivity.class, intent).setup().get();
        assertEquals("医院资料", ((TextView) info.findViewById(R.id.middle)).getText().toString());
        // The left header button acts as back.
        info.findViewById(R.id.left).performClick();
        assertTrue(info.isFinishing());
    }
}
