/*
 * Lets a user view and edit how notifications reach them: the delivery mode, a target account
 * (phone number or email) and a do-not-disturb window. On creation it posts the saved user id and
 * access token, then fills the labels and the fields push_type, push_aims, nopush_start and
 * nopush_end from the reply. Tapping the mode, account or time row opens a popup that writes back
 * into those same fields. Save checks them and posts them back, closing the screen when the server
 * answers with result 2003. While a popup is open, the whole window is dimmed to half opacity and
 * restored when the popup is dismissed.
 */
package com.calvemex.smarthome.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.widget.PickerView;
import com.calvemex.smarthome.ui.widget.PickerView.onSelectListener;
import com.calvemex.smarthome.util.NumberUtils;
import com.calvemex.smarthome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the single click listener for the back icon, the three setting rows and the save
 * label, and onClick dispatches on the view id.
 */
public class MessageSetActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Built from the runtime class's simple name and used as the tag for every Log.e call here.
   */
  private final String TAG = getClass().getSimpleName();
  private ImageView ivBack;
  private LinearLayout llMode, llNum, llTime;
  /**
   * tv is shown and hidden together with the account and time rows whenever the mode changes to or
   * from 4.
   */
  private TextView tvMode, tvNum, tvTime, tvSave, tv;
  private PopupWindow popupWindow;
  private View contentView;
  private PickerView pvHourStart, pvMinuteStart, pvHourEnd, pvMinuteEnd;
  /**
   * Working picker values as "HH" and "mm" strings: set from the server reply or to "00", then
   * overwritten live as the user scrolls a picker.
   */
  private String hourStart, minuteStart, hourEnd, minuteEnd;
  /**
   * Last confirmed picker values, copied on Confirm; Cancel rolls the working values back to them,
   * and they preselect the pickers once timeFlag is set.
   */
  private String hourStrStart, minuteStrStart, hourStrEnd, minuteStrEnd;

  /**
   * Target account sent on save; it is only edited through the account popup, which rejects blank
   * input.
   */
  private String push_aims;
  /**
   * Do-not-disturb start and end as "HH:mm", e.g. "22:30"; both stay empty until the server
   * supplies them or the user confirms a time.
   */
  private String nopush_start;
  private String nopush_end;

  /**
   * Becomes true after a time is confirmed, or after Cancel restores a snapshot, so reopening the
   * time popup preselects the confirmed values instead of the working ones.
   */
  private boolean timeFlag = false;

  // 提醒方式类型(2、短信；3、邮箱；4、仅APP推送)
  private int push_type = 5;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message_set);
    initView();
  }

  private void initView() {
    ivBack = (ImageView) findViewById(R.id.message_back);
    llMode = (LinearLayout) findViewById(R.id.message_ll_mode);
    llNum = (LinearLayout) findViewById(R.id.message_ll_num);
    llTime = (LinearLayout) findViewById(R.id.message_ll_time);
    tvMode = (TextView) findViewById(R.id.message_tv_mode);
    tvNum = (TextView) findViewById(R.id.message_tv_num);
    tvTime = (TextView) findViewById(R.id.message_tv_time);
    tvSave = (TextView) findViewById(R.id.message_save);
    tv = (TextView) findViewById(R.id.tv);
    ivBack.setOnClickListener(this);
    llMode.setOnClickListener(this);
    llNum.setOnClickListener(this);
    llTime.setOnClickListener(this);
    tvSave.setOnClickListener(this);

    // Called after the listeners are wired, so the reply can fill views that already exist and
    // respond to taps.
    getMessageSet();
  }

  // 获取消息设置
  private void getMessageSet() {
    AbRequestParams params = new AbRequestParams();
    params.put("userid", getShareUtil(this).getUserId());
    params.put("accesstoken", getShareUtil(this).getAccessToken());

    AbHttpUtil httpUtil = AbHttpUtil.getInstance(this);
    httpUtil.post("https://api.home-service.example/api/app/user/push/info/get", params, new AbStringHttpResponseListener() {

      @Override
      public void onSuccess(int statusCode, String content) {
        try {
          JSONObject object = new JSONObject(content);
          Log.e(TAG, "getMessageSet object:" + object.toString());
          // The string "2003" is the only result treated as success; any other value shows a
          // failure toast and leaves the defaults in place.
          if (object.optString("result").equals("2003")) {
            JSONObject info = object.optJSONObject("info");
            // optInt yields 0 when the key is missing; no branch below matches 0, so the mode
            // label keeps its layout text and Save later reports that no mode is chosen.
            push_type = info.optInt("push_type");
            if (push_type == 2) {
              tvMode.setText("短信");
            } else if (push_type == 3) {
              tvMode.setText("邮箱");
            } else if (push_type == 4) {
              tvMode.setText("仅APP推送");
              // Mode 4 needs no account or quiet hours, so those rows and tv are hidden.
              llNum.setVisibility(View.GONE);
              llTime.setVisibility(View.GONE);
              tv.setVisibility(View.GONE);
            }
            push_aims = info.optString("push_aims");
            // optString returns an empty string for a missing key, so the account label keeps its
            // layout text in that case.
            if (!TextUtils.isEmpty(push_aims)) {
              tvNum.setText(push_aims);
            }
            nopush_start = info.optString("nopush_start");
            nopush_end = info.optString("nopush_end");
            if (!TextUtils.isEmpty(nopush_start) && !TextUtils.isEmpty(nopush_end)) {
              tvTime.setText(nopush_start + "--" + nopush_end);
              // Expects "HH:mm": characters 0–1 are the hour and 3–4 the minute, so "22:30" gives
              // "22" and "30".
              hourStart = nopush_start.substring(0, 2);
              minuteStart = nopush_start.substring(3, 5);
              hourEnd = nopush_end.substring(0, 2);
              minuteEnd = nopush_end.substring(3, 5);
            } else {
              // With no stored window the pickers start at 00:00, while nopush_start and
              // nopush_end stay empty, so Save still demands a confirmed time.
              hourStart = "00";
              hourEnd = "00";
              minuteStart = "00";
              minuteEnd = "00";
            }
          } else {
            ToastUtil.showToast(MessageSetActivity.this, "获取失败！");
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onStart() {
        // The loading dialog covers only this fetch; onFinish removes it.
        showLoadingDialog();
      }

      @Override
      public void onFinish() {
        dismissLoadingDialog();
      }

      @Override
      public void onFailure(int statusCode, String content, Throwable error) {

      }
    });
  }

  // 设置消息设置
  private void setMessage() {
    AbRequestParams params = new AbRequestParams();
    params.put("userid", getShareUtil(this).getUserId());
    params.put("accesstoken", getShareUtil(this).getAccessToken());
    // Sends whatever is current, including, in mode 4, an account and window loaded earlier that
    // the screen no longer shows.
    params.put("push_type", push_type);
    params.put("push_aims", push_aims);

    params.put("nopush_start", nopush_start);
    params.put("nopush_end", nopush_end);
    AbHttpUtil httpUtil = AbHttpUtil.getInstance(this);

    httpUtil.post("https://api.home-service.example/api/app/user/push/info/update", params, new AbStringHttpResponseListener() {

      @Override
      public void onSuccess(int statusCode, String content) {
        try {
          JSONObject object = new JSONObject(content);
          Log.e(TAG, "setMessage object:" + object.toString());
          // Same success code as the fetch; on success the screen closes so the user returns to
          // the previous one.
          if (object.optString("result").equals("2003")) {
            ToastUtil.showToast(MessageSetActivity.this, "设置成功！");
            finish();
          } else {
            ToastUtil.showToast(MessageSetActivity.this, "设置失败！");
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

      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.message_back:
        finish();
        break;
      case R.id.message_ll_mode:// 提醒方式
        // Each tap inflates a fresh layout and a new PopupWindow and replaces the shared
        // popupWindow field; the inner listeners read that field, so they dismiss the popup
        // created here.
        contentView = LayoutInflater.from(this).inflate(R.layout.item_message_mode, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup,
        // which still runs the dismiss listener that undims the window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.popupWindow);
        // Dims the activity window before showing the popup, and the dismiss listener sets it back
        // to 1.
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation((View) llMode, Gravity.BOTTOM, 1, 1);
        TextView tvCancelMode = (TextView) contentView.findViewById(R.id.message_mode_cancel);
        tvCancelMode.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            popupWindow.dismiss();
          }
        });
        TextView tvSmsMode = (TextView) contentView.findViewById(R.id.message_mode_sms);
        tvSmsMode.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            tvMode.setText("短信");
            // Choosing SMS or email re-shows the rows that mode 4 hid.
            llNum.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            push_type = 2;
            popupWindow.dismiss();
          }
        });
        TextView tvEmailMode = (TextView) contentView.findViewById(R.id.message_mode_email);
        tvEmailMode.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            tvMode.setText("邮箱");
            llNum.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            push_type = 3;
            popupWindow.dismiss();
          }
        });
        TextView tvNoneMode = (TextView) contentView.findViewById(R.id.message_mode_none);
        tvNoneMode.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            tvMode.setText("仅APP推送");
            llNum.setVisibility(View.GONE);
            llTime.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            push_type = 4;
            popupWindow.dismiss();
          }
        });
        // Runs on every dismissal path (buttons, outside tap, back key), so the window is never
        // left dimmed.
        popupWindow.setOnDismissListener(new OnDismissListener() {
          @Override
          public void onDismiss() {
            setBackgroundAlpha(1);
          }
        });
        break;
      case R.id.message_ll_num:// 提醒账号
        // In mode 4 a tap on this row does nothing.
        if (push_type != 4) { // 消息提醒方式为“仅APP推送”时，不弹出提醒账号输入框
          contentView = LayoutInflater.from(this).inflate(R.layout.item_message_num, null);
          popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          popupWindow.setTouchable(true);
          popupWindow.setFocusable(true);
          popupWindow.setOutsideTouchable(true);
          popupWindow.setContentView(contentView);
          popupWindow.setAnimationStyle(R.style.popupWindow);
          setBackgroundAlpha(0.5f);
          popupWindow.showAtLocation((View) llNum, Gravity.CENTER, 1, 1);
          TextView tvCancelNum = (TextView) contentView.findViewById(R.id.message_num_cancel);
          tvCancelNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              popupWindow.dismiss();
            }
          });
          final EditText etNum = (EditText) contentView.findViewById(R.id.message_num);
          TextView tvSureNum = (TextView) contentView.findViewById(R.id.message_num_sure);
          tvSureNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              // Input is trimmed, so whitespace alone is rejected and the popup stays open.
              if (TextUtils.isEmpty(etNum.getText().toString().trim())) {
                ToastUtil.showToast(MessageSetActivity.this, "提醒账号不能为空！");
              } else {
                // Only emptiness is checked here; phone and email formats are checked on Save.
                push_aims = etNum.getText().toString().trim();
                tvNum.setText(push_aims);
                popupWindow.dismiss();
              }
            }
          });
          popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
              setBackgroundAlpha(1);
            }
          });
        }
        break;
      case R.id.message_ll_time:// 免打扰时段
        contentView = LayoutInflater.from(this).inflate(R.layout.item_message_time, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.popupWindow);
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation((View) llTime, Gravity.BOTTOM, 1, 1);
        // These listeners update the working values on every selection, so scrolled but
        // unconfirmed values stay in hourStart and the others until Confirm or Cancel.
        pvHourStart = (PickerView) contentView.findViewById(R.id.pv_hour_start);
        pvHourStart.setOnSelectListener(new onSelectListener() {
          @Override
          public void onSelect(String text) {
            hourStart = text;
          }
        });
        pvMinuteStart = (PickerView) contentView.findViewById(R.id.pv_minute_start);
        pvMinuteStart.setOnSelectListener(new onSelectListener() {
          @Override
          public void onSelect(String text) {
            minuteStart = text;
          }
        });
        pvHourEnd = (PickerView) contentView.findViewById(R.id.pv_hour_end);
        pvHourEnd.setOnSelectListener(new onSelectListener() {
          @Override
          public void onSelect(String text) {
            hourEnd = text;
          }
        });
        pvMinuteEnd = (PickerView) contentView.findViewById(R.id.pv_minute_end);
        pvMinuteEnd.setOnSelectListener(new onSelectListener() {
          @Override
          public void onSelect(String text) {
            minuteEnd = text;
          }
        });
        TextView tvConfirmContent = (TextView) contentView.findViewById(R.id.message_time_sure);
        tvConfirmContent.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // Copies the working values into the snapshot and builds the "HH:mm" strings; start 22
            // and 30 with end 07 and 00 gives "22:30" and "07:00".
            tvTime.setText(hourStart + ":" + minuteStart + "--" + hourEnd + ":" + minuteEnd);
            hourStrStart = hourStart;
            minuteStrStart = minuteStart;
            hourStrEnd = hourEnd;
            minuteStrEnd = minuteEnd;
            nopush_start = hourStart + ":" + minuteStart;
            nopush_end = hourEnd + ":" + minuteEnd;
            popupWindow.dismiss();
            timeFlag = true;
          }
        });
        TextView tvCancelTime = (TextView) contentView.findViewById(R.id.message_time_cancel);
        tvCancelTime.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // With a confirmed snapshot, Cancel discards scrolling by restoring it; with none, the
            // scrolled values stay in the working fields but nopush_start and nopush_end are
            // untouched.
            if (!TextUtils.isEmpty(hourStrStart) && !TextUtils.isEmpty(minuteStrStart)
                && !TextUtils.isEmpty(hourStrEnd) && !TextUtils.isEmpty(minuteStrEnd)) {
              tvTime.setText(hourStrStart + ":" + minuteStrStart + "--" + hourStrEnd + ":" + minuteStrEnd);
              nopush_start = hourStrStart + ":" + minuteStrStart;
              nopush_end = hourStrEnd + ":" + minuteStrEnd;
              hourStart = hourStrStart;
              minuteStart = minuteStrStart;
              hourEnd = hourStrEnd;
              minuteEnd = minuteStrEnd;
              timeFlag = true;
            }
            popupWindow.dismiss();
          }
        });
        ArrayList<String> hoursStart = new ArrayList<String>();
        // Fills "00" to "23", zero-padded so values match the "HH:mm" layout that is saved and
        // parsed by substring: i = 5 gives "05", i = 12 gives "12".
        for (int i = 0; i < 24; i++) {
          if (i < 10) {
            hoursStart.add("0" + i);
          } else {
            hoursStart.add(i + "");
          }
        }
        pvHourStart.setData(hoursStart);
        // The data must be set before selecting; the confirmed snapshot takes priority once
        // timeFlag is true.
        if (timeFlag) {
          pvHourStart.setSelected(hourStrStart);
        } else {
          pvHourStart.setSelected(hourStart);
        }

        ArrayList<String> hoursEnd = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
          if (i < 10) {
            hoursEnd.add("0" + i);
          } else {
            hoursEnd.add(i + "");
          }
        }
        pvHourEnd.setData(hoursEnd);
        if (timeFlag) {
          pvHourEnd.setSelected(hourStrEnd);
        } else {
          pvHourEnd.setSelected(hourEnd);
        }

        ArrayList<String> minutesStart = new ArrayList<String>();
        // Sixty entries, "00" to "59", padded the same way as the hours.
        for (int i = 0; i < 60; i++) {
          if (i < 10) {
            minutesStart.add("0" + i);
          } else {
            minutesStart.add(i + "");
          }
        }
        pvMinuteStart.setData(minutesStart);
        if (timeFlag) {
          pvMinuteStart.setSelected(minuteStrStart);
        } else {
          pvMinuteStart.setSelected(minuteStart);
        }

        ArrayList<String> minutesEnd = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
          if (i < 10) {
            minutesEnd.add("0" + i);
          } else {
            minutesEnd.add(i + "");
          }
        }
        pvMinuteEnd.setData(minutesEnd);
        if (timeFlag) {
          pvMinuteEnd.setSelected(minuteStrEnd);
        } else {
          pvMinuteEnd.setSelected(minuteEnd);
        }
        // The same undim-on-dismiss rule as the other popups.
        popupWindow.setOnDismissListener(new OnDismissListener() {
          @Override
          public void onDismiss() {
            setBackgroundAlpha(1);
          }
        });
        break;
      case R.id.message_save:
        // Mode 4 is saved with no checks on the account or the window.
        if (push_type == 4) { // 消息提醒方式为“仅APP推送”时
          setMessage();
        } else {
          if (TextUtils.isEmpty(push_aims)) {
            ToastUtil.showToast(MessageSetActivity.this, "提醒账号不能为空！");
          } else {
            // Empty when the server had no window and the user never confirmed one.
            if (TextUtils.isEmpty(nopush_start) || TextUtils.isEmpty(nopush_end)) {
              ToastUtil.showToast(MessageSetActivity.this, "请选择免打扰时间！");
            } else {
              // Compares the strings only, so "08:00" to "08:00" is rejected, while a window
              // across midnight such as "22:00" to "07:00" is accepted.
              if (nopush_start.equals(nopush_end)) {
                ToastUtil.showToast(MessageSetActivity.this, "免打扰开始时间和结束时间不能一致！");
              } else {
                if (push_type == 2) {// 短信
                  // Mode 2 requires the account to pass NumberUtils.isPhoneNumber before sending.
                  if (NumberUtils.isPhoneNumber(push_aims)) {
                    setMessage();
                  } else {
                    ToastUtil.showToast(MessageSetActivity.this, "请输入正确的手机号！");
                  }
                } else if (push_type == 3) {// 邮箱
                  if (NumberUtils.isEmail(push_aims)) {
                    setMessage();
                  } else {
                    ToastUtil.showToast(MessageSetActivity.this, "请输入正确的邮箱号！");
                  }
                } else {
                  // Reached when push_type is still the initial 5, or any value the server sent
                  // other than 2, 3 or 4.
                  ToastUtil.showToast(MessageSetActivity.this, "提醒方式不能为空！");
                }
              }
            }
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Changes the alpha of this activity's window attributes and reapplies them: 0.5 while a popup
   * is open, 1 to restore.
   */
  public void setBackgroundAlpha(float bgAlpha) {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = bgAlpha;
    getWindow().setAttributes(lp);
  }

}
