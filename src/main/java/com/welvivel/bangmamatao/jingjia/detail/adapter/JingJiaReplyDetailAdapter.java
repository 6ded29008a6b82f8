package com.welvivel.bangmamatao.jingjia.detail.adapter;

import android.content.Context;

/**
 * The replies to a comment: avatar, nickname, time and text. The rows are those of JingJiaDetailAdapter.
 */
public class JingJiaReplyDetailAdapter extends JingJiaDetailAdapter {

	public JingJiaReplyDetailAdapter(Context context) {
		super(context);
	}
}
