package com.example.bsksporthealth.common;

import java.util.regex.Pattern;

/**
 * JPush 的 tag/alias 校验: 只允许字母、数字、下划线和汉字
 */
public class ExampleUtil {

	public static boolean isValidTagAndAlias(String s) {
		// Needs one or more word characters or CJK ideographs in U+4E00..U+9FA5. An empty string
		// fails; null throws NullPointerException.
		return Pattern.matches("^[\u4E00-\u9FA5\\w]+$", s);
	}
}
