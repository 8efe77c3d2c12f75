/*
 * Serializable commodity row. Identity and listing fields are read-only, while logo, logoUrl,
 * name, price, stock and nId have setters so a caller can patch them after the object is built.
 */
package cn.com.dorbebex.qianhong.bean;

import java.io.Serializable;

public class CommodityResult implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable across recompiles, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String libraryId;
	private String logo;
	private String logoUrl;
	private String name;
	/**
	 * Boxed Double, so getPrice can return null, and unboxing it without a check throws
	 * NullPointerException.
	 */
	private Double price;
	private String productCategory;
	private String state;
	private String status;
	private String stock;
	private String type;
	private String nId;

	public String getLibraryId() {
		return libraryId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getProductCategory() {
		return productCategory;
	}

	public String getState() {
		return state;
	}

	public String getStatus() {
		return status;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getType() {
		return type;
	}

	public String getnId() {
		return nId;
	}

	public void setnId(String nId) {
		this.nId = nId;
	}
}
