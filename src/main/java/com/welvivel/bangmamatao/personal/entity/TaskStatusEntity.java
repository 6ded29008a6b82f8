/*
 * Serializable holder for one coin task; all eight fields are Strings with plain getters and
 * setters and no checks.
 */
package com.welvivel.bangmamatao.personal.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;

/**
 * 一个金币任务: status "0" 未完成; type 为 login/shareapp/sharegoods/invite/acticle/profile/broke/reply/app.
 */
public class TaskStatusEntity extends BaseEntity implements Serializable {
	private String title;
	private String memo;
	/**
	 * Text, not a number: a test for the unfinished state compares with the string "0".
	 */
	private String status;
	private String type;
	private String conis;
	private String pkname;
	private String url;
	private String name;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getConis() {
		return conis;
	}

	public void setConis(String conis) {
		this.conis = conis;
	}

	public String getPkname() {
		return pkname;
	}

	public void setPkname(String pkname) {
		this.pkname = pkname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
