/*
 * Builds a title-less dialog from the custom_progress_dialog layout and sets the text of its
 * message view. Instances come only from createDialog, which also looks that view up, so
 * setMessage works only on dialogs made there.
 */
package com.welvivel.bangmamatao.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;

/**
 * A turning progress circle with a message under it.
 */
public class CustomProgressDialog extends Dialog {

	private TextView messageView;

	private CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// requestWindowFeature must run before setContentView, or the window refuses the feature.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.messageView = (TextView) dialog.findViewById(R.id.custom_progress_message);
		return dialog;
	}

	public CustomProgressDialog setMessage(String message) {
		// A null message becomes an empty string, so it clears the text.
		messageView.setText(message == null ? "" : message);
		return this;
	}
}
