/*
 * Read-only commodity id, name and logo; with no setters, the fields stay null unless assigned
 * through reflection.
 */
package cn.com.dorbebex.qianhong.bean;

public class BarBean {

	private String commodityId;
	private String name;
	private String logo;

	public String getCommodityId() {
		return commodityId;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}
}
