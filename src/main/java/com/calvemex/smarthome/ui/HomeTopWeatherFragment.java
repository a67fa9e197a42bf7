/*
 * Fills a weather card with outdoor conditions for the user's city and readings from indoor
 * sensors, each fetched from a remote API when the fragment starts. onCreate builds the
 * preferences helper that supplies the user id, access token, gateway id and fallback city for
 * every request, and onCreateView binds the views that the response callbacks later write to.
 * onStart issues the area lookup, which on success chains into the outdoor weather request, and
 * then issues the indoor sensor request. A response is acted on only when its result field reads
 * "2003", and several parsed values are also copied into static fields of Constant, which outlive
 * this fragment.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.util.Constant;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.ContentValues.TAG;

/**
 * One page of the home screen's weather pager, showing outdoor weather beside indoor sensor
 * values; it holds no data of its own beyond view references and the preferences helper.
 */
public class HomeTopWeatherFragment extends Fragment {
    /**
     * tvArea, tvWind, tvPM, tvInfo and tvTemRange show outdoor weather, while tvTem, tvHum, tvInPm
     * and tvInCo show indoor sensors; all are bound in onCreateView and written only from the HTTP
     * callbacks.
     */
    private TextView tvArea,tvWind,tvTem,tvPM,tvInfo,tvTemRange,tvInCo,tvInPm,tvHum;
    private ImageView ivInfo;
    /**
     * Source of the user id, access token, default gateway id and stored location city used to
     * build every request in this fragment.
     */
    private SharePreferenceUtil sharePreferenceUtil;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is kept if already set, so a repeated onCreate on the same instance reuses
        // it.
        if (sharePreferenceUtil==null){
            // The application context is passed so the helper does not hold on to the Activity
            // after it is destroyed.
            sharePreferenceUtil = new SharePreferenceUtil(getActivity().getApplicationContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would throw.
        View view = inflater.inflate(R.layout.item_home_top_weather_viewpager,container,false);
        ivInfo = (ImageView) view.findViewById(R.id.iv_weather_info);
        tvInfo = (TextView) view.findViewById(R.id.tv_weather_info);
        tvTemRange = (TextView) view.findViewById(R.id.tv_weather_tem_range);
        tvArea = (TextView) view.findViewById(R.id.tv_weather_area);
        tvWind = (TextView) view.findViewById(R.id.tv_weather_wind);
        tvPM = (TextView) view.findViewById(R.id.tv_weather_pm);
        tvTem = (TextView) view.findViewById(R.id.tv_sensor_tem);
        tvHum = (TextView) view.findViewById(R.id.tv_sensor_hum);
        tvInPm = (TextView) view.findViewById(R.id.tv_sensor_pm);
        tvInCo = (TextView) view.findViewById(R.id.tv_sensor_co);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both requests need getActivity() for the HTTP helper, so nothing is fetched unless the
        // fragment is attached; because this runs on every onStart, the card is refreshed each
        // time the fragment becomes visible again.
        if (isAdded()) {
            // The outdoor weather depends on the city returned here, so it is requested from
            // inside this call's success callback rather than from onStart.
            getUserArea();
            getIndoorWeather();
        }
    }

    /**
     * get the user area info
     */
    private void getUserArea(){
        // The user id and access token from preferences identify the caller; the same pair is sent
        // with every request in this fragment.
        AbRequestParams params = new AbRequestParams();
        params.put("userid",sharePreferenceUtil.getUserId());
        params.put("accesstoken",sharePreferenceUtil.getAccessToken());
        final AbHttpUtil httpUtil =AbHttpUtil.getInstance(getActivity());
        httpUtil.post("https://api.smarthome.example/api/app/user/info/area/get",params,new AbStringHttpResponseListener(){

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    // A body that is not valid JSON throws JSONException, which is only printed,
                    // so the card keeps its previous text.
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "getUserArea object:"+object.toString() );
                    // Only a result of "2003" counts as success; if it matches but the info array
                    // is missing or empty, nothing happens at all, with no toast and no weather
                    // request.
                    if (object.optString("result").equals("2003")){
                        JSONArray infoArray = object.optJSONArray("info");
                        if (infoArray!=null&&infoArray.length()>0){
                            // Only the first entry of the info array is read.
                            JSONObject infoObj = (JSONObject) infoArray.get(0);
                            String city = infoObj.optString("city");
                            // When the server has no city for the user, the city stored in
                            // preferences is used instead.
                            if (TextUtils.isEmpty(city)) {
                                // The callback may arrive after the fragment was detached, when
                                // getActivity() is null; the check keeps the follow-up request
                                // from being started in that case.
                                if (getActivity() != null &&isAdded())
                                getOutdoorWeather(sharePreferenceUtil.getLocationCity());
                            }else {
                                if(getActivity() != null &&isAdded())getOutdoorWeather(city);
                            }
                        }
                    }else {
                        // Shown for any result other than "2003".
                        ToastUtil.showToast(getActivity(), "获取天气失败！");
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
            public void onFailure(int statusCode, String content, Throwable error) {
                // A transport failure is only logged, so the outdoor section keeps whatever it
                // showed before and no outdoor request is made.
                Log.d(TAG, "onFailure: "+content);
            }
        });
    }

    /**
     * 获取室外天气信息
     * @param city 城市信息
     */
    private void getOutdoorWeather(String city) {
        // Same identity pair as the area lookup, plus the city name resolved there or taken from
        // preferences.
        AbRequestParams params =new AbRequestParams();
        params.put("userid",sharePreferenceUtil.getUserId());
        params.put("accesstoken",sharePreferenceUtil.getAccessToken());
        params.put("city",city);
        AbHttpUtil httpUtil=AbHttpUtil.getInstance(getActivity());
        httpUtil.post("https://api.smarthome.example/api/app/user/weather/outdoor/v1", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                    // getResources() is called below and throws once the fragment is detached, so
                    // the whole response is ignored unless the fragment is still attached.
                    if (getActivity() != null &&isAdded()){
                    try {
                            JSONObject object = new JSONObject(content);
                            Log.e(TAG, "getOutdoorWeather object:" + object.toString());
                            if (object.optString("result").equals("2003")) {
                                // The info object carries two parts: weather, used for the display
                                // and Constant.city, and area, whose ids are stored after the icon
                                // is set.
                                JSONObject infoObj=object.optJSONObject("info");
                                JSONObject weatherObj =infoObj.optJSONObject("weather");
                                String country = weatherObj.optString("area");
                                // The same area string shown in tvArea is kept in a static field
                                // so it remains available after this fragment goes away.
                                Constant.city =weatherObj.optString("area");
                                String temperature = weatherObj.optString("temperature");
                                String wind = weatherObj.optString("wind");
                                String weather = weatherObj.optString("weather");
                                String pm25 = weatherObj.optString("pm25");
                                String resourceName = weatherObj.optString("day_picture_url");
                                tvArea.setText(country);
                                tvTemRange.setText(temperature);
                                // Wind and PM2.5 get a fixed label prefix; the area, temperature
                                // range and weather description are shown exactly as received.
                                tvWind.setText("风速："+wind);
                                tvInfo.setText(weather);
                                tvPM.setText("PM2.5:"+pm25);

                                // The icon file name from the server picks the bundled mipmap with
                                // the same number, for example "302.png" selects R.mipmap.w302;
                                // any name not listed, including a missing field, falls to the
                                // default, which reuses the w103 icon.
                                switch (resourceName){
                                    case "100.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w100));
                                        break;
                                    case "101.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w101));
                                        break;
                                    case "102.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w102));
                                        break;
                                    case "103.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w103));
                                        break;
                                    case "104.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w104));
                                        break;
                                    case "200.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w200));
                                        break;
                                    case "201.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w201));
                                        break;
                                    case "202.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w202));
                                        break;
                                    case "203.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w203));
                                        break;
                                    case "204.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w204));
                                        break;
                                    case "205.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w205));
                                        break;
                                    case "206.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w206));
                                        break;
                                    case "207.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w207));
                                        break;
                                    case "208.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w208));
                                        break;
                                    case "209.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w209));
                                        break;
                                    case "210.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w210));
                                        break;
                                    case "211.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w211));
                                        break;
                                    case "212.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w212));
                                        break;
                                    case "213.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w213));
                                        break;
                                    case "300.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w300));
                                        break;
                                    case "301.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w301));
                                        break;
                                    case "302.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w302));
                                        break;
                                    case "303.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w303));
                                        break;
                                    case "304.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w304));
                                        break;
                                    case "305.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w305));
                                        break;
                                    case "306.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w306));
                                        break;
                                    case "307.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w307));
                                        break;
                                    case "308.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w308));
                                        break;
                                    case "309.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w309));
                                        break;
                                    case "310.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w310));
                                        break;
                                    case "311.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w311));
                                        break;
                                    case "312.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w312));
                                        break;
                                    case "313.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w313));
                                        break;
                                    case "400.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w400));
                                        break;
                                    case "401.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w401));
                                        break;
                                    case "402.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w402));
                                        break;
                                    case "403.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w403));
                                        break;
                                    case "404.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w404));
                                        break;
                                    case "405.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w405));
                                        break;
                                    case "406.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w406));
                                        break;
                                    case "407.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w407));
                                        break;
                                    case "500.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w500));
                                        break;
                                    case "501.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w501));
                                        break;
                                    case "502.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w502));
                                        break;
                                    case "503.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w503));
                                        break;
                                    case "504.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w504));
                                        break;
                                    case "507.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w507));
                                        break;
                                    case "508.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w508));
                                        break;
                                    case "900.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w900));
                                        break;
                                    case "901.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w901));
                                        break;
                                    case "999.png":
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w999));
                                        break;
                                    default:
                                        ivInfo.setImageDrawable(getResources().getDrawable(R.mipmap.w103));
                                        break;

                                }
                                // Country, province id and city id are copied into static fields
                                // of Constant; this happens after the icon is set, so an exception
                                // while parsing the weather part leaves these fields unchanged.
                                JSONObject areaObj=infoObj.optJSONObject("area");
                                Constant.country=areaObj.optString("country");
                                Constant.province_id=areaObj.optString("province_id");
                                Constant.city_id=areaObj.optString("city_id");

                            } else {
                                // Shown for any result other than "2003".
                                ToastUtil.showToast(getActivity(), "获取天气失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }
        });
    }

    /**
     * Fetches the readings of the sensors on the user's default gateway and writes them into the
     * four indoor views, storing each sensor's nickname in Constant.
     */
    private void getIndoorWeather(){
        AbRequestParams params = new AbRequestParams();
        params.put("userid",sharePreferenceUtil.getUserId());
        params.put("accesstoken",sharePreferenceUtil.getAccessToken());
        // The gateway id selects which gateway's sensors are reported.
        params.put("gatewayid",sharePreferenceUtil.getDefaultGatewayId());
        AbHttpUtil httpUtil=AbHttpUtil.getInstance(getActivity());
        httpUtil.post("https://api.smarthome.example/api/app/index/sensor/status/get", params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(TAG, "getIndoorWeather object:" + object.toString());
                    // Unlike the outdoor callback, this one does not check whether the fragment is
                    // still attached before touching views and toasts.
                    if (object.optString("result").equals("2003")) {
                        JSONObject infoObj = object.optJSONObject("info");
                        JSONObject tem = infoObj.optJSONObject("temperature");
                        JSONObject hun = infoObj.optJSONObject("humidity");
                        JSONObject pm = infoObj.optJSONObject("pm25");
                        JSONObject co = infoObj.optJSONObject("co2");
                        // A sensor absent from the response is replaced by an empty object, so
                        // optString gives an empty nickname and optInt gives 0, which the display
                        // code below shows as the placeholder.
                        if (tem == null) tem = new JSONObject();
                        if (hun == null) hun = new JSONObject();
                        if (pm == null) pm = new JSONObject();
                        if (co == null) co = new JSONObject();
                        // Each sensor's nickname is stored in a static field of Constant,
                        // alongside the outdoor values.
                        Constant.SensorTem=tem.optString("nickname");
                        Constant.SensorHum=hun.optString("nickname");
                        Constant.SensorPm25=pm.optString("nickname");
                        Constant.SensorCo2=co.optString("nickname");


                        // Each reading arrives as an integer value plus a precis count of decimal
                        // places, and the shown number is value / 10^precis; the 1000000 cut-off
                        // is tested on the raw value before scaling, and a raw value of 0 shows
                        // the dash placeholder.
                        int value = tem.optInt("value");
                        int precis = tem.optInt("precis");
                        //值大于1000000时显示为未知
                        if(value>1000000){
                            tvTem.setText("未知");
                        }else {
                            if(value==0){
                                tvTem.setText("- - -");
                            }else {
                                // Math.pow yields a double, so the text always has a decimal part:
                                // value 235 with precis 1 shows "23.5℃", and value 23 with precis
                                // 0 shows "23.0℃".
                                tvTem.setText(value / Math.pow(10, precis) + "℃");
                            }
                        }


                        int valueh = hun.optInt("value");
                        int precish = hun.optInt("precis");
                        // Humidity follows the same rules as temperature: a raw value above
                        // 1000000 shows the unknown text, 0 shows the placeholder, and otherwise
                        // value 456 with precis 1 shows "45.6%".
                        if(valueh>1000000){
                            tvHum.setText("未知");
                        }else {
                            if(valueh==0){
                                tvHum.setText("- - -");
                            }else {
                                tvHum.setText(valueh / Math.pow(10, precish) + "%");
                            }
                        }

                        // PM2.5 is never shown as a number; the scaled value is mapped to one of
                        // six text bands, and there is no 1000000 cut-off here.
                        int valuep = pm.optInt("value");
                        int precisp = pm.optInt("precis");
                        // A missing sensor or a reading of 0 scales to 0.0 and shows the
                        // placeholder instead of a band.
                        if(valuep/Math.pow(10, precisp)==0.0){
                            tvInPm.setText("- - -");
                        }else {
                            // Band edges are 35, 75, 115, 150 and 250, each lower edge inclusive;
                            // value 420 with precis 1 scales to 42.0 and so lands in the second
                            // band.
                            if (valuep / Math.pow(10, precisp) > 0 && valuep / Math.pow(10, precisp) < 35) {
                                tvInPm.setText("优");
                            } else if (valuep / Math.pow(10, precisp) >= 35 && valuep / Math.pow(10, precisp) < 75) {
                                tvInPm.setText("良");
                            } else if (valuep / Math.pow(10, precisp) >= 75 && valuep / Math.pow(10, precisp) < 115) {
                                tvInPm.setText("轻度污染");
                            } else if (valuep / Math.pow(10, precisp) >= 115 && valuep / Math.pow(10, precisp) < 150) {
                                tvInPm.setText("中度污染");
                            } else if (valuep / Math.pow(10, precisp) >= 150 && valuep / Math.pow(10, precisp) < 250) {
                                tvInPm.setText("重度污染");
                            } else if (valuep / Math.pow(10, precisp) >= 250 || valuep / Math.pow(10, precisp) < 300) {
                                tvInPm.setText("严重污染");
                            }
                        }

                        // CO2 is likewise shown only as a text band computed from value /
                        // 10^precis, with no cut-off for very large raw values.
                        int valueco = co.optInt("value");
                        int precisco = co.optInt("precis");
                        // A missing sensor or a zero reading shows the placeholder.
                        if(valueco/Math.pow(10, precisco)==0){
                            tvInCo.setText("- - -");
                        }else {
                            // Band edges are 450, 750, 1000, 1500 and 2000, each lower edge
                            // inclusive; value 800 with precis 0 scales to 800.0 and lands in the
                            // third band.
                            if (valueco / Math.pow(10, precisco) > 0 && valueco / Math.pow(10, precisco) < 450) {
                                tvInCo.setText("清新");
                            } else if (valueco / Math.pow(10, precisco) >= 450 && valueco / Math.pow(10, precisco) < 750) {
                                tvInCo.setText("优秀");
                            } else if (valueco / Math.pow(10, precisco) >= 750 && valueco / Math.pow(10, precisco) < 1000) {
                                tvInCo.setText("良好");
                            } else if (valueco / Math.pow(10, precisco) >= 1000 && valueco / Math.pow(10, precisco) < 1500) {
                                tvInCo.setText("浑浊");
                            } else if (valueco / Math.pow(10, precisco) >= 1500 && valueco / Math.pow(10, precisco) < 2000) {
                                tvInCo.setText("污浊");
                            } else if (valueco / Math.pow(10, precisco) >= 2000 || valueco / Math.pow(10, precisco) < 2400) {
                                tvInCo.setText("缺氧");
                            }
                        }
                    } else {
                        // Shown when the sensor request does not return "2003"; the indoor views
                        // then keep their previous text.
                        ToastUtil.showToast(getActivity(), "获取传感器数值失败！");
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed; any views already set earlier in this
                    // callback keep their new text.
                    e.printStackTrace();
                }
            }

            // A transport failure is ignored, so the indoor views keep what they showed before.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }
        });

    }
}
