/*
 * Read-only holder of a single String field bs, null until assigned.
 */
package cn.com.dorbebex.qianhong.bean;

public class ResponseYzmBean {

	private String bs;

	public String getBs() {
		return bs;
	}
}
