/*
 * Serializable holder for two Strings, a contact number and a referrer, with plain accessors and
 * no validation. Either value is null until set.
 */
package cn.com.dorbebex.qianhong.bean;

import java.io.Serializable;

public class SellCompany implements Serializable{

	/**
	 * 拍档
	 */
	private static final long serialVersionUID = -285652381607478261L;
	/**
	 * 拍档联系方式
	 */
	private String sellnum;
	/**
	 * 推荐人
	 */
	private String recommend;

	public String getSellnum() {
		return sellnum;
	}

	public void setSellnum(String sellnum) {
		this.sellnum = sellnum;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
}
