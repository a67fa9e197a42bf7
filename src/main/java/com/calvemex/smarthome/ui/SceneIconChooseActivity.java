/*
 * Screen that only sets its icon-choice layout in code and sets no result for its caller.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;

import com.calvemex.smarthome.R;

/**
 * 场景图标选择
 */
public class SceneIconChooseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_icon_choose);
    }

}
