/*
 * Keeps the progress bar and the two failed views in step with a WebView's load events.
 */
package com.taltator.gyt.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

// Shows the progress while a page loads and the failed layouts when it can't be loaded.
public class BaseWebViewClient extends WebViewClient {
  private View failedBg;
  private View failedBanner;
  private ProgressBar progressBar;

  public BaseWebViewClient(View failedBg, View failedBanner, ProgressBar progressBar, TextView titleView) {
    this.failedBg = failedBg;
    this.failedBanner = failedBanner;
    this.progressBar = progressBar;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    // Each page start shows the bar again, including a start caused by a reload.
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    progressBar.setVisibility(View.GONE);
    // This class never hides the failed views again, even when a later page finishes loading.
    failedBg.setVisibility(View.VISIBLE);
    failedBanner.setVisibility(View.VISIBLE);
  }
}
