/*
 * Plain data holder for one comment with its text, order time, user name, rating, id and reply,
 * exposed through getters and setters that store values as given without validation.
 */
package com.meltalix.meltalix.bean;

/**
 * 一条评论
 */
public class AllCommentBean {
	private String content;
	private String orderTime;
	private String userName;
	/**
	 * Kept as a float, the type ViewHolder.setRating takes.
	 */
	private float rating;
	private String dpcomment_id;
	private String reply;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getDpcomment_id() {
		return dpcomment_id;
	}

	public void setDpcomment_id(String dpcomment_id) {
		this.dpcomment_id = dpcomment_id;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}
}
