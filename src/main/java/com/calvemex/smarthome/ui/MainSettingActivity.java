/*
 * Settings screen that binds a gateway's temperature, humidity, PM2.5 and CO2 readings and four
 * scene slots to chosen devices or scenes, picks the user's city, and checks for app updates. On
 * resume it fetches five candidate lists from the server into temList, humList, pmList, coList and
 * sceneList. Each row opens a bottom PopupWindow whose PickerView is filled from one of those
 * lists, and confirming copies the chosen name into that row's label. Save maps each label back to
 * an id by nickname and posts the sensor and scene bindings as two independent requests; saveOK
 * closes the screen only after both return the accepted result. The city picker is fed by
 * getAllCity, whose response freshCity flattens into three parallel nested lists plus preselected
 * indices, and a pick is posted by setCity, which reloads the tree on success.
 */
package com.calvemex.smarthome.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.bigkoo.pickerview.OptionsPickerView;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.bean.AllCityBean;
import com.calvemex.smarthome.bean.UserBean;
import com.calvemex.smarthome.bean.VersionBean;
import com.calvemex.smarthome.ui.widget.PickerView;
import com.calvemex.smarthome.util.AppUpdateUtils;
import com.calvemex.smarthome.util.Constant;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the eight sensor and scene rows; back, save, update
 * check and the city row each get their own anonymous listener inside initView.
 */
public class MainSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Prefix for the Log.e traces that dump every server response in this screen; it resolves to
     * the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();
    //  选择城市
    private ArrayList<AllCityBean> options1Items = new ArrayList<>();// 国家等级数据集合
    /**
     * Entry i is the province list of the country at position i of options1Items; freshCity
     * appends one entry per country so the two lists stay in step.
     */
    private ArrayList<ArrayList<AllCityBean.ProvinceBean>> options2Items = new ArrayList<>();// 省级数据集合
    /**
     * options3Items.get(i).get(j) holds the cities of province j of country i, so one picker
     * triple (i, j, k) resolves through all three lists with the same indices.
     */
    private ArrayList<ArrayList<ArrayList<AllCityBean.ProvinceBean.CityBean>>> options3Items = new ArrayList<>();// 市级数据集合
    /**
     * Current location ids; onCreate seeds them, the picker overwrites them on selection,
     * setCity's success handler sets them again, and freshCity calls equals on all three, so they
     * must be non-null before a city response arrives.
     */
    private String mCountry, mProvinceId, mCityId, mCurrentCity;  // 国家  省份id  城市id  当前城市名
    /**
     * Picker's initial selection, computed by freshCity as the positions matching mCountry,
     * mProvinceId and mCityId; they start at 0 and keep their previous value when nothing matches.
     */
    private int index1, index2, index3;
    /**
     * Set by freshCity once a country has been flattened; until then a tap on the city row only
     * shows a loading toast instead of indexing empty lists.
     */
    private boolean isLoaded;  // 判断城市集合是否加载

    private LinearLayout llTem, llHum, llPm25, llCo2;  // 传感器设置
    private LinearLayout llScene1, llScene2, llScene3, llScene4;  // 场景设置
    private TextView tvTem, tvHum, tvPm25, tvCo2;    // 传感器显示
    private TextView tvScene1, tvScene2, tvScene3, tvScene4; // 场景显示
    private LinearLayout llCity;   // 选择城市
    private TextView tvCity;   // 显示
    private ImageView ivBack;  // 返回
    private TextView tvSave;   // 保存
    /**
     * popupWindow, contentView and pickerView refer to whichever selection popup was opened last;
     * each row click replaces all three with new instances.
     */
    private PopupWindow popupWindow;
    private View contentView;
    private PickerView pickerView;
    /**
     * Supplies the user id, access token and default gateway id sent with every request; it is
     * assigned in onCreate before any request is started.
     */
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Candidate devices per sensor type, refilled by the matching fetch; UserBean serves only as
     * an id/nickname pair, the pickers show nicknames, and save maps nicknames back to ids.
     */
    private ArrayList<UserBean>temList=new ArrayList<>();
    private ArrayList<UserBean>humList=new ArrayList<>();
    private ArrayList<UserBean>pmList=new ArrayList<>();
    private ArrayList<UserBean>coList=new ArrayList<>();
    /**
     * Scenes offered to all four scene slots; the scene fetch stores each scene's name in the
     * nickname field so the same lookup code works.
     */
    private ArrayList<UserBean>sceneList=new ArrayList<>();
    /**
     * Working selection per row: the picker writes here while open, confirm copies it to the
     * label, and save reloads it from the label.
     */
    private String temName="",humName="",pmName="",coName="";
    private String Scene1Name="",Scene2Name="",Scene3Name="",Scene4Name="";
    /**
     * Ids resolved from the labels at save time and sent to the server; they start empty, so a
     * label that matches no candidate is sent empty unless an earlier save in this screen resolved
     * an id.
     */
    private String temId="",humId="",pmId="",coId="";
    private String Scene1Id="",Scene2Id="",Scene3Id="",Scene4Id="";
    /**
     * Each becomes true when its save request returns the accepted result; saveOK needs both
     * before closing the screen.
     */
    private boolean isSensorSaved,isSceneSaved;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting);
        // getShareUtil comes from the base class; the util must exist before getAllCity here and
        // onResume's fetches read the user id, token and gateway id from it.
        if (sharePreferenceUtil == null) {
            sharePreferenceUtil = getShareUtil(this);
        }
        // Views are bound before any request starts so the labels exist when a response handler
        // writes to them.
        initView();

        // Both branches start the city tree load and always set the country to the same value;
        // they differ only in which province and city ids freshCity looks for when choosing the
        // preselected indices. When either saved id is empty, the fixed fallback pair is used so
        // the picker still opens on a known entry.
        if (!TextUtils.isEmpty(Constant.province_id) && !TextUtils.isEmpty(Constant.city_id)) {
            mCountry = "China";
            mProvinceId = Constant.province_id;
            mCityId = Constant.city_id;
            getAllCity();
        } else {
            mCountry = "China";
            mProvinceId = "110000";
            mCityId = "110100";
            getAllCity();
        }
    }

    /**
     * Binds every row and label, seeds the labels from the values held in Constant, and installs
     * the listeners for back, save, update check and city selection.
     */
    private void initView() {
        llTem=(LinearLayout) findViewById(R.id.ll_tem);
        llHum=(LinearLayout) findViewById(R.id.ll_hum);
        llCo2=(LinearLayout) findViewById(R.id.ll_co2);
        llPm25=(LinearLayout) findViewById(R.id.ll_pm25);
        // The eight sensor and scene rows all route to this activity's onClick, which tells them
        // apart by view id.
        llTem.setOnClickListener(this);
        llHum.setOnClickListener(this);
        llPm25.setOnClickListener(this);
        llCo2.setOnClickListener(this);
        llScene1=(LinearLayout) findViewById(R.id.ll_scene_one);
        llScene2=(LinearLayout) findViewById(R.id.ll_scene_two);
        llScene3=(LinearLayout) findViewById(R.id.ll_scene_thr);
        llScene4=(LinearLayout) findViewById(R.id.ll_scene_four);
        llScene1.setOnClickListener(this);
        llScene2.setOnClickListener(this);
        llScene3.setOnClickListener(this);
        llScene4.setOnClickListener(this);

        tvTem=(TextView) findViewById(R.id.tv_tem);
        // Labels start from Constant rather than from the server lists, so the current bindings
        // show before onResume's fetches return.
        tvTem.setText(Constant.SensorTem);
        tvHum=(TextView) findViewById(R.id.tv_hum);
        tvHum.setText(Constant.SensorHum);
        tvCo2=(TextView) findViewById(R.id.tv_co2);
        tvCo2.setText(Constant.SensorCo2);
        tvPm25=(TextView) findViewById(R.id.tv_pm25);
        tvPm25.setText(Constant.SensorPm25);
        tvScene1=(TextView) findViewById(R.id.tv_scene_one);
        tvScene1.setText(Constant.SceneName1);
        tvScene2=(TextView) findViewById(R.id.tv_scene_two);
        tvScene2.setText(Constant.SceneName2);
        tvScene3=(TextView) findViewById(R.id.tv_scene_thr);
        tvScene3.setText(Constant.SceneName3);
        tvScene4=(TextView) findViewById(R.id.tv_scene_four);
        tvScene4.setText(Constant.SceneName4);
        llCity = (LinearLayout) findViewById(R.id.ll_city_set);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCity.setText(Constant.city);
        ivBack = (ImageView) findViewById(R.id.main_setting_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSave = (TextView) findViewById(R.id.main_setting_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save reads the labels, not the name fields, because a picker writes its name
                // field on every scroll even when the popup is later cancelled; only confirm
                // changes a label.
                temName=tvTem.getText().toString();
                humName=tvHum.getText().toString();
                pmName=tvPm25.getText().toString();
                coName=tvCo2.getText().toString();
                Scene1Name=tvScene1.getText().toString();
                Scene2Name=tvScene2.getText().toString();
                Scene3Name=tvScene3.getText().toString();
                Scene4Name=tvScene4.getText().toString();
                // Last-match lookup: every candidate whose nickname equals the label overwrites
                // temId, so duplicate nicknames resolve to the later entry. Example: temList [{id
                // "7", "Hall"}, {id "9", "Hall"}] with label "Hall" gives temId "9". A label
                // matching no nickname leaves temId at its previous value, and an empty label
                // skips the search.
                if(!TextUtils.isEmpty(temName)){
                    for(int i=0;i<temList.size();i++){
                        if(temList.get(i).getNickname().equals(temName)){
                            temId=temList.get(i).getUser_id();
                        }
                    }
                }
                // Same last-match lookup against humList for the humidity label.
                if(!TextUtils.isEmpty(humName)){
                    for(int i=0;i<humList.size();i++){
                        if(humList.get(i).getNickname().equals(humName)){
                            humId=humList.get(i).getUser_id();
                        }
                    }
                }
                // Same lookup against pmList for the PM2.5 label.
                if(!TextUtils.isEmpty(pmName)){
                    for(int i=0;i<pmList.size();i++){
                        if(pmList.get(i).getNickname().equals(pmName)){
                            pmId=pmList.get(i).getUser_id();
                        }
                    }
                }
                // Same lookup against coList for the CO2 label.
                if(!TextUtils.isEmpty(coName)){
                    for(int i=0;i<coList.size();i++){
                        if(coList.get(i).getNickname().equals(coName)){
                            coId=coList.get(i).getUser_id();
                        }
                    }
                }
                // All four scene slots search the same sceneList, so two slots whose labels hold
                // the same name resolve to the same scene id.
                if(!TextUtils.isEmpty(Scene1Name)){
                    for(int i=0;i<sceneList.size();i++){
                        if(sceneList.get(i).getNickname().equals(Scene1Name)){
                            Scene1Id=sceneList.get(i).getUser_id();
                        }
                    }
                }
                if(!TextUtils.isEmpty(Scene2Name)){
                    for(int i=0;i<sceneList.size();i++){
                        if(sceneList.get(i).getNickname().equals(Scene2Name)){
                            Scene2Id=sceneList.get(i).getUser_id();
                        }
                    }
                }
                if(!TextUtils.isEmpty(Scene3Name)){
                    for(int i=0;i<sceneList.size();i++){
                        if(sceneList.get(i).getNickname().equals(Scene3Name)){
                            Scene3Id=sceneList.get(i).getUser_id();
                        }
                    }
                }
                if(!TextUtils.isEmpty(Scene4Name)){
                    for(int i=0;i<sceneList.size();i++){
                        if(sceneList.get(i).getNickname().equals(Scene4Name)){
                            Scene4Id=sceneList.get(i).getUser_id();
                        }
                    }
                }
//              修改传感器
                setSensorList();
//              修改场景
                setSceneList();
            }
        });


        // 检查更新: the cloud's newest version is offered for download when it is above this app's versionCode.
        findViewById(R.id.tv_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkVersion reports back through updateHandler, whose handleMessage chooses
                // between the download dialog and a toast.
                AppUpdateUtils.checkVersion(MainSettingActivity.this, updateHandler);
            }
        });

        llCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is only built once freshCity has filled the three lists; before that,
                // indexing them inside the picker would fail.
                if (isLoaded) {
                    //条件选择器
                    OptionsPickerView pvOptions = new OptionsPickerView.Builder(MainSettingActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // getAllCity puts exactly one country in options1Items, so options1 is
                            // 0 here; options2 and options3 index the nested lists freshCity built
                            // for that country.
                            String countryId = options1Items.get(options1).getCountry();
                            String provinceId = options2Items.get(options1).get(options2).getProvinceID();
                            String cityId = options3Items.get(options1).get(options2).get(options3).getCityID();
                            // The city name is kept so setCity's success handler can show it on
                            // the label once the server accepts the change.
                            mCurrentCity = options3Items.get(options1).get(options2).get(options3).getCity();
                            // The location fields below are overwritten at once, whatever
                            // setCity's outcome; the preselected indices only move when a
                            // successful setCity reruns getAllCity and freshCity.
                            setCity(countryId, provinceId, cityId);
                            mCountry = countryId;
                            mProvinceId = provinceId;
                            mCityId = cityId;
                        }
                    }).setTitleText("请选择城市").setDividerColor(Color.BLUE).setTextColorCenter(Color.BLACK).setContentTextSize(18).setOutSideCancelable(false).build();

                    // Passing all three levels links the columns: the second and third follow the
                    // first and second through the nested lists.
                    pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
                    // Opens on the entry freshCity found for the current location, or on position
                    // 0 of each level when nothing matched.
                    pvOptions.setSelectOptions(index1, index2, index3);
                    pvOptions.show();
                } else {
                    ToastUtil.showToast(MainSettingActivity.this, "数据加载中");

                }

            }
        });

    }

    /**
     * Handles the eight selection rows. Each case builds a new popup from the same layout, fills
     * its PickerView from one candidate list plus a cancel entry, preselects the value held in
     * Constant, and wires confirm to copy the picked name into that row's label. A case returns
     * early with a toast when its list is empty, so no popup opens without options.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_tem:
                // An empty list means the fetch has not returned yet, returned another result, or
                // the gateway offers no candidate of this type; the row then only shows a toast.
                if(temList==null||temList.size()<=0){
                    showToast("当前网关无可设置为温度的设备");
                    return;
                }
                // Inflated with a null parent, so the width and height given to the PopupWindow
                // below decide its size.
                contentView = LayoutInflater.from(MainSettingActivity.this).inflate(R.layout.item_main_setting, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                // Focusable together with outside-touchable lets a tap outside or the back key
                // close the popup, and that path still runs the dismiss listener that restores the
                // window.
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setContentView(contentView);
                popupWindow.setAnimationStyle(R.style.popupWindow);
                // Dims the whole activity window while the popup is up; the dismiss listener
                // restores full opacity however the popup closes.
                setBackgroundAlpha(0.5f);
                // The row only supplies the window token; the popup sits at the bottom of the
                // window, shifted one pixel on each axis by the offsets.
                popupWindow.showAtLocation(llTem, Gravity.BOTTOM, 1, 1);

                pickerView=(PickerView)contentView. findViewById(R.id.pv_main);
                // The picked name is held in temName until confirm. If the user confirms without
                // scrolling, temName holds the preselected name set when this popup opened.
                pickerView.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        temName=text;
                    }
                });

                // Confirm is the only path that changes the label; cancel and outside taps leave
                // it as it was even if temName has moved.
                TextView temConfirm=(TextView) contentView.findViewById(R.id.tv_confirm_main);
                temConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvTem.setText(temName);
                        popupWindow.dismiss();
                    }
                });
                TextView temCancel=(TextView) contentView.findViewById(R.id.tv_cancel_main);
                temCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1f);
                    }
                });
                // Temperature lists the candidates first and the cancel entry last, while the
                // other seven pickers put the cancel entry first.
                ArrayList<String>tem=new ArrayList<>();
                for(int i=0;i<temList.size();i++){
                    tem.add(temList.get(i).getNickname());
                }
                tem.add("取消设置");
                pickerView.setData(tem);
                // Preselection uses the value in Constant, not the label, so after a confirmed but
                // unsaved change the picker reopens on the stored value.
                if(!TextUtils.isEmpty(Constant.SensorTem)){
                    pickerView.setSelected(Constant.SensorTem);
                }else{
                    pickerView.setSelected("取消设置");
                }
                temName=TextUtils.isEmpty(Constant.SensorTem)?"取消设置":Constant.SensorTem;
                break;

            // Same popup flow as temperature, driven by humList and humName and preselected from
            // the stored humidity value.
            case R.id.ll_hum:
                if(humList==null||humList.size()<=0){
                    showToast("当前网关无可设置为湿度的设备");
                    return;
                }
                contentView = LayoutInflater.from(MainSettingActivity.this).inflate(R.layout.item_main_setting, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setContentView(contentView);
                popupWindow.setAnimationStyle(R.style.popupWindow);
                setBackgroundAlpha(0.5f);
                popupWindow.showAtLocation(llHum, Gravity.BOTTOM, 1, 1);
                pickerView=(PickerView)contentView. findViewById(R.id.pv_main);
                pickerView.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        humName=text;
                    }
                });

                TextView temConfirm2=(TextView) contentView.findViewById(R.id.tv_confirm_main);
                temConfirm2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the working name into the humidity label, which is what save
                        // reads later.
                        tvHum.setText(humName);
                        popupWindow.dismiss();
                    }
                });
                TextView temCancel2=(TextView) contentView.findViewById(R.id.tv_cancel_main);
                temCancel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1f);
                    }
                });
                ArrayList<String>hum=new ArrayList<>();
                hum.add("取消设置");
                for(int i=0;i<humList.size();i++){
                    hum.add(humList.get(i).getNickname());
                }
                pickerView.setData(hum);
                if(!TextUtils.isEmpty(Constant.SensorHum)){
                    pickerView.setSelected(Constant.SensorHum);
                }else{
                    pickerView.setSelected("取消设置");
                }
                // An empty stored value maps to the cancel entry, matching the row the picker was
                // told to preselect.
                humName=TextUtils.isEmpty(Constant.SensorHum)?"取消设置":Constant.SensorHum;
                break;

            // Same popup flow, driven by coList and coName and preselected from the stored CO2
            // value.
            case R.id.ll_co2:
                if(coList==null||coList.size()<=0){
                    showToast("当前网关无可设置为CO2的设备");
                    return;
                }
                contentView = LayoutInflater.from(MainSettingActivity.this).inflate(R.layout.item_main_setting, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setContentView(contentView);
                popupWindow.setAnimationStyle(R.style.popupWindow);
                setBackgroundAlpha(0.5f);
                popupWindow.showAtLocation(llCo2, Gravity.BOTTOM, 1, 1);
                pickerView=(PickerView)contentView. findViewById(R.id.pv_main);
                pickerView.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        coName=text;
                    }
                });

                TextView temConfirm3=(TextView) contentView.findViewById(R.id.tv_confirm_main);
                temConfirm3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvCo2.setText(coName);
                        popupWindow.dismiss();
                    }
                });
                TextView temCancel3=(TextView) contentView.findViewById(R.id.tv_cancel_main);
                temCancel3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1f);
                    }
                });
                ArrayList<String>co=new ArrayList<>();
                co.add("取消设置");
                for(int i=0;i<coList.size();i++){
                    co.add(coList.get(i).getNickname());
                }
                pickerView.setData(co);
                if(!TextUtils.isEmpty(Constant.SensorCo2)){
                    pickerView.setSelected(Constant.SensorCo2);
                }else{
                    pickerView.setSelected("取消设置");
                }
                // Seeds coName to the preselected row so confirming without scrolling keeps it.
                coName=TextUtils.isEmpty(Constant.SensorCo2)?"取消设置":Constant.SensorCo2;
                break;

            // Same popup flow, driven by pmList and pmName and preselected from the stored PM2.5
            // value.
            case R.id.ll_pm25:
                if(pmList==null||pmList.size()<=0){
                    showToast("当前网关无可设置为PM2.5的设备");
                    return;
                }
                contentView = LayoutInflater.from(MainSettingActivity.this).inflate(R.layout.item_main_setting, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setContentView(contentView);
                popupWindow.setAnimationStyle(R.style.popupWindow);
                setBackgroundAlpha(0.5f);
                popupWindow.showAtLocation(llPm25, Gravity.BOTTOM, 1, 1);
                pickerView=(PickerView)contentView. findViewById(R.id.pv_main);
                pickerView.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        pmName=text;
                    }
                });

                TextView temConfirm4=(TextView) contentView.findViewById(R.id.tv_confirm_main);
                temConfirm4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvPm25.setText(pmName);
                        popupWindow.dismiss();
                    }
                });
                TextView temCancel4=(TextView) contentView.findViewById(R.id.tv_cancel_main);
                temCancel4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1f);
                    }
                });
                ArrayList<String>pm=new ArrayList<>();
                pm.add("取消设置");
                for(int i=0;i<pmList.size();i++){
                    pm.add(pmList.get(i).getNickname());
                }
                pickerView.setData(pm);
                if(!TextUtils.isEmpty(Constant.SensorPm25)){
                    pickerView.setSelected(Constant.SensorPm25);
                }else{
                    pickerView.setSelected("取消设置");
                }
                // Seeds pmName to the preselected row so confirming without scrolling keeps it.
                pmName=TextUtils.isEmpty(Constant.SensorPm25)?"取消设置":Constant.SensorPm25;
                break;


            // The four scene cases share sceneList and the same options; they differ only in which
            // name field, label and stored scene name they use.
            case R.id.ll_scene_one:
                if(sceneList==null||sceneList.size()<=0){
                    showToast("当前网关暂无可设置场景");
                    return;
                }
                contentView = LayoutInflater.from(MainSettingActivity.this).inflate(R.layout.item_main_setting, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setContentView(contentView);
                popupWindow.setAnimationStyle(R.style.popupWindow);
                setBackgroundAlpha(0.5f);
                popupWindow.showAtLocation(llScene1, Gravity.BOTTOM, 1, 1);
                pickerView=(PickerView)contentView. findViewById(R.id.pv_main);
                pickerView.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        Scene1Name=text;
                    }
                });

                TextView temConfirm5=(TextView) contentView.findViewById(R.id.tv_confirm_main);
                temConfirm5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvScene1.setText(Scene1Name);
                        popupWindow.dismiss();
                    }
                });
                TextView temCancel5=(TextView) contentView.findViewById(R.id.tv_cancel_main);
                temCancel5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1f);
                    }
                });
                ArrayList<String>scene=new ArrayList<>();
                scene.add("取消设置");
                for(int i=0;i<sceneList.size();i++){
                    scene.add(sceneList.get(i).getNickname());
                }
                pickerView.setData(scene);
                if(!TextUtils.isEmpty(Constant.SceneName1)){
                    pickerView.setSelected(Constant.SceneName1);
                }else{
                    pickerView.setSelected("取消设置");
                }
                // Seeds Scene1Name to the preselected row; an empty stored name maps to the cancel
                // entry.
                Scene1Name=TextUtils.isEmpty(Constant.SceneName1)?"取消设置":Constant.SceneName1;
                break;

            // Second scene slot, same flow as the first with Scene2Name and tvScene2.
            case R.id.ll_scene_two:
                if(sceneList==null||sceneList.size()<=0){
                    showToast("当前网关暂无可设置场景");
                    return;
                }
                contentView = LayoutInflater.from(MainSettingActivity.this).inflate(R.layout.item_main_setting, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setContentView(contentView);
                popupWindow.setAnimationStyle(R.style.popupWindow);
                setBackgroundAlpha(0.5f);
                popupWindow.showAtLocation(llScene2, Gravity.BOTTOM, 1, 1);
                pickerView=(PickerView)contentView. findViewById(R.id.pv_main);
                pickerView.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        Scene2Name=text;
                    }
                });

                TextView temConfirm6=(TextView) contentView.findViewById(R.id.tv_confirm_main);
                temConfirm6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvScene2.setText(Scene2Name);
                        popupWindow.dismiss();
                    }
                });
                TextView temCancel6=(TextView) contentView.findViewById(R.id.tv_cancel_main);
                temCancel6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1f);
                    }
                });
                ArrayList<String>scene2=new ArrayList<>();
                scene2.add("取消设置");
                for(int i=0;i<sceneList.size();i++){
                    scene2.add(sceneList.get(i).getNickname());
                }
                pickerView.setData(scene2);
                if(!TextUtils.isEmpty(Constant.SceneName2)){
                    pickerView.setSelected(Constant.SceneName2);
                }else{
                    pickerView.setSelected("取消设置");
                }
                Scene2Name=TextUtils.isEmpty(Constant.SceneName2)?"取消设置":Constant.SceneName2;
                break;

            // Third scene slot, same flow with Scene3Name and tvScene3.
            case R.id.ll_scene_thr:
                if(sceneList==null||sceneList.size()<=0){
                    showToast("当前网关暂无可设置场景");
                    return;
                }
                contentView = LayoutInflater.from(MainSettingActivity.this).inflate(R.layout.item_main_setting, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setContentView(contentView);
                popupWindow.setAnimationStyle(R.style.popupWindow);
                setBackgroundAlpha(0.5f);
                popupWindow.showAtLocation(llScene3, Gravity.BOTTOM, 1, 1);
                pickerView=(PickerView)contentView. findViewById(R.id.pv_main);
                pickerView.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        Scene3Name=text;
                    }
                });

                TextView temConfirm7=(TextView) contentView.findViewById(R.id.tv_confirm_main);
                temConfirm7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvScene3.setText(Scene3Name);
                        popupWindow.dismiss();
                    }
                });
                TextView temCancel7=(TextView) contentView.findViewById(R.id.tv_cancel_main);
                temCancel7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1f);
                    }
                });
                ArrayList<String>scene3=new ArrayList<>();
                scene3.add("取消设置");
                for(int i=0;i<sceneList.size();i++){
                    scene3.add(sceneList.get(i).getNickname());
                }
                pickerView.setData(scene3);
                if(!TextUtils.isEmpty(Constant.SceneName3)){
                pickerView.setSelected(Constant.SceneName3);
                }else{
                pickerView.setSelected("取消设置");
                }
                Scene3Name=TextUtils.isEmpty(Constant.SceneName3)?"取消设置":Constant.SceneName3;
                break;

            // Fourth scene slot, same flow with Scene4Name and tvScene4.
            case R.id.ll_scene_four:
                if(sceneList==null||sceneList.size()<=0){
                    showToast("当前网关暂无可设置场景");
                    return;
                }
                contentView = LayoutInflater.from(MainSettingActivity.this).inflate(R.layout.item_main_setting, null);
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setContentView(contentView);
                popupWindow.setAnimationStyle(R.style.popupWindow);
                setBackgroundAlpha(0.5f);
                popupWindow.showAtLocation(llScene4, Gravity.BOTTOM, 1, 1);
                pickerView=(PickerView)contentView. findViewById(R.id.pv_main);
                pickerView.setOnSelectListener(new PickerView.onSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        Scene4Name=text;
                    }
                });

                TextView temConfirm8=(TextView) contentView.findViewById(R.id.tv_confirm_main);
                temConfirm8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvScene4.setText(Scene4Name);
                        popupWindow.dismiss();
                    }
                });
                TextView temCancel8=(TextView) contentView.findViewById(R.id.tv_cancel_main);
                temCancel8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1f);
                    }
                });
                ArrayList<String>scene4=new ArrayList<>();
                scene4.add("取消设置");
                for(int i=0;i<sceneList.size();i++){
                    scene4.add(sceneList.get(i).getNickname());
                }
                pickerView.setData(scene4);
                if(!TextUtils.isEmpty(Constant.SceneName4)){
                pickerView.setSelected(Constant.SceneName4);
                }else{
                pickerView.setSelected("取消设置");
                }
                Scene4Name=TextUtils.isEmpty(Constant.SceneName4)?"取消设置":Constant.SceneName4;
                break;
        }
    }
    /**
     * Posts the chosen country, province and city ids with the user's credentials. Only a response
     * whose result field is "2003" updates the label and fields and reloads the city tree; any
     * other result, an unparsable body or a failed request changes nothing on screen and shows no
     * message.
     */
    private void setCity(final String country, final String provinceid, final String cityid) {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        params.put("country", country);
        params.put("provinceid", provinceid);
        params.put("cityid",cityid);
        AbHttpUtil localAbHttpUtil = AbHttpUtil.getInstance(this);
        localAbHttpUtil.post("https://api.vendor.example/api/app/user/area/update", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(TAG, "setCity object:" + object.toString());
                    // optString yields an empty string when result is absent, so a missing field
                    // counts as not accepted instead of throwing.
                    if (object.optString("result").equals("2003")) {
                        tvCity.setText(mCurrentCity);
                        mCountry = country;
                        mProvinceId = provinceid;
                        mCityId = cityid;
                        // Reloading makes freshCity recompute index1 to index3 for the new ids, so
                        // the next picker opens on the city just saved.
                        getAllCity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });

    }

    /**
     * Fetches the user's location tree and, on the accepted result, replaces the picker data: the
     * info object is parsed with Gson into one AllCityBean, which becomes the only country, and
     * freshCity derives the lower levels and the preselected indices from it.
     */
    private void getAllCity() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", sharePreferenceUtil.getUserId());
        params.put("accesstoken", sharePreferenceUtil.getAccessToken());
        AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
        abHttpUtil.post("https://api.vendor.example/api/app/user/area/get", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int i, String s) {

                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(TAG, "getAllCity object:" + object.toString());
                    if (object.optString("result").equals("2003")) {
                        // The return value is unused, but the call throws JSONException when info
                        // is missing or not an object, which skips the parse and keeps the old
                        // lists.
                        object.getJSONObject("info");
                        String cnString = object.getString("info");
                        AllCityBean cnBean = new Gson().fromJson(cnString, AllCityBean.class);
                        // freshCity appends to the lower two lists and walks every country in
                        // options1Items, so all three are cleared together to keep one copy of
                        // each level per reload.
                        options1Items.clear();
                        options2Items.clear();
                        options3Items.clear();
                        options1Items.add(cnBean);
                        freshCity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Flattens options1Items into the parallel lists the picker needs and records where the
     * current ids sit. For country i it appends its province list to options2Items and a list of
     * per-province city lists to options3Items. Example: one country with provinces P0 (cities C0,
     * C1) and P1 (cities C2, C3), mProvinceId equal to P1's id and mCityId equal to C3's id, gives
     * index1 0, index2 1, index3 1.
     */
    private void freshCity() {
        for (int i = 0; i < options1Items.size(); i++) {
            ArrayList<AllCityBean.ProvinceBean> proList = new ArrayList<>();
            ArrayList<ArrayList<AllCityBean.ProvinceBean.CityBean>> cityList = new ArrayList<>();

            // Each match overwrites the index, so with duplicate ids the last one wins, and with
            // no match the index keeps its previous value.
            if (!mCountry.equals("")) {

                if (options1Items.get(i).getCountry().equals(mCountry)) {
                    index1 = i;
                }
            }

            for (int j = 0; j < options1Items.get(i).getProvince().size(); j++) {
                AllCityBean.ProvinceBean proBean = options1Items.get(i).getProvince().get(j);
                proList.add(proBean);
                if (!mProvinceId.equals("")) {
                    if (options1Items.get(i).getProvince().get(j).getProvinceID().equals(mProvinceId)) {
                        index2 = j;
                    }
                }
                ArrayList<AllCityBean.ProvinceBean.CityBean> cList = new ArrayList<>();
                for (int k = 0; k < proBean.getCity().size(); k++) {
                    cList.add(proBean.getCity().get(k));
                    // The city search runs over every province, not only the matched one, so
                    // index3 is the position within whichever province holds mCityId.
                    if (!mCityId.equals("")) {
                        if (proBean.getCity().get(k).getCityID().equals(mCityId)) {
                            index3 = k;
                        }
                    }

                }
                cityList.add(cList);
            }

            options2Items.add(proList);
            options3Items.add(cityList);
            // Set inside the loop, so an empty options1Items leaves isLoaded as it was.
            isLoaded = true;
        }
    }


    /**
     * Candidate lists are refetched each time the screen becomes visible, so devices or scenes
     * added elsewhere appear on return. The five requests run independently; a row tapped before
     * its list arrives shows the empty-list toast.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getTemList();
        getHumList();
        getPmList();
        getCoList();
        getSceneList();
    }

    /**
     * Sends all four sensor bindings at once as a JSON array string in the sensor parameter, each
     * entry pairing a fixed key with the id resolved at save. Example: temId "12" and the others
     * empty gives
     * [{"key":"temperature","sensorid":"12"},{"key":"humidity","sensorid":""},{"key":"pm25","sensorid":""},{"key":"co2","sensorid":""}].
     */
    private void setSensorList(){
        AbRequestParams params=new AbRequestParams();
        params.put("userid",sharePreferenceUtil.getUserId());
        params.put("accesstoken",sharePreferenceUtil.getAccessToken());
        JSONArray array=new JSONArray();
        try{
            JSONObject object=new JSONObject();
            object.put("key","temperature");
            object.put("sensorid",temId);
            JSONObject object1=new JSONObject();
            object1.put("key","humidity");
            object1.put("sensorid",humId);
            JSONObject object2=new JSONObject();
            object2.put("key","pm25");
            object2.put("sensorid",pmId);
            JSONObject object3=new JSONObject();
            object3.put("key","co2");
            object3.put("sensorid",coId);
            // Fixed positions keep the order temperature, humidity, pm25, co2 in the array.
            array.put(0,object);
            array.put(1,object1);
            array.put(2,object2);
            array.put(3,object3);
        }catch (JSONException e){
            e.printStackTrace();
        }
        params.put("sensor",String.valueOf(array));
        // The bindings apply to the default gateway, the same one whose candidates onResume
        // fetched.
        params.put("gatewayid",sharePreferenceUtil.getDefaultGatewayId());
        AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
        abHttpUtil.post("https://api.vendor.example/api/app/index/sensor/set", params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(TAG, "setSensorList object:" + object.toString());
                    // Only the accepted result marks the sensor half saved; any other result
                    // toasts and leaves the screen open.
                    if (object.optString("result").equals("2003")) {
                        isSensorSaved=true;
                    }else{
                        showToast("设置传感器失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // saveOK runs when this request finishes, but it only closes the screen once both
                // flags are set, so whichever save request finishes last is the one that can close
                // it.
                saveOK();
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Same shape as setSensorList for the four scene slots, except the keys are the integers 0 to
     * 3 for slots one to four and the array goes in the scene parameter.
     */
    private void setSceneList(){
        AbRequestParams params=new AbRequestParams();
        params.put("userid",sharePreferenceUtil.getUserId());
        params.put("accesstoken",sharePreferenceUtil.getAccessToken());
        JSONArray array=new JSONArray();
        try{
            JSONObject object=new JSONObject();
            object.put("key",0);
            object.put("sceneid",Scene1Id);
            JSONObject object1=new JSONObject();
            object1.put("key",1);
            object1.put("sceneid",Scene2Id);
            JSONObject object2=new JSONObject();
            object2.put("key",2);
            object2.put("sceneid",Scene3Id);
            JSONObject object3=new JSONObject();
            object3.put("key",3);
            object3.put("sceneid",Scene4Id);
            array.put(0,object);
            array.put(1,object1);
            array.put(2,object2);
            array.put(3,object3);
        }catch (JSONException e){
            e.printStackTrace();
        }
        params.put("scene",array.toString());
        params.put("gatewayid",sharePreferenceUtil.getDefaultGatewayId());
        AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
        abHttpUtil.post("https://api.vendor.example/api/app/index/scene/set", params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(TAG, "setSceneList object:" + object.toString());
                    if (object.optString("result").equals("2003")) {
                        // Only the accepted result marks the scene half saved; anything else
                        // toasts and keeps the screen open.
                        isSceneSaved=true;
                    }else{
                        ToastUtil.showToast(MainSettingActivity.this,"设置场景失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Same shared completion check as the sensor request, so neither request alone can
                // close the screen.
                saveOK();
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Fetches the devices the default gateway offers for the temperature binding (category_type
     * temperature) and replaces temList with id/nickname pairs. The list is cleared only on the
     * accepted result, so any other response keeps the previous candidates.
     */
    private void getTemList(){
        AbRequestParams params=new AbRequestParams();
        params.put("userid",sharePreferenceUtil.getUserId());
        params.put("accesstoken",sharePreferenceUtil.getAccessToken());
        params.put("gatewayid",sharePreferenceUtil.getDefaultGatewayId());
        params.put("category_type","temperature");
        AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
        abHttpUtil.post("https://api.vendor.example/api/app/index/sensor/can/set/list", params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(TAG, "getTemList object:" + object.toString());
                    if (object.optString("result").equals("2003")) {
                        temList.clear();
                        JSONArray info = object.getJSONArray("info");
                        for (int j = 0; j < info.length(); j++) {
                            JSONObject json = info.getJSONObject(j);
                            UserBean bean = new UserBean();
                            // optString turns a missing id or nickname into an empty string
                            // instead of aborting the whole list.
                            bean.setUser_id(json.optString("id"));
                            bean.setNickname(json.optString("nickname"));
                            temList.add(bean);
                        }
                    } else {
                        // Shown for any result other than the accepted one; the old candidates
                        // stay in place.
                        ToastUtil.showToast(MainSettingActivity.this,
                                "获取设备列表失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
    }


    /**
     * Same as the temperature fetch with category_type humidity, filling humList.
     */
    private void getHumList(){
        AbRequestParams params=new AbRequestParams();
        params.put("userid",sharePreferenceUtil.getUserId());
        params.put("accesstoken",sharePreferenceUtil.getAccessToken());
        params.put("gatewayid",sharePreferenceUtil.getDefaultGatewayId());
        params.put("category_type","humidity");
        AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
        abHttpUtil.post("https://api.vendor.example/api/app/index/sensor/can/set/list", params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(TAG, "getHumList object:" + object.toString());
                    if (object.optString("result").equals("2003")) {
                        humList.clear();
                        JSONArray info = object.getJSONArray("info");
                        for (int j = 0; j < info.length(); j++) {
                            JSONObject json = info.getJSONObject(j);
                            UserBean bean = new UserBean();
                            bean.setUser_id(json.optString("id"));
                            bean.setNickname(json.optString("nickname"));
                            humList.add(bean);
                        }
                    } else {
                        ToastUtil.showToast(MainSettingActivity.this,
                                "获取设备列表失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Same as the temperature fetch with category_type pm25, filling pmList.
     */
    private void getPmList(){
        AbRequestParams params=new AbRequestParams();
        params.put("userid",sharePreferenceUtil.getUserId());
        params.put("accesstoken",sharePreferenceUtil.getAccessToken());
        params.put("gatewayid",sharePreferenceUtil.getDefaultGatewayId());
        params.put("category_type","pm25");
        AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
        abHttpUtil.post("https://api.vendor.example/api/app/index/sensor/can/set/list", params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(TAG, "getPmList object:" + object.toString());
                    if (object.optString("result").equals("2003")) {
                        pmList.clear();
                        JSONArray info = object.getJSONArray("info");
                        for (int j = 0; j < info.length(); j++) {
                            JSONObject json = info.getJSONObject(j);
                            UserBean bean = new UserBean();
                            bean.setUser_id(json.optString("id"));
                            bean.setNickname(json.optString("nickname"));
                            pmList.add(bean);
                        }
                    } else {
                        ToastUtil.showToast(MainSettingActivity.this,
                                "获取设备列表失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Same as the temperature fetch with category_type co2, filling coList.
     */
    private void getCoList(){
        AbRequestParams params=new AbRequestParams();
        params.put("userid",sharePreferenceUtil.getUserId());
        params.put("accesstoken",sharePreferenceUtil.getAccessToken());
        params.put("gatewayid",sharePreferenceUtil.getDefaultGatewayId());
        params.put("category_type","co2");
        AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
        abHttpUtil.post("https://api.vendor.example/api/app/index/sensor/can/set/list", params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(TAG, "getCoList object:" + object.toString());
                    if (object.optString("result").equals("2003")) {
                        coList.clear();
                        JSONArray info = object.getJSONArray("info");
                        for (int j = 0; j < info.length(); j++) {
                            JSONObject json = info.getJSONObject(j);
                            UserBean bean = new UserBean();
                            bean.setUser_id(json.optString("id"));
                            bean.setNickname(json.optString("nickname"));
                            coList.add(bean);
                        }
                    } else {
                        ToastUtil.showToast(MainSettingActivity.this,
                                "获取设备列表失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Scene counterpart of the sensor fetches, using its own endpoint with no category and storing
     * each scene's scenename as the nickname.
     */
    private void getSceneList(){
        AbRequestParams params=new AbRequestParams();
        params.put("userid",sharePreferenceUtil.getUserId());
        params.put("accesstoken",sharePreferenceUtil.getAccessToken());
        params.put("gatewayid",sharePreferenceUtil.getDefaultGatewayId());
        AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(this);
        abHttpUtil.post("https://api.vendor.example/api/app/index/scene/can/set/list", params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int i, String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(TAG, "getSceneList object:" + object.toString());
                    if (object.optString("result").equals("2003")) {
                        sceneList.clear();
                        JSONArray info = object.getJSONArray("info");
                        for (int j = 0; j < info.length(); j++) {
                            JSONObject json = info.getJSONObject(j);
                            UserBean bean = new UserBean();
                            bean.setUser_id(json.optString("id"));
                            // Stored as the nickname so the picker and save's name lookup treat
                            // scenes exactly like sensors.
                            bean.setNickname(json.optString("scenename"));
                            sceneList.add(bean);
                        }
                    } else {
                        ToastUtil.showToast(MainSettingActivity.this,
                                "获取场景列表失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                // Only this fetch shows the loading dialog, and it covers just this request's
                // lifetime, not the four sensor fetches.
                showLoadingDialog();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Changes the alpha of this activity's whole window, not of a single view; 0.5 dims it behind
     * a popup and 1 restores it. The attributes must be set back for the change to apply.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Created on the main thread during field initialization, so it binds to the main looper and
     * handleMessage may touch the UI. A message with what 1 carries a VersionBean in obj; any
     * other value is treated as a failed check.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                showToast("检查更新失败！");
                return;
            }
            VersionBean versionBean = (VersionBean) msg.obj;
            // If the installed version cannot be read, current stays 0, so any server version
            // above 0 offers the download.
            int current = 0;
            try {
                current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (versionBean.getVersion() > current) {
                AppUpdateUtils.showDownloadDialog(versionBean.getUrl(), MainSettingActivity.this);
            } else {
                showToast("当前已是最新版本");
            }
        }
    };

    /**
     * Called from onFinish of both save requests; closes the screen only when both have returned
     * the accepted result. If one half fails, the screen stays open and a later save resends both
     * halves.
     */
    private void saveOK(){
        if(isSceneSaved&&isSensorSaved){
            finish();
        }
    }

}
