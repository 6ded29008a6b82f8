package com.welvivel.bangmamatao.haitao.entity;

import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;

/**
 * A seckill row: a product that is running now (counts down expired_time seconds) or upcoming
 * (shows start_time, "MM-dd HH:mm:ss", with the reminder switch warn "0"/"1").
 */
public class MiaoShaEntity extends ProductEntity {
	private String expired_time;
	private String start_time;
	private String discount;
	private String warn;
	private boolean is_miaoshaing;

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
