/*
 * Write-only request holder for a commodity id, a num kept as text, and a nullable Double price.
 */
package cn.com.dorbebex.qianhong.bean;

public class AddNoStockBean {

	private String commodityId;
	private String num;
	private Double price;

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPrice(Double price) {
		this.price = price;
	}
}
