/*
 * Checks that the admin login leads to MainActivity with role "1003" and a success toast. Then, on
 * one LoginActivity, it checks that a blank username, a missing password and a wrong password are
 * each refused with their own toast and the screen stays open.
 */
package com.cylarix.app.ui;

import android.content.Intent;
import android.widget.EditText;

import com.cylarix.app.AppTestSupport;
import com.cylarix.app.R;
import com.cylarix.app.ui.activity.LoginActivity;
import com.cylarix.app.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    @Test
    public void rightPasswordOpensMainWithTheAccount() throws Exception {
        Intent intent = loginAdmin();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The admin account's role id.
        assertEquals("1003", MainActivity.authInfo.getRoleid());
        assertEquals("登录成功~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = (EditText) activity.findViewById(R.id.id_for_cylarix_authorize_username);
        EditText password = (EditText) activity.findViewById(R.id.id_for_cylarix_authorize_password);
        // A username of only spaces counts as empty.
        user.setText("   ");
        activity.findViewById(R.id.id_for_cylarix_login).performClick();
        assertEquals("用户名不能为空~~~", ShadowToast.getTextOfLatestToast());
        user.setText("admin");
        activity.findViewById(R.id.id_for_cylarix_login).performClick();
        assertEquals("密码不能为空~~~", ShadowToast.getTextOfLatestToast());
        // The wrong password gets a server reply, so toastAfter waits for that toast and does not
        // read the latest one at once.
        password.setText("wrong");
        assertEquals("密码错误", toastAfter(() -> activity.findViewById(R.id.id_for_cylarix_login).performClick()));
        // A refused login leaves the login screen running.
        assertFalse(activity.isFinishing());
    }
}
