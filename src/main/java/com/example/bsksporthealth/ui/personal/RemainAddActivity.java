/*
 * Creates a new reminder or edits one picked in RemainActivity, then saves it through
 * RemainDbAdapter. initVariable picks the mode from the "into_remain_add" extra. With 0 it fills
 * defaults: on, type 1, all seven days, and the current GMT+8 hour and minute. With any other
 * value it copies the fields, including ID, from RemainActivity's static bean. The form state
 * lives in plain int fields: SetView pushes them into the widgets, and the radio listener, time
 * picker and repeat dialog write changes back. The complete button creates or updates the row from
 * those fields, and the delete button removes it by ID.
 */
package com.example.bsksporthealth.ui.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.bean.personal.RemainBean;
import com.example.bsksporthealth.db.datamonitor.RemainDbAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 添加项活动
 *
 */
public class RemainAddActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private String TAG = "RemainAddActivity";
    private String msg;
    private String curyear;
    private String curmonth;
    private String curday;
    private String curhour;
    private String curminute;
    /**
     * Repeat flags, 1 for a selected weekday and 0 otherwise, from Mon to Sun in the order the
     * repeat dialog lists them.
     */
    private int Mon;
    private int Tue;
    private int Wed;
    private int Thu;
    private int Fri;
    private int Sat;
    private int Sun;
    private int Hour;
    private int Minute;
    /**
     * Type is 1, 2 or 4, matching the clock, drug and event radio buttons.
     */
    private int Type;
    /**
     * 1 means on, 0 off; SetView copies it into cb, and it is read back from cb when saving or
     * confirming the repeat days.
     */
    private int Switch;
    /**
     * Database row id, set only in edit mode and used only by update and delete.
     */
    private int ID;
    private CheckBox cb;
    private RadioButton rb_clock, rb_drug, rb_event;
    private TextView tv_time, tv_repeat;
    private Dialog timedialog;
    private EditText et;
    private LinearLayout ll_time, ll_repeat;
    private Button bt_complete, bt_delete;
    private List<RemainBean> list;
    /**
     * ShowTimePicker replaces this with a fresh instance in the device's default time zone.
     */
    private Calendar c = null;
    private RemainBean bean;
    private RemainDbAdapter remainDbAdapter;
    // 是否带参
    private int into_remain_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewRes(R.layout.activity_remain_add_layout);
        setViews();
    }

    @Override
    protected void initVariable() {

        remainDbAdapter = new RemainDbAdapter(getApplicationContext());
        list = new ArrayList<RemainBean>();
        remainDbAdapter.openDataBase();

        // A missing extra counts as 0, which means add mode.
        into_remain_add = getIntent().getIntExtra("into_remain_add", 0);

        // 转换时区
        c = Calendar.getInstance();
        // Fields read after setTimeZone are computed in GMT+8 whatever the device zone is, so
        // 01:30 UTC gives an hour of 9.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        curyear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
        curmonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
        curday = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
        curhour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));// 获取当前小时
        // Values are not zero-padded, so 9:05 yields "9" and "5" and the label below shows "9:5".
        curminute = String.valueOf(c.get(Calendar.MINUTE));// 获取当前分钟

        if (into_remain_add == 0) {
            bean = new RemainBean();

            Switch = 1;
            Type = 1;
            Mon = 1;
            Tue = 1;
            Wed = 1;
            Thu = 1;
            Fri = 1;
            Sat = 1;
            Sun = 1;
            // In add mode the default time also comes from the GMT+8 calendar.
            Hour = c.get(Calendar.HOUR_OF_DAY);
            Minute = c.get(Calendar.MINUTE);
            msg = "";
        } else {
            // Precondition: RemainActivity.SetRemainBean must already have run, otherwise bean is
            // null and the reads below fail. This is the same object as RemainActivity.bean, so
            // later setMsg calls here also change the row held in that list.
            bean = RemainActivity.GetRemainBean();

            ID = bean.getID();
            Switch = bean.getSwitch();
            Type = bean.getType();
            Mon = bean.getMon();
            Tue = bean.getTue();
            Wed = bean.getWed();
            Thu = bean.getThu();
            Fri = bean.getFri();
            Sat = bean.getSat();
            Sun = bean.getSun();
            Hour = bean.getHour();
            Minute = bean.getMinute();
            // The stored note is not copied into msg. SetView shows it from bean.getMsg(), and
            // saving reads it from the text field.
            msg = "";
        }
    }

    @Override
    protected void setTitleViews() {
        titleIvLeft.setVisibility(View.VISIBLE);
        titleIvRight.setVisibility(View.INVISIBLE);
        titleText.setText("设置提醒");
    }

    @Override
    protected void setViews() {
        cb = (CheckBox) findViewById(R.id.remain_add_cb);

        rb_clock = (RadioButton) findViewById(R.id.remain_add_rb_clock);
        rb_drug = (RadioButton) findViewById(R.id.remain_add_rb_drug);
        rb_event = (RadioButton) findViewById(R.id.remain_add_rb_event);

        tv_time = (TextView) findViewById(R.id.remain_add_tv_time);
        // In edit mode SetView overwrites this with the stored Hour:Minute.
        tv_time.setText(curhour + ":" + curminute);
        tv_repeat = (TextView) findViewById(R.id.remain_add_tv_repeat);

        et = (EditText) findViewById(R.id.remain_add_et);

        ll_time = (LinearLayout) findViewById(R.id.remain_add_ll_time);
        ll_repeat = (LinearLayout) findViewById(R.id.remain_add_ll_repeat);

        bt_complete = (Button) findViewById(R.id.remain_add_bt_complete);
        bt_delete = (Button) findViewById(R.id.remain_add_bt_delete);

        // In add mode there is no row to remove, so delete is disabled and ID stays 0.
        if (into_remain_add == 0) {
            bt_delete.setEnabled(false);
            bt_delete.setBackgroundResource(R.drawable.health_file_bt_press_bg);
        } else {
            bt_delete.setEnabled(true);
        }

        // Listeners are attached before SetView runs, so its setChecked calls go through
        // onCheckedChanged, which updates Type and unchecks the other two buttons.
        rb_clock.setOnCheckedChangeListener(this);
        rb_drug.setOnCheckedChangeListener(this);
        rb_event.setOnCheckedChangeListener(this);

        ll_time.setOnClickListener(this);
        ll_repeat.setOnClickListener(this);
        bt_complete.setOnClickListener(this);
        bt_delete.setOnClickListener(this);

        SetView();
    }

    /**
     * Copies the form fields into the widgets. It is called once during setup and again each time
     * the repeat dialog is confirmed.
     */
    public void SetView() {

        // Values other than 0 or 1 leave the checkbox in its current state.
        if (Switch == 1) {
            cb.setChecked(true);
        } else if (Switch == 0) {
            cb.setChecked(false);
        }

        if (Type == 1) {
            rb_clock.setChecked(true);
        } else if (Type == 2) {
            rb_drug.setChecked(true);
        } else if (Type == 4) {
            rb_event.setChecked(true);
        } else {
            // An unknown type selects the clock button; if that button was unchecked, the listener
            // then sets Type to 1.
            rb_clock.setChecked(true);
        }

        // Only edit mode replaces the current-time label set in setViews.
        if (into_remain_add != 0) {
            tv_time.setText(Hour + ":" + Minute);
        }

        // An empty or null note leaves the text field untouched.
        if (!(TextUtils.isEmpty(bean.getMsg()))) {
            et.setText(bean.getMsg());
        }

        // Days are joined with commas in Monday-to-Sunday order: Mon=1 and Wed=1 give "星期一,星期三".
        // With no day selected the label is empty.
        String repeat = "";
        if (Mon == 1) {
            repeat += "星期一";
        }

        if (Tue == 1) {
            if (TextUtils.isEmpty(repeat)) {
                repeat += "星期二";
            } else {
                repeat += ",星期二";
            }
        }

        if (Wed == 1) {
            if (TextUtils.isEmpty(repeat)) {
                repeat += "星期三";
            } else {
                repeat += ",星期三";
            }
        }

        if (Thu == 1) {
            if (TextUtils.isEmpty(repeat)) {
                repeat += "星期四";
            } else {
                repeat += ",星期四";
            }
        }

        if (Fri == 1) {
            if (TextUtils.isEmpty(repeat)) {
                repeat += "星期五";
            } else {
                repeat += ",星期五";
            }
        }
        if (Sat == 1) {
            if (TextUtils.isEmpty(repeat)) {
                repeat += "星期六";
            } else {
                repeat += ",星期六";
            }
        }
        if (Sun == 1) {
            if (TextUtils.isEmpty(repeat)) {
                repeat += "星期日";
            } else {
                repeat += ",星期日";
            }
        }

        // When all seven days are set, the list collapses into the single label "每天".
        if ((Mon == 1) && (Tue == 1) && (Wed == 1) && (Thu == 1) && (Fri == 1)
                && (Sat == 1) && (Sun == 1)) {
            tv_repeat.setText("每天");
        } else {
            tv_repeat.setText(repeat);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The three buttons are kept mutually exclusive by hand. Checking one sets Type and
        // unchecks the other two. Unchecking does nothing, so Type keeps the last checked value.
        switch (buttonView.getId()) {
            case R.id.remain_add_rb_clock:
                if (isChecked) {
                    Type = 1;
                    rb_event.setChecked(false);
                    rb_drug.setChecked(false);
                }
                break;
            case R.id.remain_add_rb_drug:
                if (isChecked) {
                    Type = 2;
                    rb_event.setChecked(false);
                    rb_clock.setChecked(false);
                }
                break;
            case R.id.remain_add_rb_event:
                if (isChecked) {
                    Type = 4;
                    rb_drug.setChecked(false);
                    rb_clock.setChecked(false);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        TabGroupActivity parentActivity = (TabGroupActivity) getParent();
        switch (viewId) {
            case R.id.title_iv_left:
                parentActivity.goBack();
                break;

            case R.id.remain_add_ll_time:
                ShowTimePicker();
                break;
            case R.id.remain_add_ll_repeat:

                // The dialog uses the hosting tab-group activity as its context. Its initial
                // checks mirror the current flags, and index 0 to 6 maps to Mon through Sun.
                new AlertDialog.Builder(getParent())
                        .setTitle("请选择时间")
                        .setMultiChoiceItems(
                                new String[]{"星期一", "星期二", "星期三", "星期四", "星期五",
                                        "星期六", "星期日"},
                                new boolean[]{Mon == 1 ? true : false,
                                        Tue == 1 ? true : false,
                                        Wed == 1 ? true : false,
                                        Thu == 1 ? true : false,
                                        Fri == 1 ? true : false,
                                        Sat == 1 ? true : false,
                                        Sun == 1 ? true : false},
                                new DialogInterface.OnMultiChoiceClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which, boolean isChecked) {
                                        // Flags change as each box is toggled, so they keep the
                                        // new values even when the dialog is closed with 取消. Only
                                        // 确定 rebuilds the label.
                                        switch (which) {
                                            case 0:
                                                if (isChecked) {
                                                    Mon = 1;
                                                } else {
                                                    Mon = 0;
                                                }
                                                break;
                                            case 1:
                                                if (isChecked) {
                                                    Tue = 1;
                                                } else {
                                                    Tue = 0;
                                                }
                                                break;
                                            case 2:
                                                if (isChecked) {
                                                    Wed = 1;
                                                } else {
                                                    Wed = 0;
                                                }
                                                break;
                                            case 3:
                                                if (isChecked) {
                                                    Thu = 1;
                                                } else {
                                                    Thu = 0;
                                                }
                                                break;
                                            case 4:
                                                if (isChecked) {
                                                    Fri = 1;
                                                } else {
                                                    Fri = 0;
                                                }
                                                break;
                                            case 5:
                                                if (isChecked) {
                                                    Sat = 1;
                                                } else {
                                                    Sat = 0;
                                                }
                                                break;
                                            case 6:
                                                if (isChecked) {
                                                    Sun = 1;
                                                } else {
                                                    Sun = 0;
                                                }
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // SetView rebuilds the label from the flags and also
                                        // reapplies type, switch, time and note, kept as edited.
                                        Switch = cb.isChecked() ? 1 : 0;
                                        // The typed note goes into bean first, because SetView
                                        // writes bean.getMsg() back into the field.
                                        bean.setMsg(et.getText().toString());
                                        tv_repeat.setText("");
                                        SetView();
                                    }
                                }).setNegativeButton("取消", null).show();

                break;
            case R.id.remain_add_bt_complete:
                // Reloads from the database so the limit check counts the rows stored right now.
                list = remainDbAdapter.SelectAllRemain();
                if (into_remain_add == 0) {
                    // The limit applies only to new reminders. With 7 stored an eighth is created;
                    // with 8 stored the toast is shown and nothing is saved.
                    if (list.size() == 8) {
                        showToast("最多设置8个提醒");
                    } else {
                        // The note is trimmed. Switch is read from the checkbox at save time
                        // because no listener tracks it.
                        msg = et.getText().toString().trim();
                        if (cb.isChecked()) {
                            Switch = 1;
                        } else {
                            Switch = 0;
                        }
                        // Type, the seven flags, Hour and Minute hold whatever the radio buttons,
                        // repeat dialog and time picker last set.
                        remainDbAdapter.createRemain(Type, Switch, Mon, Tue, Wed,
                                Thu, Fri, Sat, Sun, Hour, Minute, msg);
                        showToast("提醒设置成功");
                        // Returns through the tab group; RemainActivity reloads its list on the
                        // next resume.
                        parentActivity.goBack();
                    }
                } else {
                    msg = et.getText().toString().trim();
                    if (cb.isChecked()) {
                        Switch = 1;
                    } else {
                        Switch = 0;
                    }
                    // Same values as createRemain, plus the row ID taken from the bean in
                    // initVariable.
                    remainDbAdapter.UpdateRemain(ID, Type, Switch, Mon, Tue, Wed,
                            Thu, Fri, Sat, Sun, Hour, Minute, msg);
                    showToast("提醒更改成功");
                    parentActivity.goBack();
                }
                break;
            case R.id.remain_add_bt_delete:
                // DeletaRemain reports success as a boolean. On false the screen stays open so the
                // user can try again.
                boolean delete_bool = remainDbAdapter.DeletaRemain(ID);
                if (delete_bool) {
                    showToast("删除成功");
                    parentActivity.goBack();
                } else {
                    showToast("删除失败,请重试");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens a 24-hour picker on the hosting activity. It starts at the device-local current time,
     * not at the stored Hour and Minute.
     */
    public void ShowTimePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        c = Calendar.getInstance();

        timedialog = new TimePickerDialog(getParent(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // The chosen time updates the fields used on save and the label, again
                        // without padding, so 7 and 3 show "7:3".
                        Hour = hourOfDay;
                        Minute = minute;
                        tv_time.setText(hourOfDay + ":" + minute);
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

        timedialog.show();
    }

    /**
     * Only logs the lifecycle change; the form state stays in the fields.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

}
