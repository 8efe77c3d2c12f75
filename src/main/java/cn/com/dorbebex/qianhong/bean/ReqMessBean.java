/*
 * Paged request whose pageNum and pageSize ints default to 0, plus status and shopId Strings that
 * default to null.
 */
package cn.com.dorbebex.qianhong.bean;

public class ReqMessBean {

	private int pageNum;
	private int pageSize;
	private String status;
	private String shopId;

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
