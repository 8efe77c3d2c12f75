/*
 * Fully mutable product record of seventeen fields. Sixteen have matching getters and setters, and
 * logoUrl can be set but not read back. It shares most fields with AddStorageBean but adds
 * className, commodityId, companyName and nc, and has no maker, logoUrl1 or shopId.
 */
package cn.com.dorbebex.qianhong.bean;

public class XBean {

	private String barcode;
	private String brand;
	private String classId;
	private String className;
	private String commodityId;
	private String companyName;
	private String introduction;
	private String logo;
	private String name;
	private String nc;
	/**
	 * This is a primitive double, unlike the boxed Double in the other beans. It defaults to 0.0
	 * and can never be null, so an unset price cannot be told apart from a price of zero.
	 */
	private double price;
	private String productNo;
	private String setting;
	private String source;
	private String specification;
	/**
	 * stock is text, and getStock returns it unparsed, so "12" stays the String "12".
	 */
	private String stock;
	/**
	 * logoUrl has only a setter, so no method here returns it; logo is a separate field with its
	 * own getter.
	 */
	private String logoUrl;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNc() {
		return nc;
	}

	public void setNc(String nc) {
		this.nc = nc;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getProductNo() {
		return productNo;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
