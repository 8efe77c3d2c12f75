/*
 * Write-only pair of a commodity name and a commodity id, both set through setters.
 */
package cn.com.dorbebex.qianhong.bean;

public class CommodityBean {

	private String name;
	private String commodityId;

	public void setName(String name) {
		this.name = name;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}
}
