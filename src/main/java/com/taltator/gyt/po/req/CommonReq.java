/*
 * One form body for several requests: HttpUtil posts each non-null field under its field name, so
 * only the fields a caller sets reach the server. For example, a login sends only mobile and
 * password.
 */
package com.taltator.gyt.po.req;

public class CommonReq {
	private String mobile;
	private String password;
	private String callNo;
	private String pay;
	private String clubId;
	private String bbsId;
	private String noticeId;
	private String content;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCallNo(String callNo) {
		this.callNo = callNo;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public void setClubId(String clubId) {
		this.clubId = clubId;
	}

	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
