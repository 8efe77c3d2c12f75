/*
 * Mutable entry of commodity id and name, libraryId, logo, num and price, each with a plain getter
 * and setter and no checks.
 */
package cn.com.dorbebex.qianhong.bean;

public class Nostock {

	private String commodityId;
	private String commodityName;
	private String libraryId;
	private String logo;
	/**
	 * num is text, so any numeric use needs parsing by the caller.
	 */
	private String num;
	/**
	 * Boxed Double, so getPrice returns null when no price was set.
	 */
	private Double price;

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getLibraryId() {
		return libraryId;
	}

	public void setLibraryId(String libraryId) {
		this.libraryId = libraryId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}
}
