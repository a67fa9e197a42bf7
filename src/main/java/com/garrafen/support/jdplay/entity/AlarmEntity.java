/*
 * Serializable, cloneable holder for one alarm: its id, kind, HH:mm:ss time string, 11-digit
 * binary repeat string and descriptive fields, plus helpers that read the hour and minute out of
 * the time string. Setting a non-empty repeat string recomputes type through handlerType, so type
 * follows repeat unless setType is called afterwards. The DAY_AND_VALUE_* constants give one bit
 * per weekday, from Sunday at 1 to Monday at 64, and the work-day, weekend and every-day values
 * are sums of those bits.
 */
package com.garrafen.support.jdplay.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmEntity implements Serializable,Cloneable {

    public static final String FORMAT_TIME = "HH:mm:ss";
    public static final String TYPE_ABSOLUTE = "absolute";
    public static final String TYPE_RELATIVE = "relative";
    public static final String TYPE_REPEAT = "repeat";
    public static final int NO_DAY_VALUE = 0 ;
    /**
     * Monday to Friday: 64 + 32 + 16 + 8 + 4 = 124; WEEKEND_DAY_VALUE 3 is Saturday 2 plus Sunday
     * 1, and EVERY_DAY_VALUE 127 is all seven bits set.
     */
    public static final int WORK_DAY_VALUE = 124 ;
    public static final int WEEKEND_DAY_VALUE = 3 ;
    public static final int EVERY_DAY_VALUE = 127 ;
    /**
     * Matches the length of the default repeat string, eleven zeros.
     */
    public static final int REPEAT_LENGHT = 11;
    private static final long serialVersionUID = -706021054645645481L;

    public static final int DAY_AND_VALUE_SUN = 1;
    public static final int DAY_AND_VALUE_SAT = 2;
    public static final int DAY_AND_VALUE_FRI = 4;
    public static final int DAY_AND_VALUE_THU = 8;
    public static final int DAY_AND_VALUE_WED = 16;
    public static final int DAY_AND_VALUE_TUE = 32;
    public static final int DAY_AND_VALUE_MON = 64;

    public static final int ALARM_TYPE_ALARM = 1;//闹钟
    public static final int ALARM_TYPE_POWER_ON = 2;//开机
    public static final int ALARM_TYPE_POWER_OFF = 3;//关机

    /**
     * 闹铃的唯一id
     */
    private String id;

    /**
     * 闹钟的类型(absolute、relative和repeat)
     */
    private String type = TYPE_ABSOLUTE;

    /**
     * 重复周期，二进制字符串，全0表示不重复
     */
    private String repeat = "00000000000";

    private int alarmType = ALARM_TYPE_ALARM;

    private long interval;

    private String range;

    private String date;

    /**
     * 时间，格式为HH:mm:ss
     */
    private String time;

    /**
     * 闹钟的描述
     */
    private String alarmName;

    /**
     * 闹钟对应的事件
     */
    private String event;

    private String url;

    private int effect;

    public int recentAlarmDayValue;


    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRepeat() {
        return repeat;
    }

    /**
     * Null or empty input is ignored, leaving both repeat and type unchanged; otherwise type is
     * recomputed, overwriting any earlier setType.
     */
    public void setRepeat(String repeat) {

        if (!TextUtils.isEmpty(repeat)){
            this.repeat = repeat;
            handlerType();
        }
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    /**
     * Reformats the stored HH:mm:ss time as HH:mm, e.g. "07:30:15" becomes "07:30"; an empty time
     * or one that fails to parse gives an empty string.
     */
    public String showTime(){
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_TIME);
        String strTime = "";
        if (TextUtils.isEmpty(time)) return strTime;
        try {
            Date date = format.parse(time);
            format.applyPattern("HH:mm");
            strTime = format.format(date);
        }catch (ParseException e){
            e.printStackTrace();
        }
        return strTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Reads repeat as a base-2 number: "00000000000" gives 0 and sets TYPE_ABSOLUTE, while
     * "00000000100" gives 4 and sets TYPE_REPEAT. TYPE_RELATIVE is never chosen here, and
     * characters other than 0 and 1 make Integer.parseInt throw NumberFormatException.
     */
    public void handlerType(){
        if (Integer.parseInt(repeat,2) == 0){
            type = TYPE_ABSOLUTE;
        }else {
            type = TYPE_REPEAT;
        }
    }

    /**
     * Returns the 0 to 23 hour of the time string, e.g. 7 for "07:30:15", or -1 when time is empty
     * or does not parse.
     */
    public int timeHour(){
        int hourOfDay = -1;
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat mFormat = new SimpleDateFormat(FORMAT_TIME);
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mFormat.parse(time));
                hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
       return hourOfDay;
    }

    /**
     * Reads Calendar.MINUTE, not seconds: "07:30:15" gives 30, not 15; the result is -1 when time
     * is empty or unparseable.
     */
    public int timeSecond(){
        int minute = -1;
        if (!TextUtils.isEmpty(time)){
            SimpleDateFormat mFormat = new SimpleDateFormat(FORMAT_TIME);
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mFormat.parse(time));
                minute = calendar.get(Calendar.MINUTE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return minute;
    }

    /**
     * Field-by-field copy from Object.clone; because the class implements Cloneable, the declared
     * exception is not thrown here.
     */
    @Override
    public AlarmEntity clone() throws CloneNotSupportedException{
        return  (AlarmEntity)super.clone();
    }
}
