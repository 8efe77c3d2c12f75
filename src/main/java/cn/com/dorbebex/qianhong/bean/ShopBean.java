/*
 * Write-only pair of type and shopId Strings, set through setters.
 */
package cn.com.dorbebex.qianhong.bean;

public class ShopBean {

	private String type;
	private String shopId;

	public void setType(String type) {
		this.type = type;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
