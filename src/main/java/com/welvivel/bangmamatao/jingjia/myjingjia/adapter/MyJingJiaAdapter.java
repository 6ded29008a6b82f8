package com.welvivel.bangmamatao.jingjia.myjingjia.adapter;

import android.content.Context;

import com.welvivel.bangmamatao.jingjia.adapter.JingJiaFragmentAdapter;

/**
 * The user's own items, in the same rows as the market list.
 */
public class MyJingJiaAdapter extends JingJiaFragmentAdapter {

	public MyJingJiaAdapter(Context context) {
		super(context);
	}
}
