/*
 * Read-only holder of a single productId String, null until assigned.
 */
package cn.com.dorbebex.qianhong.bean;

public class ProductExistsBean {

	private String productId;

	public String getProductId() {
		return productId;
	}
}
