/*
 * Stacks a header view, the first child and a footer view vertically, all shifted by pullY, to
 * turn vertical drags into pull-down-to-refresh and pull-up-to-load. dispatchTouchEvent moves
 * pullY, updates the state and prompt text, and requests layout so onLayout applies the offset. A
 * release past the header or footer height pins the panel and calls the OnPullListener.
 * refreshFinish or loadmoreFinish then shows the result for one second and resets to INIT.
 */
package com.example.mylib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.example.mylib.R;

/**
 * 下拉刷新、上拉加载的布局：头部(refresh_head)、列表、底部(load_more)
 */
public class PullToRefreshLayout extends ViewGroup {
	/**
	 * Result code meaning success for refreshFinish and loadmoreFinish; any other value shows the
	 * failure text.
	 */
	public static final int SUCCEED = 0;

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;

	private int state = INIT;
	private OnPullListener mListener;
	private View refreshView, pullableView, loadmoreView;
	private TextView refreshStateTextView, loadStateTextView;
	// 下拉为正，上拉为负
	private float pullY = 0;
	private float lastY;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullListener(OnPullListener listener) {
		mListener = listener;
	}

	public View getPullableView() {
		return pullableView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first declared child becomes the pullable content; canPullDown and canPullUp cast it
		// to AbsListView, so it has to be one.
		pullableView = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		refreshView = inflater.inflate(R.layout.refresh_head, this, false);
		loadmoreView = inflater.inflate(R.layout.load_more, this, false);
		addView(refreshView);
		addView(loadmoreView);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		refreshStateTextView.setText(R.string.pull_to_refresh);
		loadStateTextView.setText(R.string.pullup_to_load);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = (int) pullY;
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// Header sits just above the content and footer just below it, so at pullY 0 both lie
		// outside the bounds; e.g. pullY 80 slides everything down 80 px and reveals the header's
		// bottom 80 px.
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
		pullableView.layout(0, offset, width, offset + height);
		loadmoreView.layout(0, offset + height, width, offset + height + loadmoreView.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING || state == LOADING) {
				break;
			}
			// Only half the finger movement is applied, and lastY is updated on every move so dy
			// is measured per event.
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			// An existing downward offset keeps being adjusted; a new one starts only when the
			// list is at its top and the finger moves down. Math.max stops a reverse drag at 0
			// rather than crossing into the pull-up range.
			if (pullY > 0 || (pullY == 0 && dy > 0 && canPullDown())) {
				pullY = Math.max(0, pullY + dy);
				// Passing the full header height arms the refresh; e.g. a 60 px header with pullY
				// 61 gives RELEASE_TO_REFRESH.
				state = pullY > refreshView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT;
				refreshStateTextView.setText(state == RELEASE_TO_REFRESH ? R.string.release_to_refresh
						: R.string.pull_to_refresh);
			} else if (pullY < 0 || (dy < 0 && canPullUp())) {
				pullY = Math.min(0, pullY + dy);
				state = -pullY > loadmoreView.getMeasuredHeight() ? RELEASE_TO_LOAD : INIT;
				loadStateTextView.setText(state == RELEASE_TO_LOAD ? R.string.release_to_load
						: R.string.pullup_to_load);
			} else {
				break;
			}
			requestLayout();
			// Returning without calling super keeps this move from reaching the list, so it does
			// not scroll while pulling.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// An armed state pins the panel at exactly the header or footer height and notifies
			// the listener; an unarmed partial pull snaps back through hide.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				pullY = refreshView.getMeasuredHeight();
				refreshStateTextView.setText(R.string.refreshing);
				requestLayout();
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				state = LOADING;
				pullY = -loadmoreView.getMeasuredHeight();
				loadStateTextView.setText(R.string.loading);
				requestLayout();
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT && pullY != 0) {
				hide();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True for an empty list, or when the first item is shown and its top is not above the list's
	 * top edge, or its row is not laid out yet.
	 */
	private boolean canPullDown() {
		AbsListView list = (AbsListView) pullableView;
		return list.getCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && (list.getChildAt(0) == null || list.getChildAt(0).getTop() >= 0));
	}

	private boolean canPullUp() {
		AbsListView list = (AbsListView) pullableView;
		if (list.getCount() == 0) {
			return false;
		}
		// Child views are indexed from the first visible position, so this picks the view of the
		// last visible item.
		View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
		return list.getLastVisiblePosition() == list.getCount() - 1 && last != null
				&& last.getBottom() <= list.getMeasuredHeight();
	}

	/**
	 * 刷新结束：0 显示成功，其他显示失败，然后收起头部
	 */
	public void refreshFinish(int refreshResult) {
		if (state == REFRESHING) {
			showResultThenHide(refreshStateTextView, refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
		}
	}

	public void loadmoreFinish(int refreshResult) {
		if (state == LOADING) {
			showResultThenHide(loadStateTextView, refreshResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
		}
	}

	private void showResultThenHide(TextView stateTextView, int resultText) {
		stateTextView.setText(resultText);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				hide();
			}
		}, 1000);
	}

	private void hide() {
		state = INIT;
		pullY = 0;
		refreshStateTextView.setText(R.string.pull_to_refresh);
		loadStateTextView.setText(R.string.pullup_to_load);
		requestLayout();
	}

	public interface OnPullListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
