/*
 * Sets up the JdPlay SDK from a Context: it registers a screen on/off receiver, builds a
 * user-agent string and a random user id, then calls JdPlay init and start in that order.
 * getVersion and setDebugLevel pass straight through to JdPlay's static methods.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.garrafen.support.jdplay.api.JdPlay;

import java.util.Random;

public class JdPlayManager {

	private static JdPlayManager instance;

	private Context context;

	public static JdPlayManager getInstance() {
		if (instance == null) {
			instance = new JdPlayManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		this.context = context;
		IntentFilter screenFlt = new IntentFilter();
		screenFlt.addAction(Intent.ACTION_SCREEN_OFF);
		screenFlt.addAction(Intent.ACTION_SCREEN_ON);
		this.context.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

				}
			}
		}, screenFlt);

		// Used only if the package lookup throws; otherwise it becomes package name, versionCode
		// and SDK level, e.g. "pkg/12 (Phone; Android30)".
		String userAgent = "com.example.test/V1.0 (Phone; Android19)";
		try {
			userAgent = this.context.getPackageName() + "/" + this.context.getPackageManager()
					.getPackageInfo(this.context.getPackageName(), 0).versionCode + " (Phone; Android"
					+ Build.VERSION.SDK_INT + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// nextInt(999999) gives 0 to 999998, so ids fall between 9000000 and 9998998; each
		// initialize call draws a new one.
		String userId = String.valueOf(new Random().nextInt(999999) + 9000000); // 生成9000000~9999998的随机整数

		Log.d("JdPlayManager", "initialize: userID=" + userId);
		JdPlay.getInstance().init(this.context, userId, userAgent, 0);
		JdPlay.getInstance().start();

	}

	public String getVersion() {
		return JdPlay.getVersion();
	}

	/**
	 * 设置debug状态
	 */
	public void setDebugLevel(int i) {
		JdPlay.setDebugLevel(i);
	}

}
