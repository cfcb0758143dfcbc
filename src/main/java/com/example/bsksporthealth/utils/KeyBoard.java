/*
 * Hides or shows the soft keyboard through one InputMethodManager, fetched from the first Context
 * passed in and kept in a static field for later calls.
 */
package com.example.bsksporthealth.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/***
 * 键盘弹出收起控制
 */
public class KeyBoard {
	private static InputMethodManager imm;

	/**清除焦点，隐藏键盘*/
	public static void demissKeyBoard(Context c,EditText e){
		if (imm == null) {
			imm = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// Hides the keyboard by the EditText's window token, then clears focus so the field no
		// longer holds input.
		imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
		e.clearFocus();
	}
	/**显示键盘*/
	public static void showKeyBoard(Context c,EditText e){
		if (imm == null) {
			imm = (InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
