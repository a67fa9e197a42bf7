/*
 * Lets the user pick a minimum and a maximum for a linkage threshold with two seek bars in steps
 * of 10, then returns them to the calling screen. The caller passes position, unit, min and max as
 * intent extras. Saving sends back the same position and unit with the chosen bounds, or shows an
 * error if the maximum is below the minimum.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvemex.smarthome.R;

import java.util.Locale;

public class LinkageHumidityActivity extends BaseActivity implements View.OnClickListener {


    private SeekBar sbMin, sbMax;
    private TextView tvMin, tvMax;
    private String unit;
    /**
     * Index supplied by the caller and returned unchanged with the result.
     */
    private int postion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_humidity);
        configToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        Button beSub = (Button) toolbar.findViewById(R.id.btn_save);
        beSub.setOnClickListener(this);
        postion = getIntent().getIntExtra("position",0);
        unit = getIntent().getStringExtra("unit");
        int min = getIntent().getIntExtra("min",0);
        int max = getIntent().getIntExtra("max",0);
        sbMin = (SeekBar) findViewById(R.id.sb_min);
        tvMin = (TextView) findViewById(R.id.tv_min);
        tvMin.setText(String.format(Locale.getDefault(), "%d%s", min, unit));
        sbMax = (SeekBar) findViewById(R.id.sb_max);
        tvMax = (TextView) findViewById(R.id.tv_max);
        tvMax.setText(String.format(Locale.getDefault(), "%d%s", max, unit));
        // Each seek bar step stands for 10 units, so integer division drops the last digit. A max
        // of 75 sets progress 7 and, if untouched, is returned as 70, while the label still shows
        // 75.
        sbMax.setProgress(max / 10);
        sbMin.setProgress(min / 10);
        sbMin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label updates only when the drag ends, not while the thumb moves.
                tvMin.setText(sbMin.getProgress() * 10 + unit);
            }
        });
        sbMax.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvMax.setText(sbMax.getProgress() * 10 + unit);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Equal bounds are accepted. Only a max strictly below min is rejected, and the screen
        // then stays open.
        if (sbMax.getProgress() < sbMin.getProgress()) {
            showToast(R.string.error_value);
        } else {
            Intent intent = new Intent();
            intent.putExtra("position",postion);
            intent.putExtra("max",sbMax.getProgress() * 10);
            intent.putExtra("min",sbMin.getProgress() * 10);
            intent.putExtra("unit",unit);
            // RESULT_OK together with the extras hands the bounds back to the starting activity's
            // onActivityResult.
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
