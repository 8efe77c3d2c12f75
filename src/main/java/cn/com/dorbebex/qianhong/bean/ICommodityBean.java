/*
 * Paged query holder: pageNum and pageSize are ints that stay 0 if never set, while status and
 * busId are Strings that stay null.
 */
package cn.com.dorbebex.qianhong.bean;

public class ICommodityBean {

	private int pageNum;
	private int pageSize;
	private String status;
	private String busId;

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setBusId(String busId) {
		this.busId = busId;
	}
}
