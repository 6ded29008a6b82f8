/*
 * Serializable reply holder for the task page and the exchange page: coins and duihuan are text,
 * tasks holds TaskStatusEntity items, and goods and list both hold TaskGoodEntity items. Nothing
 * here sets a default, so any field a reply leaves out stays null and readers must check each list
 * before use.
 */
package com.welvivel.bangmamatao.personal.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 签到页 (index/task) 与我的兑换 (index/duihuan) 的回复.
 */
public class TaskStatusListEntity extends BaseEntity implements Serializable {
	private String coins;
	private String duihuan;
	private ArrayList<TaskStatusEntity> tasks;
	private ArrayList<TaskGoodEntity> goods;
	private ArrayList<TaskGoodEntity> list;

	public String getCoins() {
		return coins;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}

	public String getDuihuan() {
		return duihuan;
	}

	public void setDuihuan(String duihuan) {
		this.duihuan = duihuan;
	}

	public ArrayList<TaskStatusEntity> getTasks() {
		return tasks;
	}

	public void setTasks(ArrayList<TaskStatusEntity> tasks) {
		this.tasks = tasks;
	}

	public ArrayList<TaskGoodEntity> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<TaskGoodEntity> goods) {
		this.goods = goods;
	}

	public ArrayList<TaskGoodEntity> getList() {
		return list;
	}

	public void setList(ArrayList<TaskGoodEntity> list) {
		this.list = list;
	}
}
