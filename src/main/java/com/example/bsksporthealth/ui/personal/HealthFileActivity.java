/*
 * Shows and edits the user's health record as a long form. On creation it fetches the stored
 * record from the server with request code 0, turns the JSON into a HealthFileBean, and copies
 * each value into radio buttons, checkboxes and text fields through the Set* helpers. Choice
 * fields such as gender, smoke, drink, sleep_flag, sportTime, isHasMedical and isHasFamily are
 * kept in member fields, which both the loader and the check listeners update; saving reads those
 * fields plus the widgets back into the same bean, GetSportType and SetHistory encoding the
 * multi-choice parts, and posts it as JSON with request code 1. The launching intent's
 * insert_health_file_flag decides whether saving first checks gender, birth date, height and
 * weight, and with flag 1 a successful save moves on to SystemAssessmentActivity, whose result
 * code 10 also closes this screen.
 */
package com.example.bsksporthealth.ui.personal;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.bean.BaseBean;
import com.example.bsksporthealth.bean.personal.HealthFileBean;
import com.example.bsksporthealth.common.UserSharedData;
import com.example.bsksporthealth.common.Urls;
import com.example.bsksporthealth.logic.LogicBase;
import com.example.bsksporthealth.logic.LogicHealthControl;
import com.example.bsksporthealth.ui.todaysport4_3.SportActivity4_3;
import com.example.bsksporthealth.utils.AnimUtil;
import com.jky.struct2.http.core.AjaxParams;
import com.jky.struct2.http.entityhandle.HttpResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as both kinds of check listener. The RadioGroup callback turns yes/no and
 * single choices into codes and shows or hides detail blocks. The CompoundButton callback keeps
 * the three sleep boxes mutually exclusive and swaps each "other" placeholder label for its edit
 * field.
 */
public class HealthFileActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        android.widget.RadioGroup.OnCheckedChangeListener {

    /**
     * Log tag; every log call here writes at error level with this tag.
     */
    private String TAG = HealthFileActivity.class.getSimpleName();
    private RadioButton rb_sex_male, rb_sex_female;
    private RadioButton rb_smoke_yes, rb_smoke_no;
    private RadioButton rb_drink_yes, rb_drink_no;
    private RadioButton rb_history_yes, rb_history_no;
    /**
     * The three sport-time buttons sit inside rg_sport_time and map to sportTime codes 1, 2 and 3,
     * even though their ids use a checkbox-style prefix.
     */
    private RadioButton rb_sport_time1, rb_sport_time2, rb_sport_time3;
    private RadioButton rb_history_family_yes, rb_history_family_no;
    // 性别，吸烟，饮酒，运动时间，是否有病史，是否有家族病史
    private RadioGroup rg_sex, rg_smoke, rg_drink, rg_sport_time, rg_disease_history, rg_family_history;
    // 姓名，吸烟年限，饮酒年限，每周运动次数，近期身体状况体检，其他病史说明，家族病史其他
    private EditText et_username, et_smoke_age, et_drink_age, et_sport_times, et_sport_other, et_near_height, et_near_weight,
            et_near_waistline, et_near_hips, et_near_gaoya, et_near_diya, et_near_sugar, et_history_other,
            et_history_fa_other, et_history_mo_other,et_address;
    // 出生日期
    private TextView tv_birthday, tv_sport_other, tv_history_other, tv_history_fa_other, tv_history_mo_other;

    /**
     * Sport-type boxes for codes 1 to 5 in that order. GetSportType encodes them into sportType
     * and SetSportTypeCheckBox decodes them. Only the code 5 box has a listener, because it
     * reveals a free-text field.
     */
    private CheckBox cb_sport_run, cb_sport_swim, cb_sport_ball, cb_sport_taiji, cb_sport_other;
    // 睡眠,个人病史， 家族病史
    private CheckBox cb_sleeping_ample, cb_sleeping_shortage, cb_sleeping_insomnia, cb_history_gxy, cb_history_gxb,
            cb_history_nzf, cb_history_tnb1, cb_history_tnb2, cb_history_exzl, cb_history_gzxz, cb_history_mz,
            cb_history_xc, cb_history_fqz, cb_history_fjh, cb_history_other, cb_history_fa_gxy, cb_history_fa_gxb,
            cb_history_fa_nxgb, cb_history_fa_tnb, cb_history_fa_jhb, cb_history_fa_exzl, cb_history_fa_gy,
            cb_history_fa_jsb, cb_history_fa_other, cb_history_mo_gxy, cb_history_mo_gxb, cb_history_mo_nxgb,
            cb_history_mo_tnb, cb_history_mo_jhb, cb_history_mo_exzl, cb_history_mo_gy, cb_history_mo_jsb,
            cb_history_mo_other;

    /**
     * Save button; its click reaches doClickAction, which fills the bean, validates according to
     * insert_health_file_flag, then calls SaveRequest.
     */
    private Button bt_save;
    // 选择出生日期的dialog
    private Dialog datadialog;
    /**
     * Created in initVariable with the GMT+8 time zone to compute today's date. The birthday click
     * replaces it with a default-zone instance, used only for the picker's fallback start date.
     */
    private Calendar c = null;
    /**
     * curyear, curmonth and curday hold today's date as fixed in initVariable. The month is
     * 1-based, so Calendar month index 2 is stored as 3. The birthday picker rejects dates after
     * this day.
     */
    private int curyear;
    private int curmonth;
    private int curday;

    // 为0时直接保存； 为1时保存前校验设定运动计划所需信息； 为2时保存前校验体质评估所需信息
    private int insert_health_file_flag;

    // 日期选择框的初始日期
    private String birthday;

    /**
     * Detail blocks shown only when the matching question is answered "yes": years smoked, years
     * drinking, personal disease list, and family disease list.
     */
    private LinearLayout ll_smoke, ll_drink,ll_disease_hsitory,ll_family_history;

    /**
     * The single record object shared by loading and saving. initVariable starts it empty, a
     * successful load replaces it with the parsed server record, and a save overwrites its fields
     * from the form before SaveRequest serializes the whole object.
     */
    private HealthFileBean bean;

    /**
     * Supplies the phone number and user id sent as "mobile" and "cid" with both the load and the
     * save request.
     */
    private UserSharedData userShare;

    /**
     * Free text for a family "other" disease. A single value backs both the father's and the
     * mother's "other" field. On save, if both are checked, the mother's text is assigned last and
     * is the one stored.
     */
    private String familyOther;
    private String name;
    /**
     * Null until loaded or chosen; 0 means male and 1 means female, as set by the radio listener
     * and read by SetSex.
     */
    private Integer gender;// 0,1
    /**
     * 0 means not answered, 1 means smokes and 2 means does not smoke. drink below uses the same
     * codes.
     */
    private int smoke;// 0,1,2
    /**
     * Years smoked, set on save only when smoke is 1 and the field is not blank; otherwise null.
     */
    private Integer sage;// Integer
    private int drink;// 0,1,2
    private Integer dage;// Integer
    /**
     * Sleep code from the server: 0 for none chosen, 1 ample, 2 shortage, 3 insomnia. Saving sends
     * sleep_flag instead of this field.
     */
    private int sleeping;// 0,1,2 3
    /**
     * Weekly exercise count; null when the text field is blank.
     */
    private Integer sportCount;// 锻炼次数
    /**
     * 1 to 3 from the radio group. SetSportTime turns a null loaded value into 0.
     */
    private Integer sportTime;// 0,1,2,3锻炼时间
    /**
     * Comma-separated single-digit sport codes, for example "1,3,5" for running, ball games and
     * other. An empty string means none.
     */
    private String sportType;
    /**
     * Family-history answer kept as the String "1" (yes) or "2" (no), unlike the Integer used for
     * isHasMedical.
     */
    private String isHasFamily;
    /**
     * Personal-history answer: 1 means yes, 2 means no, null means not answered.
     */
    private Integer isHasMedical;
    /**
     * Free-text description for sport code 5, loaded from the bean when that code is present.
     */
    private String sportSupply;

    // 当前选中的睡眠状态
    private int sleep_flag;

    /**
     * Today's date parsed inside the picker callback, compared against the picked date.
     */
    private Date currentTime;
    /**
     * The date picked in the birthday dialog, parsed from its year, month and day.
     */
    private Date data_show_manually_dt;

    /**
     * Order matters: views must be looked up before SendRequest, because its response handler
     * writes into them. SendRequest also reads userShare, so initVariable must already have run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewRes(R.layout.activity_health_file_layout);
        setViews();
        SendRequest();
    }

    /**
     * A missing intent extra gives flag 0, which saves without validation. A fresh empty bean lets
     * the save path work even if loading fails. The Calendar is forced to GMT+8 before today's
     * year, month and day are read.
     */
    @Override
    protected void initVariable() {
        insert_health_file_flag = getIntent().getIntExtra("insert_health_file_flag", 0);
        userShare = new UserSharedData(getApplicationContext());
        bean = new HealthFileBean();
        c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        curyear = c.get(Calendar.YEAR);
        curmonth = c.get(Calendar.MONTH) + 1;
        curday = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The left icon closes the screen. The right icon is made visible and registered, but
     * doClickAction does nothing for it. Title clicks arrive at doClickAction through this
     * listener.
     */
    @Override
    protected void setTitleViews() {
        titleIvLeft.setOnClickListener(this);
        titleIvRight.setVisibility(View.VISIBLE);
        titleIvRight.setOnClickListener(this);
        titleText.setText("健康档案");
    }

    /**
     * Looks up every form widget. Listeners go only on the birthday text, the six radio groups,
     * the three sleep boxes, the four "other" boxes and the save button. All other widgets are
     * read only when saving.
     */
    @Override
    protected void setViews() {
        et_username = (EditText) findViewById(R.id.health_file_name_et);
        et_address = (EditText) findViewById(R.id.health_file_edt_address);
        et_smoke_age = (EditText) findViewById(R.id.health_file_edt_smoke_age);
        et_drink_age = (EditText) findViewById(R.id.health_file_edt_drink_age);
        et_sport_times = (EditText) findViewById(R.id.health_file_edt_sport_times);
        et_sport_other = (EditText) findViewById(R.id.health_file_et_sport_other);
        et_near_height = (EditText) findViewById(R.id.health_file_near_height_tv);
        et_near_weight = (EditText) findViewById(R.id.health_file_near_weight_tv);
        et_near_waistline = (EditText) findViewById(R.id.health_file_near_waistline_tv);
        et_near_hips = (EditText) findViewById(R.id.health_file_near_hips_tv);
        et_near_gaoya = (EditText) findViewById(R.id.health_file_near_gaoya_tv);
        et_near_diya = (EditText) findViewById(R.id.health_file_near_diya_tv);
        et_near_sugar = (EditText) findViewById(R.id.health_file_near_sugar_tv);
        et_history_other = (EditText) findViewById(R.id.health_file_et_history_other);
        et_history_fa_other = (EditText) findViewById(R.id.health_file_et_fa_other);
        et_history_mo_other = (EditText) findViewById(R.id.health_file_et_mo_other);

        // Birth date is a tappable TextView, not an edit field; tapping opens a DatePickerDialog
        // in doClickAction, and the chosen date is written back here as yyyy-MM-dd.
        tv_birthday = (TextView) findViewById(R.id.health_file_tv_birth_date);
        tv_birthday.setOnClickListener(this);
        tv_sport_other = (TextView) findViewById(R.id.health_file_tv_sport_other);
        tv_history_other = (TextView) findViewById(R.id.health_file_tv_history_other);
        tv_history_fa_other = (TextView) findViewById(R.id.health_file_tv_history_fa_other);
        tv_history_mo_other = (TextView) findViewById(R.id.health_file_tv_history_mo_other);

        rg_sex = (RadioGroup) findViewById(R.id.health_file_rg_sex);
        rg_sex.setOnCheckedChangeListener(this);
        rg_smoke = (RadioGroup) findViewById(R.id.health_file_rg_smoke);
        rg_smoke.setOnCheckedChangeListener(this);
        rg_drink = (RadioGroup) findViewById(R.id.health_file_rg_drink);
        rg_drink.setOnCheckedChangeListener(this);
        rg_sport_time = (RadioGroup) findViewById(R.id.health_file_rg_sport_time);
        rg_sport_time.setOnCheckedChangeListener(this);
        rg_disease_history = (RadioGroup) findViewById(R.id.health_file_rg_history);
        rg_disease_history.setOnCheckedChangeListener(this);
        rg_family_history = (RadioGroup) findViewById(R.id.health_file_rg_family);
        rg_family_history.setOnCheckedChangeListener(this);

        rb_history_yes = (RadioButton) findViewById(R.id.health_file_rg_history_yes);
        rb_history_no = (RadioButton) findViewById(R.id.health_file_rg_history_no);
        rb_history_family_yes = (RadioButton) findViewById(R.id.health_file_rg_family_yes);
        rb_history_family_no = (RadioButton) findViewById(R.id.health_file_rg_family_no);

        rb_sex_male = (RadioButton) findViewById(R.id.health_file_rb_male);
        rb_sex_female = (RadioButton) findViewById(R.id.health_file_rb_female);
        rb_smoke_yes = (RadioButton) findViewById(R.id.health_file_rb_smoke_yes);
        rb_smoke_no = (RadioButton) findViewById(R.id.health_file_rb_smoke_no);
        rb_drink_yes = (RadioButton) findViewById(R.id.health_file_rb_drink_yes);
        rb_drink_no = (RadioButton) findViewById(R.id.health_file_rb_drink_no);
        rb_sport_time1 = (RadioButton) findViewById(R.id.health_file_cb_sport_time1);
        rb_sport_time2 = (RadioButton) findViewById(R.id.health_file_cb_sport_time2);
        rb_sport_time3 = (RadioButton) findViewById(R.id.health_file_cb_sport_time3);

        // 睡眠
        cb_sleeping_ample = (CheckBox) findViewById(R.id.health_file_cb_sleep_ample);
        // Sleep boxes are plain checkboxes. Their listener, not a RadioGroup, keeps at most one of
        // them checked.
        cb_sleeping_ample.setOnCheckedChangeListener(this);
        cb_sleeping_shortage = (CheckBox) findViewById(R.id.health_file_cb_sleep_shortage);
        cb_sleeping_shortage.setOnCheckedChangeListener(this);
        cb_sleeping_insomnia = (CheckBox) findViewById(R.id.health_file_cb_sleep_insomnia);
        cb_sleeping_insomnia.setOnCheckedChangeListener(this);

        // 锻炼类型checkbox
        cb_sport_run = (CheckBox) findViewById(R.id.health_file_cb_sport_run);
        cb_sport_swim = (CheckBox) findViewById(R.id.health_file_cb_sport_swim);
        cb_sport_ball = (CheckBox) findViewById(R.id.health_file_cb_sport_ball);
        cb_sport_taiji = (CheckBox) findViewById(R.id.health_file_cb_sport_taiji);
        cb_sport_other = (CheckBox) findViewById(R.id.health_file_cb_sport_other);
        // Toggling this box swaps the "other sport" placeholder label with its edit field.
        cb_sport_other.setOnCheckedChangeListener(this);

        // 个人病史
        cb_history_gxy = (CheckBox) findViewById(R.id.health_file_cb_gxy); // 高血压
        cb_history_gxb = (CheckBox) findViewById(R.id.health_file_cb_gxb); // 冠心病
        cb_history_nzf = (CheckBox) findViewById(R.id.health_file_cb_nzf); // 脑中风
        cb_history_tnb1 = (CheckBox) findViewById(R.id.health_file_cb_tnb1); // 1型糖尿病
        cb_history_tnb2 = (CheckBox) findViewById(R.id.health_file_cb_tnb2); // 2型糖尿病
        cb_history_exzl = (CheckBox) findViewById(R.id.health_file_cb_exzl); // 恶性肿瘤
        cb_history_gzxz = (CheckBox) findViewById(R.id.health_file_cb_gxz); // 高血脂
        cb_history_mz = (CheckBox) findViewById(R.id.health_file_cb_mz); // 慢支
        cb_history_xc = (CheckBox) findViewById(R.id.health_file_cb_xc); // 哮喘
        cb_history_fqz = (CheckBox) findViewById(R.id.health_file_cb_fqz); // 肺气肿
        cb_history_fjh = (CheckBox) findViewById(R.id.health_file_cb_fjh); // 肺结核
        cb_history_other = (CheckBox) findViewById(R.id.health_file_cb_history_other); // 其他
        // Personal "other" disease box; its listener swaps the placeholder label with the edit
        // field, just as the father's and mother's "other" boxes below do.
        cb_history_other.setOnCheckedChangeListener(this);

        // 家族病史（父亲）
        cb_history_fa_gxy = (CheckBox) findViewById(R.id.health_file_cb_fa_gxy); // 高血压
        cb_history_fa_gxb = (CheckBox) findViewById(R.id.health_file_cb_fa_gxb); // 冠心病
        cb_history_fa_nxgb = (CheckBox) findViewById(R.id.health_file_cb_fa_nxgb); // 脑血管病
        cb_history_fa_tnb = (CheckBox) findViewById(R.id.health_file_cb_fa_tnb); // 糖尿病
        cb_history_fa_jhb = (CheckBox) findViewById(R.id.health_file_cb_fa_jhb); // 结核病
        cb_history_fa_exzl = (CheckBox) findViewById(R.id.health_file_cb_fa_exzl); // 恶性肿瘤
        cb_history_fa_gy = (CheckBox) findViewById(R.id.health_file_cb_fa_gy); // 肝炎
        cb_history_fa_jsb = (CheckBox) findViewById(R.id.health_file_cb_fa_jsb); // 精神病
        cb_history_fa_other = (CheckBox) findViewById(R.id.health_file_cb_fa_other); // 其他
        cb_history_fa_other.setOnCheckedChangeListener(this);

        // 家族病史（母亲）
        cb_history_mo_gxy = (CheckBox) findViewById(R.id.health_file_cb_mo_gxy); // 高血压
        cb_history_mo_gxb = (CheckBox) findViewById(R.id.health_file_cb_mo_gxb); // 冠心病
        cb_history_mo_nxgb = (CheckBox) findViewById(R.id.health_file_cb_mo_nxgb); // 脑血管病
        cb_history_mo_tnb = (CheckBox) findViewById(R.id.health_file_cb_mo_tnb); // 糖尿病
        cb_history_mo_jhb = (CheckBox) findViewById(R.id.health_file_cb_mo_jhb); // 结核病
        cb_history_mo_exzl = (CheckBox) findViewById(R.id.health_file_cb_mo_exzl); // 恶性肿瘤
        cb_history_mo_gy = (CheckBox) findViewById(R.id.health_file_cb_mo_gy); // 肝炎
        cb_history_mo_jsb = (CheckBox) findViewById(R.id.health_file_cb_mo_jsb); // 精神病
        cb_history_mo_other = (CheckBox) findViewById(R.id.health_file_cb_mo_other); // 其他
        cb_history_mo_other.setOnCheckedChangeListener(this);

        ll_smoke = (LinearLayout) findViewById(R.id.health_file_smoke_age_ll);
        ll_drink = (LinearLayout) findViewById(R.id.health_file_drink_age_ll);
        ll_disease_hsitory = (LinearLayout) findViewById(R.id.health_file_disease_history_select_ll);
        ll_family_history = (LinearLayout) findViewById(R.id.health_file_disease_family_history_ll);

        bt_save = (Button) findViewById(R.id.health_file_bottom_btn);
        bt_save.setOnClickListener(this);
    }

    // 性别，吸烟，饮酒，运动时间，是否有病史，是否有家族病史的选择
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
        case R.id.health_file_rg_sex: // 对于性别
            if (checkedId == R.id.health_file_rb_male) {
                if (rb_sex_male.isChecked()) {
                    gender = 0;
                }
            } else if (checkedId == R.id.health_file_rb_female) {
                if (rb_sex_female.isChecked()) {
                    gender = 1;
                }
            }
            break;
        // Smoking yes stores 1 and shows the years field; no stores 2 and hides it, so years typed
        // earlier are ignored on save.
        case R.id.health_file_rg_smoke: // 对于吸烟
            if (checkedId == R.id.health_file_rb_smoke_yes) {
                if (rb_smoke_yes.isChecked()) {
                    smoke = 1;
                    ll_smoke.setVisibility(View.VISIBLE);
                }
            } else if (checkedId == R.id.health_file_rb_smoke_no) {
                if (rb_smoke_no.isChecked()) {
                    smoke = 2;
                    ll_smoke.setVisibility(View.GONE);
                }
            }
            break;
        case R.id.health_file_rg_drink: // 对于饮酒
            if (checkedId == R.id.health_file_rb_drink_yes) { // 饮酒
                if (rb_drink_yes.isChecked()) {
                    drink = 1;
                    ll_drink.setVisibility(View.VISIBLE);
                }
            } else if (checkedId == R.id.health_file_rb_drink_no) { // 不饮酒
                if (rb_drink_no.isChecked()) {
                    drink = 2;
                    ll_drink.setVisibility(View.GONE);
                }
            }
            break;
        // Maps the three sport-time buttons to codes 1 to 3. No button maps to 0; that value comes
        // only from SetSportTime.
        case R.id.health_file_rg_sport_time:
            if (checkedId == R.id.health_file_cb_sport_time1) {
                if (rb_sport_time1.isChecked()) {
                    sportTime = 1;
                }
            } else if (checkedId == R.id.health_file_cb_sport_time2) {
                if (rb_sport_time2.isChecked()) {
                    sportTime = 2;
                }
            } else if (checkedId == R.id.health_file_cb_sport_time3) {
                if (rb_sport_time3.isChecked()) {
                    sportTime = 3;
                }
            }
            break;
        case R.id.health_file_rg_history: // 有无病史
            if (checkedId == R.id.health_file_rg_history_yes) { // 有
                if (rb_history_yes.isChecked()) {
                    isHasMedical = 1;
                    ll_disease_hsitory.setVisibility(View.VISIBLE);
                }
            } else if (checkedId == R.id.health_file_rg_history_no) { // 没有
                if (rb_history_no.isChecked()) {
                    isHasMedical = 2;
                    ll_disease_hsitory.setVisibility(View.GONE);
                }
            }
            break;
        // Family history is stored as a String code, so later code compares it with "" and parses
        // it with Integer.valueOf.
        case R.id.health_file_rg_family: // 有无家族病史
            if (checkedId == R.id.health_file_rg_family_yes) { // 有
                if (rb_history_family_yes.isChecked()) {
                    isHasFamily = "1";
                    ll_family_history.setVisibility(View.VISIBLE);
                }
            } else if (checkedId == R.id.health_file_rg_family_no) { // 没有
                if (rb_history_family_no.isChecked()) {
                    isHasFamily = "2";
                    ll_family_history.setVisibility(View.GONE);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 获取填写的体检档案
     */
    public void SendRequest() {
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("mobile", userShare.GetPhone());
        params.put("cid", userShare.GetUserID() + "");
        httpRequest.get(Urls.HEALTH_FILE, params, callBack, 0);
    }

    /**
     * 保存或者修改体检信息
     */
    public void SaveRequest() {
        showLoading();
        try {
            AjaxParams params = new AjaxParams();
            params.put("mobile", userShare.GetPhone());
            params.put("cid", userShare.GetUserID() + "");
            ObjectMapper mapper = new ObjectMapper();
            String data = mapper.writeValueAsString(bean);

            Log.e(TAG, data + "---");
            params.put("data", data);
            httpRequest.post(Urls.HEALTH_FILE_SAVE, params, callBack, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleResult(int requestCode, HttpResult result) {
        super.handleResult(requestCode, result);
        if (result == null) {
            showToast("请求失败，请重试！");
            return;
        }
        String baseJson = result.baseJson;
        BaseBean baseBean = LogicBase.getInstance().parseData(baseJson);
        if (requestCode == 0) { // 请求对应数据
            if (baseBean.getCode() == 1) { // 依次显示在界面上
                Log.e(TAG,baseBean.getData()+"");
                try {
                    // 校验返回的数据是JSON对象
                    new JSONObject(baseBean.getData());
                    bean = LogicHealthControl.parseHealthFile(baseBean.getData());
                    Log.e(TAG, bean.getBirthday() + "");
                    et_username.setText(bean.getName());
                    // Each choice field is copied from the bean just before its Set* helper runs,
                    // because those helpers read the member fields, not the bean.
                    gender = bean.getGender();
                    Log.e(TAG, "gender-->"+gender);
                    SetSex();
                    tv_birthday.setText(bean.getBirthday());
                    et_address.setText(bean.getUsualAddress());
                    smoke = bean.getSmoke();
                    SetSmoke();
                    drink = bean.getDrink();
                    SetDrink();
                    // sleep_flag must equal the loaded code before SetSleeping checks the boxes.
                    // The sleep listener then treats the loaded choice as the current one, and a
                    // later tap is judged against it.
                    sleeping = bean.getSleeping();// 0 1 2 3
                    sleep_flag = sleeping;
                    SetSleeping();
                    sportCount = bean.getSportCount();
                    // A null count leaves the field empty; otherwise the number is shown as text,
                    // so 3 becomes "3".
                    if (null == sportCount || "".equals(sportCount)) {
                        et_sport_times.setText("");
                    } else {
                        et_sport_times.setText(sportCount + "");
                    }

                    sportTime = bean.getSportTime();
                    SetSportTime();
                    sportType = bean.getSportType();
                    SetSportType();
                    isHasMedical = bean.getIsHasMedical();
                    SetIsHasMedical();
                    // familyOther is set before SetFamily, which copies it into the father's and
                    // mother's "other" fields when their codes are "1".
                    isHasFamily = bean.getIsHasFamily();
                    familyOther = bean.getFamilyOther();
                    SetFamily();
                    // Measurements are kept as strings and written straight into the edit fields;
                    // saving reads them back the same way.
                    et_near_height.setText(bean.getHeight());
                    et_near_weight.setText(bean.getWeight());
                    et_near_waistline.setText(bean.getWaist());
                    et_near_hips.setText(bean.getBreech());
                    et_near_gaoya.setText(bean.getSbp());
                    et_near_diya.setText(bean.getDbp());
                    et_near_sugar.setText(bean.getGlu());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }else if (requestCode == 1) { // 保存结果
            Log.e(TAG, baseBean.getMsg() + "");
            showToast(baseBean.getMsg() + "");
            if(insert_health_file_flag == 1){
                if (baseBean.getCode() == 1) { // 保存成功后进入体质评估设定运动计划
                    // Hands the just-saved bean to SportActivity4_3 through a static setter, then
                    // opens the assessment screen. Request code 10 pairs with onActivityResult
                    // below, which reacts to result code 10.
                    SportActivity4_3.SetHealthFileBean(bean);
                    Intent intent = new Intent(this, SystemAssessmentActivity.class);
                    intent.putExtra("insert_SystemAssessment_flag", 0);
                    startActivityForResult(intent, 10);
                    AnimUtil.pushLeftInAndOut(this);
                }
            }
            else{
                
            }
        }
    }

    @Override
    public void handleNetErr(int requestCode, int errCode) {
        super.handleNetErr(requestCode, errCode);
        if (errCode == 2)
            showToast("请连接网络！");
        else
            showToast("网络连接错误！");
    }

    /**
     * Null clears both buttons. 0 checks male and 1 checks female; any other value leaves the
     * buttons unchanged. Checking a button fires the group listener, which writes the same gender
     * back.
     */
    public void SetSex() {
        if (null == gender || "".equals(gender)) {
            rb_sex_male.setChecked(false);
            rb_sex_female.setChecked(false);
        } else {
            if (gender == 0) {
                rb_sex_male.setChecked(true);
            } else if (gender == 1) {
                rb_sex_female.setChecked(true);
            }
        }
    }

    /**
     * 0 clears both buttons and hides the years block. 1 checks yes, shows the block and fills
     * years from the bean, leaving it empty when null. 2 checks no and hides the block.
     */
    public void SetSmoke() {
        if (smoke == 0) {
            rb_smoke_yes.setChecked(false);
            rb_smoke_no.setChecked(false);
            ll_smoke.setVisibility(View.GONE);
        } else if (smoke == 1) {
            rb_smoke_yes.setChecked(true);
            ll_smoke.setVisibility(View.VISIBLE);
            sage = bean.getSage();
            if (null == sage || "".equals(sage)) {
                et_smoke_age.setText("");
            } else {
                et_smoke_age.setText(sage + "");
            }
        } else if (smoke == 2) {
            rb_smoke_no.setChecked(true);
            ll_smoke.setVisibility(View.GONE);
        }
    }

    /**
     * Same scheme as SetSmoke, using drink and the bean's drinking years for the detail field.
     */
    public void SetDrink() {
        if (drink == 0) {
            rb_drink_yes.setChecked(false);
            rb_drink_no.setChecked(false);
            ll_drink.setVisibility(View.GONE);
        } else if (drink == 1) {
            rb_drink_yes.setChecked(true);
            ll_drink.setVisibility(View.VISIBLE);
            dage = bean.getDage();
            if (null == dage || "".equals(dage)) {
                et_drink_age.setText("");
            } else {
                et_drink_age.setText(dage + "");
            }
        } else if (drink == 2) {
            rb_drink_no.setChecked(true);
            ll_drink.setVisibility(View.GONE);
        }
    }

    /**
     * Each branch sets all three boxes, so at most one stays checked. A code outside 0 to 3
     * changes nothing. Each setChecked goes through the sleep listener, which accepts it because
     * sleep_flag already matches.
     */
    public void SetSleeping() {
        if (sleeping == 0) {
            cb_sleeping_ample.setChecked(false);
            cb_sleeping_shortage.setChecked(false);
            cb_sleeping_insomnia.setChecked(false);
        } else if (sleeping == 1) {
            cb_sleeping_ample.setChecked(true);
            cb_sleeping_shortage.setChecked(false);
            cb_sleeping_insomnia.setChecked(false);
        } else if (sleeping == 2) {
            cb_sleeping_ample.setChecked(false);
            cb_sleeping_shortage.setChecked(true);
            cb_sleeping_insomnia.setChecked(false);
        } else if (sleeping == 3) {
            cb_sleeping_ample.setChecked(false);
            cb_sleeping_shortage.setChecked(false);
            cb_sleeping_insomnia.setChecked(true);
        }
    }

    /**
     * A null sport time becomes 0 and clears all three buttons. A save without a new choice then
     * stores 0 instead of null.
     */
    public void SetSportTime() {
        if (null == sportTime || "".equals(sportTime)) {
            sportTime = 0;
            rb_sport_time1.setChecked(false);
            rb_sport_time2.setChecked(false);
            rb_sport_time3.setChecked(false);
        } else {
            if (sportTime == 0) {
                rb_sport_time1.setChecked(false);
                rb_sport_time2.setChecked(false);
                rb_sport_time3.setChecked(false);
            } else if (sportTime == 1) {
                rb_sport_time1.setChecked(true);
            } else if (sportTime == 2) {
                rb_sport_time2.setChecked(true);
            } else if (sportTime == 3) {
                rb_sport_time3.setChecked(true);
            }
        }

    }

    /**
     * Decodes the comma list by fixed positions, which assumes single-digit codes with one
     * separator. For "2,4", length 3 gives substring(0,1) = "2" and substring(2,3) = "4", checking
     * swim and tai chi. Only lengths 1, 3, 5, 7 and 9 are decoded. Empty or null clears all five
     * boxes and shows the placeholder label.
     */
    public void SetSportType() {
        if (null == sportType || "".equals(sportType)) {
            cb_sport_run.setChecked(false);
            cb_sport_swim.setChecked(false);
            cb_sport_ball.setChecked(false);
            cb_sport_taiji.setChecked(false);
            cb_sport_other.setChecked(false);
            et_sport_other.setVisibility(View.GONE);
            tv_sport_other.setVisibility(View.VISIBLE);
        } else {
            if (sportType.length() == 1) { // 说明只有一个
                SetSportTypeCheckBox(Integer.valueOf(sportType));
            } else if (sportType.length() == 3) {
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(0, 1)));
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(2, 3)));
            } else if (sportType.length() == 5) {
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(0, 1)));
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(2, 3)));
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(4, 5)));
            } else if (sportType.length() == 7) {
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(0, 1)));
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(2, 3)));
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(4, 5)));
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(6, 7)));
            } else if (sportType.length() == 9) {
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(0, 1)));
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(2, 3)));
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(4, 5)));
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(6, 7)));
                SetSportTypeCheckBox(Integer.valueOf(sportType.substring(8, 9)));
            }
        }
    }

    /**
     * Only ever checks a box, never unchecks one, so callers rely on the boxes starting unchecked.
     * Code 5 also shows the edit field filled with the bean's sport supplement text and hides the
     * placeholder. Unknown codes are ignored.
     */
    public void SetSportTypeCheckBox(int type) {
        switch (type) {
        case 1:
            cb_sport_run.setChecked(true);
            break;
        case 2:
            cb_sport_swim.setChecked(true);
            break;
        case 3:
            cb_sport_ball.setChecked(true);
            break;
        case 4:
            cb_sport_taiji.setChecked(true);
            break;
        case 5:
            cb_sport_other.setChecked(true);
            et_sport_other.setVisibility(View.VISIBLE);
            sportSupply = bean.getSportSupply();
            if (null == sportSupply || "".equals(sportSupply)) {
                et_sport_other.setText("");
            } else {
                et_sport_other.setText(sportSupply);
            }
            tv_sport_other.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Null clears both buttons and hides the list. Code 1 checks yes, shows the list and sets the
     * eleven disease boxes plus "other" from the bean's "1"/"2" strings. The "other" edit field is
     * shown only when that code is "1". Code 2 checks no and hides the list.
     */
    public void SetIsHasMedical() {
        if (null == isHasMedical || "".equals(isHasMedical)) {
            ll_disease_hsitory.setVisibility(View.GONE);
            rb_history_yes.setChecked(false);
            rb_history_no.setChecked(false);
        } else {
            if (isHasMedical == 1) {
                rb_history_yes.setChecked(true);
                ll_disease_hsitory.setVisibility(View.VISIBLE);
                SetCheckBox(bean.getHasGxy(), cb_history_gxy);
                SetCheckBox(bean.getHasGxb(), cb_history_gxb);
                SetCheckBox(bean.getHasNzf(), cb_history_nzf);
                SetCheckBox(bean.getHasTnbI(), cb_history_tnb1);
                SetCheckBox(bean.getHasTnbII(), cb_history_tnb2);
                SetCheckBox(bean.getHasExzl(), cb_history_exzl);
                SetCheckBox(bean.getHasGxz(), cb_history_gzxz);
                SetCheckBox(bean.getHasMz(), cb_history_mz);
                SetCheckBox(bean.getHasXc(), cb_history_xc);
                SetCheckBox(bean.getHasFqz(), cb_history_fqz);
                SetCheckBox(bean.getHasFjh(), cb_history_fjh);
                SetCheckBox(bean.getOther(), cb_history_other);
                if (null == bean.getOther() || "".equals(bean.getOther())) {
                    tv_history_other.setVisibility(View.VISIBLE);
                    et_history_other.setVisibility(View.GONE);
                } else {
                    if (Integer.valueOf(bean.getOther()) == 1) {
                        tv_history_other.setVisibility(View.GONE);
                        et_history_other.setVisibility(View.VISIBLE);
                    } else if (Integer.valueOf(bean.getOther()) == 2) {
                        tv_history_other.setVisibility(View.VISIBLE);
                        et_history_other.setVisibility(View.GONE);
                    }
                }
            }
            else if (isHasMedical == 2) {
                rb_history_no.setChecked(true);
                ll_disease_hsitory.setVisibility(View.GONE);
            } 
        }
    }

    /**
     * The String code is parsed with Integer.valueOf after the null and empty check. For "1", nine
     * father boxes and nine mother boxes (eight diseases plus "other" each) are set from the bean.
     * Each "other" edit field is shown only when its own code is "1", and both are filled with the
     * same familyOther text.
     */
    public void SetFamily() {
        if (null == isHasFamily || "".equals(isHasFamily)) {
            rb_history_family_yes.setChecked(false);
            rb_history_family_no.setChecked(false);
            ll_family_history.setVisibility(View.GONE);
        } else {
            if (Integer.valueOf(isHasFamily) == 1) {
                rb_history_family_yes.setChecked(true);
                ll_family_history.setVisibility(View.VISIBLE);
                SetCheckBox(bean.getFaHasGxy(), cb_history_fa_gxy);
                SetCheckBox(bean.getFaHasGxb(), cb_history_fa_gxb);
                SetCheckBox(bean.getFaHasNxg(), cb_history_fa_nxgb);
                SetCheckBox(bean.getFaHasTnb(), cb_history_fa_tnb);
                SetCheckBox(bean.getFaHasJhb(), cb_history_fa_jhb);
                SetCheckBox(bean.getFaHasExzl(), cb_history_fa_exzl);
                SetCheckBox(bean.getFaHasGy(), cb_history_fa_gy);
                SetCheckBox(bean.getFaHasJsb(), cb_history_fa_jsb);
                SetCheckBox(bean.getFaHasOther(), cb_history_fa_other);

                SetCheckBox(bean.getMoHasGxy(), cb_history_mo_gxy);
                SetCheckBox(bean.getMoHasGxb(), cb_history_mo_gxb);
                SetCheckBox(bean.getMoHasNxg(), cb_history_mo_nxgb);
                SetCheckBox(bean.getMoHasTnb(), cb_history_mo_tnb);
                SetCheckBox(bean.getMoHasJhb(), cb_history_mo_jhb);
                SetCheckBox(bean.getMoHasExzl(), cb_history_mo_exzl);
                SetCheckBox(bean.getMoHasGy(), cb_history_mo_gy);
                SetCheckBox(bean.getMoHasJsb(), cb_history_mo_jsb);
                SetCheckBox(bean.getMoHasOther(), cb_history_mo_other);
                if (null == bean.getFaHasOther() || "".equals(bean.getFaHasOther())) {
                    tv_history_fa_other.setVisibility(View.VISIBLE);
                    et_history_fa_other.setVisibility(View.GONE);
                } else {
                    if (Integer.valueOf(bean.getFaHasOther()) == 1) {
                        tv_history_fa_other.setVisibility(View.GONE);
                        et_history_fa_other.setVisibility(View.VISIBLE);
                        et_history_fa_other.setText(familyOther);
                    } else if (Integer.valueOf(bean.getFaHasOther()) == 2) {
                        tv_history_fa_other.setVisibility(View.VISIBLE);
                        et_history_fa_other.setVisibility(View.GONE);
                    }
                }
                if (null == bean.getMoHasOther() || "".equals(bean.getMoHasOther())) {
                    tv_history_mo_other.setVisibility(View.VISIBLE);
                    et_history_mo_other.setVisibility(View.GONE);
                } else {
                    if (Integer.valueOf(bean.getMoHasOther()) == 1) {
                        tv_history_mo_other.setVisibility(View.GONE);
                        et_history_mo_other.setVisibility(View.VISIBLE);
                        et_history_mo_other.setText(familyOther);
                    } else if (Integer.valueOf(bean.getMoHasOther()) == 2) {
                        tv_history_mo_other.setVisibility(View.VISIBLE);
                        et_history_mo_other.setVisibility(View.GONE);
                    }
                }
            } else if (Integer.valueOf(isHasFamily) == 2) {
                rb_history_family_no.setChecked(true);
                ll_family_history.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a stored "1"/"2" string to a checkbox: "1" checks it, while "2", "0", null or ""
     * uncheck it. Any other number leaves the box as it was.
     */
    public void SetCheckBox(String type, CheckBox cb) {
        if (null == type || "".equals(type)) {
            cb.setChecked(false);
        } else {
            if (Integer.valueOf(type) == 1) {
                cb.setChecked(true);
            } else if (Integer.valueOf(type) == 2) {
                cb.setChecked(false);
            } else if (Integer.valueOf(type) == 0) {
                cb.setChecked(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.health_file_cb_sleep_ample:
            if (sleep_flag == 1) {
                if (!isChecked) {
                    cb_sleeping_ample.setChecked(true);
                } else {
                }
            } else {
                if (isChecked) {
                    sleep_flag = 1;
                    cb_sleeping_ample.setChecked(true);
                    cb_sleeping_shortage.setChecked(false);
                    cb_sleeping_insomnia.setChecked(false);
                } else {
                }
            }
            break;
        case R.id.health_file_cb_sleep_shortage:
            if (sleep_flag == 2) {
                if (!isChecked) {
                    cb_sleeping_shortage.setChecked(true);
                } else {
                }
            } else {
                if (isChecked) {
                    sleep_flag = 2;
                    cb_sleeping_ample.setChecked(false);
                    cb_sleeping_shortage.setChecked(true);
                    cb_sleeping_insomnia.setChecked(false);
                } else {
                }
            }
            break;
        case R.id.health_file_cb_sleep_insomnia:
            if (sleep_flag == 3) {
                if (!isChecked) {
                    cb_sleeping_insomnia.setChecked(true);
                } else {
                }
            } else {
                if (isChecked) {
                    sleep_flag = 3;
                    cb_sleeping_ample.setChecked(false);
                    cb_sleeping_shortage.setChecked(false);
                    cb_sleeping_insomnia.setChecked(true);
                } else {
                }
            }
            break;
        // The four "other" boxes each swap a placeholder label with an edit field. Unchecking
        // hides the field but keeps its text.
        case R.id.health_file_cb_sport_other:
            if (isChecked) {
                et_sport_other.setVisibility(View.VISIBLE);
                tv_sport_other.setVisibility(View.GONE);
            } else {
                et_sport_other.setVisibility(View.GONE);
                tv_sport_other.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.health_file_cb_history_other:
            if (isChecked) {
                tv_history_other.setVisibility(View.GONE);
                et_history_other.setVisibility(View.VISIBLE);
            } else {
                tv_history_other.setVisibility(View.VISIBLE);
                et_history_other.setVisibility(View.GONE);
            }
            break;
        case R.id.health_file_cb_fa_other:
            if (isChecked) {
                tv_history_fa_other.setVisibility(View.GONE);
                et_history_fa_other.setVisibility(View.VISIBLE);
            } else {
                tv_history_fa_other.setVisibility(View.VISIBLE);
                et_history_fa_other.setVisibility(View.GONE);
            }
            break;
        case R.id.health_file_cb_mo_other:
            if (isChecked) {
                tv_history_mo_other.setVisibility(View.GONE);
                et_history_mo_other.setVisibility(View.VISIBLE);
            } else {
                tv_history_mo_other.setVisibility(View.VISIBLE);
                et_history_mo_other.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void doClickAction(int viewId) {
        super.doClickAction(viewId);
        if (viewId == R.id.title_iv_left) {
            finish();
            AnimUtil.pushRightInAndOut(this);
        } else if (viewId == R.id.title_iv_right) {
        } else if (viewId == R.id.health_file_tv_birth_date) { // 出生日期选择
            c = Calendar.getInstance();
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Log.e(TAG, bean.getBirthday() + "");
            // The picker's start date comes from the bean's birthday, which holds the loaded value
            // until a save copies the text view into it.
            birthday = bean.getBirthday();
            // When this activity is hosted inside a parent activity, the parent is used as the
            // dialog's context; otherwise the activity itself is.
            datadialog = new DatePickerDialog(getParent()==null?this:getParent(), new DatePickerDialog.OnDateSetListener() { // 日期监听
                @Override
                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                    try {
                        // DatePicker months are 0-based, hence month + 1. Picking 5 January 2000
                        // gives "2000-1-5", which the yyyy-MM-dd format still parses.
                        data_show_manually_dt = format.parse(year + "-" + (month + 1) + "-" + dayOfMonth);
                        currentTime = format.parse(curyear + "-" + curmonth + "-" + curday);

                        // A date after today, meaning the day fixed in initVariable, resets the
                        // text to today and shows a toast. Otherwise the picked date is shown
                        // zero-padded, for example "2000-01-05".
                        if (data_show_manually_dt.getTime() > currentTime.getTime()) {
                            Calendar cal = Calendar.getInstance();
                            // curmonth从1开始，Calendar的月份从0开始
                            cal.set(curyear, curmonth - 1, curday);
                            tv_birthday.setText(format.format((cal.getTime())));
                            showToast("测量日期不能大于当前日期！");
                        } else {
                            Calendar cal = Calendar.getInstance();
                            cal.set(year, month, dayOfMonth);
                            tv_birthday.setText(format.format((cal.getTime())));
                        }
                    
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    
                }
            }, TextUtils.isEmpty(birthday) ? c.get(Calendar.YEAR) : Integer.valueOf(birthday.substring(0, 4)),
                    TextUtils.isEmpty(birthday) ? c.get(Calendar.MONTH) : Integer.valueOf(birthday.substring(5, 7)) - 1,
                    TextUtils.isEmpty(birthday) ? c.get(Calendar.DAY_OF_MONTH) : Integer.valueOf(birthday.substring(8,
                            10)));
            datadialog.show();
        } else if (viewId == R.id.health_file_bottom_btn) { // 保存
            bean.setName(et_username.getText().toString());
            bean.setGender(gender);
            bean.setBirthday(tv_birthday.getText().toString());
            bean.setUsualAddress(et_address.getText().toString());

            bean.setSmoke(smoke);
            // Smoking years are stored only for code 1; they are null for codes 0 and 2, or when
            // the field is blank. Text "10" becomes 10 through Integer.valueOf.
            if (smoke == 0 || smoke == 2) {
                bean.setSage(null);
            } else if (smoke == 1) {
                if (TextUtils.isEmpty(et_smoke_age.getText().toString())) {
                    bean.setSage(null);
                } else {
                    bean.setSage(Integer.valueOf(et_smoke_age.getText().toString()));
                }
            }

            bean.setDrink(drink);
            if (drink == 0 || drink == 2) {
                bean.setDage(null);
            } else if (drink == 1) {
                if (TextUtils.isEmpty(et_drink_age.getText().toString())) {
                    bean.setDage(null);
                } else {
                    bean.setDage(Integer.valueOf(et_drink_age.getText().toString()));
                }
            }

            // Saves sleep_flag, which follows the user's taps, rather than sleeping, which holds
            // only the loaded value.
            bean.setSleeping(sleep_flag);

            if (TextUtils.isEmpty(et_sport_times.getText().toString())) {
                bean.setSportCount(null);
            } else {
                bean.setSportCount(Integer.valueOf(et_sport_times.getText().toString()));
            }

            bean.setSportTime(sportTime);

            // Fills sportType and sportSupply in the bean, then SetHistory fills the personal and
            // family disease flags.
            GetSportType(); // 运动类型中的一些处理

            SetHistory();
            bean.setHeight(et_near_height.getText().toString());
            bean.setWeight(et_near_weight.getText().toString());
            bean.setWaist(et_near_waistline.getText().toString());
            bean.setBreech(et_near_hips.getText().toString());
            bean.setSbp(et_near_gaoya.getText().toString());
            bean.setDbp(et_near_diya.getText().toString());
            bean.setGlu(et_near_sugar.getText().toString());

            // Each validating branch stops at the first missing item and shows its toast, so only
            // one problem is reported per tap. Gender must have been chosen; birth date, height
            // and weight must be non-empty text.
            if (insert_health_file_flag == 0) { // 直接保存，不校验
                SaveRequest();
            } else if(insert_health_file_flag == 1){ // 校验设定运动计划所需信息
                if (null == gender || "".equals(gender)){
                    showToast("为了方便设定运动计划，请选择性别");
                }
                else if (TextUtils.isEmpty(tv_birthday.getText().toString())) {
                    showToast("为了方便设定运动计划，请输入出生年月");
                } else if (TextUtils.isEmpty(et_near_height.getText().toString())) {
                    showToast("为了方便设定运动计划，请输入身高");
                } else if (TextUtils.isEmpty(et_near_weight.getText().toString())) {
                    showToast("为了方便设定运动计划，请输入体重");
                } else {
                    SaveRequest();
                }
            }
            else if(insert_health_file_flag == 2){ // 校验体质评估所需信息
                if (null == gender || "".equals(gender)){
                    showToast("为了方便体质评估，请选择性别");
                }
                else if (TextUtils.isEmpty(tv_birthday.getText().toString())) {
                    showToast("为了方便体质评估，请输入出生年月");
                } else if (TextUtils.isEmpty(et_near_height.getText().toString())) {
                    showToast("为了方便体质评估，请输入身高");
                } else if (TextUtils.isEmpty(et_near_weight.getText().toString())) {
                    showToast("为了方便体质评估，请输入体重");
                } else {
                    SaveRequest();
                }
            }

        }

    }

    /**
     * Builds the comma list in fixed order 1 to 5, adding a comma before every code after the
     * first. With swim and tai chi checked, it yields "2" and then "2,4". With nothing checked it
     * stays "". The supplement text is stored only when "other" is checked; otherwise it is set to
     * null.
     */
    public void GetSportType() {
        sportType = "";
        if (cb_sport_run.isChecked()) {
            sportType = sportType + 1;
        }
        if (cb_sport_swim.isChecked()) {
            if (TextUtils.isEmpty(sportType)) {
                sportType = sportType + 2;
            } else {
                sportType = sportType + ",2";
            }
        }
        if (cb_sport_ball.isChecked()) {
            if (TextUtils.isEmpty(sportType)) {
                sportType = sportType + 3;
            } else {
                sportType = sportType + ",3";
            }
        }
        if (cb_sport_taiji.isChecked()) {
            if (TextUtils.isEmpty(sportType)) {
                sportType = sportType + 4;
            } else {
                sportType = sportType + ",4";
            }
        }
        if (cb_sport_other.isChecked()) {
            if (TextUtils.isEmpty(sportType)) {
                sportType = sportType + 5;
            } else {
                sportType = sportType + ",5";
            }
            bean.setSportSupply(et_sport_other.getText().toString());
        }
        else{
            bean.setSportSupply(null);
        }
        bean.setSportType(sportType);
    }

    /**
     * When the answer is null, 0 or 2, each personal disease flag is saved as "". For 1, each box
     * becomes "1" when checked and "2" when not. The null test comes first so that unboxing in the
     * later comparisons never sees null.
     */
    public void SetHistory() {
        bean.setIsHasMedical(isHasMedical);
        if(isHasMedical == null || isHasMedical == 2 || isHasMedical == 0){
            bean.setHasGxy("");
            bean.setHasGxb("");
            bean.setHasNzf("");
            bean.setHasTnbI("");
            bean.setHasTnbII("");
            bean.setHasExzl("");
            bean.setHasGxz("");
            bean.setHasMz("");
            bean.setHasXc("");
            bean.setHasFqz("");
            bean.setHasFjh("");
            bean.setOther("");
        }
        else if (isHasMedical == 1) {
            if (cb_history_gxy.isChecked()) {
                bean.setHasGxy("1");
            }
            else{
                bean.setHasGxy("2");
            }
            if (cb_history_gxb.isChecked()) {
                bean.setHasGxb("1");
            }
            else{
                bean.setHasGxb("2");
            }
            if (cb_history_nzf.isChecked()) {
                bean.setHasNzf("1");
            }
            else{
                bean.setHasNzf("2");
            }
            if (cb_history_tnb1.isChecked()) {
                bean.setHasTnbI("1");
            }
            else{
                bean.setHasTnbI("2");
            }
            if (cb_history_tnb2.isChecked()) {
                bean.setHasTnbII("1");
            }
            else{
                bean.setHasTnbII("2");
            }
            if (cb_history_exzl.isChecked()) {
                bean.setHasExzl("1");
            }
            else{
                bean.setHasExzl("2");
            }
            if (cb_history_gzxz.isChecked()) {
                bean.setHasGxz("1");
            }
            else{
                bean.setHasGxz("2");
            }
            if (cb_history_mz.isChecked()) {
                bean.setHasMz("1");
            }
            else{
                bean.setHasMz("2");
            }
            if (cb_history_xc.isChecked()) {
                bean.setHasXc("1");
            }
            else{
                bean.setHasXc("2");
            }
            if (cb_history_fqz.isChecked()) {
                bean.setHasFqz("1");
            }
            else{
                bean.setHasFqz("2");
            }
            if (cb_history_fjh.isChecked()) {
                bean.setHasFjh("1");
            }
            else{
                bean.setHasFjh("2");
            }
            if (cb_history_other.isChecked()) {
                bean.setOther("1");
            }
            else{
                bean.setOther("2");
            }
        }

        // The empty-string test runs before Integer.valueOf, so an empty code clears the family
        // flags instead of being parsed. Clearing also resets the family "other" text to "".
        bean.setIsHasFamily(isHasFamily);
        if(isHasFamily == null || "".equals(isHasFamily) || Integer.valueOf(isHasFamily) == 2){
            bean.setFaHasGxy("");
            bean.setFaHasGxb("");
            bean.setFaHasNxg("");
            bean.setFaHasTnb("");
            bean.setFaHasJhb("");
            bean.setFaHasExzl("");
            bean.setFaHasGy("");
            bean.setFaHasJsb("");
            bean.setFaHasOther("");
            bean.setFamilyOther("");

            bean.setMoHasGxy("");
            bean.setMoHasGxb("");
            bean.setMoHasExzl("");
            bean.setMoHasNxg("");
            bean.setMoHasTnb("");
            bean.setMoHasJhb("");
            bean.setMoHasGy("");
            bean.setMoHasJsb("");
            bean.setMoHasOther("");
        }
        else if (Integer.valueOf(isHasFamily) == 1) {
            if (cb_history_fa_gxy.isChecked()) {
                bean.setFaHasGxy("1");
            }
            else{
                bean.setFaHasGxy("2");
            }
            if (cb_history_fa_gxb.isChecked()) {
                bean.setFaHasGxb("1");
            }
            else{
                bean.setFaHasGxb("2");
            }
            if (cb_history_fa_nxgb.isChecked()) {
                bean.setFaHasNxg("1");
            }
            else{
                bean.setFaHasNxg("2");
            }
            if (cb_history_fa_tnb.isChecked()) {
                bean.setFaHasTnb("1");
            }
            else{
                bean.setFaHasTnb("2");
            }
            if (cb_history_fa_jhb.isChecked()) {
                bean.setFaHasJhb("1");
            }
            else{
                bean.setFaHasJhb("2");
            }
            if (cb_history_fa_exzl.isChecked()) {
                bean.setFaHasExzl("1");
            }
            else{
                bean.setFaHasExzl("2");
            }
            if (cb_history_fa_gy.isChecked()) {
                bean.setFaHasGy("1");
            }
            else{
                bean.setFaHasGy("2");
            }
            if (cb_history_fa_jsb.isChecked()) {
                bean.setFaHasJsb("1");
            }
            else{
                bean.setFaHasJsb("2");
            }
            // A checked father's "other" box copies its text into familyOther. If the mother's box
            // is also checked, her text replaces it below.
            if (cb_history_fa_other.isChecked()) {
                bean.setFaHasOther("1");
                familyOther = et_history_fa_other.getText().toString();
            }
            else{
                bean.setFaHasOther("2");
            }

            if (cb_history_mo_gxy.isChecked()) {
                bean.setMoHasGxy("1");
            }
            else{
                bean.setMoHasGxy("2");
            }
            if (cb_history_mo_gxb.isChecked()) {
                bean.setMoHasGxb("1");
            }
            else{
                bean.setMoHasGxb("2");
            }
            if (cb_history_mo_nxgb.isChecked()) {
                bean.setMoHasNxg("1");
            }
            else{
                bean.setMoHasNxg("2");
            }
            if (cb_history_mo_tnb.isChecked()) {
                bean.setMoHasTnb("1");
            }
            else{
                bean.setMoHasTnb("2");
            }
            if (cb_history_mo_jhb.isChecked()) {
                bean.setMoHasJhb("1");
            }
            else{
                bean.setMoHasJhb("2");
            }
            if (cb_history_mo_exzl.isChecked()) {
                bean.setMoHasExzl("1");
            }
            else{
                bean.setMoHasExzl("2");
            }
            if (cb_history_mo_gy.isChecked()) {
                bean.setMoHasGy("1");
            }
            else{
                bean.setMoHasGy("2");
            }
            if (cb_history_mo_jsb.isChecked()) {
                bean.setMoHasJsb("1");
            }
            else{
                bean.setMoHasJsb("2");
            }
            if (cb_history_mo_other.isChecked()) {
                bean.setMoHasOther("1");
                familyOther = et_history_mo_other.getText().toString();
            }
            else{
                bean.setMoHasOther("2");
            }
            // When neither "other" box is checked, familyOther keeps whatever value it already
            // held, the loaded one or one from an earlier save, and that value is stored.
            bean.setFamilyOther(familyOther);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 10){
            setResult(10);
            finish();
        }
    }
}
