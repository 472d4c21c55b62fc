/*
 * Plain holder for one news item's id, title, summary, image list, comment and favour counts and
 * creation time, with no checks on any field.
 */
package com.ixtemex.lawyer.bean;

/**
 * A news item of /v1/news. Unset fields stay null or zero.
 */
public class NewsBean {

	private String id;
	private String title;
	private String summary;
	/**
	 * Null when the reply has no images, so callers check before reading its length.
	 */
	private String[] imgs;
	private int comment_num;
	private int favor_num;
	private long created_at;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String[] getImgs() {
		return imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getFavor_num() {
		return favor_num;
	}

	public void setFavor_num(int favor_num) {
		this.favor_num = favor_num;
	}

	/** Seconds on the wire, milliseconds here (as ComplainBean). */
	public long getCreated_at() {
		// Stored seconds times 1000; for example 90 gives 90000, ready for millisecond date
		// formatting.
		return created_at*1000;
	}

	public void setCreated_at(long created_at) {
		// Takes seconds; feeding getCreated_at back here would multiply by 1000 twice.
		this.created_at = created_at;
	}
}
