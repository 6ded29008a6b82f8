package com.welvivel.bangmamatao.shaiwu.add.entity;

import java.io.Serializable;

/**
 * The stored picture of an upload reply: url is where the server serves it.
 */
public class GetURLEntity implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
