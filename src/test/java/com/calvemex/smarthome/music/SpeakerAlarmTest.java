/*
 * Tests the speaker's alarm list and the screens it opens to add, edit and delete alarms. Alarms
 * the speaker already holds are published as Gson JSON through JdPlay before the list opens. The
 * list then shows them in three groups. Screens opened for a result are closed with
 * finishWithResult, so their caller receives the chosen values. stored() reads the speaker's alarm
 * JSON back to check what was saved, and set keeps the speaker settings screen within a test so
 * openAlarms opens it only once.
 */
package com.calvemex.smarthome.music;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.JdAlarmDateActivity;
import com.calvemex.smarthome.ui.JdAlarmTypeActivity;
import com.calvemex.smarthome.ui.JdPlayAddAlarmSongActivity;
import com.calvemex.smarthome.ui.JdPlayAlarmActivity;
import com.calvemex.smarthome.ui.JdPlayAlarmDetailActivity;
import com.calvemex.smarthome.ui.JdPlaySetDevicesActivity;
import com.garrafen.support.jdplay.api.JdPlay;
import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The speaker's alarms (JdPlayAlarmActivity) and the alarm detail, day, type and song screens. */
public class SpeakerAlarmTest extends MusicJobs {
    /**
     * JUnit builds a new instance for each test, so set is null at the start of every test unless
     * the test assigns it itself.
     */
    private JdPlaySetDevicesActivity set;

    private JdPlayAlarmActivity openAlarms() {
        // On the first call this picks the living-room speaker and opens its settings; the
        // power-on test assigns set beforehand and so reuses the screen where it turned the
        // speaker off.
        if (set == null) {
            set = settings(pickLivingRoom());
        }
        click(set, R.id.tv_play_set_alarm);
        return next(set);
    }

    /** An alarm the speaker already holds (set earlier, e.g. from another phone). */
    private void speakerHas(String id, String time, int alarmType, String event) {
        // Effect is always 1 here, and callers give only id, time, type and event text.
        AlarmEntity a = new AlarmEntity();
        a.setId(id);
        a.setTime(time);
        a.setAlarmType(alarmType);
        a.setEvent(event);
        a.setEffect(1);
        // The entity is serialised with Gson and published through JdPlay, after which the list
        // opened by openAlarms is expected to show it.
        JdPlay.publishString("default", "/DC/", 1, 50, new Gson().toJson(a), 0);
    }

    private static ExpandableListAdapter alarms(JdPlayAlarmActivity a) {
        return ((ExpandableListView) a.findViewById(R.id.alarm_listview)).getExpandableListAdapter();
    }

    private static View alarmRow(JdPlayAlarmActivity a, int group, int child) {
        ExpandableListView lv = a.findViewById(R.id.alarm_listview);
        // Builds a fresh child view from the adapter without a convert view, so its texts reflect
        // the adapter's current data.
        return alarms(a).getChildView(group, child, false, null, lv);
    }

    private static JSONObject stored(int i) throws Exception {
        // Parses the speaker's stored alarm JSON array and returns entry i; an index past the end
        // throws.
        return new JSONArray(speaker(LIVING).getAlarmsJson()).getJSONObject(i);
    }

    @Test
    public void list_groupsAlarmsByType() {
        pickLivingRoom();
        speakerHas("a1", "07:00:00", 2, "开机");
        speakerHas("a2", "08:30:00", 1, "上班");
        JdPlayAlarmActivity a = openAlarms();
        // Alarm type 2 ends up in group 0 and type 1 in group 2, so waiting for group 2 waits for
        // the second alarm published.
        waitUntil("alarms listed", () -> alarms(a).getChildrenCount(2) == 1);
        ExpandableListView lv = a.findViewById(R.id.alarm_listview);
        assertEquals("定时开机闹钟", text(alarms(a).getGroupView(0, true, null, lv), R.id.title));
        assertEquals("定时关机闹钟", text(alarms(a).getGroupView(1, true, null, lv), R.id.title));
        assertEquals("闹钟设置", text(alarms(a).getGroupView(2, true, null, lv), R.id.title));
        assertEquals("07:00:00", text(alarmRow(a, 0, 0), R.id.alarm_time));
        assertEquals("开机", text(alarmRow(a, 0, 0), R.id.alarm_event));
        // Group 1, the power-off group, stays empty because no alarm of that type was published.
        assertEquals(0, alarms(a).getChildrenCount(1));
        assertEquals("08:30:00", text(alarmRow(a, 2, 0), R.id.alarm_time));
        assertEquals("上班", text(alarmRow(a, 2, 0), R.id.alarm_event));
    }

    @Test
    public void add_withTimeDaysAndSongFromTheSongList() throws Exception {
        JdPlayAlarmActivity a = openAlarms();
        clickText(a, "添加闹钟");
        JdPlayAlarmDetailActivity detail = nextForResult(a);
        TimePicker time = detail.findViewById(R.id.time_picker);
        time.setCurrentHour(6);
        time.setCurrentMinute(45);
        type(detail, R.id.event, "起床");

        click(detail, R.id.alarm_date);
        JdAlarmDateActivity days = nextForResult(detail);
        ListView dayList = days.findViewById(R.id.alarm_date_listview);
        // Rows 0 and 4 of the day list are ticked; the label then starts with 周一 and contains 周五,
        // and the speaker stores these days as the repeat string asserted below.
        dayList.performItemClick(null, 0, 0);
        dayList.performItemClick(null, 4, 4);
        clickText(days, "确定");
        finishWithResult(days, detail);
        assertEquals("周一", text(detail, R.id.alarm_date_str).trim().split("\\s+")[0]);
        assertTrue(text(detail, R.id.alarm_date_str).contains("周五"));

        click(detail, R.id.alarm_url);
        JdPlayAddAlarmSongActivity songs = nextForResult(detail);
        type(songs, R.id.search_content, "海边");
        clickText(songs, "搜索");
        ListView songList = songs.findViewById(R.id.song_listview);
        // Searching 海边 must yield exactly one song, whose name and URL are later stored with the
        // alarm.
        waitUntil("songs found", () -> songList.getAdapter().getCount() == 1);
        songList.performItemClick(null, 0, 0);
        clickText(songs, "确定");
        finishWithResult(songs, detail);
        assertEquals("海边", text(detail, R.id.alarm_song_name));

        clickText(detail, "保存");
        finishWithResult(detail, a);
        // Saving makes the list start a new alarm list activity, so the assertions read that one
        // instead of a.
        JdPlayAlarmActivity again = next(a);
        waitUntil("alarm listed", () -> alarms(again).getChildrenCount(2) == 1);
        assertEquals("06:45:00", text(alarmRow(again, 2, 0), R.id.alarm_time));
        assertEquals("起床", text(alarmRow(again, 2, 0), R.id.alarm_event));
        JSONObject alarm = stored(0);
        assertEquals("06:45:00", alarm.getString("time"));
        assertEquals("00001000100", alarm.getString("repeat"));
        assertEquals("海边", alarm.getString("alarmName"));
        assertEquals("http://127.0.0.1/music/2.mp3", alarm.getString("url"));
    }

    @Test
    public void edit_changesTheTime() throws Exception {
        pickLivingRoom();
        speakerHas("a1", "08:30:00", 1, "上班");
        JdPlayAlarmActivity a = openAlarms();
        waitUntil("alarm listed", () -> alarms(a).getChildrenCount(2) == 1);
        click(alarmRow(a, 2, 0).findViewById(R.id.alarm_detail));
        JdPlayAlarmDetailActivity detail = nextForResult(a);
        TimePicker time = detail.findViewById(R.id.time_picker);
        // The detail screen opens preloaded with the existing alarm's hour.
        assertEquals(8, (int) time.getCurrentHour());
        time.setCurrentHour(9);
        time.setCurrentMinute(15);
        clickText(detail, "保存");
        finishWithResult(detail, a);

        waitUntil("new time shown", () -> "09:15:00".equals(text(alarmRow(a, 2, 0), R.id.alarm_time)));
        assertEquals("闹钟", text(alarmRow(a, 2, 0), R.id.alarm_event)); // a typed alarm gets its type's label
        // Editing replaces the alarm, so the speaker still holds exactly one.
        assertEquals(1, new JSONArray(speaker(LIVING).getAlarmsJson()).length());
        assertEquals("09:15:00", stored(0).getString("time"));
    }

    @Test
    public void delete_removesTheAlarm() {
        pickLivingRoom();
        speakerHas("a1", "08:30:00", 1, "上班");
        JdPlayAlarmActivity a = openAlarms();
        waitUntil("alarm listed", () -> alarms(a).getChildrenCount(2) == 1);
        click(alarmRow(a, 2, 0).findViewById(R.id.alarm_delete));
        waitUntil("alarm gone", () -> alarms(a).getChildrenCount(2) == 0);
        // After the delete, the speaker's stored JSON must be an empty array.
        assertEquals("[]", speaker(LIVING).getAlarmsJson());
    }

    @Test
    public void powerOnAlarm_isOnAndTurnsTheSpeakerOnAtItsTime() {
        View page = pickLivingRoom();
        set = settings(page);
        // Turning the speaker off first is what lets the alarm firing later show up as a power
        // change.
        click(set, R.id.device_onoff);
        waitUntil("speaker off", () -> !speaker(LIVING).isPowerOn());
        JdPlayAlarmActivity a = openAlarms();
        clickText(a, "添加闹钟");
        JdPlayAlarmDetailActivity detail = nextForResult(a);
        TimePicker time = detail.findViewById(R.id.time_picker);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        click(detail, R.id.alarm_type);
        JdAlarmTypeActivity types = nextForResult(detail);
        ((ListView) types.findViewById(R.id.alarm_date_listview)).performItemClick(null, 1, 1);
        clickText(types, "确定");
        finishWithResult(types, detail);
        assertEquals("开机闹钟", text(detail, R.id.alarm_type_name));
        assertEquals(View.GONE, detail.findViewById(R.id.alarm_url).getVisibility());
        clickText(detail, "保存");
        finishWithResult(detail, a);
        JdPlayAlarmActivity again = next(a);
        waitUntil("power-on alarm listed", () -> alarms(again).getChildrenCount(0) == 1);
        assertEquals("07:30:00", text(alarmRow(again, 0, 0), R.id.alarm_time));
        assertEquals("开机", text(alarmRow(again, 0, 0), R.id.alarm_event));

        // The calendar keeps today's date and seconds and changes only hour and minute to 7:30,
        // the time the alarm was set to.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 7);
        at.set(Calendar.MINUTE, 30);
        assertFalse(speaker(LIVING).isPowerOn());
        // checkAlarms run at the alarm's time must switch the speaker on.
        speaker(LIVING).checkAlarms(at);
        assertTrue(speaker(LIVING).isPowerOn());
    }
}
