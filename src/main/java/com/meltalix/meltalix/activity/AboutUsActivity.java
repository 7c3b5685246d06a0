/*
 * Fills BaseActivity's content frame with a fixed layout and title; the other hooks are empty, so
 * it loads nothing and ignores clicks.
 */
package com.meltalix.meltalix.activity;

import android.view.View;

import com.meltalix.meltalix.R;

/**
 * 关于界面
 */
public class AboutUsActivity extends BaseActivity {
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_about);
		setTitle("关于");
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
