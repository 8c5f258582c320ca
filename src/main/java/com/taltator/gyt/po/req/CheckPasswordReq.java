/*
 * A request body; HttpUtil posts checkedPassword under that field name.
 */
package com.taltator.gyt.po.req;

public class CheckPasswordReq {
	private String checkedPassword;

	public void setCheckedPassword(String checkedPassword) {
		this.checkedPassword = checkedPassword;
	}
}
