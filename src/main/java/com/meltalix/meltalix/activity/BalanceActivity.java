/*
 * Fills BaseActivity's content frame with its layout under a fixed title; the view, data and click
 * hooks are empty, so nothing is bound, fetched or handled.
 */
package com.meltalix.meltalix.activity;

import android.view.View;
import android.webkit.WebView;

import com.meltalix.meltalix.R;

public class BalanceActivity extends BaseActivity {
	WebView webView;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_balance);
		setTitle("我的结款");
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {

	}
}
