/*
 * Carries a list of ComplainBean items as its data, alongside what BaseWrapper holds, returned as
 * given.
 */
package com.ixtemex.lawyer.bean.wrapper;

import com.ixtemex.lawyer.bean.ComplainBean;

import java.util.List;

public class HotComplainWrapper extends BaseWrapper{
	private List<ComplainBean> data;

	public void setData(List<ComplainBean> data) {
		this.data = data;
	}

	public List<ComplainBean> getData() {
		return data;
	}
}
