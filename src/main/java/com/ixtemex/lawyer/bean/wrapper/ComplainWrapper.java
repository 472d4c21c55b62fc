/*
 * Carries a single ComplainBean as its data, alongside what BaseWrapper holds, stored as given.
 */
package com.ixtemex.lawyer.bean.wrapper;

import com.ixtemex.lawyer.bean.ComplainBean;

public class ComplainWrapper extends BaseWrapper{
	private ComplainBean data;

	public void setData(ComplainBean data) {
		this.data = data;
	}

	public ComplainBean getData() {
		return data;
	}
}
