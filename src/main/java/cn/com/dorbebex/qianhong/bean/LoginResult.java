/*
 * Snapshot of a logged-in account and its shop. Being Serializable, it can be put into an Android
 * Intent extra or Bundle. Most fields are read-only, and only isBusy, password, shopId and
 * username can be changed after it is built.
 */
package cn.com.dorbebex.qianhong.bean;

import java.io.Serializable;

public class LoginResult implements Serializable {

	/**
	 * The version id is fixed, so older serialized copies still load after fields are added, with
	 * any missing field left null.
	 */
	private static final long serialVersionUID = 1L;

	private String busistatus;
	private String bussihour;
	private String bussihour1;
	private String changeFlag;
	private String comment;
	private String companyAuditFlag;
	private String haswin;
	/**
	 * isBusy is one of the few mutable fields; setIsBusy replaces the stored text without checking
	 * its value.
	 */
	private String isBusy;
	private String logo;
	private String password;
	private String phone;
	private String score;
	private String sellCommodity;
	private String shopId;
	private String shopname;
	private String status;
	/**
	 * Counts and flags such as toCount, waitorder, haswin and score are Strings. Callers must
	 * parse them before doing arithmetic, and a null or non-numeric value fails at that parse.
	 */
	private String toCount;
	private String userId;
	private String username;
	private String waitorder;

	public String getBusistatus() {
		return busistatus;
	}

	public String getBussihour() {
		return bussihour;
	}

	public String getBussihour1() {
		return bussihour1;
	}

	public String getChangeFlag() {
		return changeFlag;
	}

	public String getComment() {
		return comment;
	}

	public String getCompanyAuditFlag() {
		return companyAuditFlag;
	}

	public String getHaswin() {
		return haswin;
	}

	public String getIsBusy() {
		return isBusy;
	}

	public void setIsBusy(String isBusy) {
		this.isBusy = isBusy;
	}

	public String getLogo() {
		return logo;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public String getScore() {
		return score;
	}

	public String getSellCommodity() {
		return sellCommodity;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopname() {
		return shopname;
	}

	public String getStatus() {
		return status;
	}

	public String getToCount() {
		return toCount;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getWaitorder() {
		return waitorder;
	}
}
