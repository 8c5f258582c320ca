/*
 * Robolectric tests that open WebChildActivity with url and title extras against the ApiServer,
 * and drive it through its WebView clients, its JavaScript-facing methods and the screens it
 * starts. next() checks which screen the page started and builds that screen from the intent.
 * await and the main looper bring HttpUtil replies and posted work back to the test. tearDown
 * stops the server and sets PayTask's answer back to 6001, so each test starts from that answer.
 */
package com.taltator.gyt;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.taltator.gyt.activity.AddNoteActivity;
import com.taltator.gyt.activity.EditNoticeActivity;
import com.taltator.gyt.activity.ReplyNoteActivity;
import com.taltator.gyt.app.AppConstants;
import com.taltator.gyt.util.SessionUtil;
import com.taltator.gyt.web.WebChildActivity;
import com.taltator.gyt.web.WebVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

import static com.taltator.gyt.AppHost.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

// The web page and video screens, and the jobs the page's JavaScript asks of the app.
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	/**
	 * The page url, also reused as the video url and as the base for the pull tests' ?p=2 and
	 * ?vhsrfs urls.
	 */
	private static final String URL = "https://api.example/club.htm";
	private ApiServer server;
	private WebChildActivity page;
	private WebView web;

	private static <T extends Activity> T open(Class<T> screen, String title) {
		// With a null title, the page's own title replaces the header, as BaseWebChromeClient
		// does.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", URL).putExtra("title", title);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static WebView webView(Activity page) {
		return ((PullToRefreshWebView) page.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
	}

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		page = open(WebChildActivity.class, null);
		web = webView(page);
	}

	@After
	public void tearDown() {
		server.stop();
		PayTask.answerWith("6001");
	}

	private static int shown(Activity page, int id) {
		return page.findViewById(id).getVisibility();
	}

	@Test
	public void pageLoadsWithProgressTitleAndFailedLayouts() {
		// Opening the page loads the url, registers the activity itself as the vhswebview
		// JavaScript interface and forbids mixed content.
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		assertSame(page, shadowOf(web).getJavascriptInterface("vhswebview"));
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

		// The clients are driven directly: progress 40 keeps the bar shown, and a finished page
		// hides it.
		web.getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, shown(page, R.id.webViewProgressPar));
		web.getWebChromeClient().onReceivedTitle(web, "Club");
		assertEquals("Club", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		web.getWebViewClient().onPageFinished(web, URL);
		assertEquals(View.GONE, shown(page, R.id.webViewProgressPar));

		// Error -2 shows the failed banner, and clicking the failed background hides that
		// background.
		web.getWebViewClient().onReceivedError(web, -2, "failed", URL);
		assertEquals(View.VISIBLE, shown(page, R.id.layout_page_failed_banner_detail));
		page.findViewById(R.id.layout_page_failed_bg_banner_detail).performClick();
		assertEquals(View.GONE, shown(page, R.id.layout_page_failed_bg_banner_detail));

		// refreshPage asks the page's own script to refresh instead of reloading the url.
		page.refreshPage();
		assertEquals("javascript:window.refreshAppPage();", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void offlinePageShowsFailedLayoutsAndTip() {
		// With no active network, the page loads nothing, shows the failed banner and toasts the
		// network tip.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		WebChildActivity page = open(WebChildActivity.class, "Club");
		assertEquals(View.VISIBLE, shown(page, R.id.layout_page_failed_banner_detail));
		assertEquals(AppConstants.NETWORK_ERROR_TIP, getTextOfLatestToast());
		assertNull(shadowOf(webView(page)).getLastLoadedUrl());
	}

	@Test
	public void backGoesThroughHistoryThenCloses() {
		// With history, back steps the WebView back once and shows the close button, which
		// finishes the screen; closeWebView also finishes it directly.
		shadowOf(web).setCanGoBack(true);
		page.findViewById(R.id.webBackBtn).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(View.VISIBLE, shown(page, R.id.closeBtn));
		page.findViewById(R.id.closeBtn).performClick();
		assertTrue(page.isFinishing());

		page = open(WebChildActivity.class, "Club");
		page.closeWebView();
		assertTrue(page.isFinishing());
	}

	private static void pull(PullToRefreshWebView layout) {
		// A press at y 10, then moves from 30 to 870 in 40 px steps, drags far enough to start a
		// refresh; idling one second lets the release finish.
		layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 30; y < 900; y += 40) {
			MotionEvent move = MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0);
			layout.onInterceptTouchEvent(move);
			layout.onTouchEvent(move);
		}
		layout.onTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 10, 900, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void pullReloadsThePageUnlessTurnedOff() {
		PullToRefreshWebView layout = page.findViewById(R.id.pull_refresh_webview);
		// A page start at ?p=2 makes that the url a pull reloads, and the finish of that page ends
		// the refresh.
		web.getWebViewClient().onPageStarted(web, URL + "?p=2", null);
		pull(layout);
		assertEquals(URL + "?p=2", shadowOf(web).getLastLoadedUrl());
		assertTrue(layout.isRefreshing());
		web.getWebViewClient().onPageFinished(web, URL + "?p=2");
		assertFalse(layout.isRefreshing());

		// setPullDisable and setPullEnable switch the mode, and a started url containing vhsrfs
		// turns pulling off again.
		page.setPullDisable();
		assertEquals(Mode.DISABLED, layout.getMode());
		page.setPullEnable();
		assertEquals(Mode.PULL_FROM_START, layout.getMode());
		web.getWebViewClient().onPageStarted(web, URL + "?vhsrfs", null);
		assertEquals(Mode.DISABLED, layout.getMode());
	}

	@Test
	public void videoPlayerTogglesFullScreenAndBackClosesOnlyInPortrait() {
		// playVideo starts WebVideoActivity, which loads the given url in its own WebView.
		page.playVideo(URL);
		WebVideoActivity video = next(WebVideoActivity.class);
		WebView player = video.findViewById(R.id.webView);
		assertEquals(URL, shadowOf(player).getLastLoadedUrl());

		View full = new View(video);
		// Entering full screen attaches the custom view, turns to landscape and hides the header,
		// and back is ignored there. Leaving full screen detaches the view and shows the head
		// line, and only then does back finish the screen.
		player.getWebChromeClient().onShowCustomView(full, null);
		assertTrue(full.isAttachedToWindow());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
		assertEquals(View.GONE, shown(video, R.id.webVideoHead));
		video.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(video.isFinishing());

		player.getWebChromeClient().onHideCustomView();
		assertNull(full.getParent());
		assertEquals(View.VISIBLE, shown(video, R.id.headLine));
		video.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(video.isFinishing());
	}

	private <T extends Activity> T next(Class<T> screen) {
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(new ComponentName(page, screen), intent.getComponent());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void submit(Activity note, String text) {
		((EditText) note.findViewById(R.id.contentText)).setText(text);
		note.findViewById(R.id.submitBtn).performClick();
	}

	@Test
	public void clubScreensSendTheirTextWithThePageExtras() throws Exception {
		// Each page call starts a note screen, and the server records each posted form by method,
		// so the test reads back a field that came from the page or from the text box.
		page.addClubbbsReply("c1", "b1");
		ReplyNoteActivity reply = next(ReplyNoteActivity.class);
		submit(reply, "hello");
		await(reply::isFinishing);
		assertEquals("b1", server.records.get("addClubbbsReply").get(0).get("bbsId"));

		page.editClubNotice("c1", "n1", "old notice");
		EditNoticeActivity edit = next(EditNoticeActivity.class);
		// The edit screen is prefilled with the notice text the page passed in.
		assertEquals("old notice", ((EditText) edit.findViewById(R.id.contentText)).getText().toString());
		submit(edit, "new notice");
		await(edit::isFinishing);
		assertEquals("new notice", server.records.get("editClubNotice").get(0).get("content"));

		// Without clubId the form leaves that field out: blank text is refused on the device, then
		// the server's 400 is toasted and the screen stays open.
		page.addClubNote(null);
		AddNoteActivity add = next(AddNoteActivity.class);
		submit(add, " ");
		assertEquals("内容不能为空!", getTextOfLatestToast());
		submit(add, "note");
		AppHost.awaitToast("400:缺少 clubId");
		assertFalse(add.isFinishing());
	}

	@Test
	public void callPopupDialsAndLogsTheCall() throws Exception {
		// jsCallTel is called off the main thread, as a JavaScript bridge call is, and the popup
		// appears once the main looper runs.
		Thread bridge = new Thread(() -> page.jsCallTel("010-1234", "Club", ""));
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.callContent).getVisibility());
		popup.getContentView().findViewById(R.id.callBtn).performClick();
		assertFalse(popup.isShowing());
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Dialing removes the dash, so 010-1234 becomes tel:0101234, and the same digits are
		// posted to addPhoneCall as callNo.
		assertEquals("tel:0101234", call.getDataString());
		await(() -> server.records.containsKey("addPhoneCall"));
		assertEquals("0101234", server.records.get("addPhoneCall").get(0).get("callNo"));

		page.jsCallTel("010-1234", "", "");
		popup = shadowOf(page.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.cancelBtn).performClick();
		assertFalse(popup.isShowing());
	}

	private static Location fix(double latitude, double longitude) {
		// Builds a fix from the GPS provider, the provider that App.startGps listens to.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		return fix;
	}

	@Test
	public void locationFollowsGpsUntilClosedAndTokenIsTheLogins() {
		ShadowLocationManager gps = shadowOf(page.getSystemService(LocationManager.class));
		// The last known fix answers getLocation at once, as latitude;longitude, and later fixes
		// replace it.
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.5, 120.25));
		assertEquals("31.5;120.25", page.getLocation());
		gps.simulateLocation(fix(32.0, 121.0));
		assertEquals("32.0;121.0", page.getLocation());
		// After closeGps a new fix no longer reaches SessionUtil, which keeps 32.0.
		page.closeGps();
		gps.simulateLocation(fix(40.0, 116.0));
		assertEquals(32.0, SessionUtil.getLatitude(), 0);

		SessionUtil.setToken("t-1");
		assertEquals("t-1", page.getToken());
	}

	private void awaitPayAnswer(String answer) throws Exception {
		// The page gets its answer as a backPay script call, which this polls for on the main
		// looper.
		await(() -> ("javascript:window.backPay('" + answer + "');").equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void payAnswersUnpaidUnlessTheStandInIsTold() throws Exception {
		// Answer 6001 comes back with its code and message, 9000 with the success text alone, and
		// 8000 with its code and message.
		page.pay("A1");
		awaitPayAnswer("6001:支付失败");
		PayTask.answerWith("9000");
		page.pay("A2");
		awaitPayAnswer("支付成功");
		PayTask.answerWith("8000");
		page.pay("A3");
		awaitPayAnswer("8000:支付结果确认中");
	}

	// The host has no media provider: this one answers the scan that hands a file uri to the camera.
	public static class MediaProvider extends SearchRecentSuggestionsProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			// Returns the uri of the given path under EXTRA_STREAM.
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}
	}

	private void choose(ValueCallback<Uri[]> callback, int item) {
		// The params are null; the chooser dialog is then answered by list position, 0 to pick a
		// file and 1 for the camera.
		web.getWebChromeClient().onShowFileChooser(web, callback, null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
	}

	@Test
	public void fileChooserHandsThePickOrPhotoToThePage() throws Exception {
		List<Uri[]> received = new ArrayList<>();
		choose(received::add, 0);
		IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		// The pick goes out with request code 2, and its result's data uri is passed on as a
		// one-element array.
		assertEquals(2, pick.requestCode);
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
		assertEquals("content://media/7", received.get(0)[0].toString());

		ComponentName camera = new ComponentName("camera", "Camera");
		IntentFilter takesPhotos = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		takesPhotos.addCategory(Intent.CATEGORY_DEFAULT);
		// A camera activity that handles ACTION_IMAGE_CAPTURE is registered, so the camera choice
		// has something to start.
		shadowOf(page.getPackageManager()).addActivityIfNotPresent(camera);
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(camera, takesPhotos);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// A plain file named push, in the place where the photo directory must go, makes the
		// camera choice start nothing.
		File push = new File(Environment.getExternalStorageDirectory(), "push");
		push.createNewFile();
		choose(received::add, 1);
		assertNull(shadowOf(page).getNextStartedActivityForResult());
		push.delete();
		// Each camera run uses request code 4000 and an EXTRA_OUTPUT file inside push; after OK
		// the photo is scanned and kept, and after cancel no file is left.
		for (int result : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
			choose(received::add, 1);
			IntentForResult shot = shadowOf(page).getNextStartedActivityForResult();
			assertEquals(4000, shot.requestCode);
			File photo = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			assertEquals("push", photo.getParentFile().getName());
			// Sending the same result to a second page first must leave this page's pending
			// callback untouched.
			shadowOf(open(WebChildActivity.class, null)).receiveResult(shot.intent, result, null);
			shadowOf(page).receiveResult(shot.intent, result, null);
			// The host's media scanner answers no scan: a device hands the scanned photo to the page.
			assertEquals(result == Activity.RESULT_OK, ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
			assertEquals(result == Activity.RESULT_OK, photo.exists());
		}
		// The third answer the page passed on is an empty array.
		assertEquals(0, received.get(2).length);

		web.getWebChromeClient().onShowFileChooser(web, received::add, null);
		// Cancelling the chooser dialog still answers the callback with an empty array once the
		// looper runs.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, received.get(3).length);
	}
}
