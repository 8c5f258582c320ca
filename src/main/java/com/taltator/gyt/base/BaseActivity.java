/*
 * Base for the app's screens. The shared click handler closes the screen on backBtn, so subclasses
 * call super.onClick first. showLoading creates one loading dialog on first use, and showLoading
 * and hideLoading reuse it after that.
 */
package com.taltator.gyt.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.taltator.gyt.R;

import java.io.Serializable;
import java.util.Map;

public class BaseActivity extends Activity implements View.OnClickListener {

	private ProgressDialog loading;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			finish();
		}
	}

	protected void showLoading() {
		if (loading == null) {
			loading = new ProgressDialog(this);
			loading.setMessage("加载中...");
		}
		loading.show();
	}

	protected void hideLoading() {
		// Before any showLoading there is no dialog to dismiss.
		if (loading != null) {
			loading.dismiss();
		}
	}

	protected void navigateTo(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void openActivity(Class<?> cls, Map<String, Object> params) {
		Intent intent = new Intent(this, cls);
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// Each value must be Serializable, or this cast throws.
			intent.putExtra(param.getKey(), (Serializable) param.getValue());
		}
		startActivity(intent);
	}
}
