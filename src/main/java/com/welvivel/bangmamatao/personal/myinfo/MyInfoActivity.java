/*
 * Edits the baby's nickname, sex and birthday: initializeData fills the form from preferences,
 * letting a non-empty nickname and a non-zero sex on the cached user override them, while the
 * birthday comes only from preferences. The date dialog writes into the birthday field through
 * setBirthday, and the save button runs checkField, which checks nickname length, then sex, then
 * birthday, before doModify posts all three. Only a reply with stat 200 writes the values back to
 * preferences and the cached user and closes the screen; any other reply or a failure shows a
 * message and keeps the form.
 */
package com.welvivel.bangmamatao.personal.myinfo;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.entity.LoginUserEntity;
import com.welvivel.bangmamatao.guide.PickBirthDayActivity;
import com.welvivel.bangmamatao.guide.PickSexActivity;
import com.welvivel.bangmamatao.guide.SetBabyNickNameActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * 宝宝信息: 显示并修改昵称、性别 (1男 2女 3妈妈) 与出生日期 (yyyy-MM-dd).
 * 保存成功后写回偏好设置 (与引导页相同的键) 和缓存的用户.
 */
public class MyInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText nickname_et;
	private RadioGroup sex_group;
	private TextView birthday_tv;
	/**
	 * Set only through setBirthday; the dialog always writes yyyy-MM-dd, and "" means no date has
	 * been chosen.
	 */
	private String birthday;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_my_info);
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("宝宝信息");
	}

	@Override
	protected void initializeViews() {
		nickname_et = (EditText) findViewById(R.id.nickname_et);
		sex_group = (RadioGroup) findViewById(R.id.sex_group);
		birthday_tv = (TextView) findViewById(R.id.birthday_tv);
		birthday_tv.setOnClickListener(this);
		Button post_button = (Button) findViewById(R.id.post_button);
		post_button.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		SharedPreferenceTool pref = SharedPreferenceTool.getInstance();
		String nickname = pref.getString(SetBabyNickNameActivity.nickname_string, "");
		String sex = pref.getString(PickSexActivity.sex_string, "");
		LoginUserEntity user = BangMaMaTaoApplication.getUserInfo();
		if (user != null) {
			// The cached user wins over preferences only when its value is set: an empty nickname
			// or a sex of 0 keeps the stored one, and the int sex is turned into text so it can be
			// matched against the same constants as the stored preference.
			if (user.getNickname() != null && !user.getNickname().equals(""))
				nickname = user.getNickname();
			if (user.getSex() != 0)
				sex = user.getSex() + "";
		}
		nickname_et.setText(nickname);
		// A value matching none of the three leaves no button checked, so checkField will ask for
		// a sex.
		if (sex.equals(PickSexActivity.BOY))
			sex_group.check(R.id.sex_boy);
		else if (sex.equals(PickSexActivity.GIRL))
			sex_group.check(R.id.sex_girl);
		else if (sex.equals(PickSexActivity.MAMA))
			sex_group.check(R.id.sex_mama);
		// The birthday is taken from preferences only, never from the cached user.
		setBirthday(pref.getString(PickBirthDayActivity.birth_date, ""));
	}

	private void setBirthday(String date) {
		birthday = date;
		// An empty date shows the prompt text instead of a blank label, while the field keeps the
		// "" that checkField tests.
		birthday_tv.setText(date.equals("") ? "请选择" : date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.birthday_tv:
			pickBirthday();
			break;
		case R.id.post_button:
			checkField();
			break;
		}
	}

	private void pickBirthday() {
		Calendar c = Calendar.getInstance();
		// Only a full yyyy-MM-dd value seeds the dialog; anything else opens it on today. Month
		// digits "03" become index 2, because Calendar months count from 0.
		if (birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
			c.set(Integer.parseInt(birthday.substring(0, 4)),
					Integer.parseInt(birthday.substring(5, 7)) - 1,
					Integer.parseInt(birthday.substring(8, 10)));
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker's month is 0-based, so one is added back and each part is zero
				// padded: month index 0 and day 5 give "-01-05" after the year. Locale.US keeps
				// the digits ASCII whatever the device locale.
				setBirthday(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void checkField() {
		String nickname = nickname_et.getText().toString();
		String sex;
		// When nothing is checked the group returns an id that matches no case, which maps to null
		// here.
		switch (sex_group.getCheckedRadioButtonId()) {
		case R.id.sex_boy:
			sex = PickSexActivity.BOY;
			break;
		case R.id.sex_girl:
			sex = PickSexActivity.GIRL;
			break;
		case R.id.sex_mama:
			sex = PickSexActivity.MAMA;
			break;
		default:
			sex = null;
			break;
		}
		// Length counts UTF-16 chars, so 2 to 10 Chinese characters or letters pass and a
		// one-character name is refused; the text is not trimmed, so spaces count.
		if (nickname.length() < 2 || nickname.length() > 10) {
			Utils.showMessage("请输入2-10个字的昵称");
		} else if (sex == null) {
			Utils.showMessage("请选择性别");
		} else if (birthday.equals("")) {
			Utils.showMessage("请选择出生日期");
		} else {
			doModify(nickname, sex, birthday);
		}
	}

	/**
	 * The parameters are final so the anonymous callback can write the exact posted values back
	 * after success.
	 */
	private void doModify(final String nickname, final String sex, final String date) {
		// The dialog is cancelled on every callback path below, so each branch needs to keep its
		// cancelProgressDialog call.
		showProgressDialog("正在保存，请稍候...");
		RequestInformation request = new RequestInformation(
				"http://api.shop.example/profile/modify", "POST");
		request.addPostParams("nickname", nickname);
		request.addPostParams("sex", sex);
		request.addPostParams("birthday", date);
		request.setCallback(new JsonCallback<BaseEntity>() {

			@Override
			public void onCallback(BaseEntity callback) {
				cancelProgressDialog();
				// A null result is reported with the same message as onFailure.
				if (callback == null) {
					Utils.showMessage(Utils.trans(R.string.get_info_fail));
				} else if (callback.getStat() == 200) {
					// Saved under the guide screens' keys, so those screens and the next
					// initializeData read the new values.
					SharedPreferenceTool pref = SharedPreferenceTool.getInstance();
					pref.saveString(SetBabyNickNameActivity.nickname_string, nickname);
					pref.saveString(PickSexActivity.sex_string, sex);
					pref.saveString(PickBirthDayActivity.birth_date, date);
					// The cached user gets only nickname and sex, the sex parsed back from text to
					// the int it stores; the birthday is kept just in preferences, which is also
					// where initializeData reads it.
					LoginUserEntity user = BangMaMaTaoApplication.getUserInfo();
					if (user != null) {
						user.setNickname(nickname);
						user.setSex(Integer.parseInt(sex));
						BangMaMaTaoApplication.setUserInfo(user);
					}
					Utils.showMessage("修改成功");
					finish();
				} else {
					// Any other stat shows the server's message and leaves the form open for
					// another try.
					Utils.showMessage(callback.getMsg());
				}
			}

			@Override
			public void onFailure(AppException e) {
				cancelProgressDialog();
				Utils.showMessage(Utils.trans(R.string.get_info_fail));
			}
		}.setReturnType(BaseEntity.class));
		// The callback is set before the request runs, so the reply always has a handler.
		request.execute();
	}
}
