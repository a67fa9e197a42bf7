package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.scan.main.CaptureActivity;
import com.calvemex.smarthome.utils.SystemValue;

/**
 * The main screen, entered from the gateway list: four pages (home, devices, scenes, safety) chosen
 * with the bottom tabs, and the toolbar's entries to the user menu, the messages, the home-page
 * settings and the scanner for a login code (scan-to-log-in). Entered with "gatewayID" it connects
 * the gateway SDK to the chosen (default) gateway; with "goMain" the user goes on without a gateway.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * TAB_IDS, TITLES and newPage share one index: 0 home, 1 devices, 2 scenes, 3 safety.
     */
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_device, R.id.rb_scene, R.id.rb_safety};
    private static final int[] TITLES = {R.string.main_tab_home, R.string.main_tab_device,
            R.string.main_tab_scene, R.string.main_tab_safety};

    private RadioGroup tabs;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setTitle("");
        // the pages' option menus show in this toolbar
        setSupportActionBar(toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.main_left_menu).setOnClickListener(this);
        findViewById(R.id.main_message).setOnClickListener(this);
        findViewById(R.id.main_setting).setOnClickListener(this);
        findViewById(R.id.main_qrcode_login).setOnClickListener(this);
        tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(this);
        // after a recreation the fragment manager puts the shown page back by itself
        if (savedInstanceState == null) {
            enter(getIntent());
            // With no tab checked, indexOfTab gives -1 and showPage falls back to home.
            showPage(indexOfTab(tabs.getCheckedRadioButtonId()));
        }
    }

    /**
     * The gateway list brings the user back here (CLEAR_TOP) after choosing a gateway: the home page
     * is built again for it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Any other new intent leaves the session and the shown page as they are.
        if (!intent.getBooleanExtra("gatewayID", false) && !intent.getBooleanExtra("goMain", false)) {
            return;
        }
        enter(intent);
        // Checking a tab that is already checked fires no change, so the home page is rebuilt
        // directly.
        if (tabs.getCheckedRadioButtonId() == R.id.rb_home) {
            showPage(0);
        } else {
            // Checking home fires onCheckedChanged, which puts in the new home page.
            tabs.check(R.id.rb_home);
        }
    }

    /** Starts the session the gateway list chose: with a gateway, the SDK connects to it. */
    private void enter(Intent intent) {
        if (intent.getBooleanExtra("gatewayID", false)) {
            // Both ways in set isEnterApp; only the gateway way connects the SDK.
            SystemValue.isEnterApp = true;
            EYOpenSDK.getInstance().start(getGatewayId());
        } else if (intent.getBooleanExtra("goMain", false)) {
            SystemValue.isEnterApp = true;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = indexOfTab(checkedId);
        // A cleared group reports -1, and that is ignored.
        if (index >= 0) {
            showPage(index);
        }
    }

    /** Puts a new page for this tab in the content area, so it shows fresh data. */
    private void showPage(int index) {
        // An index of -1 (no tab checked) falls back to the home page.
        if (index < 0) {
            index = 0;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, newPage(index)).commit();
        tvTitle.setText(TITLES[index]);
        int selected = getResources().getColor(R.color.orange_calvemex);
        int normal = getResources().getColor(R.color.gray_content);
        // The chosen tab's text is orange and the others are gray.
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((RadioButton) findViewById(TAB_IDS[i])).setTextColor(i == index ? selected : normal);
        }
    }

    private static Fragment newPage(int index) {
        switch (index) {
            case 1:
                return new DeviceListFragment();
            case 2:
                return new SceneFragment();
            case 3:
                return new SafetyFragment();
            default:
                return new HomeFragment_b();
        }
    }

    private static int indexOfTab(int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_left_menu) {
            startActivity(new Intent(this, LeftMenuActivity.class));
        } else if (id == R.id.main_message) {
            startActivity(new Intent(this, MessageActivity.class));
        } else if (id == R.id.main_setting) {
            startActivity(new Intent(this, MainSettingActivity.class));
        } else if (id == R.id.main_qrcode_login) {
            startActivity(new Intent(this, CaptureActivity.class).putExtra("qrLogin", true));
        }
    }
}
