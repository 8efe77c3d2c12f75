/*
 * Write-only holder of one mobile String, set through setMobile.
 */
package cn.com.dorbebex.qianhong.bean;

public class YzmBean {

	private String mobile;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
