/*
 * Carries a list of NewsBean items as its data, alongside what BaseWrapper holds, returned as
 * given.
 */
package com.ixtemex.lawyer.bean.wrapper;

import com.ixtemex.lawyer.bean.NewsBean;

import java.util.ArrayList;

public class NewsWrapper extends BaseWrapper{
	private ArrayList<NewsBean> data;

	public void setData(ArrayList<NewsBean> data) {
		this.data = data;
	}

	public ArrayList<NewsBean> getData() {
		return data;
	}
}
