package com.taltator.gyt.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltator.gyt.R;

public class ViewUtil {
	// Hides the soft keyboard when the field loses focus.
	public static void initEditText(final Activity activity, EditText editText) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
	}

	// Shows the title when the screen is resumed and reports the page's start and end.
	public static void updateTitle(Activity activity, boolean resumed, int res) {
		String title = activity.getString(res);
		if (resumed) {
			((TextView) activity.findViewById(R.id.tv_title)).setText(title);
			StatService.onPageStart(activity, title);
		} else {
			StatService.onPageEnd(activity, title);
		}
	}
}
