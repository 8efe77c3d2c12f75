/*
 * Login request: username and password can be set and read back, while client_type and token are
 * set-only with no getters; all four start as null.
 */
package cn.com.dorbebex.qianhong.bean;

public class LoginBean {

	private String password;
	private String username;
	private String client_type;
	private String token;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
