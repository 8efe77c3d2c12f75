/*
 * Write-only registration record for a company and its account: ten String fields set through
 * setters, none read back here.
 */
package cn.com.dorbebex.qianhong.bean;

public class LegalpersonBean {

	private String address;
	private String businessLicenceNum;
	private String companyName;
	/**
	 * latitude and longitude are Strings, so no parsing or numeric range applies; a value like
	 * "abc" is stored unchanged.
	 */
	private String latitude;
	private String longitude;
	/**
	 * password is kept exactly as passed in; no hashing happens in this class.
	 */
	private String password;
	private String phone;
	private String shopLeader;
	private String telephone;
	private String username;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBusinessLicenceNum(String businessLicenceNum) {
		this.businessLicenceNum = businessLicenceNum;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setShopLeader(String shopLeader) {
		this.shopLeader = shopLeader;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
