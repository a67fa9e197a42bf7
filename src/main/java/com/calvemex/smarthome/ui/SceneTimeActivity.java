/*
 * Returns the hour and minute picked on a 24-hour TimePicker as extras "hour" and "minute", with
 * RESULT_OK, when the toolbar's save view is tapped.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TimePicker;

import com.calvemex.smarthome.R;

/**
 * 场景定时时间: picks the hour and minute (24-hour) a scene's timing runs at.
 */
public class SceneTimeActivity extends BaseActivity implements View.OnClickListener {
    private TimePicker tpTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_time);
        configToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.findViewById(R.id.tv_save).setOnClickListener(this);
        tpTime = (TimePicker) findViewById(R.id.tp_time);
        tpTime.setIs24HourView(true);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("hour", tpTime.getHour());
        intent.putExtra("minute", tpTime.getMinute());
        // Leaving by back sets no result, so the caller gets RESULT_CANCELED and no time.
        setResult(RESULT_OK, intent);
        finish();
    }
}
