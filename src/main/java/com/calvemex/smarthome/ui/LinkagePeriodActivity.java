/*
 * Lets the user pick a begin time and an end time with 24-hour time pickers and returns both as
 * "HH:mm" text in the result extras "begin" and "end". Tapping either time field opens a picker
 * that starts at the current time, and the save button in the toolbar sends back what the two
 * fields show.
 */
package com.calvemex.smarthome.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calvemex.smarthome.R;

import java.util.Calendar;
import java.util.Locale;

public class LinkagePeriodActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBegin;
    private TextView tvEnd;

    private String begin;
    private String end;
    private Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_period);
        configToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.findViewById(R.id.tv_save).setOnClickListener(this);
        tvBegin = (TextView)findViewById(R.id.tv_begin);
        tvEnd = (TextView)findViewById(R.id.tv_end);
        tvBegin.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        // Used only to start each picker at the current hour and minute.
        calendar = Calendar.getInstance(Locale.CHINESE);
    }
    @Override
    public void onClick(View view) {
        // The toolbar save button finishes the screen; any other click opens a picker for the
        // clicked view's id.
        int id = view.getId();
        if (id == R.id.tv_save){
            saveData();
        }else {
            showTimeDialog(id);
        }
    }
    private void saveData(){
        // The values come from the displayed text, so a field the user never set returns whatever
        // text the layout gave it.
        begin = tvBegin.getText().toString();
        end = tvEnd.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("begin",begin);
        intent.putExtra("end",end);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
    /**
     * The view id chooses which field the picked time goes into; other ids do nothing.
     */
    private void showTimeDialog(final int view){
        new TimePickerDialog(this,TimePickerDialog.THEME_HOLO_LIGHT,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                switch (view){
                    case R.id.tv_begin:
                        // Zero-padded 24-hour text: 9 and 5 become "09:05".
                        begin = String.format(Locale.getDefault(),"%02d:%02d",hourOfDay,minute);
                        tvBegin.setText(begin);
                        break;
                    case R.id.tv_end:
                        end = String.format(Locale.getDefault(),"%02d:%02d",hourOfDay,minute);
                        tvEnd.setText(end);
                        break;
                }
            }
        },calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),true).show();
    }
}
