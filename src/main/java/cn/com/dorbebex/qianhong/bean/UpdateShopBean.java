/*
 * Carries the editable fields of a shop profile as a serializable bean: identifiers, name,
 * contact, delivery range and time, two fee fields, opening hours, introduction, notice and photo.
 * Every field is a String, including hours and fees, so any parsing, range check or null handling
 * falls to the code that fills or reads it. Accessors only store and return values and have no
 * side effects.
 */
package cn.com.dorbebex.qianhong.bean;

import java.io.Serializable;

public class UpdateShopBean implements Serializable {

	/**
	 * 商店修改
	 */
	private static final long serialVersionUID = 1722758107868620806L;
	/**
	 * 商品id
	 */
	private String commodityId;
	// nc编号
	private String nc;
	// 商店编号
	private String scope;
	// 商店名称
	private String name;
	// 联系方式
	private String contact;
	// 配送范围
	private String disrange;
	// 配送时间
	private String distime;
	// 平台收取费用
	private String afee;
	// 平板收费要求
	private String sfee;
	// 商店营业开始时间
	private String bussihour;
	// 商店营业结束时间
	private String bussihour1;
	// 简介
	private String introduction;
	// 公告
	private String notice;
	
	/**
	 * shopPhoto and shopPhotoUrl are independent Strings. Setting one never updates the other, so
	 * a caller changing the photo has to set each one itself.
	 */
	private String shopPhoto;
	
	private String shopPhotoUrl;
	public String getShopPhotoUrl() {
		return shopPhotoUrl;
	}
	public void setShopPhotoUrl(String shopPhotoUrl) {
		this.shopPhotoUrl = shopPhotoUrl;
	}
	public String getShopPhoto() {
		return shopPhoto;
	}
	public void setShopPhoto(String shopPhoto) {
		this.shopPhoto = shopPhoto;
	}
	public String getNc() {
		return nc;
	}

	public void setNc(String nc) {
		this.nc = nc;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getDisrange() {
		return disrange;
	}

	public void setDisrange(String disrange) {
		this.disrange = disrange;
	}

	public String getDistime() {
		return distime;
	}

	public void setDistime(String distime) {
		this.distime = distime;
	}

	/**
	 * Fees stay as text: a fee entered as "5.00" remains the string "5.00" until a caller parses
	 * it.
	 */
	public String getAfee() {
		return afee;
	}

	public void setAfee(String afee) {
		this.afee = afee;
	}

	public String getSfee() {
		return sfee;
	}

	public void setSfee(String sfee) {
		this.sfee = sfee;
	}

	/**
	 * Start and end hours are separate Strings, and nothing here checks that the start comes
	 * before the end.
	 */
	public String getBussihour() {
		return bussihour;
	}

	public void setBussihour(String bussihour) {
		this.bussihour = bussihour;
	}

	public String getBussihour1() {
		return bussihour1;
	}

	public void setBussihour1(String bussihour1) {
		this.bussihour1 = bussihour1;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

}
