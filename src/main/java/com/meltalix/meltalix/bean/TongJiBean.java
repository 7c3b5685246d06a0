/*
 * Plain data holder for one reconciliation order row: order number, user name, order time, goods
 * name, price and the pay and send fields, all strings stored as given by the setters.
 */
package com.meltalix.meltalix.bean;

/**
 * 统计对账的一条订单
 */
public class TongJiBean {
	private String orderNum;
	private String userName;
	private String orderTime;
	private String goodsName;
	private String price;
	/**
	 * pay and send are strings rather than booleans, so they hold whatever text the caller
	 * supplies.
	 */
	private String pay;
	private String send;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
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

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getSend() {
		return send;
	}

	public void setSend(String send) {
		this.send = send;
	}
}
