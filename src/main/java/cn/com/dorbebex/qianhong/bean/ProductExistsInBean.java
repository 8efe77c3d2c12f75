/*
 * Write-only query holder for a list of productId values and one companyId; the setter stores the
 * list reference as given.
 */
package cn.com.dorbebex.qianhong.bean;

import java.util.List;

public class ProductExistsInBean {

	private List<String> productId;
	private String companyId;

	public void setProductId(List<String> productId) {
		this.productId = productId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
}
