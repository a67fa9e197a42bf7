/*
 * Maps stored room icon names and numeric device class codes to drawable resource IDs in R.mipmap.
 * It also loads the scene picture list from the scene_linkage_image array resource. getRoomIcon
 * and getDeviceImage are plain switches with a fallback image for any value they don't recognise.
 * Only getSceneImages needs a Context.
 */
package com.calvemex.smarthome.util;

import android.content.Context;
import android.content.res.TypedArray;

import com.calvemex.smarthome.R;

import java.util.ArrayList;

public class IconUtil {
    /**
     * Each of room_icon0 to room_icon9 has two variants: the plain one when ischeck is true and
     * the _normal one when it is false. Any other name falls to the room_icon10 pair. For example,
     * ("room_icon3", false) gives room_icon3_normal and ("kitchen", true) gives room_icon10. A
     * null icon throws NullPointerException, because switching on a null String throws.
     */
    public static int getRoomIcon(String icon, boolean ischeck) {
        int roomIcon;
        switch (icon) {
            case "room_icon0":
                if (ischeck) {
                    roomIcon = R.mipmap.room_icon0;
                } else {
                    roomIcon = R.mipmap.room_icon0_normal;
                }
                break;
            case "room_icon1":
                if (ischeck) {
                    roomIcon = R.mipmap.room_icon1;
                } else {
                    roomIcon = R.mipmap.room_icon1_normal;
                }
                break;
            case "room_icon2":
                if (ischeck) {
                    roomIcon = R.mipmap.room_icon2;
                } else {
                    roomIcon = R.mipmap.room_icon2_normal;
                }
                break;
            case "room_icon3":
                if (ischeck) {
                    roomIcon = R.mipmap.room_icon3;
                } else {
                    roomIcon = R.mipmap.room_icon3_normal;
                }
                break;
            case "room_icon4":
                if (ischeck) {
                    roomIcon = R.mipmap.room_icon4;
                } else {
                    roomIcon = R.mipmap.room_icon4_normal;
                }
                break;
            case "room_icon5":
                if (ischeck) {
                    roomIcon = R.mipmap.room_icon5;
                } else {
                    roomIcon = R.mipmap.room_icon5_normal;
                }
                break;
            case "room_icon6":
                if (ischeck) {
                    roomIcon = R.mipmap.room_icon6;
                } else {
                    roomIcon = R.mipmap.room_icon6_normal;
                }
                break;
            case "room_icon7":
                if (ischeck) {
                    roomIcon = R.mipmap.room_icon7;
                } else {
                    roomIcon = R.mipmap.room_icon7_normal;
                }
                break;
            case "room_icon8":
                if (ischeck) {
                    roomIcon = R.mipmap.room_icon8;
                } else {
                    roomIcon = R.mipmap.room_icon8_normal;
                }
                break;
            case "room_icon9":
                if (ischeck) {
                    roomIcon = R.mipmap.room_icon9;
                } else {
                    roomIcon = R.mipmap.room_icon9_normal;
                }
                break;
            default:
                if (ischeck) {
                    roomIcon = R.mipmap.room_icon10;
                } else {
                    roomIcon = R.mipmap.room_icon10_normal;
                }
                break;
        }

        return roomIcon;
    }

    //设备icon
    public static int getDeviceImage(int cls) {
        int resId;
        // cls is a numeric device class code. Codes 13 to 15 share the thermostat image and 19 to
        // 21 share the meter image. Anything outside 1 to 22, such as 0 or a negative code, gets
        // the same switch image as 1.
        switch (cls) {
            case 1:
                resId = R.mipmap.image_type_switch_online;
                break;
            case 2:
                resId = R.mipmap.image_type_curtain_online;
                break;
            case 3:
                resId = R.mipmap.image_type_temperature_online;
                break;
            case 4:
                resId = R.mipmap.image_type_humidity_online;
                break;
            case 5:
                resId = R.mipmap.image_type_illumination_online;
                break;
            case 6:
                resId = R.mipmap.image_type_pm25_online;
                break;
            case 7:
                resId = R.mipmap.image_type_co2_online;
                break;
            case 8:
                resId = R.mipmap.image_type_smoke_online;
                break;
            case 9:
                resId = R.mipmap.image_type_co_alarm_offline;
                break;
            case 10:
                resId = R.mipmap.image_type_door_online;
                break;
            case 11:
                resId = R.mipmap.image_type_pir_online;
                break;
            case 12:
                resId = R.mipmap.image_type_flood_online;
                break;
            case 13:
            case 14:
            case 15:
                resId = R.mipmap.image_type_thermostat_online;
                break;
            case 16:
                resId = R.mipmap.image_type_scene_board_online;
                break;
            case 17:
                resId = R.mipmap.image_type_adjust_light_switch_online;
                break;
            case 18:
                resId = R.mipmap.image_type_door_lock_online;
                break;
            case 19:
            case 20:
            case 21:
                resId = R.mipmap.image_type_meter_online;
                break;
            case 22:
                resId = R.mipmap.image_type_secondary_gateway;
                break;
            default:
                resId = R.mipmap.image_type_switch_online;
        }

        return resId;
    }

    public static String getSceneImageByResId(int resId) {
        return "";
    }

    /**
     * Returns one resource ID per entry of scene_linkage_image, in array order. An entry that is
     * not a resource reference resolves to image_scene_dinner instead of being skipped, so the
     * list length always equals the array length.
     */
    public static ArrayList<Integer> getSceneImages(Context context) {
        ArrayList<Integer> imageList = new ArrayList<>();
        int defaultResId = R.mipmap.image_scene_dinner;
        TypedArray imgArray = context.getResources().obtainTypedArray(R.array.scene_linkage_image);

        for (int i = 0; i < imgArray.length(); ++i) {
            int resId = imgArray.getResourceId(i, defaultResId);
            imageList.add(resId);
        }

        // recycle hands the TypedArray back to the framework pool. It must come after the loop,
        // because the array may not be read once recycled.
        imgArray.recycle();
        return imageList;
    }

}
