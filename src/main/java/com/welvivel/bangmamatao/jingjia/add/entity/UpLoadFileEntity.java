package com.welvivel.bangmamatao.jingjia.add.entity;

import java.io.Serializable;

/**
 * A picture of an item: the URL it is served from.
 */
public class UpLoadFileEntity implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
