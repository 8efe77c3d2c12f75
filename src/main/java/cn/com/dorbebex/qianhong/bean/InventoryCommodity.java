/*
 * Write-only inventory entry that ties a commodity id to a shop id, with price, stock, status and
 * product_category.
 */
package cn.com.dorbebex.qianhong.bean;

public class InventoryCommodity {

	private String status;
	private String commodityId;
	/**
	 * The boxed Double price stays null when unset; stock is text and is never parsed here.
	 */
	private Double price;
	private String product_category;
	private String shopId;
	private String stock;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setProduct_category(String product_category) {
		this.product_category = product_category;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
