package com.welvivel.bangmamatao;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * The open activities, so that all of them can be finished at once.
 */
public class ActivityStackManager {

	private static final ActivityStackManager INSTANCE = new ActivityStackManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityStackManager() {
	}

	public static ActivityStackManager getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every open activity.
	 */
	public void exitActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
