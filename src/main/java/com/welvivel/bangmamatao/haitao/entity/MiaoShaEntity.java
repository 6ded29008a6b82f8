package com.welvivel.bangmamatao.haitao.entity;

import com.welvivel.bangmamatao.specialsell.SlideView;

import java.io.Serializable;

/**
 * A seckill row. is_miaoshaing: running now (counts down expired_time seconds) or upcoming
 * (shows start_time, "MM-dd HH:mm:ss", with the reminder switch warn "0"/"1").
 */
public class MiaoShaEntity implements Serializable {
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
	private String expired_time;
	private String start_time;
	private String discount;
	private String warn;
	private boolean is_miaoshaing;
	public transient SlideView slideView;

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

	public String getExpired_time() {
		return expired_time;
	}

	public void setExpired_time(String expired_time) {
		this.expired_time = expired_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getWarn() {
		return warn;
	}

	public void setWarn(String warn) {
		this.warn = warn;
	}

	public boolean isIs_miaoshaing() {
		return is_miaoshaing;
	}

	public void setIs_miaoshaing(boolean is_miaoshaing) {
		this.is_miaoshaing = is_miaoshaing;
	}

}
