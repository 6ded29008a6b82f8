package com.welvivel.bangmamatao.specialsell.entity;

import java.io.Serializable;

/**
 * A goods entry of the special sell reply (JSON keys as fields). price may start with ¥ or ￥;
 * time is yyyy-MM-dd; freeship "0" = no free shipping; channel 淘宝/天猫.
 */
public class WebProductEntity implements Serializable {
	private String id;
	private String introduce;
	private String memo;
	private String money;
	private String old_price;
	private String pic;
	private String price;
	private String title;
	private String url;
	private String sell_total;
	private String freeship;
	private String channel;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOld_price() {
		return old_price;
	}

	public void setOld_price(String old_price) {
		this.old_price = old_price;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSell_total() {
		return sell_total;
	}

	public void setSell_total(String sell_total) {
		this.sell_total = sell_total;
	}

	public String getFreeship() {
		return freeship;
	}

	public void setFreeship(String freeship) {
		this.freeship = freeship;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
