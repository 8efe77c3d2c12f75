/*
 * Read-only order row with id, orderNo, name, address, tel, totalMoney, time, status and flag, all
 * Strings.
 */
package cn.com.dorbebex.qianhong.bean;

public class OrderBean {

	private String id;
	private String orderNo;
	private String name;
	private String address;
	private String tel;
	/**
	 * totalMoney and time are text; no parsing or formatting happens here, so callers receive
	 * exactly what was stored.
	 */
	private String totalMoney;
	private String time;
	private String status;
	private String flag;

	public String getId() {
		return id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}

	public String getFlag() {
		return flag;
	}
}
