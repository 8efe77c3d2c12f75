/*
 * Read-only product row of productId, productName and shopUrl, all Strings that stay null unless
 * assigned through reflection.
 */
package cn.com.dorbebex.qianhong.bean;

public class RespListCompany {

	private String productId;
	private String productName;
	private String shopUrl;

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getShopUrl() {
		return shopUrl;
	}
}
