/*
 * Reads the text between resultStatus={ and the next }; e.g. resultStatus={9000};memo={} gives
 * 9000, and without the key the value stays null.
 */
package com.taltator.gyt.web;

// The pay answer: resultStatus={..};memo={..};result={..}
public class PayResult {
  private String resultStatus;

  public PayResult(String raw) {
    String key = "resultStatus={";
    int start = raw.indexOf(key);
    if (start >= 0) {
      start += key.length();
      resultStatus = raw.substring(start, raw.indexOf('}', start));
    }
  }

  public String getResultStatus() {
    return resultStatus;
  }
}
