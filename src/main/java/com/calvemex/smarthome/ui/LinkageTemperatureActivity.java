/*
 * Lets the user pick a minimum and a maximum value, each in the unit passed in, using two seek
 * bars. Each bar snaps to a multiple of ten when released. The list position and unit come in as
 * intent extras. When the toolbar save button is pressed, they go back unchanged with "min" and
 * "max" in a RESULT_OK intent.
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

public class LinkageTemperatureActivity extends BaseActivity implements View.OnClickListener {
    private SeekBar sbMin, sbMax;
    private TextView tvMin, tvMax;
    /**
     * This is sent back to the caller so it knows which item the range belongs to. It defaults to
     * 0 when the extra is absent.
     */
    private int postion;
    private String unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_temperature);
        configToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        Button btnSave = (Button) toolbar.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        postion = getIntent().getIntExtra("position", 0);
        unit = getIntent().getStringExtra("unit");
        sbMin = (SeekBar) findViewById(R.id.sb_min);
        tvMin = (TextView) findViewById(R.id.tv_min);
        // Labels start at 0 and change only when a drag ends, not while the thumb moves.
        tvMin.setText("0" + unit);
        sbMax = (SeekBar) findViewById(R.id.sb_max);
        tvMax = (TextView) findViewById(R.id.tv_max);
        tvMax.setText("0" + unit);
        sbMin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Rounds to the nearest multiple of 10, with exact halfway points going down. For
                // example, 15 becomes 10, 16 becomes 20, and anything above 45 becomes 50.
                int pro = sbMin.getProgress();
                if (pro <= 5) {
                    sbMin.setProgress(0);
                } else if (pro > 5 && pro <= 15) {
                    sbMin.setProgress(10);
                } else if (pro > 15 && pro <= 25) {
                    sbMin.setProgress(20);
                } else if (pro > 25 && pro <= 35) {
                    sbMin.setProgress(30);
                } else if (pro > 35 && pro <= 45) {
                    sbMin.setProgress(40);
                } else {
                    sbMin.setProgress(50);
                }
                // The label is read back from the bar after snapping, so it shows the stored value
                // rather than the released one.
                tvMin.setText(sbMin.getProgress() + unit);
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
                // Uses the same snapping as the minimum bar. For example, a release at 34 sets 30
                // and a release at 36 sets 40.
                int pro = sbMax.getProgress();
                if (pro <= 5) {
                    sbMax.setProgress(0);
                } else if (pro > 5 && pro <= 15) {
                    sbMax.setProgress(10);
                } else if (pro > 15 && pro <= 25) {
                    sbMax.setProgress(20);
                } else if (pro > 25 && pro <= 35) {
                    sbMax.setProgress(30);
                } else if (pro > 35 && pro <= 45) {
                    sbMax.setProgress(40);
                } else {
                    sbMax.setProgress(50);
                }
                tvMax.setText(sbMax.getProgress() + unit);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Equal values are accepted. Only a maximum below the minimum keeps the screen open with
        // an error toast.
        if (sbMax.getProgress() < sbMin.getProgress()) {
            showToast(R.string.error_value);
        } else {
            Intent intent = new Intent();
            intent.putExtra("position", postion);
            // The progress values are sent as ints and have already been snapped if the bars were
            // dragged.
            intent.putExtra("max", sbMax.getProgress());
            intent.putExtra("min", sbMin.getProgress());
            intent.putExtra("unit", unit);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
