package com.welvivel.bangmamatao.leftmenu;

/**
 * 左侧菜单选中了一项 (BangMaMaTaoApplication.leftMenuEntity).
 */
public class LeftMenuEvent {
}
