/*
 * Carries a list of CommentBean items as its data, alongside what BaseWrapper holds; the list is
 * stored and returned as given.
 */
package com.ixtemex.lawyer.bean.wrapper;

import com.ixtemex.lawyer.bean.CommentBean;

import java.util.ArrayList;

public class CommentsWrapper extends BaseWrapper{
	private ArrayList<CommentBean> data;

	public void setData(ArrayList<CommentBean> data) {
		this.data = data;
	}

	public ArrayList<CommentBean> getData() {
		return data;
	}
	
}
