/*
 * Serializable experience record whose string fields are filled from JSON and read by the list
 * adapter and the detail screen. Serializable lets it travel in an intent extra.
 */
package com.welvivel.bangmamatao.experience.entity;

import java.io.Serializable;

/**
 * 一条经验分享: title, memo (the text), pic, the author's nickname and add_time.
 */
public class ExperienceEntity implements Serializable {
	/**
	 * Identifies the experience; neither the list rows nor the detail screen display it.
	 */
	private String id;
	private String title;
	private String memo;
	private String pic;
	private String nickname;
	/**
	 * Displayed exactly as received; no date parsing is done on it.
	 */
	private String add_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

}
