/*
 * Serves as both an ORMLite row of the product table and a list item. Only fields marked
 * @DatabaseField are stored, and id is the primary key. type and slideView are client-side state,
 * so a product read back from the table has type 0 and no slideView. Being Serializable lets it
 * travel whole, apart from the transient view.
 */
package com.welvivel.bangmamatao.specialsell.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.welvivel.bangmamatao.specialsell.SlideView;

import java.io.Serializable;

/**
 * 列表中的一件商品 (also the product table of DatabaseHelper). type 0 = product row, 1 = date
 * section header whose time holds "yyyy-MM-dd:count"; slideView is the row currently showing it.
 */
@DatabaseTable(tableName = "product")
public class ProductEntity implements Serializable {
	/**
	 * The primary key, so one product id maps to at most one row.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String introduce;
	@DatabaseField
	private String memo;
	@DatabaseField
	private String money;
	@DatabaseField
	private String old_price;
	@DatabaseField
	private String pic;
	/**
	 * Prices and money are stored as text, so they need parsing before any arithmetic or numeric
	 * sort.
	 */
	@DatabaseField
	private String price;
	@DatabaseField
	private String title;
	@DatabaseField
	private String url;
	@DatabaseField
	private String sell_total;
	@DatabaseField
	private String freeship;
	@DatabaseField
	private String channel;
	/**
	 * For a header row the text before the colon is the date and the text after it is the count,
	 * so splitting on the last colon separates them.
	 */
	@DatabaseField
	private String time;
	@DatabaseField
	private int inner_position;

	/**
	 * Not stored, so every product loaded from the table is a product row until the list builder
	 * sets headers to 1.
	 */
	public int type = 0;
	/**
	 * transient keeps the live View out of Java serialization, since a View cannot be serialized;
	 * it is null after a round trip and not stored in the table either.
	 */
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getInner_position() {
		return inner_position;
	}

	public void setInner_position(int inner_position) {
		this.inner_position = inner_position;
	}

}
