package com.welvivel.bangmamatao.secondhand.detail.adapter;

import android.content.Context;

/**
 * The replies to a comment: avatar, nickname, time and text. The rows are those of SecondHandDetailAdapter.
 */
public class SecondHandReplyDetailAdapter extends SecondHandDetailAdapter {

	public SecondHandReplyDetailAdapter(Context context) {
		super(context);
	}
}
