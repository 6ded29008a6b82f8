package com.jack.utils;

import android.app.Activity;
import android.content.Intent;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.personal.CheckInActivity;

/**
 * Sharing through Android's share sheet: the text and its link go out as plain text.
 */
public class UMengShareHelper {

	private static final UMengShareHelper INSTANCE = new UMengShareHelper();

	private UMengShareHelper() {
	}

	public static UMengShareHelper getInstance() {
		return INSTANCE;
	}

	public void doUmeng(Activity activity, String url, String imageUrl, String text) {
		String title = activity.getString(R.string.app_name);
		StringBuilder content = new StringBuilder();
		if (text != null) {
			content.append(text);
		}
		if (url != null) {
			if (content.length() > 0) {
				content.append(' ');
			}
			content.append(url);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, content.toString());
		activity.startActivity(Intent.createChooser(send, title));
	}

	/**
	 * Shares as doUmeng does, then reports the task (CheckInActivity.task_...) as done.
	 */
	public void doTaskUmeng(Activity activity, String url, String imageUrl, String text, String task) {
		doUmeng(activity, url, imageUrl, text);
		CheckInActivity.postTask(task);
	}
}
