/*
 * Read-only order detail holding address, contact, name, tel, totalMoney and other order fields,
 * plus a list of RespCommodity line items.
 */
package cn.com.dorbebex.qianhong.bean;

import java.util.List;

public class RespOrderBean {

	private String address;
	private String comment;
	private String contact;
	private String id;
	/**
	 * getList returns this list itself, so a caller that changes it changes this order's items; it
	 * is null when never assigned.
	 */
	private List<RespCommodity> list;
	private String name;
	private String orderNo;
	private String tel;
	private String time;
	private String totalMoney;
	private String username;

	public String getAddress() {
		return address;
	}

	public String getComment() {
		return comment;
	}

	public String getContact() {
		return contact;
	}

	public String getId() {
		return id;
	}

	public List<RespCommodity> getList() {
		return list;
	}

	public String getName() {
		return name;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getTel() {
		return tel;
	}

	public String getTime() {
		return time;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getUsername() {
		return username;
	}
}
