/*
 * Paged search request: pageNo and pageSize default to 0 when unset, while productName and typeId
 * stay null unless given.
 */
package cn.com.dorbebex.qianhong.bean;

public class ReqCompanyName {

	private int pageNo;
	private int pageSize;
	private String productName;
	private String typeId;

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
}
