/*
 * Serializable holder for one complaint record: id, user id, title, names, creation time, a single
 * detail, and a list of details with their counts. Every accessor passes its field through
 * unchanged except getCreated_at, which scales the stored value by 1000.
 */
package com.ixtemex.lawyer.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ComplainBean implements Serializable {

	/**
	 * Set on its own; nothing here keeps it equal to the size of complainDetails.
	 */
	private int complains_num;
	private ArrayList<ComplainDetailsBean> complainDetails;

	private String target_name;

	public int getComplains_num() {
		return complains_num;
	}

	public void setComplains_num(int complains_num) {
		this.complains_num = complains_num;
	}

	public ArrayList<ComplainDetailsBean> getComplainDetails() {
		return complainDetails;
	}

	public void setComplainDetails(ArrayList<ComplainDetailsBean> complainDetails) {
		this.complainDetails = complainDetails;
	}

	private String name;
	private ComplainDetailsBean detail;
	private String id;
	private String user_id;
	private String title;
	private long created_at;
	/**
	 * 针对投诉的(记录详情)
	 */
	private int details_num;

	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ComplainDetailsBean getDetail() {
		return detail;
	}

	public void setDetail(ComplainDetailsBean detail) {
		this.detail = detail;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the stored value times 1000: setting 5 reads back as 5000, so passing the getter's
	 * result to the setter multiplies it again.
	 */
	public long getCreated_at() {
		return created_at*1000;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}

	public String getTarget_name() {
		return target_name;
	}

	public void setTarget_name(String target_name) {
		this.target_name = target_name;
	}

	public int getDetails_num() {
		return details_num;
	}

	public void setDetails_num(int details_num) {
		this.details_num = details_num;
	}

}
