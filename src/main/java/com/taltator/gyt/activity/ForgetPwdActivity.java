/*
 * Runs a password-reset screen. The user enters a mobile number, asks for a verification code,
 * then types a new password and submits all three. Each step posts a request through HttpUtil
 * along with this activity. The getVerCodeBack, checkPasswordBack and upPasswordCodeBack methods
 * read the JSON reply's result field, treat "200" as success, and otherwise toast or show result
 * and info. Edits to the password drive a server strength check that enables the confirm button
 * and colours a three-step meter, and a background countdown hides the code button for about 60
 * seconds once a code is sent.
 */
package com.taltator.gyt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltator.gyt.R;
import com.taltator.gyt.app.AppConfig;
import com.taltator.gyt.base.BaseActivity;
import com.taltator.gyt.po.req.CheckPasswordReq;
import com.taltator.gyt.po.req.CommonReq;
import com.taltator.gyt.po.req.UpPasswordCodeReq;
import com.taltator.gyt.util.HttpUtil;
import com.taltator.gyt.util.ViewUtil;
import com.taltator.gyt.util.NetworkUtil;
import com.taltator.gyt.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements TextWatcher {

	/**
	 * The three segments of the strength meter, which setPwdLevel lights from low to high.
	 */
	private TextView pwd_low_tv;
	private TextView pwd_middle_tv;
	private TextView pwd_high_tv;
	
	private EditText mobileText;
	private EditText verCodeText;
	private EditText pwdText;
	private TextView timeText;

	private ImageView verCodeBtn;
	private TextView confirmBtn;

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.verCodeBtn:
			getVerCode();
			break;
		case R.id.confirmBtn:
			submitNewPassword();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);

		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.verCodeBtn).setOnClickListener(this);
		confirmBtn = findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
		verCodeBtn = findViewById(R.id.verCodeBtn);
		timeText = findViewById(R.id.timeText);

		mobileText = findViewById(R.id.mobileText);
		ViewUtil.initEditText(this, mobileText);
		
		verCodeText = findViewById(R.id.verCodeText);
		ViewUtil.initEditText(this, verCodeText);
		
		pwdText = findViewById(R.id.pwdText);
		ViewUtil.initEditText(this, pwdText);
		pwd_low_tv = findViewById(R.id.pwd_low_tv);
		pwd_middle_tv = findViewById(R.id.pwd_middle_tv);
		pwd_high_tv = findViewById(R.id.pwd_high_tv);
		// The listener is added last, after the meter views are bound, because onTextChanged
		// resets or colours them on the first edit.
		pwdText.addTextChangedListener(this);
	}

	private void getVerCode() {
		if (NetworkUtil.isConnected(this)) {
			String mobile = mobileText.getText().toString();

			CommonReq req = new CommonReq();
			req.setMobile(mobile);

			// This loading indicator is paired with the hideLoading call in getVerCodeBack.
			showLoading();
			HttpUtil.request("https://api.health.example/oauth2/getVerCode.htm", req, this);
		} else {
			Toast.makeText(this, AppConfig.MSG_NO_NETWORK, Toast.LENGTH_SHORT).show();
		}
	}

	public void getVerCodeBack(JSONObject jObjectResult) {

		try {
			// hideLoading runs before any parsing, so a malformed reply still clears the indicator
			// before its exception is printed.
			hideLoading();

			String result = jObjectResult.getString("result");
			if ("200".equals(result)) {
				startCountdown();
			} else {
				String info = jObjectResult.getString("info");
				Toast.makeText(this, result + ":" + info, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Shows the verification code button again once the countdown has ended.
	Handler mHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds the activity, so
		// this runs there and can touch views after the countdown thread sends its message.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			verCodeBtn.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.GONE);
		}
	};
	
	private void startCountdown() {

		verCodeBtn.setVisibility(View.GONE);
		timeText.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			public void run() {
				// Because of the post-decrement, the check sees 60 down to 1 while the label shows
				// 59 down to 0, one per second. After about 60 seconds the else branch sends
				// message 0 and ends the loop.
				int i = 60;
				while (true) {
					if (0 < i--) {
						try {
							// The value is copied into a final local so the UI-thread Runnable
							// captures this tick's number.
							final String count = "" + i;
							runOnUiThread(new Runnable() {
								public void run() {
									timeText.setText(count);
								}
							});
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (null != mHandler) {
							mHandler.sendEmptyMessage(0);
						}
						break;
					}
				}
			}
		}).start();
	}

	private void submitNewPassword() {
		if (NetworkUtil.isConnected(this)) {
			String mobile = mobileText.getText().toString();
			String verCode = verCodeText.getText().toString();
			String newPassword = pwdText.getText().toString();
			// Length is the only rule checked here. A 5-character password shows the toast and
			// sends nothing, while 6 to 20 characters inclusive are submitted.
			if (newPassword.length()<6 || newPassword.length()>20) {
				ToastUtil.show(this, "密码为6-20位数字、字母，区分大小写!");
			} else {
				UpPasswordCodeReq req = new UpPasswordCodeReq();
				req.setMobile(mobile);
				req.setVerCode(verCode);
				req.setNewPassword(newPassword);
				showLoading();
				HttpUtil.request("https://api.health.example/oauth2/upPasswordCode.htm", req, this);
			}
		} else {
			Toast.makeText(this, AppConfig.MSG_NO_NETWORK, Toast.LENGTH_SHORT).show();
		}
	}

	public void upPasswordCodeBack(JSONObject jObjectResult) {
		try {
			hideLoading();

			String result = jObjectResult.getString("result");
			if ("200".equals(result)) {
				// On success the user goes to the login screen, and finish removes this activity
				// so back does not return to it.
				navigateTo(LoginActivity.class);
				finish();
			} else {
				String info = jObjectResult.getString("info");
				Toast.makeText(this, result + ":" + info, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String password = pwdText.getText().toString();
		// A space only triggers a toast; it does not stop the length rule or the server check
		// below.
		if (password.contains(" ")) {
			ToastUtil.show(this, "密码不能包含空格!");
		}

		// Below six characters no request is sent. The meter is reset and any earlier error is
		// cleared.
		if (password.length() < 6) {
			resetPwdLevel();
			pwdText.setError(null);
			return;
		}
			
		CheckPasswordReq req = new CheckPasswordReq();
		req.setCheckedPassword(password);
		// The placeholder error stays until checkPasswordBack replaces or clears it. One request
		// goes out per text change, so typing "abcdefgh" sends checks at lengths 6, 7 and 8.
		pwdText.setError("校验中...");
		HttpUtil.request("https://api.health.example/oauth2/checkPassword.htm", req, this);
	}

	public void checkPasswordBack(JSONObject jObjectResult) {

		try {
			// This callback never calls hideLoading, matching onTextChanged, which never shows it.
			// A JSONException, such as a missing passwordLevel, leaves the button and meter as
			// they were.
			String result = jObjectResult.getString("result");
			if ("200".equals(result)) {
				int passwordLevel = jObjectResult.getInt("passwordLevel");
				confirmBtn.setEnabled(true);
				confirmBtn.setBackgroundResource(R.drawable.shape_btn_bg);
				pwdText.setError(null);
				setPwdLevel(passwordLevel);
			} else {
				String info = jObjectResult.getString("info");
				pwdText.setError(info);
				resetPwdLevel();
				confirmBtn.setEnabled(false);
				confirmBtn.setBackgroundResource(R.drawable.shape_btn_gray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void resetPwdLevel() {
		pwd_low_tv.setTextColor(getResources().getColor(R.color.club_person));
		pwd_low_tv.setBackgroundColor(getResources().getColor(R.color.bg_text));

		pwd_middle_tv.setTextColor(getResources().getColor(R.color.club_person));
		pwd_middle_tv.setBackgroundColor(getResources().getColor(R.color.bg_text));

		pwd_high_tv.setTextColor(getResources().getColor(R.color.club_person));
		pwd_high_tv.setBackgroundColor(getResources().getColor(R.color.bg_text));
	}

	private void setPwdLevel(int level) {
		// Each level lights that many segments from the low end; for example, 2 colours low and
		// middle and greys high. Values other than 1 to 3 leave the meter unchanged.
		switch (level) {
		case 1:
			pwd_low_tv.setTextColor(getResources().getColor(R.color.white));
			pwd_low_tv.setBackgroundColor(getResources().getColor(R.color.lg_fgtpwd_color));

			pwd_middle_tv.setTextColor(getResources().getColor(R.color.club_person));
			pwd_middle_tv.setBackgroundColor(getResources().getColor(R.color.bg_text));

			pwd_high_tv.setTextColor(getResources().getColor(R.color.club_person));
			pwd_high_tv.setBackgroundColor(getResources().getColor(R.color.bg_text));
			break;
		case 2:
			pwd_low_tv.setTextColor(getResources().getColor(R.color.white));
			pwd_low_tv.setBackgroundColor(getResources().getColor(R.color.lg_fgtpwd_color));

			pwd_middle_tv.setTextColor(getResources().getColor(R.color.white));
			pwd_middle_tv.setBackgroundColor(getResources().getColor(R.color.lg_fgtpwd_color));

			pwd_high_tv.setTextColor(getResources().getColor(R.color.club_person));
			pwd_high_tv.setBackgroundColor(getResources().getColor(R.color.bg_text));
			break;
		case 3:
			pwd_low_tv.setTextColor(getResources().getColor(R.color.white));
			pwd_low_tv.setBackgroundColor(getResources().getColor(R.color.lg_fgtpwd_color));

			pwd_middle_tv.setTextColor(getResources().getColor(R.color.white));
			pwd_middle_tv.setBackgroundColor(getResources().getColor(R.color.lg_fgtpwd_color));

			pwd_high_tv.setTextColor(getResources().getColor(R.color.white));
			pwd_high_tv.setBackgroundColor(getResources().getColor(R.color.lg_fgtpwd_color));
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The same title string is passed with true while resumed and with false in onPause.
		ViewUtil.updateTitle(this, true, R.string.title_forgetpwd);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ViewUtil.updateTitle(this,false, R.string.title_forgetpwd);
	}
}
