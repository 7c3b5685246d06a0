/*
 * Frames each screen in a shared base layout with a title bar, return button, right menu text and
 * a content area. onCreate sets that base layout and binds its views, then calls the subclass
 * hooks loadViewLayout, findViewById and loadData in that order. setContentView(int) inflates the
 * subclass layout into the content area, and the overridden findViewById then searches only that
 * inflated layout. Two wait indicators are offered, an animated loading dialog and a reused
 * progress dialog, and onDestroy dismisses both.
 */
package com.meltalix.meltalix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mylib.GifView;
import com.meltalix.meltalix.R;

/**
 * 基础 Activity 类
 * 
 */
public abstract class BaseActivity extends Activity implements
		OnClickListener {

	ImageView btn_return;
	LinearLayout layout_content;
	TextView tv_menu;
	TextView tv_title, tv_total;
	RelativeLayout rl_titlebar, rl_total;

	ButtonClick buttonClick;
	private View inflatedLayout;
	ProgressDialog progressDialog;
	Dialog dialog;

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void loadData();

	@Override
	public abstract void onClick(View v);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the Activity version directly, because this class's own setContentView puts
		// layouts into layout_content, which is not bound yet.
		super.setContentView(R.layout.activity_base);
		initView();
	}

	/**
	 * The base views must be bound before the hooks run, since loadViewLayout calls setContentView
	 * and setTitle, which use layout_content and tv_title.
	 */
	private void initView() {
		btn_return = (ImageView) super.findViewById(R.id.btn_return);

		btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				BaseActivity.this.finish();
			}
		});
		tv_title = (TextView) super.findViewById(R.id.tv_title);
		tv_menu = (TextView) super.findViewById(R.id.tv_menu);

		buttonClick = new ButtonClick();
		tv_menu.setOnClickListener(buttonClick);

		layout_content = (LinearLayout) super.findViewById(R.id.frame_content);
		rl_titlebar = (RelativeLayout) super.findViewById(R.id.rl_titlebar);
		rl_total = (RelativeLayout) super.findViewById(R.id.rl_total);
		tv_total = (TextView) super.findViewById(R.id.tv_total);
		// The hooks run in this order, so a subclass's findViewById sees the layout that
		// loadViewLayout inflated, and loadData can use the views found there.
		loadViewLayout();
		findViewById();
		loadData();
	}

	public void showLoadingAnim(Context context) {
		// A new dialog is made on each call; an earlier one still showing is closed first, since
		// dismissLoadingAnim closes only the most recent one.
		dismissLoadingAnim();
		dialog = new Dialog(context, R.style.customDialog);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_window_loading, null);
		dialog.setContentView(contentView);

		GifView gif = (GifView) contentView.findViewById(R.id.gif1);
		gif.setMovieResource(R.raw.loading_image2);
		dialog.show();
	}

	public void dismissLoadingAnim() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Keeps the inflated view in inflatedLayout, which the overridden findViewById searches, so
	 * subclasses must call this before their own lookups.
	 */
	@Override
	public void setContentView(int layoutResID) {
		inflatedLayout = getLayoutInflater().inflate(layoutResID, null);
		setContentView(inflatedLayout);
	}

	@Override
	public void setContentView(View view) {
		// Clears the frame first, so a second setContentView replaces the earlier layout instead
		// of stacking under it.
		layout_content.removeAllViews();
		layout_content.addView(inflatedLayout);
	}

	/**
	 * Only hides the title bar; passing true leaves it as it is.
	 */
	public void setTitleBarVisible(boolean isVisible) {
		if (!isVisible) {
			rl_titlebar.setVisibility(View.GONE);
		}
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	/**
	 * Only shows the menu; passing false leaves it as it is, and setTotalRLVisible below behaves
	 * the same way.
	 */
	public void setRightMenuVisible(boolean isVisible) {
		if (isVisible) {
			tv_menu.setVisibility(View.VISIBLE);
		}
	}

	public void setTotalRLVisible(boolean isVisible) {
		if (isVisible) {
			rl_total.setVisibility(View.VISIBLE);
		}
	}

	protected void onRightButtonClick(View v) {

	}

	/**
	 * Searches only the subclass layout, which is why initView binds the base views through
	 * super.findViewById.
	 */
	@Override
	public View findViewById(int id) {
		return inflatedLayout.findViewById(id);
	}

	/**
	 * Routes taps on tv_menu to onRightButtonClick, which subclasses may override; taps on any
	 * other id are ignored.
	 */
	private class ButtonClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_menu:
				onRightButtonClick(v);
				break;
			default:
				break;
			}
		}
	}

	// 显示读取数据
	protected void showProgressDialog() {

		// One dialog is reused across calls; a finishing activity shows none.
		if (this.isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setTitle("正在读取数据");
		progressDialog.setMessage("请稍候……");
		progressDialog.show();

	}

	protected void closeProgressDialog() {

		// The dialog object is kept after dismissal, so showProgressDialog reuses it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	@Override
	protected void onDestroy() {
		// The dialogs are dismissed before super.onDestroy so they do not outlive the window.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		dismissLoadingAnim();
		super.onDestroy();

	}

}
