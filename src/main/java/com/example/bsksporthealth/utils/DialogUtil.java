/*
 * Builds and shows a two-button prompt from the app's dialog layout and returns it already
 * showing. Both buttons share one handler that closes the dialog first and then passes on the
 * clicked view, so the caller tells ok from cancel by the view's id. With a null listener, either
 * button just closes the dialog.
 */
package com.example.bsksporthealth.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.bsksporthealth.R;

/**
 * 提示对话框: 点击任一按钮后关闭并回调
 */
public class DialogUtil {

	public static Dialog showDialog(Context context, String msg, String okText, String cancelText,
			final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialogStyle);
		dialog.setContentView(R.layout.dialog_prompt_layout);
		((TextView) dialog.findViewById(R.id.dialog_prompt_tv_msg)).setText(msg);
		TextView ok = (TextView) dialog.findViewById(R.id.dialog_prompt_btn_ok);
		TextView cancel = (TextView) dialog.findViewById(R.id.dialog_prompt_btn_cancel);
		ok.setText(okText);
		cancel.setText(cancelText);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
		ok.setOnClickListener(click);
		cancel.setOnClickListener(click);
		dialog.show();
		return dialog;
	}
}
