/*
 * Write-only holder for a product record. Sixteen fields are filled through setters, and no method
 * here reads them back, validates them or derives one from another.
 */
package cn.com.dorbebex.qianhong.bean;

public class AddStorageBean {

	private String barcode;
	private String brand;
	private String classId;
	private String introduction;
	/**
	 * logo, logoUrl and logoUrl1 are three independent fields; setting one leaves the others
	 * unchanged.
	 */
	private String logo;
	private String logoUrl;
	private String logoUrl1;
	private String maker;
	private String name;
	/**
	 * This is a boxed Double, so a price that was never set stays null rather than 0.0.
	 */
	private Double price;
	private String productNo;
	private String setting;
	private String source;
	private String specification;
	/**
	 * stock is kept as a String, and nothing here checks that it holds a number.
	 */
	private String stock;
	private String shopId;

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setLogoUrl1(String logoUrl1) {
		this.logoUrl1 = logoUrl1;
	}

	public void setMaker(String maker) {
		this.maker = maker;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
