/*
 * Binds a list of RemainBean reminders to ListView rows and reports checkbox toggles back to the
 * hosting screen. getView either inflates a new row or reuses a recycled one through a cached
 * ViewHolder. It picks the icon, row background and default title from the reminder type, sets the
 * checkbox from the switch flag, and builds the time line with SetTime. Toggling a checkbox sends
 * the row position and 1 or 0 to the listener set through setListViewPassValuetoActivityListener.
 * refresh swaps in a new list and redraws the rows.
 */
package com.example.bsksporthealth.adapter.person;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bsksporthealth.R;
import com.example.bsksporthealth.bean.personal.RemainBean;
import com.example.bsksporthealth.utils.ListViewPassValuetoActivityListener;

import java.util.List;

/**
 * 提醒主界面的adapter
 *
 */
public class RemainAdaper extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list reference itself; it must be non-null, because getCount and getView
     * read it without a check.
     */
    private List<RemainBean> list;
    private ListViewPassValuetoActivityListener activityListener;
    private int position;
    private int Mon;
    private int Tue;
    private int Wed;
    private int Thu;
    private int Fri;
    private int Sat;
    private int Sun;
    private int Type;
    private int Switch;
    private int Hour;
    private int Minute;

    /**
     * Must be called before the user toggles any checkbox, because the checkbox callback calls
     * this listener with no null check.
     */
    public void setListViewPassValuetoActivityListener(final ListViewPassValuetoActivityListener listener) {
        this.activityListener = listener;
    }

    public RemainAdaper(Context context, List<RemainBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference and asks the ListView to rebuild its visible rows from it.
     */
    public void refresh(List<RemainBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * The row position is used as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        this.position = position;
        RemainBean bean = list.get(position);
        ViewHolder viewHolder;
        // A null convertView means a fresh row, so the child views are looked up once and cached
        // as the tag; a recycled row reuses that cached holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_remain_layout, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.adapter_remain_img);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.adapter_remain_cb);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.adapter_remain_tv_type);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.adapter_remain_tv_time);
            viewHolder.tv_after = (TextView) convertView.findViewById(R.id.adapter_remain_tv_after);
            viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.adapter_remain_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //处理图标和文字显示
        if (bean.getType() == 1) {
            viewHolder.img.setBackgroundResource(R.drawable.remain_clock_bg);
            viewHolder.ll.setBackgroundResource(R.drawable.remain_clock_item_bg);
        } else if (bean.getType() == 2) {
            viewHolder.img.setBackgroundResource(R.drawable.remain_drug_bg);
            viewHolder.ll.setBackgroundResource(R.drawable.remain_drug_item_bg);
        } else if (bean.getType() == 4) {
            viewHolder.img.setBackgroundResource(R.drawable.remain_event_bg);
            viewHolder.ll.setBackgroundResource(R.drawable.remain_event_item_bg);
        }
        //复用的视图上仍挂着上一行的监听, 先移除再设置选中状态
        viewHolder.cb.setOnCheckedChangeListener(null);
        // A switch value of 1 means checked; every other value leaves the box unchecked.
        if (bean.getSwitch() == 1) {
            viewHolder.cb.setChecked(true);
        } else {
            viewHolder.cb.setChecked(false);
        }
        // A custom message replaces the default title.
        if (TextUtils.isEmpty(bean.getMsg())) {
            // Each of the three known types has a default title; another type with an empty
            // message leaves the previous text in place.
            if (bean.getType() == 1) {
                viewHolder.tv_type.setText("闹钟提醒");
            } else if (bean.getType() == 2) {
                viewHolder.tv_type.setText("服药提醒");
            } else if (bean.getType() == 4) {
                viewHolder.tv_type.setText("事件提醒");
            }
        } else {
            viewHolder.tv_type.setText(bean.getMsg());
        }
        //处理设定的时间
        viewHolder.tv_time.setText(SetTime(bean.getMon(), bean.getTue(), bean.getWed(), bean.getThu(), bean.getFri(), bean.getSat(), bean.getSun(), bean.getHour(), bean.getMinute()));
        //处理cb的回调
        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int i;
                // The checked state is sent on as 1 or 0.
                if (isChecked) {
                    i = 1;
                } else {
                    i = 0;
                }
                activityListener.doPassActionListener(null, position, i, "");
            }
        });
        return convertView;
    }

    //设置时间
    public String SetTime(int Mon, int Tue, int Wed, int Thu, int Fri, int Sat, int Sun, int Hour, int minute) {
        // Joins the selected weekday names in Monday-to-Sunday order, separated by commas, and
        // then adds the hour and minute. Minutes are not zero-padded: Mon=1, Wed=1, 8 and 5 give
        // "星期一,星期三 8:5".
        String repeat = "";
        if (Mon == 1) {
            repeat = repeat + "星期一";
        }
        if (Tue == 1) {
            if (TextUtils.isEmpty(repeat)) {
                repeat = repeat + "星期二";
            } else {
                repeat = repeat + ",星期二";
            }
        }
        if (Wed == 1) {
            if (TextUtils.isEmpty(repeat)) {
                repeat = repeat + "星期三";
            } else {
                repeat = repeat + ",星期三";
            }
        }
        if (Thu == 1) {
            if (TextUtils.isEmpty(repeat)) {
                repeat = repeat + "星期四";
            } else {
                repeat = repeat + ",星期四";
            }
        }
        if (Fri == 1) {
            if (TextUtils.isEmpty(repeat)) {
                repeat = repeat + "星期五";
            } else {
                repeat = repeat + ",星期五";
            }
        }
        if (Sat == 1) {
            if (TextUtils.isEmpty(repeat)) {
                repeat = repeat + "星期六";
            } else {
                repeat = repeat + ",星期六";
            }
        }
        if (Sun == 1) {
            if (TextUtils.isEmpty(repeat)) {
                repeat = repeat + "星期日";
            } else {
                repeat = repeat + ",星期日";
            }
        }
        // When all seven days are set, the weekday list is replaced by 每天, so 8 and 5 give "每天
        // 8:5".
        if (Mon == 1 && Tue == 1 && Wed == 1 && Thu == 1 && Fri == 1 && Sat == 1 && Sun == 1) {
            repeat = "每天 " + Hour + ":" + minute;
        } else {
            // With no day selected, the result starts with a space, for example " 8:5".
            repeat += " " + Hour + ":" + minute;
        }
        return repeat;
    }

    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        ImageView img;
        CheckBox cb;
        TextView tv_type;
        TextView tv_time;
        TextView tv_after;
        LinearLayout ll;
    }
}
