/*
 * Registration form: password, phone and username can be set and read, while verifyCode is
 * set-only.
 */
package cn.com.dorbebex.qianhong.bean;

public class RegisterBean {

	private String password;
	private String phone;
	private String username;
	/**
	 * verifyCode is stored without checks, and this class never compares it to anything.
	 */
	private String verifyCode;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
