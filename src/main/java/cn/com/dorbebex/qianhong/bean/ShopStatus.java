/*
 * Write-only pair of status and shopId Strings, each set independently.
 */
package cn.com.dorbebex.qianhong.bean;

public class ShopStatus {

	private String status;
	private String shopId;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
