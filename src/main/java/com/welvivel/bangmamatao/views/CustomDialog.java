package com.welvivel.bangmamatao.views;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;

/**
 * A message (HTML allowed) with a confirm button, and with type 2 also a cancel button. A button
 * closes the dialog and tells the listener which one it was (CustomDialogListener.BUTTON_...).
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	/** Only the confirm button. */
	public static final int TYPE_CONFIRM = 1;
	/** Confirm and cancel. */
	public static final int TYPE_CONFIRM_CANCEL = 2;

	private final CustomDialogListener listener;
	private final TextView messageView;
	private final Button confirmButton;
	private final Button cancelButton;

	public CustomDialog(Context context, CustomDialogListener listener) {
		super(context);
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		messageView = (TextView) findViewById(R.id.custom_dialog_message);
		confirmButton = (Button) findViewById(R.id.custom_dialog_confirm);
		cancelButton = (Button) findViewById(R.id.custom_dialog_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setType(TYPE_CONFIRM);
	}

	public void setCustomMessage(String message) {
		messageView.setText(message == null ? "" : Html.fromHtml(message));
	}

	public void setType(int type) {
		cancelButton.setVisibility(type == TYPE_CONFIRM_CANCEL ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			listener.onDialogClosed(v == confirmButton ? CustomDialogListener.BUTTON_POSITIVE
					: CustomDialogListener.BUTTON_NEGATIVE);
		}
	}
}
