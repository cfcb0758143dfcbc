/*
 * Covers the static parsers of the Logic classes and SportParse. The org.json parsers fill a
 * missing string key with "" and a missing double with NaN, and throw JSONException on text of the
 * wrong shape. The Jackson-based parsers for the health file, sport trend and sport task ignore
 * unknown keys, and on bad text return an empty bean or list instead of throwing. keys collects
 * the top-level key names of serialised beans to check their wire names.
 */
package com.example.bsksporthealth.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.example.bsksporthealth.bean.DownLoadBean;
import com.example.bsksporthealth.bean.aboutrunning.AboutRunningListBean;
import com.example.bsksporthealth.bean.aboutrunning.AchieveListBean;
import com.example.bsksporthealth.bean.aboutrunning.ContentListBean;
import com.example.bsksporthealth.bean.datamonitor.SportUploadBean;
import com.example.bsksporthealth.bean.personal.HealthFileBean;
import com.example.bsksporthealth.bean.todaysport.SportTaskBean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogicParseTest {

	/**
	 * Iterates JSONObject.keys(), a raw Iterator, casting each name to String; text that is no
	 * object throws JSONException.
	 */
	private static Set<String> keys(String json) throws JSONException {
		Set<String> s = new HashSet<String>();
		for (Iterator<?> it = new JSONObject(json).keys(); it.hasNext();) {
			s.add((String) it.next());
		}
		return s;
	}

	@Test
	public void personalParsers() throws Exception {
		assertEquals("4321", LogicPersonal.parseGetCode("{\"mobile\":\"13800000000\",\"number\":\"4321\"}").getNumber());
		// A missing key reads as ""; non-JSON text throws JSONException.
		assertEquals("", LogicPersonal.parseGetCode("{}").getMobile());
		assertThrows(JSONException.class, () -> LogicPersonal.parseGetCode("oops"));

		DownLoadBean d = LogicPersonal.parsegetDownlode("{\"BSK_MedicationReminders\":{\"index\":\"1\",\"size\":\"2M\"},"
				+ "\"bsk_location\":{\"loadingtimes\":\"99\",\"updateTime\":\"2024-3-5\"}}");
		assertEquals("2M", d.getBSK_MedicationReminders().getSize());
		assertEquals("99", d.getBsk_location().getLoadingtimes());
		// A key missing inside a nested object reads as "".
		assertEquals("", d.getBsk_location().getIndex());
		// A missing nested object throws NullPointerException rather than JSONException.
		assertThrows(NullPointerException.class, () -> LogicPersonal.parsegetDownlode("{\"BSK_MedicationReminders\":{}}"));

		// The img key is what getImgName returns.
		assertEquals("splash.png", LogicPersonal.parseCheckUpdate("{\"versionCode\":\"3\",\"img\":\"splash.png\"}").getImgName());
	}

	@Test
	public void aboutRunningParsers() throws Exception {
		// The empty second element still becomes a bean, with flag true and name "".
		List<ContentListBean> chat = LogicAboutRunning.parseAskDoctorList(
				"[{\"id\":3,\"msg\":\"你好\",\"createTime\":\"2024-03-05 10:00:00\"},{}]");
		assertEquals(2, chat.size());
		assertEquals(3, chat.get(0).getId());
		assertEquals("你好", chat.get(0).getMsg());
		assertTrue(chat.get(1).isFlag());
		assertEquals("", chat.get(1).getName());
		// An object where an array is expected throws.
		assertThrows(JSONException.class, () -> LogicAboutRunning.parseAskDoctorList("{}"));

		AboutRunningListBean near = LogicAboutRunning.parseAboutRunningList(
				"[{\"clientId\":9,\"sort\":2,\"runFriendCount\":5}]").get(0);
		assertEquals(9, near.getClientId());
		assertEquals(5, near.getRunFriendCount());
		// The missing distance reads as NaN.
		assertTrue(Double.isNaN(near.getDistance()));

		AchieveListBean a = LogicAboutRunning.parseAchieveList("[{\"cid\":4,\"distanceTotal\":12500.5,\"days\":3}]").get(0);
		assertEquals(4, a.getCid());
		// distanceTotal comes back as a number object, read through doubleValue.
		assertEquals(12500.5, a.getDistanceTotal().doubleValue(), 1e-9);
		assertEquals(3, a.getDays());
		// One element that is no object makes the whole list fail.
		assertThrows(JSONException.class, () -> LogicAboutRunning.parseAchieveList("[{\"cid\":1},5]"));

		assertEquals(8, LogicAboutRunning.parseHimInformation("{\"stepsTotal\":8,\"complain\":1}").getStepsTotal());
		assertThrows(JSONException.class, () -> LogicAboutRunning.parseHimInformation("[]"));
	}

	@Test
	public void healthControlOrgJsonParsers() throws Exception {
		assertEquals(1.5, LogicHealthControl.parseSportsScheme("{\"sportTime\":1.5}").getSportTime(), 1e-9);
		// An absent double key gives NaN, not 0.
		assertTrue(Double.isNaN(LogicHealthControl.parseSportsScheme("{}").getSportTime()));
		assertEquals(20000.0, LogicHealthControl.parseSportsReport("{\"planStepTotal\":20000}").getPlanStepTotal(), 1e-9);
		assertTrue(Double.isNaN(LogicHealthControl.parseSportsReport("{}").getMaxTotal()));
		// A number in exponent form, 7e4, is accepted.
		assertEquals(3, LogicHealthControl.parseSportAchievement("{\"planStepsTotal\":7e4,\"sortInfo\":3}").getSortInfo());
		// Empty text is not JSON and throws.
		assertThrows(JSONException.class, () -> LogicHealthControl.parseSportsReport(""));
	}

	@Test
	public void healthFileRoundTripsThroughJackson() throws Exception {
		HealthFileBean b = new HealthFileBean();
		b.setName("王五");
		b.setGender(1);
		b.setBirthday("1980-05-09");
		b.setHasTnbII("1");
		b.setIsHasMedical(1);
		b.setWeight("70.5");
		// Jackson writes every bean property, set or not, so this set fixes the exact wire names;
		// adding or renaming a property fails the comparison.
		String json = new ObjectMapper().writeValueAsString(b);
		Set<String> expected = new HashSet<String>(Arrays.asList(("name gender birthday usualAddress smoke sage drink dage "
				+ "sleeping sportCount sportTime sportType sportSupply isHasMedical hasGxy hasGxb hasNzf hasTnbI hasTnbII "
				+ "hasExzl hasGxz hasMz hasXc hasFqz hasFjh other isHasFamily faHasGxy faHasGxb faHasNxg faHasTnb faHasJhb "
				+ "faHasExzl faHasGy faHasJsb faHasOther familyOther moHasGxy moHasGxb moHasNxg moHasTnb moHasJhb moHasExzl "
				+ "moHasGy moHasJsb moHasOther height weight waist breech sbp dbp glu").split(" ")));
		// Both sides are sets, so key order does not matter.
		assertEquals(expected, keys(json));

		// The flat JSON has a single "{", so the replace inserts one unknown key, which the parser
		// ignores.
		HealthFileBean back = LogicHealthControl.parseHealthFile(json.replace("{", "{\"serverOnly\":1,"));
		assertEquals("王五", back.getName());
		assertEquals(Integer.valueOf(1), back.getGender());
		assertEquals("1", back.getHasTnbII());
		assertEquals(Integer.valueOf(1), back.getIsHasMedical());
		// A field that was never set stays null after the round trip.
		assertNull(back.getSage());

		// Malformed text gives an empty bean rather than an exception.
		HealthFileBean bad = LogicHealthControl.parseHealthFile("{\"name\":");
		assertNull(bad.getName());
		assertNull(bad.getGender());
	}

	@Test
	public void sportTrendAndTaskThroughJackson() throws Exception {
		SportUploadBean u = new SportUploadBean();
		u.setClientId(7);
		u.setSteps(3000);
		u.setDistance(2100.0);
		u.setDeepSleep(0);
		u.setTestDate("2024-3-5 00:00:00");
		String one = new ObjectMapper().writeValueAsString(u);
		assertEquals(new HashSet<String>(Arrays.asList("id", "clientId", "steps", "distance", "calorie", "deepSleep",
				"lightSleep", "lightestSleep", "poorSleep", "testDate", "uploadDate", "stepPlan")), keys(one));

		// The second element has only steps and an unknown key; the extra key is ignored and the
		// rest stay unset.
		List<SportUploadBean> list = LogicHealthControl.parseSportTrend("[" + one + ",{\"steps\":9,\"extra\":true}]");
		assertEquals(2, list.size());
		assertEquals(2100.0, list.get(0).getDistance().doubleValue(), 1e-9);
		assertEquals(0.0, list.get(0).getDeepSleep().doubleValue(), 1e-9);
		assertEquals("2024-3-5 00:00:00", list.get(0).getTestDate());
		assertEquals(9, list.get(1).getSteps());
		// A string where steps needs a number leaves a list of one.
		assertEquals(1, LogicHealthControl.parseSportTrend("[" + one + ",{\"steps\":\"many\"}]").size());
		// Non-JSON text gives an empty list rather than an exception.
		assertEquals(0, LogicHealthControl.parseSportTrend("oops").size());

		// A null createTime and an unknown key are tolerated; the integer stepWidth 65 reads as
		// the double 65.0.
		SportTaskBean t = SportParse.parseSportTask("{\"id\":1,\"clientId\":7,\"steps\":12000,\"distance\":5.5,"
				+ "\"calorie\":300.5,\"needCalorie\":27000,\"stepWidth\":65,\"stepWidthSet\":1,\"planDay\":90,"
				+ "\"planDaySet\":1,\"createTime\":null,\"unknown\":\"x\"}");
		assertEquals(12000, t.getSteps());
		assertEquals(300.5, t.getCalorie().doubleValue(), 1e-9);
		assertEquals(65.0, t.getStepWidth(), 1e-9);
		assertEquals(90, t.getPlanDay());
		// A plain message instead of JSON gives a bean with defaults: steps 0 and calorie null.
		SportTaskBean none = SportParse.parseSportTask("没有查询到今日运动计划");
		assertEquals(0, none.getSteps());
		assertNull(none.getCalorie());
	}
}
