/*
 * Pairs a company id with a sort position. AdIssue keeps a list of these, and both boxed fields
 * stay null until set.
 */
package cn.com.dorbebex.qianhong.bean;

import java.io.Serializable;

public class CompanyId implements Serializable{
	
	private static final long serialVersionUID = -673883300094536107L;
	private Long companyId;
	private Integer order;

	public Long getCompanyId() {
		return companyId;
	}
	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}
	public Integer getOrder() {
		return order;
	}
	public void setOrder(Integer order) {
		this.order = order;
	}
}
