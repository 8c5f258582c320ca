package com.taltator.gyt.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

public class UndoBarController {
	// Shows the message across the bottom of the screen; duration is Toast.LENGTH_SHORT or LENGTH_LONG.
	public static void show(Activity activity, String message, int duration) {
		Toast bar = Toast.makeText(activity, message, duration);
		bar.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		bar.show();
	}
}
