/*
 * Notice edit form: the AddNoteActivity screen posting to editClubNotice, whose reply HttpUtil
 * delivers to editClubNoticeBack by name.
 */
package com.taltator.gyt.activity;

import com.taltator.gyt.R;

import org.json.JSONObject;

public class EditNoticeActivity extends AddNoteActivity {

	@Override
	protected int titleRes() {
		return R.string.title_edit_notice;
	}

	@Override
	protected String method() {
		return "editClubNotice";
	}

	public void editClubNoticeBack(JSONObject jObjectResult) {
		submitBack(jObjectResult);
	}
}
