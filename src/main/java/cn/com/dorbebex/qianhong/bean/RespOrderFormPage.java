/*
 * Read-only wrapper for a list of RespOrderformBean entries, null until assigned.
 */
package cn.com.dorbebex.qianhong.bean;

import java.util.List;

public class RespOrderFormPage {

	private List<RespOrderformBean> respOrderformBean;

	public List<RespOrderformBean> getRespOrderformBean() {
		return respOrderformBean;
	}
}
