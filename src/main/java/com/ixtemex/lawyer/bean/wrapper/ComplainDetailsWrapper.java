/*
 * Carries a list of ComplainDetailsBean items as its data, alongside what BaseWrapper holds; it is
 * stored and returned as given.
 */
package com.ixtemex.lawyer.bean.wrapper;

import com.ixtemex.lawyer.bean.ComplainDetailsBean;

import java.util.List;

public class ComplainDetailsWrapper extends BaseWrapper{
	private List<ComplainDetailsBean> data;

	public void setData(List<ComplainDetailsBean> data) {
		this.data = data;
	}

	public List<ComplainDetailsBean> getData() {
		return data;
	}
}
