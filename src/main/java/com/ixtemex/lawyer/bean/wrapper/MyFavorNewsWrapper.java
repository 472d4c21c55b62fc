/*
 * Carries a list of MyFavorNewsBean items as its data, alongside what BaseWrapper holds, stored
 * and returned as given.
 */
package com.ixtemex.lawyer.bean.wrapper;

import com.ixtemex.lawyer.bean.MyFavorNewsBean;

import java.util.ArrayList;

public class MyFavorNewsWrapper extends BaseWrapper{
	private ArrayList<MyFavorNewsBean> data;

	public ArrayList<MyFavorNewsBean> getData() {
		return data;
	}

	public void setData(ArrayList<MyFavorNewsBean> data) {
		this.data = data;
	}
}
