/*
 * Read-only list of CommodityResult; no setter exists, so it stays null unless assigned through
 * reflection.
 */
package cn.com.dorbebex.qianhong.bean;

import java.util.List;

public class CommodityPageBean {

	private List<CommodityResult> list_commodity;

	public List<CommodityResult> getList_commodity() {
		return list_commodity;
	}
}
