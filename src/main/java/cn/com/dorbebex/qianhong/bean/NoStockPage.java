/*
 * Read-only wrapper around a list of Nostock entries, null until assigned.
 */
package cn.com.dorbebex.qianhong.bean;

import java.util.List;

public class NoStockPage {

	private List<Nostock> list_nostock;

	public List<Nostock> getList_nostock() {
		return list_nostock;
	}
}
