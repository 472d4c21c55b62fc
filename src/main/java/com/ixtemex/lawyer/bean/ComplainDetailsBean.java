package com.ixtemex.lawyer.bean;

import java.io.Serializable;

/**
 * One record of a complaint. Serializable: it travels inside ComplainBean extras.
 */
public class ComplainDetailsBean implements Serializable {

	private String user_id;
	private String content;
	private String[] imgs;
	private long created_at;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getImgs() {
		return imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}

	/** Seconds on the wire, milliseconds here (as ComplainBean). */
	public long getCreated_at() {
		return created_at*1000;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}
}
