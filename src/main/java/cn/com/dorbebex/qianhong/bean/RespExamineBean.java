/*
 * Mutable entry of commodityName, logo, status and nId with plain getters and setters; status
 * accepts any text.
 */
package cn.com.dorbebex.qianhong.bean;

public class RespExamineBean {

	private String commodityName;
	private String logo;
	private String status;
	/**
	 * The accessors for nId are getnId and setnId, which keep the lowercase n right after the
	 * verb.
	 */
	private String nId;

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getnId() {
		return nId;
	}

	public void setnId(String nId) {
		this.nId = nId;
	}
}
