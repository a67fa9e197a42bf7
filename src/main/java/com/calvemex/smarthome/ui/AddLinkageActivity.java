/*
 * Lets the user create a linkage, or open an existing one read-only and then edit it, from a name,
 * scene image, repeat days, time window, trigger devices, action devices and a push setting. Each
 * sub-setting is picked in another activity started for result, and onActivityResult merges it
 * back by request code. Triggers and actions are each held twice: an adapter list that ends with
 * an "add" placeholder whose command class is 999, and a plain list without it that goes into the
 * saved linkage, and the two must stay index-aligned. Saving calls EYOpenSDK.createLinkage, and
 * the outcome comes back as a LINKAGE_OPERATION broadcast handled in onLinkageOperation.
 * viewStatus decides what the toolbar button does.
 */
package com.calvemex.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;
import com.calvemex.netsdk.model.Linkage;
import com.calvemex.netsdk.model.TriggerAction;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.ActionAdapter;
import com.calvemex.smarthome.adapter.TriggerAdapter;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.ui.widget.DividerItemDecoration;
import com.calvemex.smarthome.util.IconUtil;
import com.calvemex.smarthome.util.ToastUtil;
import com.tencent.android.tpush.XGPushConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加联动页面
 */

public class AddLinkageActivity extends BaseActivity implements View.OnClickListener, ActionAdapter.OnItemClickListener, ActionAdapter.OnItemLongClickListener, TriggerAdapter.OnItemClickListener,
        HomeBroadcastReceiver.ILinkageOperation {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Weekday labels indexed 0 (Sunday) to 6 (Saturday); the integers in listDay are positions in
     * this list.
     */
    private ArrayList<String> week;
    /**
     * Drawable resource ids of the selectable scene images; selectedImageIndex is a position in
     * this list.
     */
    private ArrayList<Integer> imageList;

    private ImageView imgScene;
    private TextView tvTitle, tv_frequency, tv_time;
    private RecyclerView rlvAction, rlvTrigger;
    private EditText etName;

    private Button tvSave;
    private LinearLayout layoutFrequency, layoutTime, layoutImage;
    private RelativeLayout pushLog;
    private LinearLayout tvPushLog;
    private LinearLayout llMode, llNum;

    /**
     * Shared by both popups; each opening replaces the window and content view, and their
     * listeners write into push_type, push_aims and the two labels.
     */
    private PopupWindow popupWindow;

    private View contentView;
    private TextView tvMode, tvNum;

    /**
     * 0 means no push, 2 means SMS to the account in push_aims, 4 means app push only, where
     * push_aims is replaced by the device push token at save time.
     */
    private int push_type = 0;
    private String push_aims = "";

    /**
     * Each picker has its own code so onActivityResult can tell which result came back.
     */
    private static final int REQUEST_CODE_FREQUENCY = 0;
    private static final int REQUEST_CODE_TIME = 1;
    private static final int REQUEST_CODE_IMAGE = 2;
    private static final int REQUEST_CODE_ACTION = 3;
    private static final int REQUEST_CODE_TRIGGER = 4;
    private static final int REQUEST_CODE_ONE_ACTION = 5;
    private static final int REQUEST_CODE_ONE_TRIGGER = 6;

    /**
     * Selected repeat days as indices into week; it starts with all seven, which the label shows
     * as every day.
     */
    private List<Integer> listDay;
    /**
     * Time window as text labels; they default to the whole day and are sent as the linkage's
     * begin and end times.
     */
    private String begin, end;
    /**
     * The action adapter shows tempActionList (real actions plus the trailing placeholder) while
     * deviceActionList holds only the real actions; modeList travels with the actions to and from
     * the action pickers.
     */
    private ActionAdapter actionAdapter;
    private TriggerAdapter triggerAdapter;
    private List<DeviceInfo> tempActionList, deviceActionList;
    /**
     * triggerList is the real trigger devices, temTriggerList is what the trigger adapter shows,
     * ending with the placeholder when the screen is editable.
     */
    private List<DeviceInfo> triggerList, temTriggerList;
    private List<ThermostatMode> modeList;
    private HomeBroadcastReceiver homeBroadcastReceiver;

    public static final String DATA = "detail_data";
    public static final String IS_EDIT = "isEdit";

    /**
     * Receives the loaded linkage's triggers for display and is rebuilt from triggerList when a
     * new linkage is saved.
     */
    List<TriggerAction> triggerActionList;

    /**
     * -1 for a new linkage, 0 for the read-only detail view, 1 once the detail view has been
     * switched into editing.
     */
    private int viewStatus;

    /**
     * Only set when the screen is opened with IS_EDIT; it is also the object updated in place on
     * save.
     */
    private Linkage linkage;
    private String linkageName;
    private String timing;
    private String frequency;
    private int selectedImageIndex;
    /**
     * Position of the single action or trigger being edited; set just before the one-item editor
     * starts and read when its result returns.
     */
    private int index;

    private int hour;
    private int minute;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_linkage);
        // The save button lives inside the toolbar layout, so it is looked up through the toolbar
        // view.
        configToolbar();
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        tvSave = toolbar.findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);


        layoutFrequency = (LinearLayout) findViewById(R.id.layout_frequency);
        layoutFrequency.setOnClickListener(this);
        layoutTime = (LinearLayout) findViewById(R.id.layout_time);
        layoutTime.setOnClickListener(this);
        layoutImage = (LinearLayout) findViewById(R.id.layout_image);
        layoutImage.setOnClickListener(this);
        llMode = (LinearLayout) findViewById(R.id.message_ll_mode);
        llMode.setOnClickListener(this);
        llNum = (LinearLayout) findViewById(R.id.message_ll_num);
        llNum.setOnClickListener(this);
        pushLog = (RelativeLayout) findViewById(R.id.push_log);
        tvPushLog = (LinearLayout) findViewById(R.id.push_log_tv);
        pushLog.setOnClickListener(this);
        tvMode = (TextView) findViewById(R.id.message_tv_mode);
        tvNum = (TextView) findViewById(R.id.message_tv_num);

        etName = (EditText) findViewById(R.id.et_name);
        imgScene = (ImageView) findViewById(R.id.img_scene);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_frequency = (TextView) findViewById(R.id.tv_frequency);
        rlvAction = (RecyclerView) findViewById(R.id.rlv_action);
        rlvAction.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rlvAction.setLayoutManager(layoutManager);
        rlvAction.addItemDecoration(new DividerItemDecoration(this, 1));
        // The adapters keep references to these lists, so later code changes the lists in place
        // and then calls notifyDataSetChanged instead of handing the adapters new lists.
        tempActionList = new ArrayList<>();
        deviceActionList = new ArrayList<>();
        modeList = new ArrayList<>();
        actionAdapter = new ActionAdapter(this, tempActionList, false);
        rlvAction.setAdapter(actionAdapter);

        rlvTrigger = (RecyclerView) findViewById(R.id.rlv_trigger);
        rlvTrigger.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManagerTrigger = new LinearLayoutManager(this);
        rlvTrigger.setLayoutManager(layoutManagerTrigger);
        rlvTrigger.addItemDecoration(new DividerItemDecoration(this, 1));
        triggerActionList = new ArrayList<>();
        temTriggerList = new ArrayList<>();
        triggerList = new ArrayList<>();
        triggerAdapter = new TriggerAdapter(this, temTriggerList, false);
        rlvTrigger.setAdapter(triggerAdapter);

        // Default window covering the whole day, used unless a period is picked or a loaded
        // linkage overrides it.
        begin = "00:00";
        end = "23:59";

        listDay = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            listDay.add(i);
        }
        // Images and day labels must be loaded before setViewValue, which reads both;
        // initActionData and initTriggerData append the placeholders and attach the item
        // listeners.
        initImageData();
        initDayData();
        initActionData();
        initTriggerData();
        // Registered before any save can be started so the create or update result is not missed.
        registerReceiver();

        // Detail mode fills the screen from the passed linkage and then detaches all list
        // listeners, so neither list reacts to taps until the user switches into editing.
        if (getIntent().getBooleanExtra(IS_EDIT, false)) {
            viewStatus = 0;
            linkage = (Linkage) getIntent().getSerializableExtra(DATA);
            setViewValue();
            actionAdapter.setOnItemClickListener(null);
            actionAdapter.setOnItemLongClickListener(null);
            triggerAdapter.setOnItemClickListener(null);
            triggerAdapter.setOnItemLongClickListener(null);
            // Passing false shows the push-log entry; it is offered only in the read-only view of
            // an existing linkage.
            setPushLogVisibility(false);
        } else {
            viewStatus = -1;
            setPushLogVisibility(true);
        }
    }

    /**
     * Copies the passed linkage into the fields and views and leaves the screen read-only.
     */
    private void setViewValue() {
        tvTitle.setText(R.string.linkage_detail);
        tvSave.setText(R.string.edit_linkage);
        etName.setText(linkage.getName());
        // A save sends these fields, so they start from the linkage's own push settings.
        push_type = linkage.getPushType();
        push_aims = push_type == 2 ? linkage.getPushAnims() : "";
        // Only push types 0, 4 and 2 set the mode label; for 2 the account row stays visible with
        // the saved account.
        if (linkage.getPushType() == 0) {
            tvMode.setText("未设置");
            llNum.setVisibility(View.GONE);
        } else if (linkage.getPushType() == 4) {
            tvMode.setText("仅APP推送");
            llNum.setVisibility(View.GONE);
        } else if (linkage.getPushType() == 2) {
            tvMode.setText("短信");
            tvNum.setText(linkage.getPushAnims());
        }
        etName.clearFocus();

        // Clearing the adapter list also drops the placeholder added in onCreate, so the read-only
        // list shows only real actions.
        deviceActionList = linkage.getActionList();
        modeList = linkage.getModeList();
        tempActionList.clear();
        tempActionList.addAll(0, deviceActionList);
        actionAdapter.notifyDataSetChanged();

        begin = linkage.getBeginTimeLabel();
        end = linkage.getEndTimeLabel();

        // The same clear drops the trigger placeholder; triggerActionList is still empty here, so
        // the add puts exactly the linkage's triggers in it.
        temTriggerList.clear();
        triggerActionList.addAll(0, linkage.getTriggerList());
        // Each stored trigger is turned back into a DeviceInfo so the trigger adapter and the
        // trigger editors can work with it.
        for (int i = 0; i < triggerActionList.size(); i++) {
            DeviceInfo deviceInfo = new DeviceInfo();
            TriggerAction triggerAction = triggerActionList.get(i);
            deviceInfo.setProtocol((byte) triggerAction.getProtocol());
            // The address packs the node id in bits 8 to 15 and the endpoint in bits 0 to 7, so
            // 0x0503 gives node 5 and endpoint 3; saveLinkage packs them back the same way.
            int address = triggerAction.getAddress();
            deviceInfo.setNodeid((address >> 8) & 0xff);
            deviceInfo.setEndpointId(address & 0xff);
            deviceInfo.setCommandClass(triggerAction.getCmd());
            deviceInfo.setVtype(triggerAction.getVtype());
            deviceInfo.setMaxValue(triggerAction.getMaxValue());
            deviceInfo.setMinValue(triggerAction.getMinValue());
            deviceInfo.setName(triggerAction.getName());
            deviceInfo.setRoomName(triggerAction.getRoom());
            deviceInfo.setAttr(triggerAction.getAttr());
            deviceInfo.setDeviceType(triggerAction.getDeviceType());

            temTriggerList.add(deviceInfo);
            // Adding each device to both lists keeps the display list and the real list
            // index-aligned, which deletion and single-item editing rely on.
            triggerList.add(deviceInfo);
        }
        triggerAdapter.notifyDataSetChanged();

        tv_time.setText(linkage.getBeginTimeLabel() + "~" + linkage.getEndTimeLabel());

        listDay = linkage.getFrequency();
        // Seven days show the every-day label; otherwise the day names are joined with spaces, so
        // [1, 3] shows Monday and Wednesday.
        if (listDay.size() == 7) {
            tv_frequency.setText("每天");
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < listDay.size(); i++) {
                sb.append(week.get(listDay.get(i)));
                sb.append(" ");
            }
            tv_frequency.setText(sb.toString());
        }
        // The stored value is used directly as a drawable resource, and its position in imageList
        // becomes the selected index (indexOf gives -1 when it is not in the list).
        int img = linkage.getImage();
        selectedImageIndex = imageList.indexOf(img);
        imgScene.setImageResource(img);
        setViewEnable(false);
    }

    /**
     * Turns the editable fields on or off together; the lists are locked separately by removing
     * their listeners.
     */
    private void setViewEnable(boolean enabled) {
        etName.setEnabled(enabled);
        layoutImage.setEnabled(enabled);
        layoutTime.setEnabled(enabled);
        layoutFrequency.setEnabled(enabled);
        llNum.setEnabled(enabled);
        llMode.setEnabled(enabled);
    }

    /**
     * true hides the push-log row and its label, false shows them.
     */
    private void setPushLogVisibility(boolean enabled) {
        if (enabled) {
            pushLog.setVisibility(View.GONE);
            tvPushLog.setVisibility(View.GONE);
        } else {
            pushLog.setVisibility(View.VISIBLE);
            tvPushLog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The receiver calls onLinkageOperation when a create or update result is broadcast; onDestroy
     * unregisters it.
     */
    private void registerReceiver() {
        //注册接收器
        homeBroadcastReceiver = new HomeBroadcastReceiver();
        homeBroadcastReceiver.setOnLinkageOperation(AddLinkageActivity.this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.calvemex.sdk.android.action.LINKAGE_OPERATION");
        registerReceiver(homeBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, so a cancelled picker leaves the previous
        // values in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FREQUENCY:
                    // The day picker returns the chosen indices; the label is rebuilt the same way
                    // as in setViewValue.
                    listDay = data.getIntegerArrayListExtra("day");
                    if (listDay.size() == 7) {
                        tv_frequency.setText("每天");
                    } else {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < listDay.size(); i++) {
                            String frequency = week.get(listDay.get(i));
                            sb.append(frequency);
                            sb.append(" ");
                        }
                        tv_frequency.setText(sb.toString());
                    }
                    break;
                case REQUEST_CODE_TIME:
                    begin = data.getStringExtra("begin");
                    end = data.getStringExtra("end");
                    tv_time.setText(begin + "~" + end);
                    break;
                case REQUEST_CODE_IMAGE:
                    // Falls back to position 0 when the image picker returns no position.
                    selectedImageIndex = data.getIntExtra("position", 0);
                    Log.d(TAG, "onActivityResult: " + selectedImageIndex);
                    imgScene.setImageResource(imageList.get(selectedImageIndex));
                    break;
                case REQUEST_CODE_ACTION:
                    // The picker returns the full new action list. After clearing, initActionData
                    // puts the placeholder back and inserting at index 0 keeps it last, so two
                    // returned devices give [A, B, add].
                    deviceActionList = (List<DeviceInfo>) data.getSerializableExtra("actionList");
                    tempActionList.clear();
                    initActionData();
                    tempActionList.addAll(0, deviceActionList);
                    actionAdapter.notifyDataSetChanged();

                    modeList = (List<ThermostatMode>) data
                            .getSerializableExtra("modeList");
                    break;
                case REQUEST_CODE_TRIGGER:
                    // Same rebuild for triggers: the returned list replaces triggerList and goes
                    // in front of a fresh placeholder.
                    triggerList = (List<DeviceInfo>) data.getSerializableExtra("actionList");
                    temTriggerList.clear();
                    initTriggerData();
                    temTriggerList.addAll(0, triggerList);
                    triggerAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_ONE_ACTION:
                    // The edited device replaces the entry at index, then deviceActionList is
                    // rebuilt as the display list minus its last entry, the placeholder; [A, B,
                    // add] with index 1 becomes [A, B', add] and [A, B'].
                    DeviceInfo deviceInfo = (DeviceInfo) data.getSerializableExtra("actionList");
                    tempActionList.set(index, deviceInfo);
                    deviceActionList.clear();
                    deviceActionList.addAll(tempActionList);
                    deviceActionList.remove(tempActionList.size() - 1);
                    actionAdapter.notifyDataSetChanged();

                    modeList = (List<ThermostatMode>) data
                            .getSerializableExtra("modeList");
                    break;
                case REQUEST_CODE_ONE_TRIGGER:
                    // Same replace-and-rebuild for one trigger; it relies on the placeholder being
                    // last, which holds whenever the trigger listeners are attached.
                    DeviceInfo deviceInfo1 = (DeviceInfo) data.getSerializableExtra("actionList");
                    temTriggerList.set(index, deviceInfo1);
                    triggerList.clear();
                    triggerList.addAll(temTriggerList);
                    triggerList.remove(temTriggerList.size() - 1);
                    triggerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 把星期装进数组
     */
    private void initDayData() {
        // The order here fixes the index meaning of every value in listDay, Sunday being 0.
        week = new ArrayList<>();
        week.add(getString(R.string.sunday));
        week.add(getString(R.string.monday));
        week.add(getString(R.string.tuesday));
        week.add(getString(R.string.wednesday));
        week.add(getString(R.string.thursday));
        week.add(getString(R.string.friday));
        week.add(getString(R.string.saturday));

    }

    private void initImageData() {
        imageList = IconUtil.getSceneImages(this);
    }

    /**
     * 在动作列表末尾加入“添加动作”项
     */
    private void initActionData() {
        // Command class 999 marks the placeholder; both click handlers test for it. Attaching the
        // listeners here is also how the read-only view becomes editable again.
        DeviceInfo deviceAdd = new DeviceInfo();
        deviceAdd.setIconResource(R.mipmap.ic_add_action);
        deviceAdd.setCommandClass(999);
        deviceAdd.setName(getString(R.string.add_action));
        tempActionList.add(deviceAdd);
        actionAdapter.setOnItemClickListener(this);
        actionAdapter.setOnItemLongClickListener(this);
    }

    /**
     * Trigger counterpart of initActionData; its anonymous listeners are what the trigger adapter
     * uses while it is editable.
     */
    private void initTriggerData() {
        DeviceInfo deviceTrigger = new DeviceInfo();
        deviceTrigger.setIconResource(R.mipmap.ic_add_action);
        deviceTrigger.setCommandClass(999);
        deviceTrigger.setName(getString(R.string.add_trigger));
        temTriggerList.add(deviceTrigger);
        triggerAdapter.setOnItemClickListener(new TriggerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the placeholder opens the picker with the whole trigger list; tapping a
                // real trigger remembers its position and opens the one-item editor.
                if (temTriggerList.get(position).getCommandClass() == 999) {
                    Intent intent = new Intent(AddLinkageActivity.this, LinkageTriggerActivity.class);
                    intent.putExtra("TriggerList", (Serializable) temTriggerList);
                    startActivityForResult(intent, REQUEST_CODE_TRIGGER);
                } else {
                    index = position;
                    Intent intent = new Intent(AddLinkageActivity.this, LinkageTriggerEditOneActivity.class);
                    intent.putExtra("TriggerList", temTriggerList.get(position));
                    startActivityForResult(intent, REQUEST_CODE_ONE_TRIGGER);
                }
            }

        });
        triggerAdapter.setOnItemLongClickListener(new TriggerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // The placeholder cannot be deleted; a real trigger is removed from both lists at
                // the same position only after the non-cancellable confirmation.
                if (temTriggerList.get(position).getCommandClass() == 999) {
                    return;
                }
                new AlertDialog.Builder(AddLinkageActivity.this)
                        .setTitle("是否确认删除？")
                        .setCancelable(false)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        temTriggerList.remove(position);
                        triggerList.remove(position);
                        triggerAdapter.notifyDataSetChanged();
                    }
                }).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The toolbar button's meaning depends on viewStatus: enter editing, create, or update.
        switch (view.getId()) {
            case R.id.tv_save:
                // Switching from read-only to editing restores both placeholders and listeners and
                // hides the push-log entry; the next press saves as an update.
                if (viewStatus == 0) {
                    tvTitle.setText(R.string.edit_linkage);
                    tvSave.setText(R.string.menu_save);
                    setViewEnable(true);
                    initActionData();
                    initTriggerData();
                    triggerAdapter.notifyDataSetChanged();
                    actionAdapter.notifyDataSetChanged();
                    viewStatus = 1;
                    setPushLogVisibility(true);
                } else if (viewStatus == -1) {
                    saveLinkage(true);
                } else {
                    saveLinkage(false);
                }
                break;
            case R.id.layout_image:
                Intent intent2 = new Intent(AddLinkageActivity.this, SceneImageActivity.class);
                // The image picker gets the same resource list so the position it returns indexes
                // imageList.
                intent2.putIntegerArrayListExtra("imageList", imageList);
                startActivityForResult(intent2, REQUEST_CODE_IMAGE);
                //注意要传递回来，跳转后回来要刷新UI
                break;
            case R.id.layout_frequency:
                //联动重复
                Intent intent = new Intent(AddLinkageActivity.this, SceneFrequencyActivity.class);
                intent.putStringArrayListExtra("days", week);
                startActivityForResult(intent, REQUEST_CODE_FREQUENCY);
                break;
            case R.id.layout_time:
                // The period picker's begin and end come back under REQUEST_CODE_TIME.
                Intent intent1 = new Intent(AddLinkageActivity.this, LinkagePeriodActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_TIME);
                break;
            case R.id.message_ll_mode:
                selectPushWay();
                break;
            case R.id.message_ll_num:
                setPushAccount();
                break;
            case R.id.push_log:
                Intent intent3 = new Intent(AddLinkageActivity.this, LinkagePushLogActivity.class);
                // linkage is set only in detail mode, the only mode where this row is visible.
                intent3.putExtra("linkageid", linkage.getId());
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the inputs in order and shows the first failing message; true builds a new linkage,
     * false updates the loaded one.
     */
    private void saveLinkage(boolean type) {
        linkageName = etName.getText().toString().trim();
        frequency = tv_frequency.getText().toString();
        timing = tv_time.getText().toString();
        if (TextUtils.isEmpty(linkageName)) {
            showToast(R.string.empty_linkage_name);
        } else if (temTriggerList.size() < 2) {
            showToast(R.string.empty_linkage_trigger);
        } else if (tempActionList.size() < 2) {
            showToast(R.string.empty_scene_action);
        } else if (TextUtils.isEmpty(timing)) {
            showToast(R.string.empty_linkage_period);
        } else if (TextUtils.isEmpty(frequency)) {
            showToast(R.string.empty_scene_frequency);
        } else if (push_type == 2 && push_aims.equals("")) {
            showToast("请输入推送账号");
        } else {
            // The loading dialog stays up until onLinkageOperation receives the result.
            showLoadingDialog();
            if (type) {
                // New linkages carry operation type 1 and take the real lists, never the
                // placeholder lists.
                Linkage linkage = new Linkage();
                linkage.setName(linkageName);
                // Saved as the position in imageList, not as the resource id.
                linkage.setImage(selectedImageIndex);
                linkage.setOperationType(1);
                linkage.setFrequency(listDay);
                linkage.setBeginTime(begin);
                linkage.setEndTime(end);
                linkage.setActionList(deviceActionList);
                linkage.setModeList(modeList);
                // Cleared first because the field may still hold earlier entries.
                triggerActionList.clear();
                for (int i = 0; i < triggerList.size(); i++) {
                    DeviceInfo device = triggerList.get(i);
                    TriggerAction triggerAction = new TriggerAction();
                    triggerAction.setProtocol(device.getProtocol());
                    // Packs node id and endpoint back into one address, e.g. node 5 and endpoint 3
                    // give 0x0503.
                    triggerAction.setAddress((device.getNodeid() << 8) | device.getEndpointId());
                    triggerAction.setCmd(device.getCommandClass());
                    triggerAction.setVtype(device.getVtype());
                    triggerAction.setMaxValue(device.getMaxValue());
                    triggerAction.setMinValue(device.getMinValue());
                    triggerActionList.add(triggerAction);
                }
                linkage.setTriggerList(triggerActionList);
                linkage.setPushType(push_type);
                // App-only push sends the device push token from XGPushConfig as the target
                // instead of a typed account.
                if (push_type == 4) {
                    linkage.setPushAnims(XGPushConfig.getToken(this));
                } else {
                    linkage.setPushAnims(push_aims);
                }
                EYOpenSDK.getInstance().createLinkage(linkage, getGatewayId());
                // The button stays disabled until onLinkageOperation re-enables it on failure,
                // preventing a second request while one is pending.
                tvSave.setEnabled(false);
            } else {
                // Updates modify the loaded linkage in place and use operation type 2;
                // createLinkage handles both types.
                this.linkage.setName(linkageName);
                this.linkage.setImage(selectedImageIndex);
                this.linkage.setOperationType(2);
                this.linkage.setFrequency(listDay);
                this.linkage.setBeginTime(begin);
                this.linkage.setEndTime(end);
                this.linkage.setActionList(deviceActionList);
                this.linkage.setModeList(modeList);
                // A local list is built here, separate from the field.
                List<TriggerAction> triggerActionList = new ArrayList<>();
                for (int i = 0; i < triggerList.size(); i++) {
                    DeviceInfo device = triggerList.get(i);
                    TriggerAction triggerAction = new TriggerAction();
                    triggerAction.setProtocol(device.getProtocol());
                    triggerAction.setAddress((device.getNodeid() << 8) | device.getEndpointId());
                    triggerAction.setCmd(device.getCommandClass());
                    triggerAction.setVtype(device.getVtype());
                    triggerAction.setMaxValue(device.getMaxValue());
                    triggerAction.setMinValue(device.getMinValue());
                    triggerActionList.add(triggerAction);
                }
                this.linkage.setTriggerList(triggerActionList);
                this.linkage.setPushType(push_type);
                if (push_type == 4) {
                    this.linkage.setPushAnims(XGPushConfig.getToken(this));
                } else {
                    this.linkage.setPushAnims(push_aims);
                }
                EYOpenSDK.getInstance().createLinkage(this.linkage, getGatewayId());
                tvSave.setEnabled(false);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping the placeholder opens the multi-action picker with the whole display list and
        // the mode list; a real action opens the one-item editor and remembers its position.
        if (tempActionList.get(position).getCommandClass() == 999) {
            Intent intent = new Intent(this, SceneAddActionActivity.class);
            intent.putExtra("ActionList", (Serializable) tempActionList);
            intent.putExtra("modeList", (Serializable) modeList);
            startActivityForResult(intent, REQUEST_CODE_ACTION);
        } else {
            index = position;
            Intent intent = new Intent(this, SceneEditOneActionActivity.class);
            intent.putExtra("ActionList", tempActionList.get(position));
            intent.putExtra("modeList", (Serializable) modeList);
            startActivityForResult(intent, REQUEST_CODE_ONE_ACTION);
        }
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        // The placeholder cannot be deleted; otherwise the same position is removed from both
        // lists, which works because only the placeholder, kept last, differs between them.
        if (tempActionList.get(position).getCommandClass() == 999) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("是否确认删除？")
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tempActionList.remove(position);
                deviceActionList.remove(position);
                actionAdapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(homeBroadcastReceiver);
    }

    /**
     * 选择推送方式
     */
    private void selectPushWay() {
        // The account row is hidden up front; only the SMS choice shows it again, so cancelling
        // leaves it hidden.
        llNum.setVisibility(View.GONE);
        contentView = LayoutInflater.from(AddLinkageActivity.this).inflate(R.layout.item_linkage_message_mode, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.popupWindow);
        // The window is dimmed while the popup is open; the dismiss listener restores full opacity
        // for every way of closing it.
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(llMode, Gravity.BOTTOM, 1, 1);

        TextView tvCancelMode = (TextView) contentView.findViewById(R.id.message_mode_cancel);
        tvCancelMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tvSmsMode = (TextView) contentView.findViewById(R.id.message_mode_sms);
        tvSmsMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SMS keeps any account already in push_aims; the not-set and app-only choices
                // clear it.
                tvMode.setText("短信");
                llNum.setVisibility(View.VISIBLE);
                push_type = 2;
                popupWindow.dismiss();
            }
        });

        TextView tvEmailMode = (TextView) contentView.findViewById(R.id.message_mode_email);
        tvEmailMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvMode.setText("未设置");
                llNum.setVisibility(View.GONE);
                push_type = 0;
                push_aims = "";
                popupWindow.dismiss();
            }
        });

        TextView tvNoneMode = (TextView) contentView.findViewById(R.id.message_mode_none);
        tvNoneMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvMode.setText("仅APP推送");
                llNum.setVisibility(View.GONE);
                push_aims = "";
                push_type = 4;
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 设置推送账号
     */
    private void setPushAccount() {
        // No account is needed for app-only push, so the popup opens for every other push type.
        if (push_type != 4) {
            contentView = LayoutInflater.from(AddLinkageActivity.this).inflate(R.layout.item_message_num, null);
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Resizing for the keyboard keeps the account field visible while typing.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(contentView);
            popupWindow.setAnimationStyle(R.style.popupWindow);
            setBackgroundAlpha(0.5f);
            popupWindow.showAtLocation(llNum, Gravity.CENTER, 1, 1);

            TextView tvCancelNum = (TextView) contentView.findViewById(R.id.message_num_cancel);
            tvCancelNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            final EditText etNum = (EditText) contentView.findViewById(R.id.message_num);
            TextView tvSureNum = (TextView) contentView.findViewById(R.id.message_num_sure);
            tvSureNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty or blank input is refused with a toast and the popup stays open; valid
                    // input is trimmed, stored, shown, and the keyboard is closed.
                    if (!TextUtils.isEmpty(etNum.getText().toString().trim())) {
                        push_aims = etNum.getText().toString().trim();
                        tvNum.setText(push_aims);
                        popupWindow.dismiss();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    } else {
                        ToastUtil.showToast(AddLinkageActivity.this, "提醒账号不能为空！");
                    }
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundAlpha(1f);
                }
            });
        }
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, from 0.0 to 1.0, to dim or restore it
        // behind a popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onLinkageOperation(String result) {
        // The loading dialog from saveLinkage is dismissed whatever the outcome.
        dismissLoadingDialog();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 for a missing key, so a payload without result counts as success.
            int res = jsonObject.optInt("result");
            int type = jsonObject.optInt("value");
            if (res == 0) {
                // Values 1 and 2 are the same numbers saveLinkage uses as operation types; both
                // finish with RESULT_OK, and any other value leaves the screen and the disabled
                // button as they are.
                switch (type) {
                    case 1:
                        showToast(R.string.save_success);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 2:
                        showToast(R.string.save_success);
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
            } else {
                // A failed result or unparseable JSON re-enables the save button so the user can
                // try again.
                showToast("保存失败");
                tvSave.setEnabled(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showToast("保存失败");
            tvSave.setEnabled(true);
        }
    }
}
