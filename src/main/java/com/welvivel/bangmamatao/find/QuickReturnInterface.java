/*
 * Implemented by screens that hand out their PagerSlidingTabStrip.
 */
package com.welvivel.bangmamatao.find;

import com.astuetz.PagerSlidingTabStrip;

/**
 * 提供页面的标签栏
 */
public interface QuickReturnInterface {
	
	PagerSlidingTabStrip getTabs();
}
