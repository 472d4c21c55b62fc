/*
 * Plain holder of a user's id, name, phone and image; no field is checked, and unset ones stay
 * null.
 */
package com.ixtemex.lawyer.bean;

/**
 * A user as the servlet returns it.
 */
public class UserBean {

	private String user_id;
	private String user_name;
	private String user_phone;
	private String image;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
