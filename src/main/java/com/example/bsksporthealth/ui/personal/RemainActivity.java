/*
 * Shows every stored reminder from RemainDbAdapter in a ListView and opens RemainAddActivity
 * inside the hosting TabGroupActivity. Tapping a row stores that row's RemainBean in the static
 * bean and opens the editor with the "into_remain_add" extra set to 1. Tapping remain_tv opens the
 * editor without the extra, which the editor treats as a new reminder. The adapter reports per-row
 * changes back through doPassActionListener, which rewrites that row's record. After the first
 * pause, each resume reloads the list from the database so edits made in the editor appear.
 */
package com.example.bsksporthealth.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.adapter.person.RemainAdaper;
import com.example.bsksporthealth.bean.personal.RemainBean;
import com.example.bsksporthealth.db.datamonitor.RemainDbAdapter;
import com.example.bsksporthealth.utils.ListViewPassValuetoActivityListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 提醒列表
 *
 */
public class RemainActivity extends BaseActivity implements ListViewPassValuetoActivityListener {

    private String TAG = "RemainActivity";
    private TextView tv;
    private ListView lv;
    private RemainAdaper adapter;
    private List<RemainBean> list;
    /**
     * Shared with RemainAddActivity, which reads it through GetRemainBean in edit mode, so it must
     * be set before the editor is launched with the extra.
     */
    public static RemainBean bean;
    private RemainDbAdapter remainDbAdapter;
    /**
     * Stays false until the first pause, so the first onResume keeps the list loaded in
     * initVariable and only later resumes reload it.
     */
    private boolean pausedOnce = false;
    private TabGroupActivity parentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewRes(R.layout.activity_remain_layout);
        setViews();
    }

    @Override
    protected void initVariable() {

        // The activity runs as a child of a TabGroupActivity, and all navigation below goes
        // through this parent.
        parentActivity = (TabGroupActivity) getParent();

        remainDbAdapter = new RemainDbAdapter(getApplicationContext());
        remainDbAdapter.openDataBase();

        bean = new RemainBean();
        list = new ArrayList<RemainBean>();
        // Rows in the ListView and indexes into this list must stay aligned, since item clicks and
        // adapter callbacks both look up list.get(position).
        list = remainDbAdapter.SelectAllRemain();
        Log.e(TAG, list.size() + "-->size");
        adapter = new RemainAdaper(getApplicationContext(), list);
        adapter.setListViewPassValuetoActivityListener(this);

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Date.getDay gives the weekday as 0 for Sunday through 6 for Saturday.
        Log.e(TAG, date.getDay() + "");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        if (pausedOnce) {
            // Adapter and list are replaced together so that positions in later callbacks still
            // index the rows on screen.
            list = remainDbAdapter.SelectAllRemain();
            Log.e(TAG, list.size() + "-->size");
            adapter = new RemainAdaper(getApplicationContext(), list);
            adapter.setListViewPassValuetoActivityListener(this);
            lv.setAdapter(adapter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        pausedOnce = true;
    }

    @Override
    protected void setTitleViews() {

        titleIvLeft.setVisibility(View.VISIBLE);
        titleIvRight.setVisibility(View.INVISIBLE);
        titleText.setText("提醒列表");
    }

    @Override
    protected void setViews() {
        tv = (TextView) findViewById(R.id.remain_tv);
        tv.setOnClickListener(this);

        lv = (ListView) findViewById(R.id.remain_lv);

        // Relies on adapter already having been built in initVariable.
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(RemainActivity.this,
                        RemainAddActivity.class);
                intent.putExtra("into_remain_add", 1);
                // Must be stored before the editor starts, because the editor reads it in its own
                // initVariable.
                SetRemainBean(list.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parentActivity.startChildActivity("RemainAddActivity", intent);
            }
        });
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        switch (viewId) {
            case R.id.remain_tv:
                Intent intent = new Intent(this,
                        RemainAddActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                parentActivity.startChildActivity("RemainAddActivity", intent);
                break;

            case R.id.title_iv_left:
                parentActivity.goBack();
                break;

            default:
                break;
        }
    }

    public static void SetRemainBean(RemainBean remainBean) {
        RemainActivity.bean = remainBean;
    }

    public static RemainBean GetRemainBean() {
        return RemainActivity.bean;
    }

    /**
     * The adapter passes a row position and a value in id. Position selects the bean, and id goes
     * into the third argument, the slot that RemainAddActivity fills with the on/off switch; every
     * other column is rewritten from the bean as it was loaded.
     */
    @Override
    public void doPassActionListener(Object context, int position, int id,
                                     String string) {
        RemainBean update_bean = list.get(position);
        remainDbAdapter.UpdateRemain(update_bean.getID(),
                update_bean.getType(), id, update_bean.getMon(),
                update_bean.getTue(), update_bean.getWed(),
                update_bean.getThu(), update_bean.getFri(),
                update_bean.getSat(), update_bean.getSun(),
                update_bean.getHour(), update_bean.getMinute(),
                update_bean.getMsg());
    }
}
