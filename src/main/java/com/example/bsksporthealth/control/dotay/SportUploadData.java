/*
 * Turns a flat list of history records into six upload beans, one per day. Each day owns a block
 * of eight consecutive records starting at index day*8. GetUploadData drives the loop and passes
 * the day index to GetSteps and GetCalorie, which sum fixed positions in that block: the step
 * fields of the first four records and the caloric fields of the last four. Sleep figures come
 * from SportHistoryAnalysis, looked up by the date on the block's first record. The list needs at
 * least 48 records, since indices up to 47 are read without any size check.
 */
package com.example.bsksporthealth.control.dotay;

import android.util.Log;

import com.example.bsksporthealth.bean.datamonitor.SportUploadBean;
import com.example.bsksporthealth.bean.todaysport.SportHistoryBean;
import com.example.bsksporthealth.bean.todaysport.SportSleepBean;
import com.example.bsksporthealth.utils.SportHistoryAnalysis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Only static methods and one static field, so callers need no instance.
 */
public class SportUploadData {

	/**
	 * Log tag used by both summing methods. It is public, static and not final, so reassigning it
	 * anywhere changes the tag of every later log line.
	 */
	public static String TAG = "SportUploadData";

	/**
	 * userId becomes the client id of every bean, and userWeight must parse as a double. Element k
	 * of the result comes from records k*8 to k*8+7.
	 */
	public static List<SportUploadBean> GetUploadData(List<SportHistoryBean> list_sport_history, int userId,
			int gender, int stepPlan, String userWeight) {

		// The loop count is fixed at six, not taken from the list size. A list shorter than 48
		// throws IndexOutOfBoundsException partway through, and GetSteps and GetCalorie never read
		// records past index 47.
		List<SportUploadBean> list_upload = new ArrayList<SportUploadBean>();

		// Each day occupies 8 history records
		for (int i = 0; i < 6; i++) {
			SportUploadBean upload_bean = new SportUploadBean();
			upload_bean.setClientId(userId);
			// Sums 24 step values from records i*8 to i*8+3.
			upload_bean.setSteps(GetSteps(i, list_sport_history));
			// The distance field takes the same raw sum that GetCalorie returns, widened to double
			// without scaling.
			upload_bean.setDistance((double) GetCalorie(i, list_sport_history));
			// calories = weight * kilometres * 1.036
			double kilometres = GetCalorie(i, list_sport_history) / 1000.0;
			// The sum is divided by 1000 first, so a sum of 3210 gives 3.21. With weight "65.5"
			// this gives 65.5 * 3.21 * 1.036 = 217.82418. Double.valueOf throws
			// NumberFormatException for a non-numeric weight and NullPointerException for null.
			double calories = Double.valueOf(userWeight) * kilometres * 1.036;

			// Rounds half-up to three decimals, so 217.82418 becomes 217.824. new
			// BigDecimal(double) uses the exact binary value of the double, so a value that prints
			// with a trailing 5 may still round down. A NaN or infinite result makes this
			// constructor throw NumberFormatException.
			double roundedCalories = new BigDecimal(calories).setScale(3,
					BigDecimal.ROUND_HALF_UP).doubleValue();

			upload_bean.setCalorie(roundedCalories);

			// The date comes from the block's first record by plain string concatenation, so no
			// zero padding is added here. The time part is always midnight.
			upload_bean.setTestDate(list_sport_history.get(i * 8).getYear()
					+ "-" + list_sport_history.get(i * 8).getMonth() + "-"
					+ list_sport_history.get(i * 8).getDay() + " 00:00:00");

			// Passes the whole list plus the block's first date, not just the block. The returned
			// bean is dereferenced below, so a null result would throw NullPointerException.
			SportSleepBean sleep_bean = SportHistoryAnalysis.GetStepByHistory(
					list_sport_history, list_sport_history.get(i * 8).getYear(), list_sport_history
							.get(i * 8).getMonth(),
					list_sport_history.get(i * 8).getDay());

			upload_bean.setDeepSleep(sleep_bean.getDeepSlee());
			upload_bean.setLightSleep(sleep_bean.getLightSleep());
			// The very-light sleep value is stored as the lightest sleep field.
			upload_bean.setLightestSleep(sleep_bean
					.getVeryLightSleep());
			upload_bean.setPoorSleep(sleep_bean.getPoorSleep());

			// A stepPlan of 0 is sent as 10000; any other value, negative included, is sent
			// unchanged.
			upload_bean.setStepPlan(stepPlan == 0 ? 10000 : stepPlan);
			list_upload.add(upload_bean);
		}

		// Returns a newly built list of six beans.
		return list_upload;

	}

	// Sums the step records (first 4 of the day's 8 records)
	public static int GetSteps(int time, List<SportHistoryBean> list) {
		// For time 0 to 5 this sums Steps1 to Steps6 of records time*8 to time*8+3, 24 values in
		// all; for time 2 that is records 16 to 19. Any other time skips every case and returns 0
		// without touching the list.
		int steps = 0;
		// Each case hardcodes its indices. Changing the block size of eight or the number of days
		// means editing every case here and in GetCalorie, together with the loop bound in
		// GetUploadData.
		switch (time) {
		case 0:

			// Int arithmetic, so a total above Integer.MAX_VALUE wraps silently to a negative
			// number. A null record in the list throws NullPointerException here.
			steps = list.get(0).getSteps1() + list.get(0).getSteps2()
					+ list.get(0).getSteps3() + list.get(0).getSteps4()
					+ list.get(0).getSteps5() + list.get(0).getSteps6()
					+ list.get(1).getSteps1() + list.get(1).getSteps2()
					+ list.get(1).getSteps3() + list.get(1).getSteps4()
					+ list.get(1).getSteps5() + list.get(1).getSteps6()
					+ list.get(2).getSteps1() + list.get(2).getSteps2()
					+ list.get(2).getSteps3() + list.get(2).getSteps4()
					+ list.get(2).getSteps5() + list.get(2).getSteps6()
					+ list.get(3).getSteps1() + list.get(3).getSteps2()
					+ list.get(3).getSteps3() + list.get(3).getSteps4()
					+ list.get(3).getSteps5() + list.get(3).getSteps6();

			break;
		case 1:

			steps = list.get(8).getSteps1() + list.get(8).getSteps2()
					+ list.get(8).getSteps3() + list.get(8).getSteps4()
					+ list.get(8).getSteps5() + list.get(8).getSteps6()
					+ list.get(9).getSteps1() + list.get(9).getSteps2()
					+ list.get(9).getSteps3() + list.get(9).getSteps4()
					+ list.get(9).getSteps5() + list.get(9).getSteps6()
					+ list.get(10).getSteps1() + list.get(10).getSteps2()
					+ list.get(10).getSteps3() + list.get(10).getSteps4()
					+ list.get(10).getSteps5() + list.get(10).getSteps6()
					+ list.get(11).getSteps1() + list.get(11).getSteps2()
					+ list.get(11).getSteps3() + list.get(11).getSteps4()
					+ list.get(11).getSteps5() + list.get(11).getSteps6();

			break;
		case 2:

			steps = list.get(16).getSteps1() + list.get(16).getSteps2()
					+ list.get(16).getSteps3() + list.get(16).getSteps4()
					+ list.get(16).getSteps5() + list.get(16).getSteps6()
					+ list.get(17).getSteps1() + list.get(17).getSteps2()
					+ list.get(17).getSteps3() + list.get(17).getSteps4()
					+ list.get(17).getSteps5() + list.get(17).getSteps6()
					+ list.get(18).getSteps1() + list.get(18).getSteps2()
					+ list.get(18).getSteps3() + list.get(18).getSteps4()
					+ list.get(18).getSteps5() + list.get(18).getSteps6()
					+ list.get(19).getSteps1() + list.get(19).getSteps2()
					+ list.get(19).getSteps3() + list.get(19).getSteps4()
					+ list.get(19).getSteps5() + list.get(19).getSteps6();

			break;
		case 3:

			steps = list.get(24).getSteps1() + list.get(24).getSteps2()
					+ list.get(24).getSteps3() + list.get(24).getSteps4()
					+ list.get(24).getSteps5() + list.get(24).getSteps6()
					+ list.get(25).getSteps1() + list.get(25).getSteps2()
					+ list.get(25).getSteps3() + list.get(25).getSteps4()
					+ list.get(25).getSteps5() + list.get(25).getSteps6()
					+ list.get(26).getSteps1() + list.get(26).getSteps2()
					+ list.get(26).getSteps3() + list.get(26).getSteps4()
					+ list.get(26).getSteps5() + list.get(26).getSteps6()
					+ list.get(27).getSteps1() + list.get(27).getSteps2()
					+ list.get(27).getSteps3() + list.get(27).getSteps4()
					+ list.get(27).getSteps5() + list.get(27).getSteps6();

			break;
		case 4:

			steps = list.get(32).getSteps1() + list.get(32).getSteps2()
					+ list.get(32).getSteps3() + list.get(32).getSteps4()
					+ list.get(32).getSteps5() + list.get(32).getSteps6()
					+ list.get(33).getSteps1() + list.get(33).getSteps2()
					+ list.get(33).getSteps3() + list.get(33).getSteps4()
					+ list.get(33).getSteps5() + list.get(33).getSteps6()
					+ list.get(34).getSteps1() + list.get(34).getSteps2()
					+ list.get(34).getSteps3() + list.get(34).getSteps4()
					+ list.get(34).getSteps5() + list.get(34).getSteps6()
					+ list.get(35).getSteps1() + list.get(35).getSteps2()
					+ list.get(35).getSteps3() + list.get(35).getSteps4()
					+ list.get(35).getSteps5() + list.get(35).getSteps6();

			break;
		case 5:

			steps = list.get(40).getSteps1() + list.get(40).getSteps2()
					+ list.get(40).getSteps3() + list.get(40).getSteps4()
					+ list.get(40).getSteps5() + list.get(40).getSteps6()
					+ list.get(41).getSteps1() + list.get(41).getSteps2()
					+ list.get(41).getSteps3() + list.get(41).getSteps4()
					+ list.get(41).getSteps5() + list.get(41).getSteps6()
					+ list.get(42).getSteps1() + list.get(42).getSteps2()
					+ list.get(42).getSteps3() + list.get(42).getSteps4()
					+ list.get(42).getSteps5() + list.get(42).getSteps6()
					+ list.get(43).getSteps1() + list.get(43).getSteps2()
					+ list.get(43).getSteps3() + list.get(43).getSteps4()
					+ list.get(43).getSteps5() + list.get(43).getSteps6();

			break;

		// Reached for a negative time or a time of 6 and above; steps stays 0.
		default:
			break;
		}

		// Logs at error level on every call, so each uploaded day writes one steps line.
		Log.e(TAG, "steps-->" + steps);
		return steps;
	}

	// Sums the calorie records (last 4 of the day's 8 records)
	public static int GetCalorie(int time, List<SportHistoryBean> list) {
		// Same layout as GetSteps shifted by four records. For time 0 to 5 it sums Caloric1 to
		// Caloric6 of records time*8+4 to time*8+7, for example records 12 to 15 for time 1. An
		// out-of-range time returns 0.
		int calorie = 0;
		switch (time) {
		case 0:

			// Int sum that wraps on overflow. This one total feeds both the distance and the
			// calorie fields in GetUploadData.
			calorie = list.get(4).getCaloric1() + list.get(4).getCaloric2()
					+ list.get(4).getCaloric3() + list.get(4).getCaloric4()
					+ list.get(4).getCaloric5() + list.get(4).getCaloric6()
					+ list.get(5).getCaloric1() + list.get(5).getCaloric2()
					+ list.get(5).getCaloric3() + list.get(5).getCaloric4()
					+ list.get(5).getCaloric5() + list.get(5).getCaloric6()
					+ list.get(6).getCaloric1() + list.get(6).getCaloric2()
					+ list.get(6).getCaloric3() + list.get(6).getCaloric4()
					+ list.get(6).getCaloric5() + list.get(6).getCaloric6()
					+ list.get(7).getCaloric1() + list.get(7).getCaloric2()
					+ list.get(7).getCaloric3() + list.get(7).getCaloric4()
					+ list.get(7).getCaloric5() + list.get(7).getCaloric6();

			break;
		case 1:

			calorie = list.get(12).getCaloric1() + list.get(12).getCaloric2()
					+ list.get(12).getCaloric3() + list.get(12).getCaloric4()
					+ list.get(12).getCaloric5() + list.get(12).getCaloric6()
					+ list.get(13).getCaloric1() + list.get(13).getCaloric2()
					+ list.get(13).getCaloric3() + list.get(13).getCaloric4()
					+ list.get(13).getCaloric5() + list.get(13).getCaloric6()
					+ list.get(14).getCaloric1() + list.get(14).getCaloric2()
					+ list.get(14).getCaloric3() + list.get(14).getCaloric4()
					+ list.get(14).getCaloric5() + list.get(14).getCaloric6()
					+ list.get(15).getCaloric1() + list.get(15).getCaloric2()
					+ list.get(15).getCaloric3() + list.get(15).getCaloric4()
					+ list.get(15).getCaloric5() + list.get(15).getCaloric6();

			break;
		case 2:

			calorie = list.get(20).getCaloric1() + list.get(20).getCaloric2()
					+ list.get(20).getCaloric3() + list.get(20).getCaloric4()
					+ list.get(20).getCaloric5() + list.get(20).getCaloric6()
					+ list.get(21).getCaloric1() + list.get(21).getCaloric2()
					+ list.get(21).getCaloric3() + list.get(21).getCaloric4()
					+ list.get(21).getCaloric5() + list.get(21).getCaloric6()
					+ list.get(22).getCaloric1() + list.get(22).getCaloric2()
					+ list.get(22).getCaloric3() + list.get(22).getCaloric4()
					+ list.get(22).getCaloric5() + list.get(22).getCaloric6()
					+ list.get(23).getCaloric1() + list.get(23).getCaloric2()
					+ list.get(23).getCaloric3() + list.get(23).getCaloric4()
					+ list.get(23).getCaloric5() + list.get(23).getCaloric6();

			break;
		case 3:

			calorie = list.get(28).getCaloric1() + list.get(28).getCaloric2()
					+ list.get(28).getCaloric3() + list.get(28).getCaloric4()
					+ list.get(28).getCaloric5() + list.get(28).getCaloric6()
					+ list.get(29).getCaloric1() + list.get(29).getCaloric2()
					+ list.get(29).getCaloric3() + list.get(29).getCaloric4()
					+ list.get(29).getCaloric5() + list.get(29).getCaloric6()
					+ list.get(30).getCaloric1() + list.get(30).getCaloric2()
					+ list.get(30).getCaloric3() + list.get(30).getCaloric4()
					+ list.get(30).getCaloric5() + list.get(30).getCaloric6()
					+ list.get(31).getCaloric1() + list.get(31).getCaloric2()
					+ list.get(31).getCaloric3() + list.get(31).getCaloric4()
					+ list.get(31).getCaloric5() + list.get(31).getCaloric6();

			break;
		case 4:

			calorie = list.get(36).getCaloric1() + list.get(36).getCaloric2()
					+ list.get(36).getCaloric3() + list.get(36).getCaloric4()
					+ list.get(36).getCaloric5() + list.get(36).getCaloric6()
					+ list.get(37).getCaloric1() + list.get(37).getCaloric2()
					+ list.get(37).getCaloric3() + list.get(37).getCaloric4()
					+ list.get(37).getCaloric5() + list.get(37).getCaloric6()
					+ list.get(38).getCaloric1() + list.get(38).getCaloric2()
					+ list.get(38).getCaloric3() + list.get(38).getCaloric4()
					+ list.get(38).getCaloric5() + list.get(38).getCaloric6()
					+ list.get(39).getCaloric1() + list.get(39).getCaloric2()
					+ list.get(39).getCaloric3() + list.get(39).getCaloric4()
					+ list.get(39).getCaloric5() + list.get(39).getCaloric6();

			break;
		case 5:

			calorie = list.get(44).getCaloric1() + list.get(44).getCaloric2()
					+ list.get(44).getCaloric3() + list.get(44).getCaloric4()
					+ list.get(44).getCaloric5() + list.get(44).getCaloric6()
					+ list.get(45).getCaloric1() + list.get(45).getCaloric2()
					+ list.get(45).getCaloric3() + list.get(45).getCaloric4()
					+ list.get(45).getCaloric5() + list.get(45).getCaloric6()
					+ list.get(46).getCaloric1() + list.get(46).getCaloric2()
					+ list.get(46).getCaloric3() + list.get(46).getCaloric4()
					+ list.get(46).getCaloric5() + list.get(46).getCaloric6()
					+ list.get(47).getCaloric1() + list.get(47).getCaloric2()
					+ list.get(47).getCaloric3() + list.get(47).getCaloric4()
					+ list.get(47).getCaloric5() + list.get(47).getCaloric6();

			break;

		// Negative time or time 6 and above; calorie stays 0.
		default:
			break;
		}

		// GetUploadData calls this method twice per day, so each day logs two calorie lines with
		// the same value.
		Log.e(TAG, "calorie-->" + calorie);
		return calorie;
	}

}
