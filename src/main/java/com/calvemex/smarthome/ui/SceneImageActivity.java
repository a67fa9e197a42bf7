/*
 * Shows the caller's images in a grid, remembers the last tapped cell, and on the toolbar save tap
 * returns that cell's index under "position" with RESULT_OK before closing. The adapter is told
 * about each tap so it can change how the cell looks.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.SceneImageAdapter;

import java.util.List;

/**
 * 场景图片选择
 */
public class SceneImageActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent key the caller uses to pass the integer list of images.
     */
    public static final String EXTRA_IMAGE = "imageList";
    private final String TAG = getClass().getSimpleName();

    private GridView gridView;
    private SceneImageAdapter sceneImageAdapter;

    /**
     * Starts at 0, so saving without tapping any cell returns position 0.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_image);
        configToolbar();

        List<Integer> imageList = getIntent().getIntegerArrayListExtra(EXTRA_IMAGE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        TextView save = (TextView) toolbar.findViewById(R.id.tv_save);
        save.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gv_image);
        sceneImageAdapter = new SceneImageAdapter(this, imageList);
        gridView.setAdapter(sceneImageAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is updated before the index is stored, so the grid's state and the saved
        // index move together.
        sceneImageAdapter.changeState(position);
        // Each tap overwrites the previous one, e.g. tapping cell 3 and then cell 5 leaves 5.
        selectedPosition = position;
        Log.d(TAG, "onItemClick: " + selectedPosition);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The result is the grid index, not the image value, so the caller must map it back
        // through the list it sent.
        intent.putExtra("position", selectedPosition);
        setResult(RESULT_OK, intent);
        finish();
    }
}
