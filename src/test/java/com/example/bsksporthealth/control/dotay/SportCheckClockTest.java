/*
 * Tests SportCheckClock.GetClockValue, which packs reminders into two 19-byte packets of four
 * four-byte clock slots each, and checks each packet's last byte against the checksum rebuilt
 * here.
 */
package com.example.bsksporthealth.control.dotay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.example.bsksporthealth.bean.personal.RemainBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SportCheckClockTest {

	private static RemainBean remain(int type, int on, int hour, int minute, boolean mon, boolean sun) {
		RemainBean b = new RemainBean();
		b.setType(type);
		b.setSwitch(on);
		b.setHour(hour);
		b.setMinute(minute);
		b.setMon(mon ? 1 : 0);
		b.setSun(sun ? 1 : 0);
		return b;
	}

	/**
	 * Adds each byte between the first and the last, read unsigned and XORed with its index, then
	 * keeps the low eight bits; for an all-zero body of a 19-byte packet that is 1+2+…+17 = 153.
	 */
	private static int checksum(byte[] v) {
		int sum = 0;
		for (int m = 1; m < v.length - 1; m++) {
			sum += (v[m] & 0xFF) ^ m;
		}
		return (byte) sum;
	}

	@Test
	public void remindersFillTwoPacketsOfFourClocks() {
		List<RemainBean> list = new ArrayList<RemainBean>();
		list.add(remain(2, 1, 8, 30, true, true));
		for (int i = 0; i < 3; i++) {
			list.add(remain(1, 1, 6, i, true, false));
		}
		list.add(remain(4, 0, 21, 45, false, true));
		List<byte[]> p = SportCheckClock.GetClockValue(list);
		// Five reminders fill the four slots of the first packet and one slot of the second.
		assertEquals(2, p.size());
		byte[] a = p.get(0), b = p.get(1);
		assertEquals((byte) 0xF5, a[0]);
		assertEquals(0, a[1]);
		assertArrayEquals(new byte[] { 8, 30, (byte) 0xC1, 2 }, new byte[] { a[2], a[3], a[4], a[5] });
		// Index 15 is the minute of the fourth slot, which starts at 14: the third type-1
		// reminder, minute 2.
		assertEquals(2, a[15]);
		assertEquals(1, b[1]);
		assertArrayEquals(new byte[] { 21, 45, 0x40, 4, 0, 0, 0, 0 }, Arrays.copyOfRange(b, 2, 10));
		assertEquals(checksum(a), a[a.length - 1]);
		assertEquals(checksum(b), b[b.length - 1]);
	}

	@Test
	public void noRemindersGiveEmptyPacketsWithChecksum() {
		List<byte[]> p = SportCheckClock.GetClockValue(new ArrayList<RemainBean>());
		assertEquals(2, p.size());
		assertEquals(19, p.get(0).length);
		assertEquals((byte) 153, p.get(0)[18]);
		// The second packet holds 1 at index 1, and 1 XOR 1 is 0, so its checksum is 153 − 1 =
		// 152.
		assertEquals((byte) 152, p.get(1)[18]);
		assertEquals(0, p.get(1)[2]);
	}
}
