/*
 * Lets the user choose one of three alarm types and returns it to the caller. The "alarmType"
 * extra is 1-based, while type holds it 0-based so it matches list positions. A tap sets type and
 * redraws the single checked row. onSave converts type back to 1-based and finishes with
 * RESULT_OK.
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

public class JdAlarmTypeActivity extends BaseMusicActivity {

    private String[] alarm_type;
    private ImageView iv;
    /**
     * Index of the checked row; -1 means nothing is checked yet.
     */
    private int type = 0; //0，1，2 闹钟，开机闹钟，关机闹钟

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_date);


        alarm_type = new String[]{"闹钟", "开机闹钟", "关机闹钟"};

        // Converts the 1-based extra to a list index; a missing extra gives 0 - 1 = -1, so no row
        // starts checked.
        type = getIntent().getIntExtra("alarmType", 0) - 1;
        ListView listView = (ListView) findViewById(R.id.alarm_date_listview);

        final MyAdapter myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type = position;
                myAdapter.notifyDataSetChanged();
            }
        });
    }


    public void onSave(View view) {
        // With no row chosen, saving falls back to index 0, so the caller receives 1.
        if (type < 0) {
            type = 0;
        }
        Intent intent = new Intent();
        intent.putExtra("alarmType", type + 1);
        setResult(RESULT_OK, intent);
        finish();
    }


    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return alarm_type.length;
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
            View view = LayoutInflater.from(JdAlarmTypeActivity.this).inflate(R.layout.jdplay_list_item_select, null);
            TextView tv = view.findViewById(R.id.name);
            tv.setText(alarm_type[position]);
            iv = view.findViewById(R.id.right);

            // Only the row equal to type shows the checked image, which gives single selection.
            if (type == position) {
                iv.setBackgroundResource(R.mipmap.jd_checkbox_checked);
            } else {
                iv.setBackgroundResource(R.mipmap.jd_checkbox_nol);
            }
            return view;
        }
    }


}
