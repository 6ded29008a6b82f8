package com.welvivel.bangmamatao.shaiwu.detail.adapter;

import android.content.Context;

/**
 * The replies to a comment, one shaiwu_comment_item each. The rows are those of ShaiWudetailAdapter.
 */
public class ShaiWuReplyDetailAdapter extends ShaiWudetailAdapter {

	public ShaiWuReplyDetailAdapter(Context context) {
		super(context);
	}
}
