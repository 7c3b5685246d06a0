/*
 * Shows comments in four tabs, each an AllCommentFragment built with a number from 0 to 3.
 * onCreate puts the all-comments fragment in the container, then initView binds the tab labels and
 * underlines and creates the other three fragments without adding them. A tab tap hides the
 * current fragment, shows the chosen one or adds it the first time, and then recolors the tabs.
 * currentFragment records which fragment is visible.
 */
package com.meltalix.meltalix.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltalix.meltalix.R;
import com.meltalix.meltalix.fragment.AllCommentFragment;

/**
 * 评论管理主界面
 */
public class CommentActivity extends BaseActivity {
	// 评价分类标签
	TextView tv_all, tv_good, tv_middle, tv_bad;
	// 标签下的横线
	private ImageView iv_all, iv_good, iv_middle, iv_bad;

	/**
	 * Assigned in initView; switchFragment depends on it being set.
	 */
	FragmentManager fm;
	FragmentTransaction transaction;
	private Fragment currentFragment = null;
	private Fragment allCommentFragment = null; // 全部评论
	private Fragment goodCommentFragment = null; // 好评
	private Fragment middleCommentFragment = null; // 中评
	private Fragment badCommentFragment = null; // 差评

	private final int RED = 0xFFE95351;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called here rather than in loadViewLayout because BaseActivity runs its hooks inside
		// super.onCreate, before this point. initView below needs this layout in place for its
		// lookups.
		setContentView(R.layout.comment);
		setTitle("评价管理");
		// The all-comments fragment is made current. On a restore, replace drops the tab fragments
		// that the fragment manager re-created, so the tabs start again from the all tab.
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.comment_fragment,
						allCommentFragment = new AllCommentFragment(0))
				.commit();

		currentFragment = allCommentFragment;
		initView();
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_all:
			switchFragment(currentFragment, allCommentFragment);
			changeColor(1);
			break;
		case R.id.tv_good:
			switchFragment(currentFragment, goodCommentFragment);
			changeColor(2);
			break;
		case R.id.tv_middle:
			switchFragment(currentFragment, middleCommentFragment);
			changeColor(3);
			break;
		case R.id.tv_bad:
			switchFragment(currentFragment, badCommentFragment);
			changeColor(4);
			break;

		}
	}

	/**
	 * 设置选中标签的颜色
	 * 
	 * @param tab
	 *            1-4 代表4个标签
	 */
	private void changeColor(int tab) {
		// Every tab is reset to black with its underline hidden, then only the chosen tab is
		// highlighted; a number outside 1-4 leaves all four plain.
		tv_all.setTextColor(Color.BLACK);
		tv_good.setTextColor(Color.BLACK);
		tv_middle.setTextColor(Color.BLACK);
		tv_bad.setTextColor(Color.BLACK);

		iv_all.setVisibility(View.GONE);
		iv_good.setVisibility(View.GONE);
		iv_middle.setVisibility(View.GONE);
		iv_bad.setVisibility(View.GONE);
		switch (tab) {
		case 1:
			tv_all.setTextColor(Color.RED);
			iv_all.setVisibility(View.VISIBLE);
			break;
		case 2:
			tv_good.setTextColor(Color.RED);
			iv_good.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_middle.setTextColor(Color.RED);
			iv_middle.setVisibility(View.VISIBLE);
			break;
		case 4:
			tv_bad.setTextColor(Color.RED);
			iv_bad.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 切换Fragment方法
	 * 
	 * @param from
	 * @param to
	 */
	public void switchFragment(Fragment from, Fragment to) {
		// 如果from或者to为null 或者from和to相等，则不切换
		if (from == null || to == null || from == to)
			return;

		// Fragments are added once and afterwards only hidden or shown, so each keeps its views
		// and state across switches. For example, going from all to good adds good and hides all;
		// going back to all hides good and shows all.
		transaction = fm.beginTransaction();
		// 判断to是否已经添加，如果没有再添加一次
		if (!to.isAdded()) {
			transaction.hide(from)
					.add(R.id.comment_fragment, to)
					.commit();
		} else {
			transaction.hide(from)
					.show(to).commit();
		}
		currentFragment = to;
	}

	private void initView() {
		// 4个标签
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_all.setTextColor(Color.RED);
		tv_all.setOnClickListener(this);
		tv_good = (TextView) findViewById(R.id.tv_good);
		tv_good.setOnClickListener(this);
		tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setOnClickListener(this);
		tv_bad = (TextView) findViewById(R.id.tv_bad);
		tv_bad.setOnClickListener(this);
		// 4个标签下面的横线
		iv_all = (ImageView) findViewById(R.id.iv_alll);
		iv_all.setVisibility(View.VISIBLE);
		iv_good = (ImageView) findViewById(R.id.iv_good);
		iv_middle = (ImageView) findViewById(R.id.iv_middle);
		iv_bad = (ImageView) findViewById(R.id.iv_bad);

		fm = getFragmentManager();
		transaction = fm.beginTransaction();

		// These fragments differ only by the number passed in, and each is added to the container
		// the first time its tab is chosen.
		goodCommentFragment = new AllCommentFragment(1);
		middleCommentFragment = new AllCommentFragment(2);
		badCommentFragment = new AllCommentFragment(3);
	}

	@Override
	protected void loadViewLayout() {
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void loadData() {

	}
}
