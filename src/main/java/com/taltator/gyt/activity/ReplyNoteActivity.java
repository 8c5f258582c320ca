/*
 * Reply form: the AddNoteActivity screen posting to addClubbbsReply, answered through
 * addClubbbsReplyBack, which HttpUtil finds by name.
 */
package com.taltator.gyt.activity;

import com.taltator.gyt.R;

import org.json.JSONObject;

public class ReplyNoteActivity extends AddNoteActivity {

	@Override
	protected int titleRes() {
		return R.string.title_reply_note;
	}

	@Override
	protected String method() {
		return "addClubbbsReply";
	}

	public void addClubbbsReplyBack(JSONObject jObjectResult) {
		submitBack(jObjectResult);
	}
}
