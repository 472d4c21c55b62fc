package com.ixtemex.lawyer.bean.wrapper;

/**
 * Carries a string flag: "1" means yes.
 */
public class FavorWrapper extends BaseWrapper{
	private String data;

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
