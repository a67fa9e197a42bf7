/*
 * Tests the push message list and its settings screen, both reached from the message button of the
 * main screen. The list test seeds eleven messages, then checks a first page of ten rows, loading
 * more, and a refresh that returns to one page including a new message. The settings test switches
 * the mode to SMS and sets a number and quiet hours through popups. It then checks that an invalid
 * number blocks saving, and reads the saved push settings back from the cloud user.
 */
package com.calvemex.smarthome.home;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.MessageActivity;
import com.calvemex.smarthome.ui.MessageSetActivity;
import com.calvemex.smarthome.ui.widget.AutoListView;
import com.calvemex.smarthome.ui.widget.PickerView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Push messages (MessageActivity) and their settings (MessageSetActivity). */
public class MessageTest extends HomeJobs {

    private MessageActivity openMessages() {
        MainActivity main = enterMain();
        click(main, R.id.main_message);
        return next(main);
    }

    @Test
    public void messages_openRefreshAndLoadMore() {
        // Eleven messages fill the first ten-row page and leave one for loadMore; the newest, -11,
        // has to be on the first page.
        for (int i = 1; i <= 11; i++) cloud.addPushMessage(gatewayId, "消息" + userId + "-" + i);
        MessageActivity messages = openMessages();
        AutoListView list = messages.findViewById(R.id.message_alv);
        waitUntil("first page", () -> rows(list) == 10);
        assertTrue(texts(list).contains("消息" + userId + "-11"));

        list.loadMore();
        // Idling the main looper for 1500 ms runs the delayed work that load-more posts, before
        // the row count is polled.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        waitUntil("second page", () -> rows(list) > 10);

        cloud.addPushMessage(gatewayId, "消息" + userId + "-new");
        list.refresh();
        // A refresh drops the extra page, so the list is back to ten rows with the new message
        // among them.
        waitUntil("refreshed", () -> rows(list) == 10 && texts(list).contains("消息" + userId + "-new"));
    }

    @Test
    public void messageSettings_modeTargetAndQuietHoursAreSaved() {
        MessageActivity messages = openMessages();
        click(messages, R.id.message_iv);
        MessageSetActivity set = next(messages);
        // The stored mode starts as app-only push, and in that mode the number row stays hidden.
        waitUntil("current settings", () -> "仅APP推送".equals(text(set, R.id.message_tv_mode)));
        assertEquals(View.GONE, set.findViewById(R.id.message_ll_num).getVisibility());

        click(set, R.id.message_ll_mode);
        // Choosing SMS mode is what makes the number row appear.
        click(find(popup(), R.id.message_mode_sms));
        assertEquals(View.VISIBLE, set.findViewById(R.id.message_ll_num).getVisibility());
        click(set, R.id.message_ll_num);
        PopupWindow num = popup();
        ((EditText) find(num, R.id.message_num)).setText("12345");
        click(find(num, R.id.message_num_sure));
        click(set, R.id.message_ll_time);
        PopupWindow time = popup();
        // One tap on the start-hour wheel and one on the end-minute wheel give 01:00--00:01, one
        // step on each from zero.
        tapNext((PickerView) find(time, R.id.pv_hour_start));
        tapNext((PickerView) find(time, R.id.pv_minute_end));
        click(find(time, R.id.message_time_sure));
        assertEquals("01:00--00:01", text(set, R.id.message_tv_time));

        click(set, R.id.message_save);
        assertEquals("请输入正确的手机号！", lastToast());
        click(set, R.id.message_ll_num);
        num = popup();
        ((EditText) find(num, R.id.message_num)).setText("13800138000");
        click(find(num, R.id.message_num_sure));
        // With a valid number the save succeeds, the screen finishes, and the cloud push record
        // holds mode 2 together with the number and quiet hours set above.
        click(set, R.id.message_save);
        waitUntil("saved", set::isFinishing);
        assertEquals("设置成功！", lastToast());
        JsonObject push = cloud.user(phone).getAsJsonObject("push");
        assertEquals(2, push.get("push_type").getAsInt());
        assertEquals("13800138000", push.get("push_aims").getAsString());
        assertEquals("01:00", push.get("nopush_start").getAsString());
        assertEquals("00:01", push.get("nopush_end").getAsString());
    }
}
