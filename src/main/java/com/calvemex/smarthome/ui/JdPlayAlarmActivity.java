/*
 * Lists alarms in a three-group expandable list (power-on, power-off, all others) and sends add,
 * edit and delete requests to a `JdAlarmPresenter`. `onStart` creates the presenter, builds the
 * list and asks for a load. The presenter answers through the `JdAlarmContract.View` callbacks:
 * `onLoadAlarmsSuccess` fills `mAllAlarms` on the UI thread, and `filterAlarmsAndRefresh` splits
 * it by alarm type into the three lists the adapter reads. Each set, update or delete success
 * reloads the alarms. Editing and adding go through `JdPlayAlarmDetailActivity` started for a
 * result, and `onActivityResult` turns its result code into `setAlarm`, `updateAlarm` or
 * `deleteAlarm`.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvemex.smarthome.R;
import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.garrafen.support.jdplay.sdk.JdAlarmContract;
import com.garrafen.support.jdplay.sdk.JdAlarmPresenter;

import java.util.ArrayList;
import java.util.List;

public class JdPlayAlarmActivity extends BaseMusicActivity implements JdAlarmContract.View {

    private static final String TAG = JdPlayAlarmActivity.class.getSimpleName();

    /**
     * Request codes passed to `startActivityForResult` and matched again in `onActivityResult` to
     * tell an add from an edit of an existing alarm.
     */
    private static final int REQUEST_ADD_ALARM = 1000;
    private static final int REQUEST_SET_ALARM = 2000;

    /**
     * The three group lists are rebuilt from `mAllAlarms` on every load and read directly by the
     * adapter, so they are only changed inside UI-thread runnables.
     */
    private List<AlarmEntity> mPowerOnAlarms = new ArrayList<>();
    private List<AlarmEntity> mPowerOffAlarms = new ArrayList<>();
    private List<AlarmEntity> mNomalAlarms = new ArrayList<>();
    private List<AlarmEntity> mAllAlarms = new ArrayList<>();

    private JdAlarmContract.Presenter mPresenter;
    private ExpandableListView mExpandableListView;

    private AlarmListAdapter mAdpter;

    /**
     * View holders cached in each row's tag, so recycled rows skip `findViewById`.
     */
    public static class AlarmViewHanlder {
        TextView title;
    }

    public static class AlarmDetailViewHanlder {
        TextView time;
        TextView event;
        TextView alarm_delete;
        LinearLayout alarm_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_set_alarm);
    }

    /**
     * Runs from `onStart`, so each start creates a fresh adapter and listener on the same list
     * view.
     */
    private void initView() {
        mExpandableListView = (ExpandableListView) findViewById(R.id.alarm_listview);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning true consumes the group click, so tapping a header never collapses it
                // and the groups stay expanded as set below.
                return true;
            }
        });
        mAdpter = new AlarmListAdapter();
        mExpandableListView.setAdapter(mAdpter);
        mExpandableListView.setGroupIndicator(null);
        // Expands exactly the three groups that `getGroupCount` reports.
        for (int i = 0; i < 3; i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter is recreated on each start and receives this activity both as its context
        // and as the view that gets callbacks.
        mPresenter = new JdAlarmPresenter(this, this);
        initView();
        // The result arrives later through `onLoadAlarmsSuccess`; until then the groups show no
        // children.
        mPresenter.loadAlarms();
    }

    class AlarmListAdapter extends BaseExpandableListAdapter {

        public AlarmListAdapter() {

        }

        @Override
        public int getGroupCount() {
            // Fixed groups: 0 holds type 2 (power-on), 1 holds type 3 (power-off), and 2 holds
            // every other type.
            return 3;
        }


        @Override
        public int getChildrenCount(int groupPosition) {

            // A group position outside 0..2 falls through the switch and reports zero children.
            int size = 0;
            switch (groupPosition) {
                case 0:
                    size = mPowerOnAlarms.size();
                    break;
                case 1:
                    size = mPowerOffAlarms.size();
                    break;
                case 2:
                    size = mNomalAlarms.size();
                    break;
            }
            return size;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the backing list itself, or null for a position outside 0..2.
            List list = null;
            switch (groupPosition) {
                case 0:
                    list = mPowerOnAlarms;
                    break;
                case 1:
                    list = mPowerOffAlarms;
                    break;
                case 2:
                    list = mNomalAlarms;
                    break;
            }
            return list;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            Object obj = null;
            switch (groupPosition) {
                case 0:
                    obj = mPowerOnAlarms.get(childPosition);
                    break;
                case 1:
                    obj = mPowerOffAlarms.get(childPosition);
                    break;
                case 2:
                    obj = mNomalAlarms.get(childPosition);
                    break;
            }
            return obj;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids restart at 0 in each group, so they are not unique across groups;
            // `hasStableIds` returning false matches this.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            AlarmViewHanlder appViewHanlder;
            // A new row is inflated only when there is nothing to recycle; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                appViewHanlder = new AlarmViewHanlder();
                convertView = LayoutInflater.from(JdPlayAlarmActivity.this).inflate(
                        R.layout.jdplay_explist_group_item_layout, null);

                appViewHanlder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(appViewHanlder);
            } else {
                appViewHanlder = (AlarmViewHanlder) convertView.getTag();
            }
            String title = "";
            // Groups 0 and 1 get the power-on and power-off titles; any other position gets the
            // general alarm-settings title.
            switch (groupPosition) {
                case 0:
                    title = "定时开机闹钟";
                    break;
                case 1:
                    title = "定时关机闹钟";
                    break;
                default:
                    title = "闹钟设置";
                    break;
            }
            appViewHanlder.title.setText(title);

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final AlarmDetailViewHanlder appViewHanlder;
            if (convertView == null) {
                appViewHanlder = new AlarmDetailViewHanlder();
                convertView = LayoutInflater.from(JdPlayAlarmActivity.this).inflate(
                        R.layout.jdplay_explist_child_item_layout, null);

                appViewHanlder.time = (TextView) convertView.findViewById(R.id.alarm_time);
                appViewHanlder.event = (TextView) convertView.findViewById(R.id.alarm_event);
                appViewHanlder.alarm_detail = (LinearLayout) convertView.findViewById(R.id.alarm_detail);
                appViewHanlder.alarm_delete = (TextView) convertView.findViewById(R.id.alarm_delete);
                convertView.setTag(appViewHanlder);
            } else {
                appViewHanlder = (AlarmDetailViewHanlder) convertView.getTag();
            }
                // The listener is set on every bind, so a recycled row acts on the positions it
                // now shows.
                appViewHanlder.alarm_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The entity is looked up again at click time from the captured positions,
                        // so it reflects the lists as they are when the row is tapped.
                        AlarmEntity entity = null;
                        switch (groupPosition) {
                            case 0:
                                entity = mPowerOnAlarms.get(childPosition);
                                break;
                            case 1:
                                entity = mPowerOffAlarms.get(childPosition);
                                break;
                            case 2:
                                entity = mNomalAlarms.get(childPosition);
                                break;
                        }
                        Log.d(TAG, "sssssss" + entity.getEvent());
                        Log.d(TAG, "onClick: 111111" + groupPosition + "...." + childPosition);

                        if (entity != null) {

                            Intent intent = new Intent();
                            intent.setClass(JdPlayAlarmActivity.this, JdPlayAlarmDetailActivity.class);
                            intent.putExtra("alarm", entity);
                            // The chosen alarm is sent under the "alarm" extra; the detail screen
                            // edits it, and its result is handled under `REQUEST_SET_ALARM`.
                            startActivityForResult(intent, REQUEST_SET_ALARM);
                        }
                    }
                });

                //删除闹钟
                appViewHanlder.alarm_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showWaitDialog("提示", "正在删除");

                        AlarmEntity entity = null;
                        switch (groupPosition) {
                            case 0:
                                entity = mPowerOnAlarms.get(childPosition);
                                break;
                            case 1:
                                entity = mPowerOffAlarms.get(childPosition);
                                break;
                            case 2:
                                entity = mNomalAlarms.get(childPosition);
                                break;
                        }
                        // Requests the delete by id and then an immediate reload; the list
                        // refreshes again when the delete success callback triggers another load.
                        mPresenter.deleteAlarm(entity.getId());
                        mPresenter.loadAlarms();
                        mAdpter.notifyDataSetChanged();
                    }
                });
            // Unlike the click handlers, any group other than 0 or 1 reads from the normal list
            // here.
            AlarmEntity entity = null;
            switch (groupPosition) {
                case 0:
                    entity = mPowerOnAlarms.get(childPosition);
                    break;
                case 1:
                    entity = mPowerOffAlarms.get(childPosition);
                    break;
                default:
                    entity = mNomalAlarms.get(childPosition);
                    break;
            }
            // Only time and event are bound; the text views keep whatever a recycled row last
            // showed if the entity is null.
            if (entity != null) {
                appViewHanlder.time.setText(entity.getTime());
                appViewHanlder.event.setText(entity.getEvent());
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * No extra is passed, so the detail screen builds a new default alarm.
     */
    private void jumpAddAlarm() {
        Intent intent = new Intent();
        intent.setClass(this, JdPlayAlarmDetailActivity.class);
        startActivityForResult(intent, REQUEST_ADD_ALARM);
    }

    @Override
    public void onCloseClick(View view) {
        finish();
    }

    public void onAddAlarmClick(View view) {
        jumpAddAlarm();
    }

    @Override
    public void onLoadAlarmsSuccess(List<AlarmEntity> alarmEntitys) {
        Log.d(TAG, "onLoadAlarmsSuccess:" + alarmEntitys);
        // The list is copied before posting, so the UI thread works on the contents as they were
        // at callback time.
        final List<AlarmEntity> loaded = new ArrayList<>(alarmEntitys);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous load is replaced entirely rather than merged, so alarms removed on
                // the other side disappear here.
                mAllAlarms.clear();
                mAllAlarms.addAll(loaded);

                filterAlarmsAndRefresh();
            }
        });
    }

    @Override
    public void onOperationFail(int errCode, String erroMsg) {
        hideWaitDialog();
        Log.d(TAG, "onOperationFail errCode:" + errCode + "     erroMsg:" + erroMsg);
    }

    @Override
    public void onSetAlarmSuccess(AlarmEntity alarmEntity) {
        hideWaitDialog();
        mPresenter.loadAlarms();
    }

    @Override
    public void onUpdateAlarmSuccess(AlarmEntity alarmEntity) {
        hideWaitDialog();
        mPresenter.loadAlarms();
    }

    @Override
    public void onDeleteAlarmSuccess(String alarmId) {
        Log.d(TAG, "alarmId:" + alarmId);
        hideWaitDialog();
        mPresenter.loadAlarms();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_ADD_ALARM) {
            // Result code 1 is what the detail screen sets on save.
            if (resultCode == 1) {
                AlarmEntity entity = (AlarmEntity) data.getSerializableExtra("alarm");
                if (entity != null) {
                    mPresenter.setAlarm(entity);
                    // After handing the new alarm to the presenter, this screen closes and starts
                    // a new instance of itself; that instance's `onStart` loads the list again.
                    finish();
                    Intent intent = new Intent(this, JdPlayAlarmActivity.class);
                    startActivity(intent);
                }
            }
        } else if (requestCode == REQUEST_SET_ALARM) {
            // Editing uses the same result code 1 as adding but calls `updateAlarm`, so the
            // returned entity keeps its existing id.
            if (resultCode == 1) {
                AlarmEntity entity = (AlarmEntity) data.getSerializableExtra("alarm");
                if (entity != null) {
                    mPresenter.updateAlarm(entity);
                }
            } else if (resultCode == 2) {
                AlarmEntity entity = (AlarmEntity) data.getSerializableExtra("alarm");
                if (entity != null) {
                    mPresenter.deleteAlarm(entity.getId());
                }
            }
        }
    }

    /**
     * Posted to the UI thread because the three lists feed the adapter; calling it from the load
     * runnable only queues one more UI task.
     */
    private void filterAlarmsAndRefresh() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The three lists are cleared before the loop, so each alarm appears in exactly
                // one group and a reload never duplicates rows.
                if (mAllAlarms != null) {
                    mPowerOnAlarms.clear();
                    mNomalAlarms.clear();
                    mPowerOffAlarms.clear();
                    for (AlarmEntity entity : mAllAlarms) {
                        // 2: power-on alarm, 3: power-off alarm, anything else: normal alarm
                        switch (entity.getAlarmType()) {
                            case 2:
                                mPowerOnAlarms.add(entity);
                                break;
                            case 3:
                                mPowerOffAlarms.add(entity);
                                break;
                            default:
                                mNomalAlarms.add(entity);
                                break;
                        }
                    }
                }
                // Notifies the adapter even when nothing changed, so the views always match the
                // freshly split lists.
                mAdpter.notifyDataSetChanged();
            }
        });
    }

}
