/*
 * Wraps a list of CommodityResult; the getter returns the stored reference itself, possibly null.
 */
package cn.com.dorbebex.qianhong.bean;

import java.util.List;

public class CommodityListBean {

	private List<CommodityResult> list_CommodityResults;

	public List<CommodityResult> getList_CommodityResults() {
		return list_CommodityResults;
	}
}
