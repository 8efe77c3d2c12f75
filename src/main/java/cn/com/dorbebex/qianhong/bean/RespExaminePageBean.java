/*
 * Read-only wrapper for a list of RespExamineBean; the getter hands back the stored list itself.
 */
package cn.com.dorbebex.qianhong.bean;

import java.util.List;

public class RespExaminePageBean {

	private List<RespExamineBean> list_respExamineBean;

	public List<RespExamineBean> getList_respExamineBean() {
		return list_respExamineBean;
	}
}
