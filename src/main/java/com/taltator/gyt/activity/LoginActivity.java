/*
 * Login screen: it checks for a network, then for both fields, and posts mobile and password
 * through HttpUtil, whose reply reaches loginBack by name. A 200 reply stores the token in
 * SessionUtil, opens WebChildActivity on the home url and title, and closes this screen. Any other
 * code is toasted with its info. onResume and onPause show the title and report the page's start
 * and end.
 */
package com.taltator.gyt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.taltator.gyt.R;
import com.taltator.gyt.app.AppConfig;
import com.taltator.gyt.base.BaseActivity;
import com.taltator.gyt.po.req.CommonReq;
import com.taltator.gyt.util.HttpUtil;
import com.taltator.gyt.util.NetworkUtil;
import com.taltator.gyt.util.SessionUtil;
import com.taltator.gyt.util.ToastUtil;
import com.taltator.gyt.util.ViewUtil;
import com.taltator.gyt.web.WebChildActivity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

	private EditText mobileText;
	private EditText pwdText;

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.loginBtn:
			login();
			break;
		case R.id.forgetBtn:
			navigateTo(ForgetPwdActivity.class);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.loginBtn).setOnClickListener(this);
		findViewById(R.id.forgetBtn).setOnClickListener(this);
		mobileText = findViewById(R.id.mobileText);
		ViewUtil.initEditText(this, mobileText);
		pwdText = findViewById(R.id.pwdText);
		ViewUtil.initEditText(this, pwdText);
	}

	private void login() {
		// The network check comes first, so when offline the empty-fields toast is not shown.
		if (NetworkUtil.isConnected(this)) {
			// The fields are not trimmed, so a single space counts as input.
			String mobile = mobileText.getText().toString();
			String password = pwdText.getText().toString();
			if (mobile.isEmpty() || password.isEmpty()) {
				ToastUtil.show(this, "请输入手机号和密码!");
			} else {
				CommonReq req = new CommonReq();
				req.setMobile(mobile);
				req.setPassword(password);
				showLoading();
				// HttpUtil swaps in a different scheme and host when the gyt.server property is
				// set.
				HttpUtil.request("https://api.health.example/oauth2/login.htm", req, this);
			}
		} else {
			Toast.makeText(this, AppConfig.MSG_NO_NETWORK, Toast.LENGTH_SHORT).show();
		}
	}

	public void loginBack(JSONObject jObjectResult) {
		try {
			hideLoading();

			String result = jObjectResult.getString("result");
			if ("200".equals(result)) {
				// The token is held only in SessionUtil's static field.
				SessionUtil.setToken(jObjectResult.getString("token"));
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("url", AppConfig.HOME_URL);
				params.put("title", AppConfig.HOME_TITLE);
				// openActivity puts each map value as a Serializable extra; both values here are
				// Strings.
				openActivity(WebChildActivity.class, params);
				finish();
			} else {
				Toast.makeText(this, result + ":" + jObjectResult.getString("info"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ViewUtil.updateTitle(this, true, R.string.title_login);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ViewUtil.updateTitle(this, false, R.string.title_login);
	}
}
