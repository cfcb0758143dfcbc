/*
 * Dialog that takes the given theme and sets the comment layout as its content when it is
 * constructed.
 */
package com.example.bsksporthealth.view;

import android.app.Dialog;
import android.content.Context;

import com.example.bsksporthealth.R;

/**
 * 评价跑友的对话框
 */
public class CommentDialog extends Dialog {

	public CommentDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_hisdetail_comment);
	}
}
