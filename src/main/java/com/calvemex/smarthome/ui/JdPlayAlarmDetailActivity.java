/*
 * Edits one alarm, or builds a new one when the "alarm" extra is absent, with default type 1, the
 * current time and date, and an id taken from the current milliseconds. The screen shows the time
 * picker, event text, song name, repeat days and alarm type. Separate screens started for a result
 * change the song, the repeat day mask and the type. `onSaveClick` merges the picker and chosen
 * values into the entity through `buildAlarm` and returns it with result code 1 under the "alarm"
 * extra.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calvemex.smarthome.R;
import com.garrafen.support.jdplay.entity.AlarmEntity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JdPlayAlarmDetailActivity extends BaseMusicActivity {

    private static final String TAG = JdPlayAlarmDetailActivity.class.getSimpleName();
    /**
     * Request codes for the song, repeat-day and type sub-screens, matched in `onActivityResult`.
     */
    public static final int REQUEST_ADD_ALARM_SONG = 1000;
    public static final int REQUEST_ALARM_DATE = 2000;
    public static final int REQUEST_ALARM_TYPE = 3000;

    private TimePicker mTimePicker;
    private TextView mDateTv;
    private String dateStr = "";

    private EditText mEventEdit;
    private View mAddAlarmSong;
    private TextView mSongName;
    /**
     * Repeat days as a bit mask, with 64 for Monday down to 1 for Sunday, as decoded by
     * `repeatWeek`.
     */
    private int mCurValue = 0;
    private AlarmEntity mAlarm;

    private LinearLayout alarm_date;
    private LinearLayout alarm_type;
    private TextView alarm_type_name;

    /**
     * The mask sent to the date picker; kept equal to `mCurValue` whenever a new mask comes back.
     */
    private int finalRepeatValue;
    /**
     * Stays 0 for a new alarm until a type is picked, because it is read only from an incoming
     * entity.
     */
    private int alarmType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_alarm_detail);

        initView();
    }

    private void initView() {
        mTimePicker = (TimePicker) findViewById(R.id.time_picker);
        mTimePicker.setIs24HourView(true);

        mEventEdit = (EditText) findViewById(R.id.event);

        mAddAlarmSong = findViewById(R.id.alarm_url);
        mSongName = (TextView) findViewById(R.id.alarm_song_name);
        mDateTv = (TextView) findViewById(R.id.alarm_date_str);

        alarm_type_name = (TextView) findViewById(R.id.alarm_type_name);

        mAlarm = (AlarmEntity) getIntent().getSerializableExtra("alarm");

        // The type is read before the default entity is created, so a new alarm leaves `alarmType`
        // at 0 even though the entity itself gets type 1.
        if (mAlarm != null) {
            alarmType = mAlarm.getAlarmType();
        }

        Log.d(TAG, "mAlarm:" + mAlarm);
        if (mAlarm == null) {
            Calendar calendar = Calendar.getInstance();
            mAlarm = new AlarmEntity();
            mAlarm.setAlarmType(1);
            mAlarm.setType("relative");
            mAlarm.setEffect(1);
            mAlarm.setTime(new SimpleDateFormat("HH:mm:ss").format(calendar.getTime()));
            mAlarm.setDate(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            mAlarm.setId("" + new Date().getTime());
        }
        int repeatValue = 0;
        if (!TextUtils.isEmpty(mAlarm.getRepeat())) {
            // Repeat is stored as a binary string; for example "00001000001" parses to 65, which
            // `repeatWeek` shows as Monday and Sunday.
            repeatValue = Integer.parseInt(mAlarm.getRepeat(), 2);
            repeatWeek(repeatValue);
        }

        alarm_date = (LinearLayout) findViewById(R.id.alarm_date);
        alarm_type = (LinearLayout) findViewById(R.id.alarm_type);

        finalRepeatValue = repeatValue;
        // keep the existing repeat days unless the user picks new ones
        mCurValue = repeatValue;
        alarm_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JdPlayAlarmDetailActivity.this, JdAlarmDateActivity.class);
                intent.putExtra("repeatValue", finalRepeatValue);
                startActivityForResult(intent, REQUEST_ALARM_DATE);
            }
        });

        alarm_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JdPlayAlarmDetailActivity.this, JdAlarmTypeActivity.class);
                intent.putExtra("alarmType", alarmType);
                startActivityForResult(intent, REQUEST_ALARM_TYPE);
            }
        });

        // A new alarm has type 1 here, so its song row is shown.
        if (mAlarm.getAlarmType() != 0) {
            refreshAlarmType(mAlarm.getAlarmType());
        }

        if (!TextUtils.isEmpty(mAlarm.getTime())) {
            // Expects "HH:mm:ss"; only the hour and minute parts go to the picker, and seconds are
            // dropped.
            String[] times = mAlarm.getTime().split(":");
            mTimePicker.setCurrentHour(Integer.valueOf(times[0]));
            mTimePicker.setCurrentMinute(Integer.valueOf(times[1]));
        }

        if (!TextUtils.isEmpty(mAlarm.getEvent())) {
            String event = mAlarm.getEvent();
            mEventEdit.setText(event);
        }

        mSongName.setText(mAlarm.getAlarmName());

    }

    private void refreshAlarmType(int alarmType) {
        String songName = mAlarm.getAlarmName();
        // An empty song name shows a placeholder label instead of a blank field.
        if (TextUtils.isEmpty(songName)) {
            songName = "无";
        }
        // Type 1 shows the song row; types 2 and 3 (power-on and power-off) hide it; other values
        // leave the row and label unchanged.
        switch (alarmType) {
            case 1:
                mAddAlarmSong.setVisibility(View.VISIBLE);
                alarm_type_name.setText("闹钟");
                break;
            case 2:
                mAddAlarmSong.setVisibility(View.GONE);
                alarm_type_name.setText("开机闹钟");
                break;
            case 3:
                mAddAlarmSong.setVisibility(View.GONE);
                alarm_type_name.setText("关机闹钟");
                break;
            default:
                break;
        }
        mSongName.setText(songName);
    }

    /**
     * @param value 周一到周天
     */
    private void repeatWeek(int value) {
        // Reset first so each call shows only the days in `value`; with 65, only bits 64 and 1
        // match, giving Monday and Sunday.
        dateStr = "";
        if ((value & 64) > 0) {
            dateStr += " " + "周一" + " ";
        }

        if ((value & 32) > 0) {
            dateStr += " " + "周二";
        }

        if ((value & 16) > 0) {
            dateStr += " " + "周三" + " ";
        }

        if ((value & 8) > 0) {
            dateStr += " " + "周四" + " ";
        }

        if ((value & 4) > 0) {
            dateStr += " " + "周五" + " ";
        }
        if ((value & 2) > 0) {
            dateStr += " " + "周六" + " ";
        }
        if ((value & 1) > 0) {
            dateStr += " " + "周天" + " ";
        }
        mDateTv.setText(dateStr);
    }

    private AlarmEntity buildAlarm() {
        DecimalFormat df = new DecimalFormat("00");
        // Hour and minute are zero-padded, and seconds are always 00; for example 7:05 becomes
        // "07:05:00".
        String time = df.format(mTimePicker.getCurrentHour()) + ":" + df.format(mTimePicker.getCurrentMinute()) + ":00";
        String event = mEventEdit.getText().toString().trim();
        mAlarm.setTime(time);

        String repeat = Integer.toBinaryString(mCurValue);
        // The type string becomes "repeat" only when at least one day is set; with no days the
        // entity keeps its existing type string.
        if (mCurValue > 0) {
            mAlarm.setType("repeat");
        }
        // A picked type of 1, 2 or 3 replaces the typed event with a fixed label. With `alarmType`
        // 0 (a new alarm whose type was never picked), the typed event is kept and the entity
        // keeps type 1.
        if (alarmType == 2) {
            mAlarm.setAlarmType(2);
            event = "开机";
        }

        if (alarmType == 3) {
            mAlarm.setAlarmType(3);
            event = "关机";
        }

        if (alarmType == 1) {
            mAlarm.setAlarmType(1);
            event = "闹钟";
        }

        // An empty event leaves the entity's previous event untouched.
        if (!TextUtils.isEmpty(event)) {
            mAlarm.setEvent(event);
        }
        // Left-pads to 11 digits; for example 65 gives "1000001", which becomes "00001000001".
        // Longer strings are not cut.
        while (repeat.length() < 11) {
            repeat = "0" + repeat;
        }

        mAlarm.setRepeat(repeat);
        return mAlarm;
    }

    public void onSaveClick(View view) {
        mAlarm = buildAlarm();
        Intent intent = new Intent();
        intent.putExtra("alarm", mAlarm);
        // Result code 1 is the save code the alarm list checks for both adding and editing.
        setResult(1, intent);
        finish();
    }

    public void addAlarmSong(View view) {
        Intent intent = new Intent();
        intent.setClass(this, JdPlayAddAlarmSongActivity.class);
        startActivityForResult(intent, REQUEST_ADD_ALARM_SONG);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD_ALARM_SONG) {
            if (resultCode == RESULT_OK) {
                String url = data.getStringExtra("song_url");
                String songName = data.getStringExtra("song_name");
                mAlarm.setUrl(url);
                mAlarm.setAlarmName(songName);
                mSongName.setText(songName);
            }
        } else if (requestCode == REQUEST_ALARM_DATE) {
            if (resultCode == RESULT_OK) {
                // A missing extra yields 0, which clears all repeat days.
                mCurValue = data.getIntExtra("mCurValue", 0);
                finalRepeatValue = mCurValue;
                repeatWeek(finalRepeatValue);
            }
        } else if (requestCode == REQUEST_ALARM_TYPE) {
            if (resultCode == RESULT_OK) {
                // The type chosen here takes effect on the entity only when `buildAlarm` runs on
                // save.
                alarmType = data.getIntExtra("alarmType", 0);
                refreshAlarmType(alarmType);
            }
        }
    }
}
