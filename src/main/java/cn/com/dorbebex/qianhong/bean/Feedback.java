/*
 * Write-only feedback record of content, status, shop id and username; all are Strings stored as
 * given, with no checks or getters.
 */
package cn.com.dorbebex.qianhong.bean;

public class Feedback {

	private String content;
	private String status;
	private String shopId;
	private String username;

	public void setContent(String content) {
		this.content = content;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
