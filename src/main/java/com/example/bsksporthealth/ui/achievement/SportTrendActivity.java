/*
 * Draws one month of a single sports metric as a line chart in SportPathView: distance, calories
 * or deep sleep, chosen by the insert_flag extra. onCreate measures the screen, sets up the chart
 * and requests the current month; the arrow buttons step the month, clear the chart and request
 * again. Each successful reply replaces list, and InitPathView turns every record into a point
 * rounded to one decimal place before redrawing. setViews and InitPathView read year, month,
 * insert_flag and the lists set in initVariable, so initVariable must run before them.
 */
package com.example.bsksporthealth.ui.achievement;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.bean.Achievement.DynamicTrendPointBean;
import com.example.bsksporthealth.bean.BaseBean;
import com.example.bsksporthealth.bean.datamonitor.SportUploadBean;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.logic.LogicBase;
import com.example.bsksporthealth.logic.LogicHealthControl;
import com.example.bsksporthealth.view.SportPathView;
import com.jky.struct2.http.core.AjaxParams;
import com.jky.struct2.http.entityhandle.HttpResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SportTrendActivity extends BaseActivity
{

    private Button bt_left;
    private Button bt_right;
    private Calendar c = null;
    private TextView tv_title;
    private TextView tv_time;
    private TabGroupActivity parentActivity;
    private int year;
    private int month;
    private SportPathView pathView;
    /**
     * Static, so the last measured screen size is shared by every instance; setViews picks chart
     * sizes from width.
     */
    private static int width;
    private static int height;
    /**
     * initVariable overwrites this with the intent extra, which defaults to 0. For any value other
     * than 1, 2 or 3, no unit, title or x-axis setup is applied, and each point's value stays 0.
     */
    private int insert_flag = 1;
    private List<SportUploadBean> list;
    public ArrayList<DynamicTrendPointBean> dataOne;
    private UserSharedData userShare;
    private String TAG = SportTrendActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewRes(R.layout.activity_sport_trend_layout);
        getWindowHW();
        setViews();
        InitPathView();
        SendRequest(String.valueOf(year), String.valueOf(month));
    }

    @Override
    public void getWindowHW()
    {
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Keeps the soft keyboard hidden on this screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        width = dm.widthPixels; // 宽、高

        height = dm.heightPixels;

        Log.e("", width + "--" + height);
    }

    @Override
    protected void initVariable()
    {
        parentActivity = (TabGroupActivity) getParent();

        insert_flag = getIntent().getIntExtra("insert_flag", 0);

        c = Calendar.getInstance();

        year = c.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, so 1 is added; month then stays in 1 to 12 for the
        // labels and the requests.
        month = c.get(Calendar.MONTH) + 1;
        list = new ArrayList<SportUploadBean>();
        dataOne = new ArrayList<DynamicTrendPointBean>();

        userShare = new UserSharedData(getApplicationContext());
    }

    @Override
    protected void setTitleViews()
    {
        titleIvLeft.setVisibility(View.VISIBLE);
        titleIvLeft.setOnClickListener(this);
        titleIvRight.setVisibility(View.INVISIBLE);
        titleIvRight.setOnClickListener(this);
        titleText.setText("运动趋势");
    }

    @Override
    protected void setViews()
    {
        tv_title = (TextView) findViewById(R.id.sport_trend_title_tv);

        tv_time = (TextView) findViewById(R.id.sport_trend_time_tv);
        tv_time.setText(year + "年" + month + "月");
        bt_left = (Button) findViewById(R.id.sport_trend_left_bt);
        bt_right = (Button) findViewById(R.id.sport_trend_right_bt);
        bt_left.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        pathView = (SportPathView) findViewById(R.id.sport_dynamic_pathview);
        pathView.SetColor(getApplicationContext(), R.color.health_control_blood_pressure_point_deep,
                R.color.health_control_blood_pressure_point_deep, R.color.health_control_blood_pressure_point_light,
                R.color.health_control_blood_pressure_point_light, R.color.health_control_blood_sugar_point_lignt);

        if (insert_flag == 1)
        {
            pathView.SetUnid("(km)");
            tv_title.setText("运动距离");
        }
        else if (insert_flag == 2)
        {
            pathView.SetUnid("(kcal)");
            tv_title.setText("消耗热量");
        }
        else if (insert_flag == 3)
        {
            pathView.SetUnid("(h)");
            tv_title.setText("优质睡眠");
        }
        // Width buckets pick the y-axis offset and the paint sizes; for example, a screen 720 px
        // wide gets offset 80 and size 20. A screen wider than 1080 px matches no branch and keeps
        // the view's own settings.
        if(width<=480){
          pathView.SetLeft(50); 
          pathView.SetPaint(this, 15, 50, 150); 
  }else if(width>480 &&width<=640){ 
          pathView.SetLeft(50);//代表y轴离左侧的距离 
          pathView.SetPaint(this, 15, 50, 150); 
  }else if(width>640&&width<=720){ 
          pathView.SetLeft(80); 
          pathView.SetPaint(this, 20, 50, 150); 
  }else if(width>720&&width<=960){ 
          pathView.SetLeft(100); 
          pathView.SetPaint(this, 25, 50, 150); 
  }else if(width>960&&width<=1080){ 
          pathView.SetLeft(100); 
          pathView.SetPaint(this, 30, 50, 150); 
  } 
        
        pathView.postInvalidate();
    }

    public void SendRequest(String str_year, String str_month)
    {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("cid", String.valueOf(userShare.GetUserID()));
        params.put("mobile", userShare.GetPhone());
        // The month is not zero-padded and the day is always 00, so month 3 gives a value ending
        // in "-3-00".
        params.put("testDate", str_year + "-" + str_month + "-00");
        httpRequest.get(Urls.GET_SPORT_TREND, params, callBack, 0);
    }

    @Override
    protected void doClickAction(int viewId)
    {
        super.doClickAction(viewId);
        switch (viewId)
        {
        case R.id.sport_trend_left_bt:
        {
            // Stepping back from January wraps to December of the previous year; the right button
            // mirrors this at December.
            if (month == 1)
            {
                month = 12;
                year--;
            }
            else
            {
                month--;
            }
            // Clearing first keeps the old month's points off the chart while the new request is
            // pending or if it fails.
            ClearPathView();
            tv_time.setText(year + "年" + month + "月");
            SendRequest(String.valueOf(year), String.valueOf(month));
            break;
        }

        case R.id.sport_trend_right_bt:
        {
            if (month == 12)
            {
                month = 1;
                year++;
            }
            else
            {
                month++;
            }
            ClearPathView();
            tv_time.setText(year + "年" + month + "月");
            SendRequest(String.valueOf(year), String.valueOf(month));
            break;
        }

        case R.id.title_iv_left:
        {
            // Inside a tab group the parent handles back navigation; started on its own, the
            // activity just finishes.
            if (parentActivity == null) finish(); else parentActivity.goBack();
            break;
        }

        }
    }

    public void InitPathView()
    {
        // c is set once in initVariable and never moved, so the day and the calendar passed here
        // stay those of launch time even after the month changes.
        pathView.SetMonthDays(year, month, c.get(Calendar.DAY_OF_MONTH));
        pathView.SetYMax(c, 30, year, month);
        if (insert_flag == 1)
        {
            pathView.setXCount(15, 0, 10);
        }
        else if (insert_flag == 2)
        {
            pathView.setXCount(1500, 0, 10);
        }
        else if (insert_flag == 3)
        {
            pathView.setXCount(10, 0, 10);
        }

        // Points are rebuilt from list on every call, so an empty list draws an empty chart.
        dataOne.clear();
        Log.e(TAG, list.size() + "");

        for (SportUploadBean b : list)
        {
            DynamicTrendPointBean bean = new DynamicTrendPointBean();
            float ff = 0;
            if (insert_flag == 1)
            {
                // Divided by 1000 to match the (km) unit; for example, 1234 becomes 1.234.
                ff = b.getDistance().floatValue() / 1000.0F;
            }
            else if (insert_flag == 2)
            {
                ff = b.getCalorie().floatValue();
            }
            else if (insert_flag == 3)
            {
                ff = b.getDeepSleep().floatValue();
            }
            // Rounded half-up to one decimal place through BigDecimal, so 1.234 is stored as 1.2.
            BigDecimal bd = new BigDecimal(ff);
            Log.e(TAG, bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "--->ff");
            bean.setData(bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
            bean.setDate(b.getTestDate());
            dataOne.add(bean);
        }
        Log.e(TAG, dataOne.size() + "");
        pathView.setType(0);
        pathView.SetShowDate(dataOne, null);
        pathView.postInvalidate();
    }

    @Override
    protected void handleResult(int requestCode, HttpResult result)
    {
        super.handleResult(requestCode, result);
        dismissLoading();
        // A null result shows a retry toast; the loading dialog has already been dismissed before
        // this check in every case.
        if (result == null)
        {
            showToast("请求失败，请重试！");
        }
        else
        {
            String baseJson = result.baseJson;
            BaseBean baseBean = LogicBase.getInstance().parseData(baseJson);
            // Only code 1 replaces list and redraws; any other code is logged, and the chart keeps
            // whatever ClearPathView left.
            if (baseBean.getCode() == 1)
            {
                Log.e(TAG, baseBean.getData() + "");
                list = LogicHealthControl.parseSportTrend(baseBean.getData());
                Log.e(TAG, list.size() + "");
                InitPathView();
            }
            else
            {
                Log.e(TAG, baseBean.getMsg() + "");
            }
        }

    }

    @Override
    public void handleNetErr(int requestCode, int errorCode)
    {
        super.handleNetErr(requestCode, errorCode);
        // Any code other than 2 gets the general connection-error toast.
        if (errorCode == 2)
        {// 本地无网络
            showToast("请连接网络！");
        }
        else
        {
            showToast("网络连接错误！");
        }
    }

    public void ClearPathView()
    {
        // Both lists are emptied so that a later InitPathView cannot redraw the previous month's
        // records.
        dataOne.clear();
        list.clear();
        pathView.SetShowDate(dataOne, null);
        pathView.postInvalidate();
    }

}
