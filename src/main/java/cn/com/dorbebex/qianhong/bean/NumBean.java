/*
 * Holds num, price, productsn, setting, commodityId and shopId; only num and price can be read
 * back, and the other four are set-only.
 */
package cn.com.dorbebex.qianhong.bean;

public class NumBean {

	private String num;
	/**
	 * Boxed Double price that is null when never set, so unboxing it needs a null check.
	 */
	private Double price;
	private String productsn;
	private String setting;
	private String commodityId;
	private String shopId;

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

	public void setProductsn(String productsn) {
		this.productsn = productsn;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
