/*
 * Shows the installed version name, read from PackageManager for this app's own package, under the
 * toolbar of the about layout.
 */
package com.calvemex.smarthome.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.calvemex.smarthome.R;

/**
 * The app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        configToolbar();
        TextView tvVersion = (TextView) findViewById(R.id.about_tv_version);
        try {
            tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
