/*
 * A request body holding mobile, verCode and newPassword; HttpUtil posts each field that is set
 * under its own name.
 */
package com.taltator.gyt.po.req;

public class UpPasswordCodeReq {
	private String mobile;
	private String verCode;
	private String newPassword;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
