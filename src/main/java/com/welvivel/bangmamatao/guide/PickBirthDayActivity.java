/*
 * Guide screen that reads the date picker when the confirm button is pressed, stores the date as a
 * zero-padded string in shared preferences, and replaces itself with the next guide step.
 */
package com.welvivel.bangmamatao.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.jack.utils.SharedPreferenceTool;
import com.welvivel.bangmamatao.R;

import java.util.Locale;

/**
 * Guide step that saves the baby's birth date as "birth_date" (yyyy-MM-dd) and moves on to
 * PickSexActivity.
 */
public class PickBirthDayActivity extends Activity implements View.OnClickListener {

	/**
	 * Public key under which the date is stored, so it can be read back elsewhere.
	 */
	public static final String birth_date = "birth_date";

	private DatePicker dp_birthday;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_birthday);
		dp_birthday = (DatePicker) findViewById(R.id.dp_birthday);
		findViewById(R.id.bt_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// DatePicker months are 0-based, hence the +1, and Locale.US keeps the digits ASCII. Month
		// index 0 with day 5 is written as "01" and "05" after the four-digit year.
		String date = String.format(Locale.US, "%04d-%02d-%02d",
				dp_birthday.getYear(), dp_birthday.getMonth() + 1,
				dp_birthday.getDayOfMonth());
		SharedPreferenceTool.getInstance().saveString(birth_date, date);
		startActivity(new Intent(this, PickSexActivity.class));
		// finish drops this step from the back stack, so Back from the next step does not return
		// here.
		finish();
	}

}
