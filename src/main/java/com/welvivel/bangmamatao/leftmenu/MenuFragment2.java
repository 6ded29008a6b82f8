/*
 * Shows a fixed left menu of nine layout rows and keeps one of them marked with a selected
 * background. onCreateView inflates the layout, initViews finds each row and registers this
 * fragment as its click listener, and then the first row is recorded as the current selection.
 * onClick sends each row's id to onItemSeleted, which moves the selected background from the
 * recorded row to the clicked one. The only state is the selectedItem field, which must be set
 * before the first click.
 */
package com.welvivel.bangmamatao.leftmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvivel.bangmamatao.R;

public class MenuFragment2 extends Fragment implements  View.OnClickListener{
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View  rootView = inflater.inflate(R.layout.left_menu, container, false);
		initViews(rootView);
		// This must run after initViews, because rl_9kuai9 is null before that. onItemSeleted
		// dereferences selectedItem, so it has to be non-null before the first click.
		selectedItem = rl_9kuai9;
		return rootView;
	}

	private EditText et_search; 
	private ImageView iv_search_sure;
	
	private RelativeLayout rl_9kuai9;		//9块9包邮
	private RelativeLayout rl_7day_hot_sell;//7天热销
	private RelativeLayout rl_group_buying;	//包妈团购
	private RelativeLayout rl_day_using;	//每日必用
	private RelativeLayout rl_toy;			//母婴玩具
	private RelativeLayout rl_nutrition;	//母婴营养
	private RelativeLayout rl_child_cloth;	//儿童服装
	private RelativeLayout rl_child_shoe;	//母婴鞋服
	private RelativeLayout rl_pregnant_cloth;//孕妇服装
	
	/**
	 * This is the row whose background is reset on the next selection. It is null only until
	 * onCreateView returns.
	 */
	private RelativeLayout selectedItem = null;
	
	
	
	private void initViews(View rootView) {
		et_search = (EditText) rootView.findViewById(R.id.et_search);
		iv_search_sure = (ImageView) rootView.findViewById(R.id.iv_search_sure);
		iv_search_sure.setOnClickListener(this);
		
		rl_9kuai9 = (RelativeLayout) rootView.findViewById(R.id.rl_9kuai9);
		rl_9kuai9.setOnClickListener(this);
		
		rl_7day_hot_sell= (RelativeLayout) rootView.findViewById(R.id.rl_7day_hot_sell);
		rl_7day_hot_sell.setOnClickListener(this);
		
		rl_group_buying= (RelativeLayout) rootView.findViewById(R.id.rl_group_buying);
		rl_group_buying.setOnClickListener(this);
		
		rl_day_using= (RelativeLayout) rootView.findViewById(R.id.rl_day_using);
		rl_day_using.setOnClickListener(this);
		
		rl_toy= (RelativeLayout) rootView.findViewById(R.id.rl_toy);
		rl_toy.setOnClickListener(this);
		
		rl_nutrition= (RelativeLayout) rootView.findViewById(R.id.rl_nutrition);
		rl_nutrition.setOnClickListener(this);
		
		rl_child_cloth= (RelativeLayout) rootView.findViewById(R.id.rl_child_cloth);
		rl_child_cloth.setOnClickListener(this);
		
		rl_child_shoe= (RelativeLayout) rootView.findViewById(R.id.rl_child_shoe);
		rl_child_shoe.setOnClickListener(this);
		
		rl_pregnant_cloth= (RelativeLayout) rootView.findViewById(R.id.rl_pregnant_cloth);
		rl_pregnant_cloth.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View view) {
		
		// Each row id is passed on unchanged to onItemSeleted. Any other id, including the search
		// button, matches no case and does nothing.
		switch (view.getId()) {
		case R.id.rl_9kuai9:
			onItemSeleted(R.id.rl_9kuai9);
			break;
		case R.id.rl_7day_hot_sell:
			onItemSeleted(R.id.rl_7day_hot_sell);
			break;
		case R.id.rl_group_buying:
			onItemSeleted(R.id.rl_group_buying);
			break;
		case R.id.rl_day_using:
			onItemSeleted(R.id.rl_day_using);
			break;
		case R.id.rl_toy:
			onItemSeleted(R.id.rl_toy);
			break;
		case R.id.rl_nutrition:
			onItemSeleted(R.id.rl_nutrition);
			break;
		case R.id.rl_child_cloth:
			onItemSeleted(R.id.rl_child_cloth);
			break;
		case R.id.rl_child_shoe:
			onItemSeleted(R.id.rl_child_shoe);
			break;
		case R.id.rl_pregnant_cloth:
			onItemSeleted(R.id.rl_pregnant_cloth);
			break;
		}
	}
	
	
	/**
	 * Each branch resets the recorded row to setting_middle, gives the clicked row
	 * setting_middle_selected, and records it. Example: with rl_toy recorded, a click on
	 * rl_nutrition returns rl_toy to the normal background, marks rl_nutrition, and records
	 * rl_nutrition.
	 */
	private void onItemSeleted(int id) {
		// Resetting comes before marking so that a click on the row that is already selected
		// leaves it marked; in the reverse order that click would clear it.
		if(id == R.id.rl_9kuai9){
			selectedItem.setBackgroundResource(R.drawable.setting_middle);
			rl_9kuai9.setBackgroundResource(R.drawable.setting_middle_selected);
			selectedItem = rl_9kuai9;
		} else if(id == R.id.rl_7day_hot_sell){
			selectedItem.setBackgroundResource(R.drawable.setting_middle);
			rl_7day_hot_sell.setBackgroundResource(R.drawable.setting_middle_selected);
			selectedItem = rl_7day_hot_sell;
		} else if(id == R.id.rl_group_buying){
			selectedItem.setBackgroundResource(R.drawable.setting_middle);
			rl_group_buying.setBackgroundResource(R.drawable.setting_middle_selected);
			selectedItem = rl_group_buying;
		} else if(id == R.id.rl_day_using){
			selectedItem.setBackgroundResource(R.drawable.setting_middle);
			rl_day_using.setBackgroundResource(R.drawable.setting_middle_selected);
			selectedItem = rl_day_using;
		} else if(id == R.id.rl_toy){
			selectedItem.setBackgroundResource(R.drawable.setting_middle);
			rl_toy.setBackgroundResource(R.drawable.setting_middle_selected);
			selectedItem = rl_toy;
		} else if(id == R.id.rl_nutrition){
			selectedItem.setBackgroundResource(R.drawable.setting_middle);
			rl_nutrition.setBackgroundResource(R.drawable.setting_middle_selected);
			selectedItem = rl_nutrition;
		} else if(id == R.id.rl_child_cloth){
			selectedItem.setBackgroundResource(R.drawable.setting_middle);
			rl_child_cloth.setBackgroundResource(R.drawable.setting_middle_selected);
			selectedItem = rl_child_cloth;
		} else if(id == R.id.rl_child_shoe){
			selectedItem.setBackgroundResource(R.drawable.setting_middle);
			rl_child_shoe.setBackgroundResource(R.drawable.setting_middle_selected);
			selectedItem = rl_child_shoe;
		} else if(id == R.id.rl_pregnant_cloth){
			selectedItem.setBackgroundResource(R.drawable.setting_middle);
			rl_pregnant_cloth.setBackgroundResource(R.drawable.setting_middle_selected);
			selectedItem = rl_pregnant_cloth;
		}
	}
	
}
