/*
 * Guide screen where the user picks one of three roles, male, female or mother, by tapping either
 * a button or its matching image. The choice is held in current_selected, and setSeleted
 * highlights the chosen button. Confirming saves the choice's code to shared preferences under
 * sex_string and moves on to SetBabyNickNameActivity, which reads that value back.
 */
package com.welvivel.bangmamatao.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.R;
import com.umeng.analytics.MobclickAgent;

public class PickSexActivity extends Activity implements View.OnClickListener {

	/**
	 * Shared-preferences key under which the chosen code is saved; SetBabyNickNameActivity reads
	 * it with the same key.
	 */
	public static final String sex_string = "sex_string";

	// 1男 2女 3 妈妈
	public static final String BOY = "1";
	public static final String GIRL = "2";
	public static final String MAMA = "3";
	
	private Button boy_button;
	private Button girl_button;
	private Button mama_button;
	/**
	 * Null until the user taps a choice; bt_sure refuses to continue while it is null or empty.
	 */
	private String current_selected = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_sex);

		boy_button = (Button) findViewById(R.id.boy_button);
		boy_button.setOnClickListener(this);
		
		girl_button = (Button) findViewById(R.id.girl_button);
		girl_button.setOnClickListener(this);
		
		mama_button = (Button) findViewById(R.id.mama_button);
		mama_button.setOnClickListener(this);
		
		ImageView iv_boy = (ImageView) findViewById(R.id.iv_boy);
		iv_boy.setOnClickListener(this);
		
		ImageView iv_girl = (ImageView) findViewById(R.id.iv_girl);
		iv_girl.setOnClickListener(this);
		
		
		ImageView iv_mama = (ImageView) findViewById(R.id.iv_mama);
		iv_mama.setOnClickListener(this);
		
		Button bt_sure = (Button) findViewById(R.id.bt_sure);
		bt_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each image and its button share one case, so tapping either one selects the same choice.
		case R.id.iv_boy:
		case R.id.boy_button:
			setSeleted(BOY);

			break;
		case R.id.iv_girl:
		case R.id.girl_button:
			setSeleted(GIRL);
			
			break;
		case R.id.iv_mama:
		case R.id.mama_button:
			setSeleted(MAMA);
			
			break;
		case R.id.bt_sure:
			// getSex returns null and shows a prompt when nothing is chosen, so the screen stays
			// open until a choice is made.
			String sex = getSex();
			if(sex!=null)
			{
				SharedPreferenceTool.getInstance().saveString(sex_string, sex);
				Intent intent = new Intent(this, SetBabyNickNameActivity.class);
				startActivity(intent);	
				finish();
			}
		default:
			break;
		}
	}

	
	/**
	 * 获取设置的性别
	 */
	public String getSex()
	{
		String sex = null;
		// An empty string is treated the same as no choice at all.
		if(current_selected == null || current_selected.equals(""))
		{
			Utils.showMessage("请选择性别后再确认");
		}
		else
		{
			
			// Maps the selection to the codes "1", "2" or "3", which are the same values as BOY,
			// GIRL and MAMA.
			if (current_selected.equals(BOY)) {
				sex = "1";
			} else if (current_selected.equals(GIRL)) {
				sex = "2";
			} else {
				sex = "3";
			}
			
			
		}
		return sex;
	}
	/**
	 * Any value other than BOY or GIRL selects MAMA. Exactly one button gets the pressed
	 * background and the other two are reset.
	 */
	public void setSeleted(String sex) {
		if (sex.equals(BOY)) {
			current_selected = BOY;
			boy_button.setBackgroundResource(R.drawable.name_press);
			girl_button.setBackgroundResource(R.drawable.name_normal);
			mama_button.setBackgroundResource(R.drawable.name_normal);
		} 
		else if(sex.equals(GIRL))
		{
			current_selected = GIRL;
			boy_button.setBackgroundResource(R.drawable.name_normal);
			girl_button.setBackgroundResource(R.drawable.name_press);
			mama_button.setBackgroundResource(R.drawable.name_normal);
		}
		else
		{
			current_selected = MAMA;
			boy_button.setBackgroundResource(R.drawable.name_normal);
			girl_button.setBackgroundResource(R.drawable.name_normal);
			mama_button.setBackgroundResource(R.drawable.name_press);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired onResume and onPause calls let MobclickAgent record each period this screen is in
		// the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
