package com.welvivel.bangmamatao.favor.entity;

import java.io.Serializable;

/**
 * A favourite goods entry of the fav/ reply.
 */
public class WebProductEntity implements Serializable {
	private String id;
	private String url;
	private String pic;
	private String title;
	private String memo;
	private String price;
	private String money;
	private String sell_total;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSell_total() {
		return sell_total;
	}

	public void setSell_total(String sell_total) {
		this.sell_total = sell_total;
	}

}
