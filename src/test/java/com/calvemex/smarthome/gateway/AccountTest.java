/*
 * Exercises the account screens reached from the left menu and the main screen as Robolectric UI
 * tests. Each test opens screens with the base class's click, open and type helpers. It waits for
 * asynchronous work with waitUntil, then checks two things: what the screens show, and what the
 * cloud's records hold for the test's phone, password and gatewayId, which come from the base
 * class. The QR-code login test also runs in a 320 by 640 dp configuration, where it checks that
 * the toolbar entries keep their natural width.
 */
package com.calvemex.smarthome.gateway;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.AboutUsActivity;
import com.calvemex.smarthome.ui.FeedbackActivity;
import com.calvemex.smarthome.ui.GatewayActivity;
import com.calvemex.smarthome.ui.LeftMenuActivity;
import com.calvemex.smarthome.ui.LoginActivity;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.PersonCenterActivity;
import com.calvemex.smarthome.ui.QRCodeLoginActivity;
import com.calvemex.smarthome.ui.ResetPhoneActivity;
import com.calvemex.smarthome.ui.RoomControlActivity;
import com.calvemex.smarthome.ui.ServiceActivity;
import com.calvemex.smarthome.ui.UserActivity;
import com.calvemex.smarthome.ui.scan.main.CaptureActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The left menu and the account screens behind it, scan-to-log-in, phone change and feedback. */
public class AccountTest extends GatewayJobs {

    @Test
    public void leftMenu_showsTheProfileOpensEachEntryAndExits() {
        LeftMenuActivity menu = leftMenu();
        assertEquals(phone, text(menu, R.id.left_phone));
        // The expected nickname is the fixed prefix followed by the phone from index 7 onward; for
        // an 11-digit phone such as 12345678901 that keeps the last four digits, 8901.
        assertEquals("用户" + phone.substring(7), text(menu, R.id.left_nickname));

        // ids and screens are parallel arrays: clicking ids[i] must start screens[i], so a new
        // entry has to be added to both at the same index.
        int[] ids = {R.id.left_civ, R.id.left_user, R.id.left_gateway, R.id.left_room, R.id.left_service, R.id.left_us};
        Class<?>[] screens = {PersonCenterActivity.class, UserActivity.class, GatewayActivity.class,
                RoomControlActivity.class, ServiceActivity.class, AboutUsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(menu, ids[i]);
            assertEquals(screens[i], nextClass(menu));
        }
        // The alarm entry is expected to start no screen, so nextClass yields null here.
        click(menu, R.id.left_alarm);
        assertNull(nextClass(menu));

        // Exit must both start the login screen and finish the menu, so that the menu is not left
        // behind it.
        click(menu, R.id.left_exit);
        assertEquals(LoginActivity.class, nextClass(menu));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void personCenter_changesTheNickname() {
        PersonCenterActivity person = open(leftMenu(), R.id.left_civ);
        // Types the nickname only after the asynchronously loaded profile shows the phone.
        waitUntil("profile", () -> phone.equals(text(person, R.id.person_tv_phone)));
        type(person, R.id.person_et_nickname, "小明");
        click(person, R.id.person_btn_save);
        waitUntil("saved", person::isFinishing);
        // Checks the cloud's user record rather than the screen, so the save must have reached the
        // cloud before the screen finished.
        assertEquals("小明", cloud.user(phone).get("nickname").getAsString());
    }

    @Test
    public void users_listsAndRemovesASubUser() {
        // The second account's number keeps the test phone's digits after the first three and
        // swaps in a 136 prefix, and the account is then bound to the same gateway.
        int other = cloud.addUser("136" + phone.substring(3), password);
        cloud.bindGateway(gatewayId, other, "");
        UserActivity users = open(leftMenu(), R.id.left_user);
        ListView lv = users.findViewById(R.id.user_lv);
        waitUntil("two users", () -> lv.getAdapter().getCount() == 2);
        // Index 2 is the row's third text, the role label; the binding account is expected in row
        // 0 and the bound account in row 1.
        assertEquals("管理员", texts(lv.getAdapter().getView(0, null, lv)).get(2));
        assertEquals("子用户", texts(lv.getAdapter().getView(1, null, lv)).get(2));

        // Invokes the long-press listener directly for position 1, the sub-user row, with no row
        // view.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("one user", () -> lv.getAdapter().getCount() == 1);
        assertEquals("删除成功！", lastToast());
        // Removal must also drop the other account's id from the gateway's members object on the
        // cloud.
        assertNull(cloud.gateway(gatewayId).getAsJsonObject("members").get(String.valueOf(other)));
    }

    @Test
    public void serviceOpensFeedback_andAboutShowsTheVersion() {
        LeftMenuActivity menu = leftMenu();
        ServiceActivity service = open(menu, R.id.left_service);
        click(service, R.id.service_ll_feedback);
        assertEquals(FeedbackActivity.class, nextClass(service));
        AboutUsActivity about = open(menu, R.id.left_us);
        assertEquals("版本 1.0", text(about, R.id.about_tv_version));
    }

    @Test
    public void feedback_refusesAnEmptyFormAndSendsAFilledOne() {
        // Nested opens follow the path menu, then service, then the feedback entry.
        FeedbackActivity feedback = open(open(leftMenu(), R.id.left_service), R.id.service_ll_feedback);
        // Submitting with no question chosen must show the please_input_question string instead of
        // sending.
        click(feedback, R.id.feedback_submit);
        assertEquals(feedback.getString(R.string.please_input_question), lastToast());

        click(feedback, R.id.feedback_question3);
        type(feedback, R.id.feedback_other_question_et, "网关经常掉线");
        type(feedback, R.id.feedback_phone_et, phone);
        click(feedback, R.id.feedback_submit);
        waitUntil("sent", feedback::isFinishing);
        assertEquals("提交成功！", lastToast());
        // Reads the first entry of the user's feedback array on the cloud.
        JsonObject sent = cloud.user(phone).getAsJsonArray("feedback").get(0).getAsJsonObject();
        // The sent title is compared with the checkbox's own label, so the test keeps passing if
        // the label text changes.
        assertEquals(((CheckBox) feedback.findViewById(R.id.feedback_question3)).getText().toString(), sent.get("title").getAsString());
        assertEquals("网关经常掉线", sent.get("content").getAsString());
    }

    @Test
    public void resetPhone_withTheCodeSent() {
        PersonCenterActivity person = open(leftMenu(), R.id.left_civ);
        ResetPhoneActivity reset = open(person, R.id.person_ll_phone);
        // The new number keeps the old one's digits after the first three and uses a 135 prefix.
        String newPhone = "135" + phone.substring(3);
        type(reset, R.id.reset_phone_et, newPhone);
        click(reset, R.id.reset_phone_code_tv);
        // The code is read from the cloud only after the success toast, so it has been recorded
        // for newPhone by then.
        waitUntil("code sent", () -> "操作成功！".equals(lastToast()));
        assertNotNull(cloud.lastCode(newPhone));

        type(reset, R.id.reset_phone_code_et, cloud.lastCode(newPhone));
        click(reset, R.id.reset_phone_btn);
        waitUntil("phone changed", reset::isFinishing);
        // The account must be stored under the new number, and nothing may remain under the old
        // one.
        assertNotNull(cloud.user(newPhone));
        assertNull(cloud.user(phone));
    }

    /** The main screen's entry opens the scanner for a login code; the code's text is typed in (no camera). */
    private QRCodeLoginActivity scanned(MainActivity main) {
        CaptureActivity scanner = open(main, R.id.main_qrcode_login);
        // Typed into the serial field instead of scanning: a query string of four keys whose
        // values the confirmation later sends back to the cloud.
        type(scanner, R.id.et_serial, "push_token=pt-1&device_id=pad-7&time=1700000000&device_name=客厅平板");
        return open(scanner, R.id.btn_next);
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void qrCodeLogin_confirmAndCancel() {
        MainActivity main = enterMain();
        page(main, 1);   // on a phone's width the device page's toolbar, with its 添加设备, gives each entry its width
        // getWidth is the width the last layout gave each entry; measure with UNSPECIFIED asks for
        // its natural width, and a given width smaller than that fails as squeezed.
        ViewGroup toolbar = main.findViewById(R.id.my_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            int given = v.getWidth();
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertTrue(v + " squeezed", given >= v.getMeasuredWidth());
        }
        QRCodeLoginActivity confirm = scanned(main);
        click(confirm, R.id.login);
        waitUntil("confirmed", confirm::isFinishing);
        // The approval record must echo each of the four scanned values and add the gateway id.
        JsonObject approval = cloud.user(phone).getAsJsonArray("qrlogins").get(0).getAsJsonObject();
        assertEquals("pt-1", approval.get("push_token").getAsString());
        assertEquals("pad-7", approval.get("device_id").getAsString());
        assertEquals("1700000000", approval.get("time").getAsString());
        assertEquals("客厅平板", approval.get("device_name").getAsString());
        assertEquals(gatewayId, approval.get("gatewayid").getAsString());

        // Cancelling returns to MainActivity, finishes the screen and must send nothing, so the
        // approval count stays at 1.
        QRCodeLoginActivity cancel = scanned(main);
        click(cancel, R.id.cancel);
        assertEquals(MainActivity.class, nextClass(cancel));
        assertTrue(cancel.isFinishing());
        assertEquals(1, cloud.user(phone).getAsJsonArray("qrlogins").size());

        main.getShareUtil(main).setAccessToken("expired");                // the cloud refuses the confirmation: the user is told
        QRCodeLoginActivity refused = scanned(main);
        // A refused confirmation still finishes the screen; the user learns of it only through the
        // toast.
        click(refused, R.id.login);
        waitUntil("refused", refused::isFinishing);
        assertEquals("登录已失效，请重新登录", lastToast());
    }
}
