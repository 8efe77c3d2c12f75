/*
 * Serializable holder of one read-only status String, with a fixed serialVersionUID.
 */
package cn.com.dorbebex.qianhong.bean;

import java.io.Serializable;

public class StatusBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;

	public String getStatus() {
		return status;
	}
}
