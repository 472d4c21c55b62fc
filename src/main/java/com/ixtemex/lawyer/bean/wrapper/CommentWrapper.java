package com.ixtemex.lawyer.bean.wrapper;

import com.ixtemex.lawyer.bean.CommentBean;

/**
 * Carries a single CommentBean; null until setData is called.
 */
public class CommentWrapper extends BaseWrapper{
	private CommentBean data;

	public void setData(CommentBean data) {
		this.data = data;
	}

	public CommentBean getData() {
		return data;
	}
}
