package com.calvemex.smarthome;

import android.app.Application;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.smarthome.utils.SystemValue;
import com.garrafen.support.jdplay.sdk.JdPlayManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.openapi.EZOpenSDK;

/**
 * The app: sets up the image loader, the gateway SDK, the speaker SDK and the camera SDK that the screens use.
 */
public class HomeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process before any screen opens, so image loads, gateway calls and speaker
        // calls find their libraries ready.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        EYOpenSDK.getInstance().init(this);
        JdPlayManager.getInstance().initialize(this);
        // Set last, after every library above has been set up.
        SystemValue.isEnterApp = true;
    }

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }
}
