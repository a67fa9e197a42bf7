/*
 * Shows the day strings the caller passes under DAYS in a list and lets the adapter track which
 * rows are picked. Tapping save in the toolbar returns the adapter's selected items as an integer
 * list under "day" with RESULT_OK, then closes.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.DayAdapter;
import com.calvemex.smarthome.ui.widget.DividerItemDecoration;

import java.util.List;

/**
 * 场景执行频次选择
 */
public class SceneFrequencyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key the caller uses to pass the string list of days shown as rows.
     */
    public static final String DAYS = "days";

    private RecyclerView recyclerView;

    private List<String> days;
    private DayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_frequency);

        configToolbar();

        recyclerView = (RecyclerView) findViewById(R.id.rv_day);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The save text in the toolbar is the only view that triggers onClick here.
        toolbar.findViewById(R.id.tv_save).setOnClickListener(this);

        // getStringArrayListExtra returns null when the caller did not put this extra.
        days = getIntent().getStringArrayListExtra(DAYS);

        adapter = new DayAdapter(days, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The selection is read at tap time, so whatever the adapter holds then is sent back.
        intent.putIntegerArrayListExtra("day", adapter.getSelectedItem());
        setResult(RESULT_OK, intent);
        finish();
    }
}
