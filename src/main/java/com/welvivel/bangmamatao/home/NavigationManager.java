package com.welvivel.bangmamatao.home;

import android.view.View;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.home.listener.NavigationListener;

/**
 * 底部导航: maintab_layout_1..5 对应类型 1..5. 选中的标签 setSelected(true).
 */
public class NavigationManager implements View.OnClickListener {

	private static final int[] TAB_IDS = { R.id.maintab_layout_1,
			R.id.maintab_layout_2, R.id.maintab_layout_3,
			R.id.maintab_layout_4, R.id.maintab_layout_5 };

	/** 当前选中的类型 */
	private static int currType = 1;

	private View bottomLayout;
	private NavigationListener listener;

	/**
	 * Only marks the initial tab; the listener is not called here.
	 */
	public NavigationManager(View bottomLayout, int initialType,
			NavigationListener listener) {
		this.bottomLayout = bottomLayout;
		this.listener = listener;
		for (int id : TAB_IDS) {
			bottomLayout.findViewById(id).setOnClickListener(this);
		}
		setCurrType(initialType);
	}

	public static int getCurrType() {
		return currType;
	}

	private void setCurrType(int type) {
		currType = type;
		for (int i = 0; i < TAB_IDS.length; i++) {
			bottomLayout.findViewById(TAB_IDS[i]).setSelected(i + 1 == type);
		}
	}

	/**
	 * Works from the view id alone, so a bare View with a tab id selects that tab.
	 */
	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				setCurrType(i + 1);
				listener.onClickCurrBang(i + 1);
				return;
			}
		}
	}

}
