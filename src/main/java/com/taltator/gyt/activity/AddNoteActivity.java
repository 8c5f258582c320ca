/*
 * Shows a text form, prefilled from the noticeContent extra, and posts its trimmed text with the
 * clubId, bbsId and noticeId extras through HttpUtil while a loading dialog shows. HttpUtil then
 * calls the public method named method() plus Back, which passes the reply to submitBack. A result
 * of 200 closes the screen, and any other result is toasted as code and info.
 */
package com.taltator.gyt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltator.gyt.R;
import com.taltator.gyt.base.BaseActivity;
import com.taltator.gyt.po.req.CommonReq;
import com.taltator.gyt.util.HttpUtil;
import com.taltator.gyt.util.ToastUtil;

import org.json.JSONObject;

// Sends a club note with the page's extras; the reply and notice screens differ in title and method.
public class AddNoteActivity extends BaseActivity {

	private EditText contentText;

	protected int titleRes() {
		return R.string.title_add_note;
	}

	// The reply comes back to the public method named after it with "Back".
	protected String method() {
		return "addClubNote";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note);

		((TextView) findViewById(R.id.tv_title)).setText(titleRes());
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(this);
		contentText = findViewById(R.id.contentText);
		// A missing extra gives null, which leaves the field empty.
		contentText.setText(getIntent().getStringExtra("noticeContent"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.submitBtn) {
			submit();
		}
	}

	private void submit() {
		String content = contentText.getText().toString().trim();
		// Text made only of spaces trims to empty and is refused before any request.
		if (content.isEmpty()) {
			ToastUtil.show(this, "内容不能为空!");
			return;
		}
		CommonReq req = new CommonReq();
		// Absent extras stay null, and HttpUtil leaves null fields out of the form; e.g. with only
		// clubId given, the form carries clubId and content.
		req.setClubId(getIntent().getStringExtra("clubId"));
		req.setBbsId(getIntent().getStringExtra("bbsId"));
		req.setNoticeId(getIntent().getStringExtra("noticeId"));
		req.setContent(content);
		showLoading();
		HttpUtil.request("https://api.example/oauth2/" + method() + ".htm", req, this);
	}

	public void addClubNoteBack(JSONObject jObjectResult) {
		submitBack(jObjectResult);
	}

	protected void submitBack(JSONObject jObjectResult) {
		try {
			hideLoading();

			String result = jObjectResult.getString("result");
			if ("200".equals(result)) {
				finish();
			} else {
				Toast.makeText(this, result + ":" + jObjectResult.getString("info"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
