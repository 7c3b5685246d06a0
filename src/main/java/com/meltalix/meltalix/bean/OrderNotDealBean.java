/*
 * Plain data holder for one order: order number, payment id, user name, order time, phone, goods
 * name, price and address, all strings whose setters store values as given.
 */
package com.meltalix.meltalix.bean;

/**
 * 一条订单
 */
public class OrderNotDealBean {
	private String orderNum;
	private String payId;
	private String userName;
	private String orderTime;
	/**
	 * Phone is kept as text, so leading zeros and symbols survive.
	 */
	private String phone;
	private String goodsName;
	/**
	 * Price is a String, so the caller must parse it before any arithmetic.
	 */
	private String price;
	private String address;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
