/*
 * Read-only set of the same String fields as ApplyBean, minus shopPhotoUrl and id. There are no
 * setters, so values arrive only by reflection and default to null.
 */
package cn.com.dorbebex.qianhong.bean;

public class UpdateApplyBean {

	private String afee;
	/**
	 * bussihour and bussihour1 are returned as stored, with no format or ordering check.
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

	public String getAfee() {
		return afee;
	}

	public String getBussihour() {
		return bussihour;
	}

	public String getBussihour1() {
		return bussihour1;
	}

	public String getContact() {
		return contact;
	}

	public String getDisrange() {
		return disrange;
	}

	public String getDistime() {
		return distime;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getName() {
		return name;
	}

	public String getNotice() {
		return notice;
	}

	public String getScope() {
		return scope;
	}

	public String getSfee() {
		return sfee;
	}
}
