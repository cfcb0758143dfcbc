/*
 * Checks LogicBase.parseData, which reads a server envelope of code, msg and data into a BaseBean,
 * keeping data as JSON text whether it is an object, an array or a string. Missing or null fields,
 * and bodies that are no envelope at all, give code 0 and empty texts rather than an exception.
 */
package com.example.bsksporthealth.logic;

import static org.junit.Assert.assertEquals;

import com.example.bsksporthealth.bean.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogicBaseTest {

	private final LogicBase logic = LogicBase.getInstance();

	@Test
	public void envelopeGivesCodeMsgAndDataAsJsonText() throws Exception {
		BaseBean b = logic.parseData("{\"code\":1,\"msg\":\"成功\",\"data\":{\"cid\":7,\"list\":[1,2]}}");
		assertEquals(1, b.getCode());
		assertEquals("成功", b.getMsg());
		// getData returns the raw JSON text, so it is parsed again to reach the nested values.
		JSONObject data = new JSONObject(b.getData());
		assertEquals(7, data.getInt("cid"));
		assertEquals(2, data.getJSONArray("list").length());

		b = logic.parseData("{\"code\":1,\"msg\":\"\",\"data\":[{\"id\":1},{\"id\":2}]}");
		assertEquals(2, new JSONArray(b.getData()).getJSONObject(1).getInt("id"));

		b = logic.parseData("{\"code\":0,\"msg\":\"原密码错误\",\"data\":\"\"}");
		assertEquals(0, b.getCode());
		assertEquals("原密码错误", b.getMsg());
		assertEquals("", b.getData());
	}

	@Test
	public void absentOrNullDataAndMsgAreEmpty() {
		// With msg and data absent, both read as "" rather than null.
		BaseBean b = logic.parseData("{\"code\":1}");
		assertEquals(1, b.getCode());
		assertEquals("", b.getMsg());
		assertEquals("", b.getData());

		// A JSON null also becomes "", not the text "null".
		b = logic.parseData("{\"code\":1,\"msg\":null,\"data\":null}");
		assertEquals("", b.getMsg());
		assertEquals("", b.getData());
	}

	@Test
	public void nonEnvelopeAndBadTextGiveCodeZeroAndEmptyTexts() {
		// A body without code, null, empty text, non-JSON, a top-level array and a cut-off object.
		String[] bodies = { "{\"status\":\"success\",\"cid\":1,\"mobile\":\"13800000000\"}",
				null, "", "not json", "[1,2]", "{\"code\":1," };
		for (String body : bodies) {
			BaseBean b = logic.parseData(body);
			// The body is the failure message, so a failing case names its input.
			assertEquals(body, 0, b.getCode());
			assertEquals(body, "", b.getMsg());
			assertEquals(body, "", b.getData());
		}
	}
}
