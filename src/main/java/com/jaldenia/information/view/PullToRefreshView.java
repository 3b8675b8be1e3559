/*
 * Moves the whole column by changing only the header's top margin. A margin of minus the header
 * height hides the header, 0 shows it, and a more negative value lifts the list to reveal the
 * footer. onInterceptTouchEvent takes over a move only when the list is at the matching end.
 * onTouchEvent then follows the drag and, on release, holds the header or footer open and calls
 * the listener, or snaps back.
 */
package com.jaldenia.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jaldenia.information.R;

/**
 * 下拉刷新、上拉加载更多。包住一个AdapterView，上方是隐藏的刷新头(refresh_header)，
 * 下方是加载尾(refresh_footer)：列表在顶部时下拉出刷新头，在底部时上拉出加载尾，松手后回调监听。
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	private View mHeaderView, mFooterView;
	private AdapterView<?> mAdapterView;
	/**
	 * Read from the inflated layout params, so both layouts need a fixed height; wrap_content
	 * would give a negative number here.
	 */
	private int mHeaderViewHeight, mFooterViewHeight;
	/**
	 * Raw Y of the last ACTION_DOWN; every delta is measured from it, not from the previous move.
	 */
	private int mLastMotionY;
	private int mPullState;
	private boolean mRefreshing;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mHeaderViewHeight = mHeaderView.getLayoutParams().height;
		mFooterViewHeight = mFooterView.getLayoutParams().height;
		// The header goes first so its margin shifts everything below it; the footer follows the
		// list, so it only comes into view when the column is lifted.
		addView(mHeaderView, 0);
		addView(mFooterView, indexOfChild(mAdapterView) + 1);
		setHeaderTopMargin(-mHeaderViewHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionY = y;
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			return isRefreshViewScroll(y - mLastMotionY);
		}
		return false;
	}

	private boolean isRefreshViewScroll(int deltaY) {
		// The 10 px threshold lets small jitters reach the list as ordinary taps or scrolls.
		if (mRefreshing || mAdapterView == null || Math.abs(deltaY) < 10) {
			return false;
		}
		int count = mAdapterView.getChildCount();
		// The list counts as at the top when it is empty, or when its first item is showing and
		// that item's top edge is not above the list. A pull is claimed only when a header
		// listener is set.
		if (deltaY > 0 && mOnHeaderRefreshListener != null && (count == 0
				|| mAdapterView.getFirstVisiblePosition() == 0 && mAdapterView.getChildAt(0).getTop() >= 0)) {
			mPullState = PULL_DOWN;
			return true;
		}
		// Mirror check for the bottom: the last item is showing and its bottom is not below the
		// list's height.
		if (deltaY < 0 && mOnFooterRefreshListener != null && (count == 0
				|| mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& mAdapterView.getChildAt(count - 1).getBottom() <= mAdapterView.getHeight())) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int deltaY = (int) e.getRawY() - mLastMotionY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mPullState == 0) {
				isRefreshViewScroll(deltaY);
			}
			if (mPullState == PULL_DOWN) {
				// The header follows the finger at half speed: with a 60 px header and a 150 px
				// drag, the margin becomes -60 + 75 = 15.
				setHeaderTopMargin(-mHeaderViewHeight + Math.max(deltaY, 0) / 2);
			} else if (mPullState == PULL_UP) {
				// With a 60 px header, a 50 px footer and a -240 px drag, the margin becomes -60 -
				// 120 = -180.
				setHeaderTopMargin(-mHeaderViewHeight + Math.min(deltaY, 0) / 2);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int top = ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
			// A downward pull refreshes once the margin reaches 0, which takes a drag of twice the
			// header height. An upward pull needs a margin at or below -(header + footer), so -180
			// <= -110 triggers it.
			if (mPullState == PULL_DOWN && top >= 0) {
				mRefreshing = true;
				setHeaderTopMargin(0);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mPullState == PULL_UP && top <= -(mHeaderViewHeight + mFooterViewHeight)) {
				mRefreshing = true;
				setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else {
				setHeaderTopMargin(-mHeaderViewHeight);
			}
			mPullState = 0;
			break;
		}
		return true;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * Until one of the complete methods runs, mRefreshing stays set and every new pull is refused.
	 * Both methods reset the same way, so either one ends either kind of refresh.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mRefreshing = false;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
