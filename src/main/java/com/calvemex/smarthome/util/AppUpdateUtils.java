/*
 * Runs a two-step app update flow. checkVersion posts to an update endpoint, parses the JSON reply
 * into a VersionBean and reports the outcome to the caller's Handler as a message.
 * showDownloadDialog asks the user to confirm, then starts AppUpdateService with the download URL
 * and a target path. The caller's Handler sits between the two steps and decides whether to show
 * the dialog.
 */
package com.calvemex.smarthome.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.bean.VersionBean;
import com.calvemex.smarthome.service.AppUpdateService;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateUtils {

    private static final String TAG = "AppUpdateUtils";
    /**
     * Values placed in msg.what, 1 for success and -1 for failure; the caller's Handler must
     * compare against these same numbers.
     */
    private final static int PULL_SUCCESS = 1;
    private final static int PULL_FAILURE = -1;


    /**
     * Static so both button listeners can reach and dismiss it; each call to showDownloadDialog
     * replaces it with the newly shown dialog.
     */
    private static AlertDialog mUpgradeDialog;
    public static void showDownloadDialog(final String url , final Context context) {
        mUpgradeDialog = new AlertDialog.Builder(context).setTitle("版本更新").setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUpgradeDialog.dismiss();
                    }
                }).setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent updateIntent = new Intent(context, AppUpdateService.class);
                String filename = "/SmartLife.apk";
                // The APK is saved as SmartLife.apk at the root of external storage; the service
                // reads both extras under the keys defined in Constant.
                updateIntent.putExtra(Constant.EXTRA_FILE_PATH, Environment.getExternalStorageDirectory().getAbsolutePath() + filename);
                updateIntent.putExtra(Constant.EXTRA_APK_URL, url);
                context.startService(updateIntent);
                mUpgradeDialog.dismiss();

            }
        }).show();
    }

    public static void checkVersion(final Context context, final Handler handler){
        AbHttpUtil httpUtil = AbHttpUtil.getInstance(context);

        // A one-element array lets the anonymous listener set a flag that onFinish reads later,
        // since captured locals must be effectively final.
        final boolean[] isSuccess = {false};
        httpUtil.post("https://api.update.example/api/app/update", null, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Failure is reported only here. A non-matching result code, a JSON parse error,
                // or a call that never reaches onSuccess all leave the flag false, so the Handler
                // receives a -1 message.
                if(!isSuccess[0]) {
                    Message msg = handler.obtainMessage();
                    msg.what = PULL_FAILURE;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "checkVersion object:" + object.toString());
                    String result = object.optString("result");
                    // Only the result code "2003" counts as success; any other value shows a toast
                    // and then, through onFinish, also sends a failure message.
                    if(result.equals("2003")){
                        isSuccess[0] = true;
                        JSONObject info = object.optJSONObject("info");
                        VersionBean versionBean = new VersionBean();
                        versionBean.setVersion(info.optInt("version"));
                        versionBean.setUrl(info.optString("url"));
                        versionBean.setDate(info.optString("date"));
                        Message msg = handler.obtainMessage();
                        msg.what = PULL_SUCCESS;
                        msg.obj = versionBean;
                        handler.sendMessage(msg);
                    }else {
                        ToastUtil.showToast(context,"获取版本信息失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }
        });
    }

}
