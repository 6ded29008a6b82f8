/*
 * Holds the stat and msg fields that replies share. Gson can fill them through the no-argument
 * constructor, and a reply without stat leaves it at 0.
 */
package com.welvivel.bangmamatao;

import java.io.Serializable;

/**
 * What every reply carries: stat (200 = success) and msg.
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int stat;
	private String msg;

	public BaseEntity() {
	}

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
