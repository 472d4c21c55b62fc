/*
 * Plain holder for a news comment's id, author id, text, like count and creation time.
 */
package com.ixtemex.lawyer.bean;

/**
 * A comment on a news item.
 */
public class CommentBean {

	private String id;
	private String user_id;
	private String content;
	private int zan;
	private long created_at;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	/** Seconds on the wire, milliseconds here (as ComplainBean). */
	public long getCreated_at() {
		// Raw seconds times 1000, e.g. 60 gives 60000; passing this result back to setCreated_at
		// would scale it again.
		return created_at*1000;
	}

	public void setCreated_at(long created_at) {
		// Expects seconds, the unit stored; only the getter converts.
		this.created_at = created_at;
	}
}
