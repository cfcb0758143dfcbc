/*
 * Builds server endpoint strings as static constants: most join the base address in commen with a
 * fixed action path, while the health-information and promotion entries use their own fixed host.
 * Callers take a constant and add their own parameters; whether it ends in a bare path, a question
 * mark or an open parameter such as msg= tells them how to append. The base is read once, so every
 * derived constant is fixed when the class initializes.
 */
package com.example.bsksporthealth.common;

/**
 * commen comes from the bsk.server system property when set, otherwise from the built-in default,
 * and it is read only when the class first loads, so setting the property later changes nothing.
 * Because it is not a compile-time constant, it must stay declared above every constant that
 * concatenates it; a forward reference to it by simple name would not compile.
 */
public class Urls {

	// ----------------------------------------------------------------------------//

	private static String url = "http://192.168.1.114:8090/facade/";// (此行用

	// 作调试，不是APP内运行地址)

	public static final String commen = System.getProperty("bsk.server", "http://203.0.113.10:8090/facade/");

	// ----------------------------------------------------------------------------//

	// 仪器数据上传
	public static final String SPORT_URL = commen + "amsport_addMSport.do?";
	/**
	 * Ends in msg=, so the caller appends the blood-pressure payload directly as the value of that
	 * parameter.
	 */
	public static final String bloodPressure_url = commen
			+ "uploadMonitoringData_uploadBloodPressure.do?msg=";
	/**
	 * Same shape as the blood-pressure upload: the value for msg is concatenated onto the end.
	 */
	public static final String oximeter_url = commen// 血氧数据
			+ "uploadMonitoringData_uploadBloodOxygen.do?msg=";
	/**
	 * Also ends in msg=, so only the value is appended, not the parameter name.
	 */
	public static final String glumeter_url = commen// 血糖数据
			+ "uploadMonitoringData_uploadBloodSugar.do?msg=";
	/**
	 * Ends in a bare question mark rather than msg=, so the caller supplies full name=value pairs
	 * itself.
	 */
	public static final String ecg_rul = commen// 心电数据
			+ "uploadMonitoringData_uploadElectrocardiogram.do?";
	/**
	 * Sends all readings in one request; parameters follow the question mark just as for the ECG
	 * upload.
	 */
	public static final String MACHINE_UPLOAD = commen
			+ "uploadMonitoringData_uploadAllMessage.do?";
	/**
	 * No trailing question mark, so parameters go in a request body or must be added with their
	 * own leading question mark.
	 */
	public static final String SEND_LOCATION = commen
			+ "location_saveLocation.do";

	// 血压数据结果
	public static final String GET_BLOOD_PRESSURE_DATA_RESULTS = commen
			+ "monitoringDataAndriod_getBloodPressureList.do";
	// 血糖数据结果
	public static final String GET_BLOOD_SUGAR_DATA_RESULTS = commen
			+ "monitoringDataAndriod_getBloodSugarList.do";
	// 血氧数据结果
	public static final String GET_BLOOD_O_DATA_RESULTS = commen
			+ "monitoringDataAndriod_getBloodOxygenList.do";
	// 心电数据结果
	public static final String GET_ECG_DATA_RESULTS = commen
			+ "monitoringDataAndriod_getElectrocardiogramList.do";

	// 血压动态趋势
	public static final String GET_BLOOD_PRESSURE_DYNAMIC_TREND = commen
			+ "monitoringDataAndriod_getBloodPressureChart.do";
	// 血氧动态趋势
	public static final String GET_BLOOD_O_DYNAMIC_TREND = commen
			+ "monitoringDataAndriod_getBloodOxygenChart.do";
	// 血糖动态趋势
	public static final String GET_BLOOD_SUGAR_DYNAMIC_TREND = commen
			+ "monitoringDataAndriod_getBloodSugarChart.do";

	// -------------------------------------------------------------------------------//

	// 绑定手机号
	public static final String get_test_url = commen + "ac_getPhoneCode.do";// 获取验证码
	/**
	 * Of the account entries here, only login_url ends in a question mark, so only it expects a
	 * query string concatenated directly.
	 */
	public static final String login_url = commen + "ac_login.do?";
	public static final String register_url = commen + "ac_phoneRegister.do";
	public static final String LOOKBACK_PASSWORD = commen + "ac_phoneFindPwd.do";
	/**
	 * GET_CODE and get_test_url name different server actions, so swapping them in a flow calls a
	 * different method.
	 */
	public static final String GET_CODE = commen + "ac_sendPhoneCode.do";
	public static final String CHANGE_PASSWORD = commen + "ac_phoneUpdatePwd.do";
	/**
	 * The location entries that follow carry no query prefix; the caller has to attach their
	 * parameters.
	 */
	public static final String GET_NEAR_USER = commen + "location_queryClientByLonLat.do";
	public static final String GET_RECENT_CONTACT = commen + "location_querySportFriend.do";
	public static final String SEND_COMMENT = commen + "location_evaluateByClient.do";
	/**
	 * ADD_FRIEND_PUSH and SEND_ADD_FRIEND_PUSH go to different action groups, location and
	 * onlineChat, despite their similar names.
	 */
	public static final String ADD_FRIEND_PUSH = commen + "location_addMsportFriend.do";
	public static final String SEND_DELETE_FRIEND_PUSH = commen + "location_deleteMsportFriend.do";
	public static final String SEND_ADD_FRIEND_PUSH = commen + "onlineChat_sportAddFriend.do";

	// 邀请短信
	public static final String MY_MESSAGE = commen + "sms_myShortMessge.do";
	// 我的家庭列表
	public static final String FAMILY_LIST = commen + "familyAndriod_getFamilyList.do";
	// 添加家庭
	public static final String ADD_FAMILY = commen + "familyAndriod_addFamily.do";

	// 添加门诊病历
	public static final String ADD_OUTPATIENT_LIST = commen
			+ "op_saveOutPatient.do";
	// 门诊病历列表
	public static final String OUTPATIENT_LIST = commen + "op_queryOutPatient.do";
	// 添加医院
	public static final String ADD_HOSPITAL_LIST = commen + "op_saveHospital.do";
	// 医院列表
	public static final String HOSPITAL_LIST = commen + "op_queryHospital.do";
	// 设置检查更新
	public static final String SET_CHECK_UPDATE = commen
			+ "su_checkSoftwareUpdate.do";
	// 双人运动的获取信息
	public static final String GET_HIM_DONG = commen + "amsport_dongDongQuerySport.do";

	// 今日任务接口
	public static final String TODAY_TASK = commen + "ac_getPhoneTodayTask.do";
	// 昨日运动成就
	public static final String GET_YESTERDAY_ACHIEVEMENT = commen
			+ "amsport_querySportYesterday.do?";
	// 运动报告
	public static final String SPORTS_REPORT = commen + "amsport_querySportTotal.do";

	/**
	 * Ends with an open ci.id= parameter, so the family id is concatenated straight after it;
	 * appending anything else first would change the id value sent.
	 */
	public static final String data_url = commen + "ac_getFamilyByfamilyId.do?ci.id=";// 家庭列表传参

	// 下载APK管理
	public static final String DOWNLOAD = commen + "su_softwareInfo.do";

	// 获取运动月趋势
	public static final String GET_SPORT_TREND = commen + "amsport_querySportMonth.do?";

	// 获取运动周成就
	public static final String GET_LAST_WEEK_ACHIEVEMENT = commen + "amsport_querySportWeek.do?";

	// 获取运动月成就
	public static final String GET_LAST_MONTH_ACHIEVEMENT = commen + "amsport_querySportLastMonth.do?";

	// 上次运动任务
	public static final String SPORTS_SCHEME = commen + "mplan_sportRecentOnce.do";
	// 我的订单列表

	public static final String MY_ORDER_FORM = commen + "oaa_list.do";

	/**
	 * 上传用户运动计划
	 */
	public static final String UPLOAD_SPORT_TASK = commen + "mplan_addMSportPlan.do?";
	/**
	 * 查询用户运动计划
	 */
	public static final String CHECK_SPORT_TASK = commen + "mplan_queryPlan.do?";

	/**
	 * 上传个人头像
	 */
	public static final String SEND_PERSONAL_HEAD = commen + "hpUP_headPortraitUpload.do";
	/**
	 * 获取个人信息
	 */
	public static final String GET_PERSONAL_INFORMATION = commen + "clientArchive_queryClientInfoSport.do";
	/**
	 * 上传个人信息
	 */
	public static final String SEND_PERSONAL_INFORMATION = commen + "clientArchive_updateClientInfoSport.do";
	/**
	 * 获取激活码
	 */
	public static final String GET_VIP = commen + "oaa_activateCode.do";
	/**
	 * 获取会话消息列表
	 */
	public static final String GET_USER_TALK_LIST = commen + "onlineChat_dongDongchat.do";

	/**
	 * Uses the same onlineChat group as GET_USER_TALK_LIST, and like it has no trailing question
	 * mark.
	 */
	public static final String SEND_USER_TALK = commen + "onlineChat_dongDongSendToClient.do";

	/**
	 * 查询医生咨询列表
	 */
	public static final String ONLINE_ASK_DOCTOR_LIST = commen + "monline_queryChats.do";
	/**
	 * 发送健康咨询
	 */
	public static final String ONLINE_ASK_DOCTOR_SEND_MSG = commen + "monline_sendToDoc.do";
	/**
	 * 查询已预约在线的医生列表
	 */
	public static final String ONLINE_INQUIRY_RESERVATION = commen + "monline_querySub.do?";

	/**
	 * 电话预约医生接口
	 */
	public static final String ONLINE_PHONE_RESERVATION = commen + "monline_subDoc.do?";
	/**
	 * 咨询评价
	 */
	public static final String ONLINE_EVALUATE = commen + "monline_evaluate.do?";

	/**
	 * 我的医生接口
	 */
	public static final String ONLINE_MY_DOCTOR = commen + "abskExpert_findBskExpertByClientId.do?";
	/**
	 * 医生列表接口
	 */
	public static final String DOCTOR_LIST = commen + "abskExpert_findBskExpert.do";
	/**
	 * 问诊接口记录
	 */
	public static final String CALL_RECORD = commen + "followUp_getFollowUpVisitsList.do?";

	/**
	 * 上传健康档
	 */
	public static final String HEALTH_FILE_SAVE = commen + "clientArchive_updateHealArchive.do?";

	/**
	 * 得到健康档案
	 */
	public static final String HEALTH_FILE = commen + "clientArchive_findHealArchive.do?";
	/**
	 * 三级疾病查询百科
	 */
	public static final String DISEASE_SEARCH = commen + "diseaseInfoAndriod_queryByStrPage.do";

	/**
	 * 三级疾病查询百科
	 */
	public static final String DISEASE_DETAIL = commen + "diseaseInfoAndriod_queryMsg.do";
	/**
	 * 二级疾病查询百科
	 */
	public static final String DISEASE_SECOND = commen + "diseaseClassAndriod_queryById.do";

	/**
	 * 二级疾病查询百科
	 */
	public static final String search_disease_second_uri = commen + "diseaseClassAndriod_queryById.do?";

	/**
	 * 推广订单
	 */
	public static final String EXTEND_ORDER = "http://www.health-portal.example/tuiguang/api/order.php";

	// 健康资讯
	public static final String INFORMATON_FIND = "http://www.health-portal.example/api/zx/zx_find.php";
	/**
	 * These information entries do not build on commen, so the bsk.server property leaves them
	 * unchanged.
	 */
	public static final String INFORMATON_YD = "http://www.health-portal.example/api/zx/zx_yd.php";
	public static final String INFORMATON_XD = "http://www.health-portal.example/api/zx/zx_xd.php";
	public static final String INFORMATON_XY = "http://www.health-portal.example/api/zx/zx_xy.php";
	public static final String INFORMATON_YS = "http://www.health-portal.example/api/zx/zx_ys.php";
	public static final String INFORMATON_YJK = "http://www.health-portal.example/api/zx/zx_yjk.php";
	public static final String INFORMATON_XT = "http://www.health-portal.example/api/zx/zx_xt.php";
	public static final String INFORMATON_NEWS = "http://www.health-portal.example/api/zx/zx_news.php";

	/**
	 * The drug lookups build on commen again, unlike the information entries above.
	 */
	public static final String LOOK_DRUG_DETAIL = commen + "drugClassAndriod_queryByIdMsg.do";
	public static final String LOOK_DRUG_SEARCH = commen + "searchDrugAndriod_search.do";
	public static final String LOOK_DRUG_SECOND = commen + "drugClassAndriod_queryByCbm.do";
	/**
	 * Already carries one query parameter, so any further ones must be joined with an ampersand,
	 * not a question mark.
	 */
	public static final String LOOK_DRUG_SECOND_ELSE = commen + "drugClassAndriod_queryMenu.do?t=5";

	/**
	 * Both of these sit in the ac action group alongside login and registration, and take no query
	 * prefix.
	 */
	public static final String MY_HOLD_INFORMATION = commen + "ac_updateBasicInfo.do";
	public static final String MY_INFORMATION = commen + "ac_getClientInfo.do";
}
