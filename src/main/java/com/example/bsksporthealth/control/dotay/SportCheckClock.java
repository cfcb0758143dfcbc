/*
 * Returns two 19-byte packets, even for a null or empty list, filling alarm slots from the list in
 * order.
 */
package com.example.bsksporthealth.control.dotay;

import com.example.bsksporthealth.bean.personal.RemainBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 把提醒列表编成手环闹钟包: 共2包, 每包4个闹钟, 最多8个提醒。
 * 包格式: [0xF5, 包序号, 4 x (时, 分, 星期位(bit0周一..bit6周日, bit7开关), 类型), 校验和]
 * 空位全为0; 校验和与配置包相同: 第1..n-2字节与其下标异或后求和的低8位。
 */
public class SportCheckClock {

	private static final int CLOCKS_PER_PACKET = 4;

	public static List<byte[]> GetClockValue(List<RemainBean> list) {
		List<byte[]> packets = new ArrayList<byte[]>();
		for (int p = 0; p < 2; p++) {
			byte[] value = new byte[3 + CLOCKS_PER_PACKET * 4];
			value[0] = (byte) 0xF5;
			value[1] = (byte) p;
			for (int i = 0; i < CLOCKS_PER_PACKET; i++) {
				// Packet 0 takes list entries 0 to 3 and packet 1 takes 4 to 7; entries past index
				// 7 are dropped.
				int index = p * CLOCKS_PER_PACKET + i;
				// Breaking leaves the remaining slots at the array's default zero.
				if (list == null || index >= list.size()) {
					break;
				}
				RemainBean bean = list.get(index);
				int days = bean.getMon() | bean.getTue() << 1 | bean.getWed() << 2
						| bean.getThu() << 3 | bean.getFri() << 4
						| bean.getSat() << 5 | bean.getSun() << 6;
				value[2 + i * 4] = (byte) bean.getHour();
				value[3 + i * 4] = (byte) bean.getMinute();
				// For example mon=1, wed=1 and Switch=1 give days 0b101 = 5, and the byte becomes
				// 0x85.
				value[4 + i * 4] = (byte) (days | (bean.getSwitch() == 1 ? 0x80 : 0));
				value[5 + i * 4] = (byte) bean.getType();
			}
			int sum = 0;
			for (int m = 1; m < value.length - 1; m++) {
				// Bytes 1 to 17 are covered, skipping the 0xF5 header and the checksum slot; the
				// cast below keeps only the low 8 bits.
				sum += (value[m] & 0xFF) ^ m;
			}
			value[value.length - 1] = (byte) sum;
			packets.add(value);
		}
		return packets;
	}
}
