/*
 * Callback for dialog closing, with constants telling which button was pressed.
 */
package com.welvivel.bangmamatao.views;

public interface CustomDialogListener {
	public static final int BUTTON_POSITIVE = 1;
	public static final int BUTTON_NEGATIVE = 2;
	public static final int BUTTON_NEUTRAL = 3;

	public void onDialogClosed(int buttonClicked);
}
