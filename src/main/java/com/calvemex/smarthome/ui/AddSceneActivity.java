/*
 * Lets the user create a scene, or open an existing one read-only and then edit it, from a name, a
 * picture, device actions, associated scene panels and an optional timing of weekdays plus hour
 * and minute. Screens started for result fill in each piece, and onActivityResult copies their
 * answers into fields and into the lists behind the two adapters. Saving sends the scene through
 * EYOpenSDK and waits for a broadcast. On success the associated panels are rebound in DeviceDao.
 * If days were chosen, a second timing request follows, and its own broadcast closes the screen.
 */
package com.calvemex.smarthome.ui;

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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;
import com.calvemex.netsdk.database.dao.DeviceDao;
import com.calvemex.netsdk.model.Scene;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.ActionAdapter;
import com.calvemex.smarthome.adapter.AssociationAdapter;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;
import com.calvemex.smarthome.ui.widget.DividerItemDecoration;
import com.calvemex.smarthome.util.IconUtil;
import com.calvemex.smarthome.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for its own views, both adapters and the receiver's scene and timing callbacks,
 * so every callback runs on this instance and shares its fields.
 */
public class AddSceneActivity extends BaseActivity implements View.OnClickListener, ActionAdapter.OnItemClickListener, ActionAdapter.OnItemLongClickListener, HomeBroadcastReceiver.ISceneOperation, HomeBroadcastReceiver.ITimingOperation, AssociationAdapter.OnItemClickListener {
    private final String TAG = getClass().getSimpleName();
    private RecyclerView rlvAction, rlvAssociation;
    private LinearLayout layoutFrequency, layoutTime, layoutImage;
    private EditText etName;
    private TextView tvTitle;
    private ImageView imgScene;
    private Button tvSave;
    private TextView tv_time, tv_frequency;//显示时间
    /**
     * Weekday indexes into week, as returned by the frequency screen or read from the opened
     * scene; null until one of those sets it.
     */
    private List<Integer> listDay;
    private String sceneName;

    /**
     * Intent extra keys: IS_EDIT true opens an existing scene in read-only detail mode, and DATA
     * carries that Scene as a Serializable.
     */
    public static final String IS_EDIT = "isEdit";
    public static final String DATA = "detail_data";
    private Scene scene;
    /**
     * Scene panels associated with the scene being saved; after a successful save each one gets
     * this scene's name and id through DeviceDao.
     */
    private List<DeviceInfo> listAssoction;
    /**
     * Panels associated when an existing scene was opened; after a successful save each is first
     * cleared with an empty name and id, so a panel dropped from the scene loses its binding.
     */
    private List<DeviceInfo> oldListAssoction;
    private RelativeLayout scene_log;
    private RelativeLayout scene_panel;
    /**
     * Snapshots of the two TextViews taken at save time; a field that was never set reads as empty
     * because only its hint was set.
     */
    private String frequency;
    private String timing;

    private ArrayList<String> week;
    private ArrayList<Integer> imageList;
    /**
     * Adapter-backed action list: the real actions followed by one placeholder whose command class
     * is 999; clicks, deletion and saving rely on the placeholder being last.
     */
    private List<DeviceInfo> tempActionList;
    private List<DeviceInfo> tempAssociationList;
    /**
     * Real actions only, in the same order as tempActionList without the placeholder, so a
     * position in one matches the same action in the other.
     */
    private List<DeviceInfo> deviceActionList;

    /**
     * Request codes, one per case handled in onActivityResult.
     */
    private static final int REQUEST_CODE_FREQUENCY = 0;
    private static final int REQUEST_CODE_TIME = 1;
    private static final int REQUEST_CODE_IMAGE = 2;
    private static final int REQUEST_CODE_ACTION = 3;
    private static final int REQUEST_CODE_ASSOCIATION = 4;
    private static final int REQUEST_CODE_ONE_ACTION = 5;
    /**
     * Position of the action sent to SceneEditOneActionActivity, so that its result replaces the
     * same item.
     */
    private int index;
    private HomeBroadcastReceiver homeBroadcastReceiver;
    private List<ThermostatMode> modeList;
    /**
     * True for a new scene or for a scene without a timing id; it becomes the type of the timing
     * request.
     */
    private boolean viewTimingStatus;
    /**
     * -1 for a new scene, 0 for read-only detail, 1 for editing an existing scene; the save button
     * acts on this value.
     */
    private int viewStatus;
    private int hour;
    private int minute;
    private ActionAdapter actionAdapter;
    private AssociationAdapter assoctionAdapter;
    /**
     * Index into imageList, the form sent on save; it stays 0 for a new scene until a picture is
     * chosen, and is -1 when the opened scene's drawable is not in imageList.
     */
    private int selectedImageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scene);
        configToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        tvSave = (Button) toolbar.findViewById(R.id.tv_save);
        tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        tvSave.setOnClickListener(this);
        layoutFrequency = (LinearLayout) findViewById(R.id.layout_frequency);
        layoutFrequency.setOnClickListener(this);
        layoutTime = (LinearLayout) findViewById(R.id.layout_time);
        layoutTime.setOnClickListener(this);
        layoutImage = (LinearLayout) findViewById(R.id.layout_image);
        layoutImage.setOnClickListener(this);
        etName = (EditText) findViewById(R.id.et_name);
        imgScene = (ImageView) findViewById(R.id.img_scene);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_frequency = (TextView) findViewById(R.id.tv_frequency);
        rlvAction = (RecyclerView) findViewById(R.id.rlv_action);
        rlvAssociation = (RecyclerView) findViewById(R.id.rlv_association);
        rlvAction.setHasFixedSize(true);
        rlvAssociation.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rlvAction.setLayoutManager(layoutManager);
        rlvAction.addItemDecoration(new DividerItemDecoration(this, 1));
        // Each RecyclerView needs its own LayoutManager, so a second one is created here.
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this);
        rlvAssociation.setLayoutManager(layoutManager1);
        rlvAssociation.addItemDecoration(new DividerItemDecoration(this, 1));
        tempActionList = new ArrayList<>();
        tempAssociationList = new ArrayList<>();
        listAssoction = new ArrayList<>();
        deviceActionList = new ArrayList<>();
        initImageData();
        initDayData();
        // Adds the placeholder before the adapter is built, so a new scene shows the add item at
        // once.
        initActionData();
        actionAdapter = new ActionAdapter(this, tempActionList, false);
        assoctionAdapter = new AssociationAdapter(this, tempAssociationList);
        rlvAction.setAdapter(actionAdapter);
        rlvAssociation.setAdapter(assoctionAdapter);
        actionAdapter.setOnItemClickListener(this);
        actionAdapter.setOnItemLongClickListener(this);
        assoctionAdapter.setOnItemClickListener(this);
        scene_log = (RelativeLayout) findViewById(R.id.scene_log);
        scene_log.setOnClickListener(this);
        scene_panel = (RelativeLayout) findViewById(R.id.scene_panel);
        scene_panel.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so save responses reach this screen for
        // its whole lifetime.
        registerReceiver();


        // Edit mode starts read-only: values are filled in, the log entry is shown, and the
        // adapters lose their listeners until the edit button is pressed.
        if (getIntent().getBooleanExtra(IS_EDIT, false)) {
            viewStatus = 0;
            scene = (Scene) getIntent().getSerializableExtra(DATA);
            viewTimingStatus = TextUtils.isEmpty(scene.getTimingId());
            setViewValue();
            setViewVisibility(false);
            actionAdapter.setOnItemClickListener(null);
            actionAdapter.setOnItemLongClickListener(null);
            assoctionAdapter.setOnItemClickListener(null);
        } else {
            // A new scene starts editable, with the panel entry shown and a timing treated as new.
            viewStatus = -1;
            viewTimingStatus = true;
            setViewVisibility(true);

        }


    }

    /**
     * Fills every view from scene for detail mode; it adds no placeholder, so tempActionList holds
     * only real actions until onClick switches to editing.
     */
    private void setViewValue() {
        tvTitle.setText(R.string.scene_detail);
        tvSave.setText(R.string.scene_edit);
        etName.setText(scene.getName());
        etName.clearFocus();
        // The listed scene carries its picture as a drawable id; a save sends its index.
        selectedImageIndex = imageList.indexOf(scene.getImage());
        imgScene.setImageResource(scene.getImage());
        // listAssoction and oldListAssoction start from the same panel list; a later association
        // result replaces only listAssoction, leaving oldListAssoction as the state when the scene
        // was opened.
        deviceActionList = scene.getActionList();
        listAssoction = scene.getScenePanelList();
        oldListAssoction = scene.getScenePanelList();
        modeList = scene.getModeList();
        tempActionList.clear();
        tempActionList.addAll(0, deviceActionList);
        tempAssociationList.clear();
        tempAssociationList.addAll(0, listAssoction);
        actionAdapter.notifyDataSetChanged();
        assoctionAdapter.notifyDataSetChanged();

        // An empty timing id means no timing, so both fields keep only their hint and read as
        // empty at save.
        if (TextUtils.isEmpty(scene.getTimingId())) {
            tv_time.setHint(R.string.hint_no_set);
            tv_frequency.setHint(R.string.hint_no_set);
        } else {
            // For example, hour 7 and minute 5 show as 07:05.
            tv_time.setText(String.format(Locale.getDefault(), "%02d:%02d", scene.getHour(), scene.getMinute()));
            listDay = scene.getFrequency();
            hour = scene.getHour();
            minute = scene.getMinute();
            StringBuilder sb = new StringBuilder();
            // Each day index picks its name from week, followed by a space; for example [0, 6]
            // gives the Sunday and Saturday names.
            for (int i = 0; i < listDay.size(); i++) {
                sb.append(week.get(listDay.get(i)));
                sb.append(" ");
            }
            tv_frequency.setText(sb.toString());
        }
        this.setViewEnable(false);
    }

    /**
     * Switches editing on or off for the name, picture, time, frequency and both lists together,
     * keeping detail mode read-only.
     */
    private void setViewEnable(boolean enabled) {
        etName.setEnabled(enabled);
        layoutImage.setEnabled(enabled);
        layoutTime.setEnabled(enabled);
        layoutFrequency.setEnabled(enabled);
        rlvAction.setEnabled(enabled);
        rlvAssociation.setEnabled(enabled);
    }

    /**
     * true shows the scene panel entry and hides the log entry, for new and editing modes; false
     * shows the log entry, which needs the saved scene's id.
     */
    private void setViewVisibility(boolean enabled) {
        if (enabled) {
            scene_log.setVisibility(View.GONE);
            scene_panel.setVisibility(View.VISIBLE);
        } else {
            scene_log.setVisibility(View.VISIBLE);
            scene_panel.setVisibility(View.GONE);
        }
    }

    /**
     * Listens for the SDK's scene and timing operation broadcasts; the receiver passes them on to
     * onSceneAddorEdit and onTimingOperation.
     */
    private void registerReceiver() {
        homeBroadcastReceiver = new HomeBroadcastReceiver();
        homeBroadcastReceiver.setOnSceneOperation(this);
        homeBroadcastReceiver.setOnTimingOperation(this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.calvemex.sdk.android.action.SCENE_OPERATION");
        myIntentFilter.addAction("com.calvemex.sdk.android.action.TIME_OPERATION");
        registerReceiver(homeBroadcastReceiver, myIntentFilter);
    }

    /**
     * Only RESULT_OK answers are applied, so a cancelled screen leaves every field unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FREQUENCY:
                    // Rebuilds the frequency text the same way setViewValue does, from indexes
                    // into week.
                    listDay = data.getIntegerArrayListExtra("day");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < listDay.size(); i++) {
                        String frequency = week.get(listDay.get(i));
                        sb.append(frequency);
                        sb.append(" ");
                    }
                    tv_frequency.setText(sb.toString());
                    break;
                case REQUEST_CODE_TIME:
                    hour = data.getIntExtra("hour", 0);
                    minute = data.getIntExtra("minute", 0);
                    tv_time.setText(String.format(Locale.getDefault(), "%02d:%02d", hour, minute));
                    break;
                case REQUEST_CODE_IMAGE:
                    selectedImageIndex = data.getIntExtra("position", 0);
                    Log.d(TAG, "onActivityResult: " + selectedImageIndex);
                    // The returned position indexes imageList, and the chosen drawable is looked
                    // up from it.
                    imgScene.setImageResource(imageList.get(selectedImageIndex));
                    break;
                case REQUEST_CODE_ACTION://场景设置
                    // A whole new action list: tempActionList is rebuilt as the placeholder alone,
                    // then the real actions are inserted in front of it at index 0, which keeps
                    // the placeholder last.
                    deviceActionList = (List<DeviceInfo>) data.getSerializableExtra("actionList");
                    tempActionList.clear();
                    initActionData();
                    tempActionList.addAll(0, deviceActionList);
                    actionAdapter.notifyDataSetChanged();
                    modeList = (List<ThermostatMode>) data.getSerializableExtra("modeList");
                    break;
                case REQUEST_CODE_ASSOCIATION://场景面板设置
                    // Replacing listAssoction rather than changing it in place keeps
                    // oldListAssoction pointing at the opened list.
                    listAssoction = (List<DeviceInfo>) data.getSerializableExtra("association");
                    tempAssociationList.clear();
                    tempAssociationList.addAll(0, listAssoction);
                    assoctionAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_ONE_ACTION://场景单个动作设置
                    // Example: tempActionList [A, B, add] with index 1 edited to B2 becomes [A,
                    // B2, add], and deviceActionList is rebuilt from it as [A, B2] by dropping the
                    // last entry, the placeholder.
                    DeviceInfo deviceInfo = (DeviceInfo) data.getSerializableExtra("actionList");
                    tempActionList.set(index, deviceInfo);
                    deviceActionList.clear();
                    deviceActionList.addAll(tempActionList);
                    deviceActionList.remove(tempActionList.size() - 1);
                    actionAdapter.notifyDataSetChanged();
                    modeList = (List<ThermostatMode>) data.getSerializableExtra("modeList");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化星期数据
     */
    private void initDayData() {
        // Index order runs from Sunday at 0 to Saturday at 6, and listDay values index into this
        // list.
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
     * Appends the add-action placeholder, marked by command class 999, to tempActionList; each
     * caller clears or fills the list first, so the placeholder ends up last.
     */
    private void initActionData() {
        DeviceInfo deviceAdd = new DeviceInfo();
        deviceAdd.setIconResource(R.mipmap.ic_add_action);
        deviceAdd.setCommandClass(999);
        deviceAdd.setName(getString(R.string.add_action));
        tempActionList.add(deviceAdd);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // In detail mode the first press only switches to editing; a later press saves,
                // creating for -1 and updating for 1.
                if (viewStatus == 0) {
                    tvTitle.setText(R.string.edit_scene);
                    tvSave.setText(R.string.menu_save);
                    this.setViewEnable(true);
                    setViewVisibility(true);
                    // Editing needs the placeholder at the end so that actions can be added.
                    initActionData();
                    actionAdapter.notifyDataSetChanged();
                    assoctionAdapter.notifyDataSetChanged();
                    viewStatus = 1;
                    actionAdapter.setOnItemClickListener(this);
                    actionAdapter.setOnItemLongClickListener(this);
                    assoctionAdapter.setOnItemClickListener(this);
                } else if (viewStatus == -1) {
                    saveScene(true);
                } else if (viewStatus == 1) {
                    saveScene(false);

                }

                break;

            case R.id.layout_frequency:
                Intent freIntent = new Intent(AddSceneActivity.this, SceneFrequencyActivity.class);
                // The frequency screen gets the weekday names and returns the chosen indexes under
                // the key day.
                freIntent.putStringArrayListExtra("days", week);
                startActivityForResult(freIntent, REQUEST_CODE_FREQUENCY);
                break;
            case R.id.layout_time:
                Intent timeIntent = new Intent(AddSceneActivity.this, SceneTimeActivity.class);
                startActivityForResult(timeIntent, REQUEST_CODE_TIME);
                break;
            case R.id.layout_image:
                Intent imageIntent = new Intent(AddSceneActivity.this, SceneImageActivity.class);
                imageIntent.putIntegerArrayListExtra("imageList", imageList);
                startActivityForResult(imageIntent, REQUEST_CODE_IMAGE);
                break;
            case R.id.scene_log:
                Intent intentlog = new Intent(AddSceneActivity.this, SceneLogActivity.class);
                // This entry is only visible in detail mode, where scene is set, so the log screen
                // gets its id.
                intentlog.putExtra("sceneid", scene.getSceneId());
                startActivity(intentlog);
                break;
            case R.id.scene_panel:
                Intent intent = new Intent(AddSceneActivity.this, SceneAssociationPanelActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ASSOCIATION);
                break;
        }
    }


    /**
     * Checks the form, then sends the scene; type true builds a new Scene, and false updates the
     * opened one. The answer arrives later through onSceneAddorEdit.
     */
    private void saveScene(boolean type) {
        sceneName = etName.getText().toString().trim();
        frequency = tv_frequency.getText().toString();
        timing = tv_time.getText().toString();
        if (TextUtils.isEmpty(sceneName)) {//场景名称
            showToast(R.string.empty_scene_name);
            return;
        } else if (tempActionList.size() < 2) {//场景动作
            showToast(R.string.empty_scene_action);
            return;
        } else if (TextUtils.isEmpty(frequency) && !TextUtils.isEmpty(timing)) {//场景定时时间
            showToast(R.string.empty_scene_frequency);
            return;
        } else if (!TextUtils.isEmpty(frequency) && TextUtils.isEmpty(timing)) {//场景定时时间
            showToast(R.string.empty_scene_time);
            return;
        }
        showLoadingDialog();
        if (type) {
            // The button stays disabled until a failure response turns it back on, so a second
            // press cannot send again.
            tvSave.setEnabled(false);
            scene = new Scene();
            scene.setName(sceneName);
            scene.setImage(selectedImageIndex);
            // Both branches call createScene; they differ only in the type set on the Scene and in
            // using a new object versus the opened one.
            scene.setType(type);
            scene.setActionList(deviceActionList);
            scene.setModeList(modeList);
            scene.setScenePanelList(listAssoction);
            EYOpenSDK.getInstance().createScene(scene, getGatewayId());
        } else {
            tvSave.setEnabled(false);
            scene.setName(sceneName);
            scene.setImage(selectedImageIndex);
            scene.setType(type);
            scene.setActionList(deviceActionList);
            scene.setModeList(modeList);
            scene.setScenePanelList(listAssoction);
            EYOpenSDK.getInstance().createScene(scene, getGatewayId());
        }
    }


    /**
     * The placeholder opens the add screen with the full list, placeholder included; any other
     * item opens a single-action editor and remembers its position in index.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (tempActionList.get(position).getCommandClass() == 999) {
            Intent intent = new Intent(AddSceneActivity.this, SceneAddActionActivity.class);
            intent.putExtra("ActionList", (Serializable) tempActionList);
            intent.putExtra("modeList", (Serializable) modeList);
            startActivityForResult(intent, REQUEST_CODE_ACTION);
        } else {
            index = position;
            Intent intent = new Intent(AddSceneActivity.this, SceneEditOneActionActivity.class);
            intent.putExtra("ActionList", tempActionList.get(position));
            intent.putExtra("modeList", (Serializable) modeList);
            startActivityForResult(intent, REQUEST_CODE_ONE_ACTION);
        }
    }

    /**
     * The placeholder cannot be deleted. Confirming removes the same position from both lists,
     * which stay aligned because the placeholder is last.
     */
    @Override
    public void onItemLongClick(View view, final int position) {
        if (tempActionList.get(position).getCommandClass() == 999) {
            return;
        }
        new android.support.v7.app.AlertDialog.Builder(this).setTitle("是否确认删除？")
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.menu_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int arg1) {
                                tempActionList.remove(position);
                                deviceActionList.remove(position);
                                actionAdapter.notifyDataSetChanged();
                            }
                        }).show();
    }

    /**
     * Any association item opens the panel picker, whose answer replaces the whole association
     * list.
     */
    @Override
    public void onAssociaItemClick(View view, int position) {
        Intent intent = new Intent(AddSceneActivity.this, SceneAssociationPanelActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ASSOCIATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(homeBroadcastReceiver);
    }


    /**
     * Sends a separate timing request for the scene just saved, and its answer arrives in
     * onTimingOperation. An existing timing id is passed on so that this timing is updated, and
     * the name, picture, days and time come from the form's fields.
     */
    private void createTiming(String sceneId) {
        Scene sceneTime = new Scene();
        sceneTime.setType(viewTimingStatus);
        // an edit keeps the timing switched on or off as the listed scene has it
        sceneTime.setActivate(scene.isActivate());
        String timingId = scene.getTimingId();
        if (scene != null && !TextUtils.isEmpty(timingId)) {
            sceneTime.setTimingId(timingId);
        }

        sceneTime.setSceneId(sceneId);
        sceneTime.setName(sceneName);
        sceneTime.setImage(selectedImageIndex);
        sceneTime.setFrequency(listDay);
        sceneTime.setMinute(minute);
        sceneTime.setHour(hour);
        EYOpenSDK.getInstance().createTiming(sceneTime, getGatewayId());
    }

    /**
     * Handles the SDK answer to createScene. A result of 0 means success: panel bindings are
     * redone, then value 1 or 2 either finishes with RESULT_OK when no days were chosen or goes on
     * to createTiming. Any other result re-enables saving and shows the error code.
     */
    @Override
    public void onSceneAddorEdit(String result) {
        dismissLoadingDialog();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int res = jsonObject.optInt("result");
            int type = jsonObject.optInt("value");
            String sceneId = jsonObject.optString("sceneid");
            if (res == 0) {
                // Old bindings are cleared first, so a panel that is also in the new list ends up
                // bound by the second loop.
                if (oldListAssoction != null) {
                    for (DeviceInfo scenePanel : oldListAssoction) {
                        new DeviceDao(this).updateDeviceSceneName("", "", scenePanel.getNodeid(), scenePanel.getEndpointId(), scenePanel.getCommandClass(), scenePanel.getAttr());

                    }
                }

                if (listAssoction != null) {
                    for (DeviceInfo deviceInfo : listAssoction) {
                        new DeviceDao(this).updateDeviceSceneName(scene.getName(), scene.getSceneId(), deviceInfo.getNodeid(), deviceInfo.getEndpointId(), deviceInfo.getCommandClass(), deviceInfo.getAttr());
                    }
                }

                // Values 1 and 2 take the same path; any other value neither finishes the screen
                // nor starts a timing.
                switch (type) {
                    case 1:
                        if (TextUtils.isEmpty(frequency)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            createTiming(sceneId);
                        }
                        break;
                    case 2:
                        if (TextUtils.isEmpty(frequency)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            createTiming(sceneId);
                        }
                        break;
                }
            } else {
                tvSave.setEnabled(true);
                ToastUtil.showToast(this, "保存失败，错误码：" + res);
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is only logged; the loading dialog is already
            // dismissed.
            e.printStackTrace();
        }

    }

    /**
     * Answer to createTiming: a result of 0 with value 1 or 2 closes the screen with RESULT_OK,
     * and any nonzero result re-enables saving and shows the code.
     */
    @Override
    public void onTimingOperation(String result) {
        dismissLoadingDialog();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int res = jsonObject.optInt("result");
            int type = jsonObject.optInt("value");
            switch (res) {
                case 0:
                    switch (type) {
                        case 1:
                            setResult(RESULT_OK);
                            finish();
                            break;
                        case 2:
                            setResult(RESULT_OK);
                            finish();
                            break;
                    }
                    break;
                default:
                    tvSave.setEnabled(true);
                    ToastUtil.showToast(this, "保存失败，错误码：" + res);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
