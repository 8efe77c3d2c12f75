/*
 * Write-only pair of orderId and userId Strings, each set through its own setter.
 */
package cn.com.dorbebex.qianhong.bean;

public class ReqOrderBean {

	private String orderId;
	private String userId;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
