/*
 * Lets the user pick the weekdays an alarm repeats on and hands the choice back to the caller as a
 * bit mask. The incoming "repeatValue" extra is unpacked by repeatWeek into one flag per day in
 * bDate, with 0x40 for Monday down to 0x1 for Sunday. The list adapter draws those flags, and each
 * tap flips one. onSave then packs the flags into mCurValue through buildAlarm and returns it as
 * the "mCurValue" extra.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.smarthome.R;

public class JdAlarmDateActivity extends BaseMusicActivity {

    private String[] alarm_date;
    /**
     * One flag per entry of alarm_date, in the same order, so list positions 0..6 index both
     * arrays.
     */
    private Boolean[] bDate;
    private ImageView iv;
    /**
     * Packed result, built only in buildAlarm; bit 6 (0x40) is Monday and bit 0 (0x1) is Sunday.
     */
    private int mCurValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_date);

        alarm_date = new String[]{"周一", "周二", "周三","周四","周五","周六","周天"};
        bDate = new Boolean[]{false, false, false, false, false, false, false};// 设定状态
        // A missing extra defaults to 0, which leaves every day unchecked.
        int repeat = getIntent().getIntExtra("repeatValue", 0);
        repeatWeek(repeat);
        ListView listView = (ListView) findViewById(R.id.alarm_date_listview);

        final MyAdapter myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped day; notifyDataSetChanged makes getView redraw the checkbox
                // images from bDate.
                bDate[position] = !bDate[position];
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only sets flags and never clears them, and ignores bits above 0x40. For example, 0x41 (65)
     * checks Monday (index 0) and Sunday (index 6).
     */
    private void repeatWeek(int value) {
        if((value & 0x40) > 0) {  //周一
            bDate[0] = true;
        }


        if((value & 0x20)  > 0) {  //周二
            bDate[1] = true;
        }

        if((value & 0x10) > 0){   //周三
            bDate[2] = true;
        }

        if((value & 0x8) > 0) {   //周四
            bDate[3] = true;
        }

        if((value & 0x4) > 0) {   //周五
            bDate[4] = true;
        }

        if((value & 0x2) > 0) {   //周六
            bDate[5] = true;
        }

        if((value & 0x1) > 0) {   //周天
            bDate[6] = true;
        }

    }

    private void buildAlarm() {
        String whole = Integer.toBinaryString(mCurValue);

        while (whole.length() < 11) {
            whole = "0" + whole;
        }

        // Starting from mCurValue of 0, each XOR sets that day's bit. For example, Monday and
        // Friday checked gives 0x40 ^ 0x4 = 0x44 (68).
        if (bDate[0]) {// 第一个设定为true
            mCurValue ^= 0x40;  // 01000000
        }

        if (bDate[1]) {// 第二个设定的是true

            mCurValue ^= 0x20; // 00100000
        }

        if (bDate[2]) {// 第三个设定的是true

            mCurValue ^= 0x10; //00010000
        }

        if (bDate[3]) {
            mCurValue ^= 0x8; //00001000
        }

        if (bDate[4]) {
            mCurValue ^= 0x4; //00000100
        }

        if (bDate[5]) {
            mCurValue ^= 0x2; //00000010
        }

        if (bDate[6]) {
            mCurValue ^= 0x1; //00000001
        }
    }

    public void onSave(View view) {
        // The mask must be built from bDate before it is put into the result intent.
        buildAlarm();

        //mCurValue 从低到高表示周日，周六...周一
        Intent intent = new Intent();
        intent.putExtra("mCurValue", mCurValue);
        setResult(RESULT_OK, intent);
        finish();
    }


    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return alarm_date.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row on every call rather than reusing convertView; the checkbox
            // image follows bDate[position].
            View view = LayoutInflater.from(JdAlarmDateActivity.this).inflate(R.layout.jdplay_list_item_select, null);
            TextView tv = view.findViewById(R.id.name);
            tv.setText(alarm_date[position]);
            iv = view.findViewById(R.id.right);
            if (bDate[position]) {
                iv.setBackgroundResource(R.mipmap.jd_checkbox_checked);
            } else {
                iv.setBackgroundResource(R.mipmap.jd_checkbox_nol);
            }
            return view;
        }
    }


}
