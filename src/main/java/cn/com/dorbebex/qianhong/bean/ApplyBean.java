/*
 * Write-only holder for a shop's application details: thirteen String fields set one at a time,
 * none read back or checked here.
 */
package cn.com.dorbebex.qianhong.bean;

public class ApplyBean {

	/**
	 * afee and sfee are Strings, so any amount format passes through untouched.
	 */
	private String afee;
	/**
	 * bussihour and bussihour1 are stored separately as plain text; no ordering or format is
	 * enforced between them.
	 */
	private String bussihour;
	private String bussihour1;
	private String contact;
	private String disrange;
	private String distime;
	private String introduction;
	private String name;
	private String notice;
	private String scope;
	private String sfee;
	private String shopPhotoUrl;
	/**
	 * id is set like every other field, and nothing here requires it before the rest.
	 */
	private String id;

	public void setAfee(String afee) {
		this.afee = afee;
	}

	public void setBussihour(String bussihour) {
		this.bussihour = bussihour;
	}

	public void setBussihour1(String bussihour1) {
		this.bussihour1 = bussihour1;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setDisrange(String disrange) {
		this.disrange = disrange;
	}

	public void setDistime(String distime) {
		this.distime = distime;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setSfee(String sfee) {
		this.sfee = sfee;
	}

	public void setShopPhotoUrl(String shopPhotoUrl) {
		this.shopPhotoUrl = shopPhotoUrl;
	}

	public void setId(String id) {
		this.id = id;
	}
}
