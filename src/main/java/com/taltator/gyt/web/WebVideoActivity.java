/*
 * Plays web video in a plain WebView that loads the "url" intent extra. When the page asks for
 * full screen, onShowCustomView adds the page's view to the window's decor view and
 * toggleOrientation switches to landscape with the header hidden; onHideCustomView removes that
 * view and toggles back. onResume reapplies the full-screen or header state that matches the
 * requested orientation, and the back key closes the screen only in portrait.
 */
package com.taltator.gyt.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltator.gyt.R;
import com.taltator.gyt.base.BaseActivity;

public class WebVideoActivity extends BaseActivity {
  private RelativeLayout headLayout;
  private View headLine;
  private RelativeLayout failedBgLayout;
  private LinearLayout failedBannerLayout;
  private TextView titleView;
  private ProgressBar progressBar;
  private WebView webView;
  private String url;
  private String title;
  private LinearLayout closeButton;
  /**
   * The view handed over by onShowCustomView, kept so that onHideCustomView can remove it again.
   */
  private View customView;

  /**
   * Called once from onCreate after setContentView: finds the views, reads "title" and "url",
   * configures the WebView and starts loading.
   */
  @SuppressLint("SetJavaScriptEnabled")
  public void initViews() {
    headLayout = findViewById(R.id.webVideoHead);
    headLine = findViewById(R.id.headLine);
    failedBgLayout = findViewById(R.id.layout_page_failed_bg_banner_detail);
    failedBannerLayout = findViewById(R.id.layout_page_failed_banner_detail);
    titleView = findViewById(R.id.tv_title);
    progressBar = findViewById(R.id.webViewProgressPar);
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

    webView = findViewById(R.id.webView);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setUseWideViewPort(true);
    settings.setAllowFileAccess(true);
    settings.setSupportZoom(true);
    settings.setLoadWithOverviewMode(true);
    // Pages are always fetched from the network, never from the cache.
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    BaseWebViewClient webViewClient = new BaseWebViewClient(failedBgLayout, failedBannerLayout, progressBar, titleView);
    webView.setWebViewClient(webViewClient);
    WebChromeClient webChromeClient = new WebChromeClient() {
      public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is set GONE; below 100 it is shown again only if it is INVISIBLE, so a
        // bar that is GONE stays hidden.
        if (newProgress >= 100) {
          progressBar.setVisibility(View.GONE);
        } else {
          if (View.INVISIBLE == progressBar.getVisibility()) {
            progressBar.setVisibility(View.VISIBLE);
          }
          progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
      }

      public void onShowCustomView(View view, CustomViewCallback callback) {
        customView = view;
        ((ViewGroup) getWindow().getDecorView()).addView(view);
        // toggleOrientation flips whatever is requested now, so show and hide must alternate to
        // end in the right state.
        toggleOrientation();
      }

      @Override
      public void onHideCustomView() {
        ((ViewGroup) getWindow().getDecorView()).removeView(customView);
        toggleOrientation();
      }
    };
    webView.setWebChromeClient(webChromeClient);
    webView.loadUrl(url);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.web_video_activity);
    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    webView.removeAllViews();
    webView.loadUrl("about:blank");
    webView.stopLoading();
    webView.setWebChromeClient(null);
    webView.setWebViewClient(null);
    webView.destroy();
    webView = null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    webView.onResume();
    webView.resumeTimers();
    // Brings the window flags and header back in line with the requested orientation, for instance
    // on returning while the video is in landscape.
    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      headLayout.setVisibility(View.GONE);
      headLine.setVisibility(View.GONE);
    } else {
      WindowManager.LayoutParams attrs = getWindow().getAttributes();
      // Clears the full-screen bit by editing the window attributes, then lifts the no-limits
      // layout flag.
      attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().setAttributes(attrs);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      headLayout.setVisibility(View.VISIBLE);
      headLine.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    webView.onPause();
    webView.pauseTimers();
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // In landscape, back is consumed without closing; true is returned in both cases, so the
        // key never reaches the default handler.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
          finish();
        }
        return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  private void toggleOrientation() {
    // Any request other than landscape, including the unspecified default, switches to landscape.
    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      headLayout.setVisibility(View.GONE);
      headLine.setVisibility(View.GONE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      WindowManager.LayoutParams attrs = getWindow().getAttributes();
      attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().setAttributes(attrs);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      headLayout.setVisibility(View.VISIBLE);
      headLine.setVisibility(View.VISIBLE);
    }
  }

  public void closeWebView(View view) {
    finish();
  }

  public void back(View view) {
    finish();
  }
}
