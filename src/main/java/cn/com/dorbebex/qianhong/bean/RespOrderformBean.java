/*
 * Mutable order summary of address, flag, id, name, orderformId, ordertime, status, tel and
 * totalmoney, each with a plain getter and setter.
 */
package cn.com.dorbebex.qianhong.bean;

public class RespOrderformBean {

	private String address;
	private String flag;
	/**
	 * id and orderformId are separate fields; setting one never touches the other.
	 */
	private String id;
	private String name;
	private String orderformId;
	private String ordertime;
	/**
	 * status and flag accept any text, and no allowed values are checked.
	 */
	private String status;
	private String tel;
	/**
	 * totalmoney is a String, so sums need parsing by the caller; a null or non-numeric value
	 * fails there, not here.
	 */
	private String totalmoney;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderformId() {
		return orderformId;
	}

	public void setOrderformId(String orderformId) {
		this.orderformId = orderformId;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}
}
