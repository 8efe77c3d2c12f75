/*
 * Write-only update holder: comId, comment, status, commodityId, id and orderNo are all Strings
 * set independently.
 */
package cn.com.dorbebex.qianhong.bean;

public class OrderStatusBean {

	private String comId;
	private String comment;
	private String status;
	private String commodityId;
	/**
	 * id and orderNo are separate fields, and nothing here keeps them consistent with each other.
	 */
	private String id;
	private String orderNo;

	public void setComId(String comId) {
		this.comId = comId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
