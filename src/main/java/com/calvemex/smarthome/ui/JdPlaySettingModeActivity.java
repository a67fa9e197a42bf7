/*
 * Lists the device's play modes from a mode presenter and marks the current one; tapping a row
 * asks the presenter to switch to that mode. Each row is a map whose "key" entry is the mode code
 * and whose "value" entry is the label shown. mSelectModeCode is the one piece of selection state.
 * The data callback sets it from the device, a tap sets it locally, and the adapter compares every
 * row's key against it.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.garrafen.support.jdplay.sdk.JdDeviceModeContract;
import com.garrafen.support.jdplay.sdk.JdDeviceModePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 切换模式
 */
public class JdPlaySettingModeActivity extends BaseMusicActivity implements JdDeviceModeContract.View {

    private ListView mListView;
    private ModeAdapter mMyAdapter;
    /**
     * Owned by this activity and read by the adapter; it is cleared and refilled only on the UI
     * thread, together with the adapter notification.
     */
    private List<Map<String, String>> mDatas = new ArrayList();
    private static final String TAG = JdPlaySettingModeActivity.class.getSimpleName();
    private String mSelectModeCode;
    private JdDeviceModePresenter jdDeviceModePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_set_mode);
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.list);
        mMyAdapter = new ModeAdapter();
        mListView.setAdapter(mMyAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyCode = mDatas.get(position).get("key");
                jdDeviceModePresenter.switchMode(keyCode);
                // The highlight moves as soon as the request is sent, before onSwitchModeSuccess
                // confirms it.
                mSelectModeCode = keyCode;
                mMyAdapter.notifyDataSetChanged();
            }
        });
        // Created after the adapter and click listener are in place, so the data callback has an
        // adapter to notify.
        jdDeviceModePresenter= new JdDeviceModePresenter(this,this);
        jdDeviceModePresenter.getDeviceModeDatas();

    }

    @Override
    public void onSwitchModeSuccess() {

        hideWaitDialog();
    }

    @Override
    public void onDeviceModeDatasSuccess(final List<Map<String, String>> list, final String selectModeCode) {
        hideWaitDialog();
        // The list is swapped and the adapter notified together on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDatas.clear();
                mDatas.addAll(list);
                mSelectModeCode = selectModeCode;
                mMyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onOperationFail(int errCode, String erroMsg) {
        // Only closes the dialog; a highlight moved by a tap stays where the tap put it.
        hideWaitDialog();
    }

    class ModeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is just the position, since rows carry no other id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new row is inflated only when the list offers no recycled view. The holder is
                // cached in the tag, so later binds skip findViewById.
                convertView = LayoutInflater.from(JdPlaySettingModeActivity.this).inflate(R.layout.jdplay_list_item_select, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String key = mDatas.get(position).get("key");
            String name = mDatas.get(position).get("value");
            holder.name.setText(name);

            // Both branches set the state because a recycled row may still be marked from its
            // previous position.
            if (key.equals(mSelectModeCode)) {
                holder.imageSelect.setSelected(true);
            } else {
                holder.imageSelect.setSelected(false);
            }
            return convertView;
        }

        class ViewHolder {
            private View root;
            private TextView name;
            private ImageView imageSelect;

            private ViewHolder(View root) {
                this.root = root;
                this.name = (TextView) root.findViewById(R.id.name);
                this.imageSelect = (ImageView) root.findViewById(R.id.right);
            }
        }
    }
}
