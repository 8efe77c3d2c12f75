/*
 * Read-only wrapper for a list of RespListCompany; it stays null until assigned, since no setter
 * exists.
 */
package cn.com.dorbebex.qianhong.bean;

import java.util.List;

public class RespListCompanyPage {

	private List<RespListCompany> list_resplistCompany;

	public List<RespListCompany> getList_resplistCompany() {
		return list_resplistCompany;
	}
}
