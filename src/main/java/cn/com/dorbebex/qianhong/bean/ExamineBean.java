/*
 * Paging request holder: pageNum and pageSize are ints that default to 0 until set, plus a shop id
 * String.
 */
package cn.com.dorbebex.qianhong.bean;

public class ExamineBean {

	private int pageNum;
	private int pageSize;
	private String shopId;

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
