/*
 * Carries the string allNum alongside a list of MarkEntity items through plain getters and
 * setters; nothing here ties allNum to the size of that list.
 */
package com.welvivel.bangmamatao.jingjia.detail.subwayentity;

import java.util.List;

/**
 * 
 * 项目名称：bangmamatao
 * 类名称：MarkListEntity
 */
public class MarkListEntity {
	private String allNum;
	private List<MarkEntity> markList;

	public String getAllNum() {
		return allNum;
	}
	public void setAllNum(String allNum) {
		this.allNum = allNum;
	}
	public List<MarkEntity> getMarkList() {
		return markList;
	}
	public void setMarkList(List<MarkEntity> markList) {
		this.markList = markList;
	}
}
