/*
 * Lets the user type a camera serial number, runs a short native device search on the local
 * network, then either reports that the camera is already reachable or moves on to network setup.
 * Tapping the button stores the trimmed serial in SystemValue.deviceId and calls startSearch,
 * which starts the native search on a worker thread and registers this activity as the
 * BridgeService callback. Each search hit arrives through callBackSearchResultData and is appended
 * to cameraBeanList. After 3 seconds updateThread stops the search and posts message 1.
 * updateListHandler then compares the serial against the collected device ids and picks the next
 * screen.
 */
package com.calvemex.smarthome.ui.ysCamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.bean.CameraBean;
import com.calvemex.smarthome.ui.BridgeService;
import com.calvemex.smarthome.ui.wsdkCamera.CameraDistribution;
import com.calvemex.smarthome.utils.CameraConnectDialog1;
import com.calvemex.smarthome.utils.SystemValue;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

public class AddSeriesNumberActivity  extends Activity implements
        BridgeService.AddCameraInterface {

    private final static String TAG = "AddSeriesNumberActivity";
    private ProgressBar pbSearch;

    /**
     * Disabled while a search runs and re-enabled either on empty input or when the search window
     * closes, so only one search is in flight per tap.
     */
    private Button done;// 下一步
    private EditText uid;
    /**
     * Trimmed serial from the text field, compared case-insensitively with the device ids found by
     * the search.
     */
    private String sid;

    private TextView tvSearch;
    /**
     * Written by callBackSearchResultData and read by updateListHandler when the search window
     * ends.
     */
    private List<CameraBean> cameraBeanList = new ArrayList<>();

    private Thread searchTherad;
    private TitleBar mTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_series_number_camera);
        uid = (EditText) findViewById(R.id.editDID);
        done = (Button) findViewById(R.id.done);
        pbSearch = (ProgressBar) findViewById(R.id.pb_search);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled before validation so that a second tap cannot start another search;
                // every early return below has to enable it again.
                done.setEnabled(false);// 设置为不可用
                sid = uid.getText().toString().trim();
                // trim() turns input of only spaces into "", so blank input is rejected here as
                // well.
                if (sid == null || sid.equals("")) {
                    Toast.makeText(AddSeriesNumberActivity.this, "序列号不能为空", Toast.LENGTH_SHORT).show();
                    done.setEnabled(true);
                    return;
                }
                // The serial is kept in shared static state that code outside this screen reads.
                SystemValue.deviceId = sid;
                startSearch();
            }
        });
        initTitleBar();
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("请输入摄像头序列号");
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shows the progress views, starts the native search off the main thread and schedules
     * updateThread to end the search 3000 ms later.
     */
    private void startSearch() {
        pbSearch.setVisibility(View.VISIBLE);
        tvSearch.setVisibility(View.VISIBLE);
        searchTherad = new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "startSearch");
                NativeCaller.StartSearch();
                // Registers this activity as the receiver of search results, which then come in
                // through callBackSearchResultData.
                BridgeService
                        .setAddCameraInterface(AddSeriesNumberActivity.this);
            }
        });
        searchTherad.start();
        // Fixed 3 second search window; only results that arrive before updateThread runs are
        // considered.
        updateListHandler.postDelayed(updateThread, 3000);
    }

    /**
     * Runs on the main thread through postDelayed, stops the native search and posts message 1 so
     * that the decision is made in handleMessage.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
            NativeCaller.StopSearch();
            Message msg = updateListHandler.obtainMessage();
            msg.what = 1;
            updateListHandler.sendMessage(msg);
        }
    };
    /**
     * Created during construction, so it is bound to the main looper and can touch the views.
     */
    Handler updateListHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    done.setEnabled(true);
                    pbSearch.setVisibility(View.GONE);
                    tvSearch.setVisibility(View.GONE);
                    for (int i = 0; i < cameraBeanList.size(); i++) {
                        // A match ignores case, so a typed "abc123" matches a found "ABC123"; a
                        // match means the camera already answered the search, and the connect
                        // dialog is shown instead of setup.
                        if (sid.equalsIgnoreCase(cameraBeanList.get(i).getDeviceId())) {
                            CameraConnectDialog1 dialog = new CameraConnectDialog1(AddSeriesNumberActivity.this);
                            dialog.showDialog();
                            // Returning keeps the user on this page with the dialog open and skips
                            // the setup screen below.
                            return;
                        }
                    }
                    // No device with this serial answered in time, so the serial is passed to the
                    // setup screen as the "result" extra and this page closes.
                    Intent intent = new Intent(AddSeriesNumberActivity.this, CameraDistribution.class);
                    intent.putExtra("result", sid);
                    startActivity(intent);
                    finish();
            }
        }
    };

    /**
     * Builds a CameraBean with the name, MAC and id of a device found by the search; the type, IP
     * and port are not kept.
     */
    @Override
    public void callBackSearchResultData(int cameraType, String strMac,
                                         String strName, String strDeviceID, String strIpAddr, int port) {
        Log.i(TAG, "ready to add camera ：" + strDeviceID);
        CameraBean cameraBean = new CameraBean();
        cameraBean.setDeviceName(strName);
        cameraBean.setDeviceMac(strMac);
        cameraBean.setDeviceId(strDeviceID);
        cameraBeanList.add(cameraBean);
    }

    @Override
    protected void onDestroy() {
        // Both the pending runnable and an already queued message 1 are removed, so neither can
        // open a dialog or an activity after this screen is gone.
        updateListHandler.removeCallbacks(updateThread);
        updateListHandler.removeMessages(1);
        super.onDestroy();
    }


}
