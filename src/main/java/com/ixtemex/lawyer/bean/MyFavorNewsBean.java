package com.ixtemex.lawyer.bean;

/**
 * A favoured news item: id is the favour record (the paging cursor).
 */
public class MyFavorNewsBean {

	private String id;
	private NewsBean news;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public NewsBean getNews() {
		return news;
	}

	public void setNews(NewsBean news) {
		this.news = news;
	}
}
