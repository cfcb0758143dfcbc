/*
 * Feeds SportUploadData.GetUploadData six days of eight history records each, dated on the days
 * before today, and checks the one upload bean it builds per day. Each bean carries the client id,
 * the day's step sum, a distance taken from record 4, a date text, sleep figures, the step plan
 * and a calorie that scales with distance.
 */
package com.example.bsksporthealth.control.dotay;

import static org.junit.Assert.assertEquals;

import com.example.bsksporthealth.bean.datamonitor.SportUploadBean;
import com.example.bsksporthealth.bean.todaysport.SportHistoryBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportUploadDataTest {

	/**
	 * Sets only the date and the fields these tests vary; the month is stored 1-based, hence the +
	 * 1.
	 */
	private static SportHistoryBean rec(Calendar c, int s1, int s5, int s6, int caloric1) {
		SportHistoryBean b = new SportHistoryBean();
		b.setYear(c.get(Calendar.YEAR));
		b.setMonth(c.get(Calendar.MONTH) + 1);
		b.setDay(c.get(Calendar.DAY_OF_MONTH));
		b.setSteps1(s1);
		b.setSteps5(s5);
		b.setSteps6(s6);
		b.setCaloric1(caloric1);
		return b;
	}

	/** 6 days of 8 records, day 0 = yesterday; steps in records 0-3, "caloric" in 4-7 */
	private static List<SportHistoryBean> history() {
		List<SportHistoryBean> list = new ArrayList<SportHistoryBean>();
		for (int i = 0; i < 6; i++) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -(i + 1));
			SportHistoryBean first = rec(c, 5, 0, 10, 7777);
			first.setSteps2(20);
			first.setSteps3(40);
			first.setSteps4(60);
			list.add(first);
			list.add(rec(c, 30, 0, 0, 0));
			// Only this record's steps change with the day, so each later day has 1000 more steps.
			list.add(rec(c, 1000 * i, 0, 0, 0));
			list.add(rec(c, 0, 55, 14, 0));
			// This record's steps1 of 8888 stays out of the step sum; its caloric1 becomes the
			// day's distance.
			list.add(rec(c, 8888, 0, 0, 3000 + 1000 * i));
			for (int k = 0; k < 3; k++) {
				list.add(rec(c, 0, 0, 0, 0));
			}
		}
		return list;
	}

	@Test
	public void buildsOneUploadPerDayFromItsEightRecords() {
		List<SportUploadBean> up = SportUploadData.GetUploadData(history(), 7, 0, 0, "61.7");
		assertEquals(6, up.size());
		for (int i = 0; i < 6; i++) {
			SportUploadBean b = up.get(i);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -(i + 1));
			assertEquals(7, b.getClientId());
			// Records 0–3 give 5+20+40+60+10, 30, 1000·i and 55+14, so day i sums to 234 + 1000·i.
			assertEquals(234 + 1000 * i, b.getSteps());
			assertEquals(3000.0 + 1000 * i, b.getDistance().doubleValue(), 1e-9);
			// The date text has no zero padding and a fixed midnight time.
			assertEquals(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
					+ c.get(Calendar.DAY_OF_MONTH) + " 00:00:00", b.getTestDate());
			assertEquals(3.0, b.getDeepSleep().doubleValue(), 0);
			assertEquals(2.0, b.getLightSleep().doubleValue(), 0);
			assertEquals(1.0, b.getLightestSleep().doubleValue(), 0);
			assertEquals(2.0, b.getPoorSleep().doubleValue(), 0);
			// A step-plan argument of 0 yields the default 10000; a non-zero value such as 8000 is
			// kept as passed.
			assertEquals(10000, b.getStepPlan());
		}
		// Calorie is proportional to distance at three decimals: 3000 gives 191.764 and 8000 gives
		// 511.37.
		assertEquals(191.764, up.get(0).getCalorie().doubleValue(), 1e-9);
		assertEquals(511.37, up.get(5).getCalorie().doubleValue(), 1e-9);
		assertEquals(8000, SportUploadData.GetUploadData(history(), 7, 0, 8000, "61.7").get(0).getStepPlan());
		// 1.5 km counts as 1.5, not 1
		List<SportHistoryBean> part = history();
		part.get(4).setCaloric1(1500);
		// Half of day 0's 3000 gives half its calorie, 191.764 / 2 = 95.882.
		assertEquals(95.882, SportUploadData.GetUploadData(part, 7, 0, 0, "61.7").get(0).getCalorie().doubleValue(), 1e-9);
	}
}
