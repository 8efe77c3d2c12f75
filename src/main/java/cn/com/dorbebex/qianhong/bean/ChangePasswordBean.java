/*
 * Write-only form for a password change: nine String fields set independently, with no method here
 * comparing, hashing or checking any of them.
 */
package cn.com.dorbebex.qianhong.bean;

public class ChangePasswordBean {

	/**
	 * newpassword and newpassword1 are separate fields, and nothing here checks that they match.
	 */
	private String newpassword;
	private String newpassword1;
	private String password2;
	private String password3;
	private String phone;
	private String psssword4;
	private String status;
	private String userId;
	/**
	 * verCode and phone are stored as given, with no format check.
	 */
	private String verCode;

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public void setNewpassword1(String newpassword1) {
		this.newpassword1 = newpassword1;
	}

	public void setPassword2(String password2) {
		this.password2 = password2;
	}

	public void setPassword3(String password3) {
		this.password3 = password3;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPsssword4(String psssword4) {
		this.psssword4 = psssword4;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}
}
