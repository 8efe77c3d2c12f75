/*
 * Holds a username and a status; username can be read back, but status can only be written.
 */
package cn.com.dorbebex.qianhong.bean;

public class ChangeFlagBean {

	private String username;
	private String status;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
