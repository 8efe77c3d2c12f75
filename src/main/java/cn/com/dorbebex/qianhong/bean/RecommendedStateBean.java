/*
 * Write-only pair of commodityId and shopId, both Strings set through setters.
 */
package cn.com.dorbebex.qianhong.bean;

public class RecommendedStateBean {

	private String commodityId;
	private String shopId;

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
