/*
 * Read-only wrapper around a list of RespMessBean entries.
 */
package cn.com.dorbebex.qianhong.bean;

import java.util.List;

public class RespMessPageBean {

	private List<RespMessBean> list_respmessbean;

	public List<RespMessBean> getList_respmessbean() {
		return list_respmessbean;
	}
}
