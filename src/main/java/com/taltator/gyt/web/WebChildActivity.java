/*
 * Hosts a pull-to-refresh WebView that loads the "url" intent extra and exposes this activity to
 * page script under the name "vhswebview". onCreate runs initViews, initPullRefresh,
 * initWebSettings and initWebView in that order, because each step reads fields the earlier ones
 * set: the WebView comes out of refreshLayout, and the chrome client takes progressBar, titleView
 * and title. A page's file-chooser request is parked in filePathCallback. It is answered from the
 * chooser dialog, from onActivityResult or from the media-scan callback, and then cleared. A
 * script payment goes through a sign request, then a background PayTask thread, then
 * PayResultHandler, which reports back to the page through window.backPay; a script phone call
 * goes through a popup and callPhone.
 */
package com.taltator.gyt.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.taltator.gyt.R;
import com.taltator.gyt.activity.AddNoteActivity;
import com.taltator.gyt.activity.EditNoticeActivity;
import com.taltator.gyt.activity.ReplyNoteActivity;
import com.taltator.gyt.app.App;
import com.taltator.gyt.app.AppConstants;
import com.taltator.gyt.base.BaseActivity;
import com.taltator.gyt.po.req.CommonReq;
import com.taltator.gyt.util.DateUtil;
import com.taltator.gyt.util.HttpUtil;
import com.taltator.gyt.util.NetworkUtil;
import com.taltator.gyt.util.SessionUtil;
import com.taltator.gyt.util.UndoBarController;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebChildActivity extends BaseActivity {
  private RelativeLayout failedBgLayout;
  private LinearLayout failedBannerLayout;
  private TextView titleView;
  private ProgressBar progressBar;
  private PullToRefreshWebView refreshLayout;
  private WebView webView;
  private String url;
  private String title;
  private LinearLayout closeButton;
  // Non-null while the call popup is on screen; jsCallTel checks it, so a second call request
  // while one popup is open is ignored.
  private PopupWindow callPopup;
  // Number with every hyphen removed, set by jsCallTel and dialled by callPhone.
  private String callNo;
  // Built together with the activity, so it is bound to the main thread's looper; results sent
  // from the background pay thread are handled there.
  private PayResultHandler payHandler = new PayResultHandler(this);
  // Absolute path of the file createImageFile made for the camera; read again when request 4000
  // returns.
  private String photoPath;
  // Pending WebView file-chooser callback; each branch that answers it then sets it to null, and
  // an empty array means nothing was chosen.
  private ValueCallback<Uri[]> filePathCallback;
  // Labels for the chooser dialog: index 0 opens the content picker, index 1 opens the camera.
  private String[] chooseItems = new String[] { "本地", "拍照" };

  // Stores the callback and shows the dialog; the answer reaches the page later, from whichever
  // path the user takes.
  private void showFileChooser(ValueCallback<Uri[]> filePathCallback) {
    this.filePathCallback = filePathCallback;
    new AlertDialog.Builder(this).setItems(chooseItems, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Matches the tapped row by its label, so which == 0 leads to the picker and which == 1
        // leads to takePhoto.
        if (chooseItems[which].equals(chooseItems[0])) {
          Intent openIntent = new Intent(Intent.ACTION_GET_CONTENT);
          openIntent.addCategory(Intent.CATEGORY_OPENABLE);
          openIntent.setType("image/*");
          Intent chooseIntent = new Intent(Intent.ACTION_CHOOSER);
          chooseIntent.putExtra(Intent.EXTRA_INTENT, openIntent);
          chooseIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
          // Request code 2 is the one onActivityResult treats as a picker result.
          startActivityForResult(chooseIntent, 2);
        } else if (chooseItems[which].equals(chooseItems[1])) {
          takePhoto();
        }
        dialog.dismiss();
      }
    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog with back or an outside tap still answers with an empty array, so
        // the page's chooser is released.
        WebChildActivity.this.filePathCallback.onReceiveValue(new Uri[0]);
        WebChildActivity.this.filePathCallback = null;
        dialog.dismiss();
      }
    }).show();
  }

  // Asks the media scanner to index the new photo; its completion callback hands the page the file
  // URI built from the file, not the content URI the scanner reports.
  private void scanFile(File file) {
    MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
      public void onScanCompleted(String path, Uri uri) {
        Uri result = Uri.fromFile(file);
        Log.i("chooseFile", path);
        Log.i("chooseFile", result.getPath());
        filePathCallback.onReceiveValue(new Uri[] { result });
        filePathCallback = null;
      }
    });
  }

  // Only message code 1 is acted on; it carries the raw result string produced by PayTask.pay.
  private class PayResultHandler extends Handler {
    private WeakReference<Context> contextRef;

    public PayResultHandler(Context context) {
      contextRef = new WeakReference<Context>(context);
    }

    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          PayResult payResult = new PayResult((String) msg.obj);
          String resultStatus = payResult.getResultStatus();

          // The status picks the text sent to the page: "9000" gives a fixed message, while "8000"
          // and any other status are prefixed with the status code.
          if (TextUtils.equals(resultStatus, "9000")) {
            callBackPay("支付成功");
          } else if (TextUtils.equals(resultStatus, "8000")) {
            callBackPay("8000:支付结果确认中");
          } else {
            callBackPay(resultStatus + ":支付失败");
          }
          break;
        default:
          break;
      }
    }
  }

  // Posts to the WebView's thread and puts data between single quotes in a javascript: URL; a
  // status of "123" becomes window.backPay('123:支付失败').
  private void callBackPay(final String data) {
    webView.post(new Runnable() {
      @Override
      public void run() {
        webView.loadUrl("javascript:window.backPay('" + data + "');");
      }
    });
  }

  // Public, not a script method; asks the loaded page to refresh itself through its own
  // refreshAppPage function, whereas a pull gesture reloads url.
  public void refreshPage() {
    webView.loadUrl("javascript:window.refreshAppPage();");
  }

  // Reads title and url from the intent extras; url stays null if the extra is absent. The close
  // button stays hidden until back() steps through the history.
  private void initViews() {
    failedBgLayout = findViewById(R.id.layout_page_failed_bg_banner_detail);
    failedBannerLayout = findViewById(R.id.layout_page_failed_banner_detail);
    titleView = findViewById(R.id.tv_title);
    progressBar = findViewById(R.id.webViewProgressPar);
    refreshLayout = findViewById(R.id.pull_refresh_webview);
    Intent intent = getIntent();
    if (intent != null) {
      title = intent.getStringExtra("title");
      if (title != null) {
        titleView.setText(title);
      }
      url = intent.getStringExtra("url");
    }
    closeButton = findViewById(R.id.closeBtn);
    closeButton.setVisibility(View.GONE);
  }

  // setPullEnable runs this again to restore the mode, the labels and the listener. The refresh
  // reloads the url field, which onPageStarted keeps pointing at the latest page, so a pull
  // reloads the page in view.
  private void initPullRefresh() {
    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    ILoadingLayout label = refreshLayout.getLoadingLayoutProxy(true, false);
    label.setLastUpdatedLabel(DateUtil.getCurrentTime());
    label.setReleaseLabel("释放更新");
    label.setRefreshingLabel("刷新数据中...");
    refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
      @Override
      public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        webView.loadUrl(url);
      }
    });
  }

  private void initWebSettings() {
    // The WebView is the one held inside the pull-to-refresh layout, so initViews must already
    // have found refreshLayout.
    webView = refreshLayout.getRefreshableView();
    WebSettings wSet = webView.getSettings();
    wSet.setJavaScriptEnabled(true); // 设置使用够执行JS脚本
    wSet.setJavaScriptCanOpenWindowsAutomatically(true); // 设置支持JS打开新窗口
    wSet.setAllowFileAccess(true);
    wSet.setLoadsImagesAutomatically(true);
    wSet.setSupportZoom(false);
    wSet.setBuiltInZoomControls(false);
    wSet.setUseWideViewPort(true);
    wSet.setLoadWithOverviewMode(true);
    wSet.setDefaultTextEncodingName("UTF-8");
    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    if (Build.VERSION.SDK_INT >= 21) {
      // On API 21 and later, an https page will not load http subresources.
      wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }
    // Every @JavascriptInterface method of this activity becomes callable from page script as
    // vhswebview.name(...).
    webView.addJavascriptInterface(this, "vhswebview");
    webView.requestFocus();
    if (Build.VERSION.SDK_INT >= 19) {
      // Remote WebView debugging follows the app's debuggable flag.
      WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
    // 界面统计
    StatService.bindJSInterface(this, webView);
  }

  // Hands the shared progress bar, title view and title to BaseWebChromeClient, so it must be
  // built after initViews has set them.
  private class BaseChromeClient extends BaseWebChromeClient {

    public BaseChromeClient() {
      super(WebChildActivity.this, progressBar, titleView, title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
      Log.i("chooseFile", "" + Thread.currentThread().getId());
      showFileChooser(filePathCallback);
      return true;
    }
  }

  private void initWebView() {
    webView.setWebChromeClient(new BaseChromeClient());
    // Extends BaseWebViewClient so that the pull spinner stops when a page finishes or fails.
    BaseWebViewClient webViewClient = new BaseWebViewClient(failedBgLayout, failedBannerLayout, progressBar, titleView) {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        refreshLayout.onRefreshComplete();
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Keeps url equal to the page now loading; the pull-refresh listener and refresh(View)
        // reload this value.
        WebChildActivity.this.url = url;
        // pages marked with "vhsrfs" turn pull-to-refresh off
        if (url != null && url.contains("vhsrfs")) {
          if (refreshLayout.getMode() != PullToRefreshBase.Mode.DISABLED) {
            refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
          }
        }
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        refreshLayout.onRefreshComplete();
      }
    };
    webView.setWebViewClient(webViewClient);

    webView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View view, int keyCode, KeyEvent event) {
        // The back key steps back through WebView history when it can; returning false otherwise
        // lets the activity handle back.
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
          webView.goBack();
          result = true;
        }
        return result;
      }
    });
    // Without a network nothing is loaded and the failure layers are shown; refresh(View) retries.
    if (NetworkUtil.isNetworkAvailable(this)) {
      webView.loadUrl(url);
    } else {
      failedBgLayout.setVisibility(View.VISIBLE);
      failedBannerLayout.setVisibility(View.VISIBLE);
      UndoBarController.show(this, AppConstants.NETWORK_ERROR_TIP, Toast.LENGTH_LONG);
    }
  }

  @Override
  @SuppressLint({ "JavascriptInterface" })
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.web_child_activity);
    initViews();
    initPullRefresh();
    initWebSettings();
    initWebView();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Loads a blank page and detaches both clients before destroy, so page callbacks stop reaching
    // this activity.
    if (webView != null) {
      webView.removeAllViews();
      webView.loadUrl("about:blank");
      webView.stopLoading();
      webView.setWebChromeClient(null);
      webView.setWebViewClient(null);
      webView.destroy();
      webView = null;
    }
    ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
    if (decorView != null) {
      decorView.removeAllViews();
    }
    // Stops the GPS that getLocation may have started.
    App.stopGps();
    if (payHandler != null) {
      // Drops any pay-result messages still queued for the destroyed activity.
      payHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (webView != null) {
      // pauseTimers pauses JavaScript timers for every WebView in the process, not only this one;
      // onResume resumes them.
      webView.pauseTimers();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (webView != null) {
      webView.resumeTimers();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.i("chooseFile", "" + requestCode);
    // Request 2 comes from the content picker; request 4000 comes from the camera in takePhoto.
    if (requestCode == 2) {
      if (filePathCallback != null) {
        // A cancelled picker or a missing data Intent still answers, with an empty array.
        Uri result = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
        if (result != null) {
          Log.i("chooseFile", result.getPath());
          filePathCallback.onReceiveValue(new Uri[] { result });
        } else {
          filePathCallback.onReceiveValue(new Uri[0]);
        }
        filePathCallback = null;
      }
    } else if (requestCode == 4000 && filePathCallback != null) {
      if (resultCode == Activity.RESULT_OK) {
        Log.i("chooseFile", "success");
        File imageFile = new File(photoPath);
        Uri result = Uri.fromFile(imageFile);
        // Triggers a scan both by broadcast and through scanFile; the callback is answered only
        // when scanFile's scan completes, so filePathCallback stays set until then.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
        scanFile(imageFile);
      } else {
        filePathCallback.onReceiveValue(new Uri[0]);
        filePathCallback = null;
        // On cancel, the empty file made in advance for the camera output is deleted.
        File imageFile = new File(photoPath);
        if (imageFile.exists()) {
          imageFile.delete();
        }
      }
    }
  }

  // If no camera app resolves or the output file cannot be created, the callback is answered empty
  // at once, so the page is not left waiting.
  private void takePhoto() {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
      Uri photoURI = null;
      try {
        photoURI = Uri.fromFile(createImageFile());
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      if (photoURI != null) {
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(takePictureIntent, 4000);
        return;
      }
    }
    filePathCallback.onReceiveValue(new Uri[0]);
    filePathCallback = null;
  }

  // The name prefix is the current time in milliseconds; createTempFile adds its own unique digits
  // before ".jpg" in the push folder under external storage, and photoPath records the result.
  private File createImageFile() throws IOException {
    String timeStamp = "" + System.currentTimeMillis();
    File storageDir = new File(Environment.getExternalStorageDirectory() + "/push/");
    if (!storageDir.exists()) {
      storageDir.mkdirs();
    }
    File image = File.createTempFile(timeStamp, ".jpg", storageDir);
    photoPath = image.getAbsolutePath();
    return image;
  }

  // Clearing the field lets jsCallTel open a new popup next time.
  private void dismissCallPopup() {
    if (callPopup != null) {
      callPopup.dismiss();
      callPopup = null;
    }
  }

  // Closes the popup and dials "tel:" plus callNo directly, then sends callNo to the server
  // through HttpUtil.
  private void callPhone() {
    dismissCallPopup();
    Uri telUri = Uri.parse("tel:" + callNo);
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_CALL);
    intent.setData(telUri);
    startActivity(intent);
    CommonReq common = new CommonReq();
    common.setCallNo(callNo);
    HttpUtil.request("https://api.example/oauth2/addPhoneCall.htm", common, this); // 记录电话日志
  }

  // Handles the two popup buttons, whose listeners jsCallTel sets to this activity.
  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.callBtn:
        callPhone();
        break;
      case R.id.cancelBtn:
        dismissCallPopup();
        break;
      default:
        break;
    }
  }

  @JavascriptInterface
  public void addClubbbsReply(String clubId, String bbsId) {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("clubId", clubId);
    params.put("bbsId", bbsId);
    openActivity(ReplyNoteActivity.class, params);
  }

  @JavascriptInterface
  public void editClubNotice(String clubId, String noticeId, String notice) {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("clubId", clubId);
    params.put("noticeId", noticeId);
    params.put("noticeContent", notice);
    openActivity(EditNoticeActivity.class, params);
  }

  @JavascriptInterface
  public void addClubNote(String clubId) {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("clubId", clubId);
    openActivity(AddNoteActivity.class, params);
  }

  // Script interface methods run on a WebView background thread, so view changes are wrapped in
  // runOnUiThread.
  @JavascriptInterface
  public void setPullDisable() {
    if (refreshLayout != null) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        }
      });
    }
  }

  // Running initPullRefresh again brings back PULL_FROM_START along with its labels and listener.
  @JavascriptInterface
  public void setPullEnable() {
    if (refreshLayout != null) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          initPullRefresh();
        }
      });
    }
  }

  @JavascriptInterface
  public void playVideo(String url) {
    Intent intent = new Intent();
    intent.setClass(this, WebVideoActivity.class);
    intent.putExtra("url", url);
    startActivity(intent);
  }

  @JavascriptInterface
  public void jsCallTel(final String phoneNo, final String callTitle, final String callContent) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (callPopup == null) {
          if (phoneNo != null) {
            callNo = phoneNo.replaceAll("-", "");
          }
          View contentView = getLayoutInflater().inflate(R.layout.popup_call_myself, null);
          callPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          callPopup.setOutsideTouchable(false);
          callPopup.showAtLocation(webView, Gravity.CENTER, 0, 0);
          TextView tel = contentView.findViewById(R.id.callTel);
          TextView callTitleTxt = contentView.findViewById(R.id.callTitle);
          TextView callContentTxt = contentView.findViewById(R.id.callContent);
          tel.setText(phoneNo);
          // A null or empty title or content hides its text view instead of leaving a blank line.
          if (callTitle != null && !callTitle.equals("")) {
            callTitleTxt.setText(callTitle);
          } else {
            callTitleTxt.setVisibility(View.GONE);
          }
          if (callContent != null && !callContent.equals("")) {
            callContentTxt.setText(callContent);
          } else {
            callContentTxt.setVisibility(View.GONE);
          }
          contentView.findViewById(R.id.callBtn).setOnClickListener(WebChildActivity.this);
          contentView.findViewById(R.id.cancelBtn).setOnClickListener(WebChildActivity.this);
        }
      }
    });
  }

  @JavascriptInterface
  public String getLocation() {
    App.startGps();
    return SessionUtil.getLatitude() + ";" + SessionUtil.getLongitude();
  }

  @JavascriptInterface
  public String getToken() {
    return SessionUtil.getToken();
  }

  @JavascriptInterface
  public void closeGps() {
    App.stopGps();
  }

  @JavascriptInterface
  public void closeWebView() {
    finish();
  }

  // Overload with a View parameter, the form a view click handler takes; the no-argument version
  // serves page script.
  public void closeWebView(View view) {
    finish();
  }

  @JavascriptInterface
  public void pay(String orderNo) {
    CommonReq common = new CommonReq();
    common.setPay(orderNo);
    HttpUtil.request("https://api.example/oauth2/getPaySign.htm", common, this);
  }

  // With result "200" and a signUrl, PayTask runs on its own thread and its result string reaches
  // payHandler as code 1; "200" without a signUrl does nothing. Any other code shows "code:info",
  // and JSON errors are only printed.
  public void getPaySignBack(JSONObject result) {
    try {
      String code = result.getString("result");
      if ("200".equals(code)) {
        if (result.has("signUrl")) {
          final String signInfo = result.getString("signUrl");
          Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
              PayTask alipay = new PayTask(WebChildActivity.this);
              String resultStr = alipay.pay(signInfo, true);
              Message msg = new Message();
              msg.what = 1;
              msg.obj = resultStr;
              if (payHandler != null) {
                payHandler.sendMessage(msg);
              }
            }
          };
          Thread payThread = new Thread(payRunnable);
          payThread.start();
        }
      } else {
        Toast.makeText(this, code + ":" + result.getString("info"), Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void addPhoneCallBack(JSONObject result) {
    try {
      String code = result.getString("result");
      // Only a code other than "200" is shown, as "code:info".
      if (!"200".equals(code)) {
        Toast.makeText(this, code + ":" + result.getString("info"), Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void refresh(View view) {
    // Hides the failure layers and reloads the current url when a network is available; otherwise
    // it only shows the error tip.
    if (NetworkUtil.isNetworkAvailable(this)) {
      failedBgLayout.setVisibility(View.GONE);
      failedBannerLayout.setVisibility(View.GONE);
      webView.loadUrl(url);
    } else {
      UndoBarController.show(this, AppConstants.NETWORK_ERROR_TIP, Toast.LENGTH_LONG);
    }
  }

  // Steps back through history and reveals the close button so the user can leave in one tap; at
  // the start of the history the activity finishes.
  public void back(View view) {
    if (webView.canGoBack()) {
      webView.goBack();
      closeButton.setVisibility(View.VISIBLE);
    } else {
      finish();
    }
  }
}
