/*
 * Wraps one private SharedPreferences file with typed getters and setters for saved session data:
 * login status, user profile, tokens, default gateway and location. Each instance opens the file
 * and one Editor in its constructor. Every setter writes through that Editor and calls apply(), so
 * reads see the new value at once while the disk write happens in the background. Getters return a
 * fixed default of an empty string, 0 or false when a key was never written. The class also
 * exposes a shared DisplayImageOptions for image loading.
 */
package com.calvemex.smarthome.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvemex.smarthome.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * share preference utils
 */

public class SharePreferenceUtil {

    /**
     * Name of the preferences file. Every instance reads and writes this same file.
     */
    private static String sharePath = "calvemex_share";
    /**
     * Shared Universal Image Loader settings. They show a white placeholder while loading, for an
     * empty URI and on failure, and cache results in memory and on disk. The options are built
     * once, when the class loads.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.white)
            .showImageForEmptyUri(R.color.white)
            .showImageOnFail(R.color.white)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    private SharedPreferences sp;
    /**
     * Created once per instance and reused by every setter. Each setter calls apply() straight
     * away, so no change waits on a later call.
     */
    private SharedPreferences.Editor editor;

    public SharePreferenceUtil(Context context) {
        sp = context.getSharedPreferences(sharePath, Context.MODE_PRIVATE);
        editor = sp.edit();

    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }


    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed for
     * editor.putBoolean.
     */
    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public Boolean getBoolean(String key, Boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setGatewayOnline(boolean isOnline) {
        putBoolean("online", isOnline);
    }

    public boolean getGatewayOnline() {
        return getBoolean("online", false);
    }

    public void setGatewayEnable(boolean enable) {
        putBoolean("enable", enable);
    }

    public boolean getGatewayEnable() {
        return getBoolean("enable", false);
    }


    public boolean getLoginStatus() {
        return getBoolean("login_status", false);
    }

    public void setLoginStatus(Boolean status) {
        putBoolean("login_status", status);
    }

    public String getDefaultGatewayName() {
        return sp.getString("defaultGatewayName", "");
    }

    public void setDefaultGatewayName(String defaultGateway) {
        editor.putString("defaultGatewayName", defaultGateway);
        editor.apply();
    }

    /**
     * The id is stored under the key "defaultGateway" and the name under "defaultGatewayName".
     * Code that reads the raw keys must use these spellings.
     */
    public String getDefaultGatewayId() {
        return sp.getString("defaultGateway", "");
    }

    //设置网关id
    public void setDefaultGatewayId(String defaultGateway) {
        editor.putString("defaultGateway", defaultGateway);
        editor.apply();
    }

    public int getUserId() {
        return sp.getInt("userId", 0);
    }

    public void setUserId(int userId) {
        editor.putInt("userId", userId);
        editor.apply();
    }

    public String getUserName() {
        return sp.getString("userName", "");
    }

    public void setUserName(String userName) {
        editor.putString("userName", userName);
        editor.apply();
    }

    public String getUserPassword() {
        return getString("userPassword", "");
    }

    public void setUserPassword(String password) {
        putString("userPassword", password);
    }

    public String getRealName() {
        return sp.getString("realName", "");
    }

    public void setRealName(String realName) {
        editor.putString("realName", realName);
        editor.apply();
    }

    public String getEmail() {
        return sp.getString("email", "");
    }

    public void setEmail(String email) {
        editor.putString("email", email);
        editor.apply();
    }

    public String getNickName() {
        return sp.getString("nickName", "");
    }

    public void setNickName(String nickName) {
        editor.putString("nickName", nickName);
        editor.apply();
    }

    public void setCityName(String cityName) {
        editor.putString("cityName", cityName);
        editor.apply();
    }

    public int getCityCode() {
        return sp.getInt("cityCode", 0);
    }

    public void setCityCode(int cityCode) {
        editor.putInt("cityCode", cityCode);
        editor.apply();
    }

    public String getAccessToken() {
        return sp.getString("accessToken", "");
    }

    public void setAccessToken(String accessToken) {
        editor.putString("accessToken", accessToken);
        editor.apply();
    }

    public String getRefreshToken() {
        return sp.getString("refreshToken", "");
    }

    public void setRefreshToken(String refreshToken) {
        editor.putString("refreshToken", refreshToken);
        editor.apply();
    }

    /**
     * The expiry is stored exactly as the string given, with no parsing. An unset value reads back
     * as an empty string.
     */
    public void setExpireTime(String expireTime) {
        editor.putString("expire", expireTime);
        editor.apply();
    }

    public String getExpireTime() {
        return sp.getString("expire", "");
    }

    public void setBeforeEnterAppTime(long time) {
        editor.putLong("beforeEnterAppTime", time);
        editor.apply();
    }

    public long getBeforeEnterAppTime() {
        return sp.getLong("beforeEnterAppTime", 0);
    }

    public String getSecurityPassword() {
        return sp.getString("securityPassword", "");
    }

    public void setSecurityPassword(String securityPassword) {
        editor.putString("securityPassword", securityPassword);
        editor.apply();
    }

    public void setLocationCity(String locationCity) {
        editor.putString("LocationCity", locationCity);
        editor.apply();
    }

    public String getLocationCity() {
        return sp.getString("LocationCity", "");
    }

    /**
     * Removes every key in the file, including login status, tokens and user id. After this, every
     * getter returns its default.
     */
    public void clear() {
        editor.clear();
        editor.apply();
    }
}
