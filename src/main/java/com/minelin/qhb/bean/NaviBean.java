/*
 * Plain holder for one home page navigation entry: a numeric code, a display name and an icon
 * drawable resource id.
 */
package com.minelin.qhb.bean;

public class NaviBean {

	private int code;
	private String name;
	private int icon;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
