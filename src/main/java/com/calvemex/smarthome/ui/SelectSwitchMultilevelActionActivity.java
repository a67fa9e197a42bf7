/*
 * Lets the user pick a level on a seek bar, shows it in a label, and returns it as an int extra
 * when the toolbar save item is tapped. action() is the single mapping from bar progress to the
 * returned value, and both the label and the result go through it, so the two cannot disagree.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvemex.smarthome.R;

/**
 * Level a curtain or dimmer is set to by a scene or linkage ("name" = the device's name). Returns "action":
 * 0 fully closed, 255 fully open, otherwise the level in percent (1-99).
 */
public class SelectSwitchMultilevelActionActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private SeekBar sbLevel;
    private TextView tvLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_switch_multilevel_action);
        configToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.findViewById(R.id.tv_save).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        tvLevel = (TextView) findViewById(R.id.tv_level);
        sbLevel = (SeekBar) findViewById(R.id.sb_level);
        sbLevel.setOnSeekBarChangeListener(this);
        // Called by hand once so the label shows the initial progress before the user touches the
        // bar.
        onProgressChanged(sbLevel, sbLevel.getProgress(), false);
    }

    private int action() {
        int level = sbLevel.getProgress();
        // Only the bar's top position maps to 255. With a max of 100, progress 100 gives 255, 99
        // gives 99 and 0 stays 0.
        return level >= sbLevel.getMax() ? 255 : level;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int action = action();
        if (action == 0) {
            tvLevel.setText(R.string.close_all);
        } else if (action == 255) {
            tvLevel.setText(R.string.open_all);
        } else {
            tvLevel.setText(action + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The value is read from the bar at save time, not from the label text.
        intent.putExtra("action", action());
        setResult(RESULT_OK, intent);
        finish();
    }
}
