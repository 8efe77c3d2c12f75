/*
 * Company detail holder: address, businessLicenceNum, companyName, shopLeader and telephone can be
 * set and read, while latitude, longitude and name are set-only. Unlike LegalpersonBean, it has no
 * username, password or phone, and it adds name.
 */
package cn.com.dorbebex.qianhong.bean;

public class UpdateLegalpersonBean {

	private String address;
	private String businessLicenceNum;
	private String companyName;
	private String shopLeader;
	private String telephone;
	/**
	 * latitude and longitude are Strings with no range check; coordinates are kept exactly as
	 * passed in.
	 */
	private String latitude;
	private String longitude;
	private String name;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusinessLicenceNum() {
		return businessLicenceNum;
	}

	public void setBusinessLicenceNum(String businessLicenceNum) {
		this.businessLicenceNum = businessLicenceNum;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getShopLeader() {
		return shopLeader;
	}

	public void setShopLeader(String shopLeader) {
		this.shopLeader = shopLeader;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setName(String name) {
		this.name = name;
	}
}
