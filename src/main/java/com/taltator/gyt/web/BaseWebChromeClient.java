/*
 * Passes WebView progress and title events to the progress bar and title view given to the
 * constructor.
 */
package com.taltator.gyt.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

// Shows the loading progress, and the page's own title when the screen was given none.
public class BaseWebChromeClient extends WebChromeClient {
  private ProgressBar progressBar;
  private TextView titleView;
  private String title;

  public BaseWebChromeClient(Activity activity, ProgressBar progressBar, TextView titleView, String title) {
    this.progressBar = progressBar;
    this.titleView = titleView;
    this.title = title;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
    // At 100 the bar is hidden, and any lower value shows it again; e.g. progress 40 shows the bar
    // at 40.
    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    progressBar.setProgress(newProgress);
  }

  @Override
  public void onReceivedTitle(WebView view, String pageTitle) {
    super.onReceivedTitle(view, pageTitle);
    // Only a null title lets each received page title replace the header text; a given title, even
    // an empty one, is kept.
    if (title == null) {
      titleView.setText(pageTitle);
    }
  }
}
