package com.welvivel.bangmamatao.home.listener;

public interface NavigationListener {

	/**
	 * 点击底部导航, currType 为 1 到 5
	 */
	void onClickCurrBang(int currType);

}
