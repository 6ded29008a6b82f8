/*
 * Immutable event value: the item name is set once in the constructor and only read afterwards.
 */
package com.welvivel.bangmamatao.leftmenu;

/**
 * 按名称重新加载左侧菜单.
 */
public class ChangeMenuListEvent {

	private String itemName;

	public ChangeMenuListEvent(String itemName) {
		this.itemName = itemName;
	}

	public String getItemName() {
		return itemName;
	}

}
