package com.example.bsksporthealth.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.bsksporthealth.bean.todaysport.SportHistoryBean;
import com.example.bsksporthealth.bean.todaysport.SportSleepBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class SportHistoryAnalysisTest {

	static Calendar daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -n);
		return c;
	}

	static SportHistoryBean rec(Calendar c, int... steps) {
		SportHistoryBean b = new SportHistoryBean();
		b.setYear(c.get(Calendar.YEAR));
		b.setMonth(c.get(Calendar.MONTH) + 1);
		b.setDay(c.get(Calendar.DAY_OF_MONTH));
		int[] s = Arrays.copyOf(steps, 6);
		b.setSteps1(s[0]);
		b.setSteps2(s[1]);
		b.setSteps3(s[2]);
		b.setSteps4(s[3]);
		b.setSteps5(s[4]);
		b.setSteps6(s[5]);
		return b;
	}

	static SportSleepBean curve(List<SportHistoryBean> list, Calendar c) {
		return SportHistoryAnalysis.GetStepByHistory(list, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void slotStepsFallIntoSleepBuckets() {
		SportSleepBean s = new SportSleepBean();
		for (int v : new int[] { 0, -3, 1, 14, 15, 34, 35, 49, 50, 400 }) {
			SportHistoryAnalysis.SetSetp(v, s);
		}
		assertEquals(2, s.getDeepSlee());
		assertEquals(2, s.getLightSleep());
		assertEquals(2, s.getVeryLightSleep());
		assertEquals(2, s.getPoorSleep());
	}

	@Test
	public void dayCurveUsesItsSevenSlotsAndYesterdaysLastTwo() {
		Calendar day = daysAgo(3), yesterday = daysAgo(1);
		List<SportHistoryBean> list = new ArrayList<SportHistoryBean>();
		list.add(rec(day, 5, 20, 40, 60, 0, 10));
		list.add(rec(day, 30, 99, 99, 99, 99, 99));
		list.add(rec(day, 99, 99, 99, 99, 99, 99));
		list.add(rec(day, 0, 0, 0, 0, 99, 99));
		list.add(rec(yesterday, 60, 60, 60, 60, 60, 60));
		list.add(rec(yesterday));
		list.add(rec(yesterday));
		list.add(rec(yesterday, 0, 0, 0, 0, 20, 40));
		SportSleepBean s = curve(list, day);
		assertEquals(2, s.getDeepSlee());
		assertEquals(3, s.getLightSleep());
		assertEquals(2, s.getVeryLightSleep());
		assertEquals(1, s.getPoorSleep());

		assertNull(curve(list, daysAgo(5)));
		// no record for yesterday: the day's own slots still count
		SportSleepBean alone = curve(list.subList(0, 4), day);
		assertEquals(2, alone.getDeepSlee());
		assertEquals(2, alone.getLightSleep());
		assertEquals(1, alone.getVeryLightSleep());
		assertEquals(1, alone.getPoorSleep());
	}
}
