package com.welvivel.bangmamatao.leftmenu;

/**
 * 左侧菜单加载完成.
 */
public class LeftMenuLoadedEvent {
}
