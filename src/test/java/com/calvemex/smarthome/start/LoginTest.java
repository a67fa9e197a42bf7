/*
 * Runs the account flows against fake cloud and gateway services from the base class: a wrong and
 * a right login, registration with an emailed-style sent code, a password reset, the terms dialog,
 * and a stored login reopening straight to the gateway list. The registration and reset screens
 * are driven by position, filling the nth EditText and clicking the nth Button found depth-first
 * under the content view. The tests share the base class's phone and password fields, which
 * login() reads.
 */
package com.calvemex.smarthome.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvemex.smarthome.AppTestBase;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.ForgotPasswordActivity;
import com.calvemex.smarthome.ui.GatewayListActivity;
import com.calvemex.smarthome.ui.LoginActivity;
import com.calvemex.smarthome.ui.RegisterActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of the start: log in, register, reset a forgotten password, the terms, a stored login. */
public class LoginTest extends AppTestBase {

    @Test
    public void logInReachesTheGatewayListAndAWrongPasswordShowsTheServersMessage() {
        LoginActivity wrong = launch();
        type(wrong, R.id.edt_username, phone);
        type(wrong, R.id.edt_password, "wrong-pass");
        click(wrong, R.id.btn_login);
        waitUntil("refusal", () -> lastToast() != null);
        // The expected text is the refusal message returned by the fake service, checked exactly.
        assertEquals("用户名或密码错误", lastToast());
        // A refused login keeps the login screen open.
        assertFalse(wrong.isFinishing());

        GatewayListActivity list = login();
        assertNotNull(list);
        // Every value in the calvemex_share preferences file is compared with the plain password.
        assertFalse(list.getSharedPreferences("calvemex_share", 0).getAll().containsValue(password));   // kept hashed only
    }

    @Test
    public void registerWithTheCodeThatWasSentAndRefuseDifferentPasswords() {
        // The new number keeps the base phone's length and tail with a 137 prefix, so it can
        // register apart from the existing account.
        String newPhone = "137" + phone.substring(3);
        RegisterActivity register = start(new Intent(launch(), RegisterActivity.class), RegisterActivity.class);
        fill(register, 0, newPhone);
        click(button(register, 0));
        // Both the code in the fake cloud and the toast are awaited, since the toast assertion
        // needs the send to have completed.
        waitUntil("code sent", () -> cloud.lastCode(newPhone) != null && lastToast() != null);
        assertEquals(register.getString(R.string.message_send_identifying_code_success), lastToast());

        // Fields 1 to 3 are the code, the password and its repeat.
        fill(register, 1, cloud.lastCode(newPhone));
        fill(register, 2, "secret12");
        fill(register, 3, "secret13");
        click(button(register, 1));
        // The mismatch toast is checked with no wait, so this refusal is expected to happen at
        // once.
        assertEquals("两次密码输入不一致", lastToast());

        fill(register, 3, "secret12");
        click(button(register, 1));
        waitUntil("registered", register::isFinishing);
        assertEquals(register.getString(R.string.message_register_success), lastToast());
        assertNotNull(cloud.user(newPhone));
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() {
        LoginActivity login = launch();
        click(login, R.id.tv_forget_password);
        ForgotPasswordActivity forgot = next(login);
        fill(forgot, 0, phone);
        click(button(forgot, 0));
        waitUntil("code sent", () -> cloud.lastCode(phone) != null);
        fill(forgot, 1, cloud.lastCode(phone));
        fill(forgot, 2, "newpass9");
        fill(forgot, 3, "newpass9");
        click(button(forgot, 1));
        waitUntil("password reset", forgot::isFinishing);
        assertEquals(forgot.getString(R.string.message_reset_password_success), lastToast());

        // login() reads this field, so it now signs in with the reset password.
        password = "newpass9";
        assertNotNull(login());
    }

    @Test
    public void readTheTerms() {
        LoginActivity login = launch();
        click(login, R.id.tv_register);
        RegisterActivity register = next(login);
        click(register, R.id.register_rule);
        // The dialog is both fetched and checked as showing, since it may not appear right after
        // the click.
        waitUntil("terms dialog", () -> lastAnyDialog() != null && lastAnyDialog().isShowing());
        Dialog terms = lastAnyDialog();
        TextView content = terms.findViewById(R.id.tv_terms_info);
        assertTrue(content.getText().length() > 0);
    }

    @Test
    public void aStoredLoginSkipsTheLoginScreen() {
        login();
        // A fresh launch with ACTION_MAIN after the login above must finish at once and start the
        // gateway list.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(GatewayListActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private <T extends Activity> T start(Intent intent, Class<T> cls) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The binding screens' fields and buttons, in layout order (the bindings clear their tags). */
    private void fill(Activity a, int field, String text) {
        ((TextView) views(a.findViewById(android.R.id.content), EditText.class).get(field)).setText(text);
    }

    /**
     * Buttons are counted in the same depth-first order as the fields.
     */
    private View button(Activity a, int index) {
        return views(a.findViewById(android.R.id.content), Button.class).get(index);
    }

    /**
     * The search is pre-order and depth-first. A matching view's children are not searched, and a
     * leaf that does not match adds nothing.
     */
    private static List<View> views(View root, Class<?> cls) {
        List<View> found = new ArrayList<>();
        if (cls.isInstance(root)) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return found;
    }
}
