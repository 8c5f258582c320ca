/*
 * Robolectric tests for the password reset screen and the login screen. Each test runs against the
 * ApiServer that setUp starts and tearDown stops, reached through HttpUtil's gyt.server property,
 * and await runs the main looper until a reply has arrived. server.codes and server.passwords are
 * seeded or read per mobile to check what reached the server.
 */
package com.taltator.gyt;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.gyt.activity.ForgetPwdActivity;
import com.taltator.gyt.activity.LoginActivity;
import com.taltator.gyt.app.AppConfig;
import com.taltator.gyt.util.SessionUtil;
import com.taltator.gyt.web.WebChildActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

import static com.taltator.gyt.AppHost.await;
import static com.taltator.gyt.AppHost.awaitToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class ResetAndLoginTest {
	private static final String MOBILE = "13800138000";
	private ApiServer server;
	private ForgetPwdActivity reset;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// Each test gets a fresh reset screen that has already gone through onCreate and onResume.
		reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void type(int id, String text) {
		((EditText) reset.findViewById(id)).setText(text);
	}

	private int barColor(int id) {
		// The strength bars are compared by the color of their background ColorDrawable.
		return ((ColorDrawable) reset.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void codeButtonGetsACodeAndCountsDown() throws Exception {
		type(R.id.mobileText, MOBILE);
		reset.findViewById(R.id.verCodeBtn).performClick();
		TextView timeText = reset.findViewById(R.id.timeText);
		// Waits for the first countdown value; the code button is hidden while the countdown
		// shows.
		await(() -> "59".contentEquals(timeText.getText()));
		assertEquals(View.GONE, reset.findViewById(R.id.verCodeBtn).getVisibility());
		assertNotNull(server.codes.get(MOBILE));
		// The text is still 59 after a 1.5 s sleep that does not run the main looper; the next
		// await expects 58.
		Thread.sleep(1500);
		assertEquals("59", timeText.getText().toString());
		await(() -> "58".contentEquals(timeText.getText()));
	}

	@Test
	public void passwordStrengthLightsBarsAndResetsUnderSix() throws Exception {
		EditText pwdText = reset.findViewById(R.id.pwdText);
		pwdText.setText("abc123");
		// Six letters and digits enable confirm and light the middle bar but not the high one.
		await(() -> reset.findViewById(R.id.confirmBtn).isEnabled());
		assertEquals(reset.getColor(R.color.lg_fgtpwd_color), barColor(R.id.pwd_middle_tv));
		assertEquals(reset.getColor(R.color.bg_text), barColor(R.id.pwd_high_tv));
		pwdText.setText("abc");
		// Under six characters, the low bar goes back to the unlit bg_text color.
		assertEquals(reset.getColor(R.color.bg_text), barColor(R.id.pwd_low_tv));

		// A space brings an immediate toast, then a field error, and confirm turns disabled.
		pwdText.setText("abc 123");
		assertEquals("密码不能包含空格!", getTextOfLatestToast());
		await(() -> "密码为6-20位数字、字母".equals(String.valueOf(pwdText.getError())));
		assertFalse(reset.findViewById(R.id.confirmBtn).isEnabled());
	}

	@Test
	public void newPasswordWithTheCodeOpensLogin() throws Exception {
		// Seeding the code lets confirm succeed without a code request.
		server.codes.put(MOBILE, "123456");
		type(R.id.mobileText, MOBILE);
		type(R.id.verCodeText, "123456");
		type(R.id.pwdText, "Abc123");
		reset.findViewById(R.id.confirmBtn).performClick();
		await(reset::isFinishing);
		assertEquals("Abc123", server.passwords.get(MOBILE));
		assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resetErrors() throws Exception {
		// Covers a bad mobile refused by the server, a short password caught before any request, a
		// wrong code refused with nothing stored, and a refusal made on the device when there is
		// no network.
		type(R.id.mobileText, "123");
		reset.findViewById(R.id.verCodeBtn).performClick();
		awaitToast("400:手机号码不正确");

		type(R.id.mobileText, MOBILE);
		type(R.id.pwdText, "abc");
		reset.findViewById(R.id.confirmBtn).performClick();
		// No await is needed, because this toast comes from the screen before any request.
		assertEquals("密码为6-20位数字、字母，区分大小写!", getTextOfLatestToast());
		type(R.id.verCodeText, "000000");
		type(R.id.pwdText, "Abc123");
		reset.findViewById(R.id.confirmBtn).performClick();
		awaitToast("401:验证码错误");
		assertTrue(server.passwords.isEmpty());

		// A null active network makes NetworkUtil.isConnected return false.
		shadowOf(reset.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		reset.findViewById(R.id.verCodeBtn).performClick();
		assertEquals(AppConfig.MSG_NO_NETWORK, getTextOfLatestToast());
	}

	@Test
	public void loginKeepsTheTokenAndOpensTheHomePage() throws Exception {
		server.passwords.put(MOBILE, "Abc123");
		// Cleared first, so the null check below passes only if the failed login stored nothing.
		SessionUtil.setToken(null);
		// launch starts the manifest's launcher activity, which the cast expects to be
		// LoginActivity.
		LoginActivity login = (LoginActivity) AppHost.launch();
		login.findViewById(R.id.loginBtn).performClick();
		// Empty fields are refused with a toast before any request.
		assertEquals("请输入手机号和密码!", getTextOfLatestToast());
		((EditText) login.findViewById(R.id.mobileText)).setText(MOBILE);
		((EditText) login.findViewById(R.id.pwdText)).setText("wrong1");
		login.findViewById(R.id.loginBtn).performClick();
		awaitToast("401:手机号或密码错误");
		assertNull(SessionUtil.getToken());

		((EditText) login.findViewById(R.id.pwdText)).setText("Abc123");
		login.findViewById(R.id.loginBtn).performClick();
		await(login::isFinishing);
		assertNotNull(SessionUtil.getToken());
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(WebChildActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(AppConfig.HOME_URL, home.getStringExtra("url"));

		login.findViewById(R.id.forgetBtn).performClick();
		assertEquals(ForgetPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
