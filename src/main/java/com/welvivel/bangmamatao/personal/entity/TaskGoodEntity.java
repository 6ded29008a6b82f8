/*
 * Serializable holder for one exchangeable good or exchange record; every field, the numeric ones
 * included, is a String, so callers must parse coins or price themselves before doing arithmetic.
 */
package com.welvivel.bangmamatao.personal.entity;

import com.welvivel.bangmamatao.BaseEntity;

import java.io.Serializable;

/**
 * 可兑换的商品或一条兑换记录: coins 为整数文本; status "0" 处理中, "1" 已发货, "-1" 未兑换.
 */
public class TaskGoodEntity extends BaseEntity implements Serializable {
	private String id;
	private String pic;
	private String name;
	private String memo;
	/**
	 * Whole number as text; it has to be parsed before it can be compared with a coin count.
	 */
	private String coins;
	private String price;
	private String status;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getCoins() {
		return coins;
	}

	public void setCoins(String coins) {
		this.coins = coins;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
