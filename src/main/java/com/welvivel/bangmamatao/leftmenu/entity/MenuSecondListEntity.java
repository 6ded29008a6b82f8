/*
 * Serializable group of left menu items: a group name plus its items in list order, with plain
 * getters and setters and no checks.
 */
package com.welvivel.bangmamatao.leftmenu.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 左侧菜单分组.
 */
public class MenuSecondListEntity implements Serializable {

	private String name;
	/**
	 * The list passed to setMenu is stored and returned as the same object, so callers share it.
	 */
	private ArrayList<MenuEntity> menu;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<MenuEntity> getMenu() {
		return menu;
	}

	public void setMenu(ArrayList<MenuEntity> menu) {
		this.menu = menu;
	}

}
