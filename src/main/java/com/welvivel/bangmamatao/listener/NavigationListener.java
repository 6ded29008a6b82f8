/*
 * Single-method callback that receives currBangId when the current circle name is clicked.
 */
package com.welvivel.bangmamatao.listener;

public interface NavigationListener {

	/**
	 * 点击当前圈子名称位置
	 */
	void onClickCurrBang(int currBangId);

}
