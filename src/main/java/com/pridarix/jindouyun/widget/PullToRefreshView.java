/*
 * A vertical LinearLayout that puts a text indicator above and below its adapter view and turns
 * vertical drags into refresh requests. Interception decides whether a drag starts a pull.
 * onTouchEvent then updates the indicator text, and on release it either starts a refresh or hides
 * the indicators. mRefreshState blocks new pulls until the caller ends the refresh with
 * onHeaderRefreshComplete or onFooterRefreshComplete. onRreshViewing starts a header refresh from
 * code.
 */
package com.pridarix.jindouyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器，包住一个 ListView。
 * 列表在顶部时下拉调用 OnHeaderRefreshListener，在底部时上拉调用 OnFooterRefreshListener；
 * 刷新期间显示提示，onHeaderRefreshComplete()/onFooterRefreshComplete() 结束；下拉刷新期间触摸不交给列表。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Pull directions, used both for the gesture in progress (mPullState) and for the refresh that
	 * is running (mRefreshState).
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private TextView mHeaderView;
	private TextView mFooterView;
	private AdapterView<?> mAdapterView;

	/**
	 * Y of the last ACTION_DOWN; later deltas are measured from it, not from the previous move.
	 */
	private int mLastY;
	private int mPullState = PULL_NONE;
	/** 正在进行的刷新：PULL_NONE、PULL_DOWN（下拉刷新）或 PULL_UP（加载更多） */
	private int mRefreshState = PULL_NONE;
	/**
	 * Minimum movement before a drag counts as a pull, taken from the system configuration.
	 */
	private int mTouchSlop;
	/**
	 * 60dp in pixels; at density 2 a pull must travel 120px to trigger.
	 */
	private int mRefreshDistance;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = createIndicator();
		// The header is added in the constructor, before the inflated children, so index 0 keeps
		// it above them.
		addView(mHeaderView, 0);
	}

	private TextView createIndicator() {
		TextView indicator = new TextView(getContext());
		indicator.setGravity(Gravity.CENTER);
		indicator.setPadding(0, 20, 0, 20);
		indicator.setVisibility(View.GONE);
		return indicator;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				// If several adapter views are present, the last one found is used.
				mAdapterView = (AdapterView<?>) getChildAt(i);
				LayoutParams params = (LayoutParams) mAdapterView.getLayoutParams();
				// Height 0 with weight 1 lets the list fill whatever space the visible indicators
				// leave.
				params.height = 0;
				params.weight = 1;
			}
		}
		// Added after inflation so that it sits below every inflated child.
		mFooterView = createIndicator();
		addView(mFooterView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// 下拉刷新期间调用方已清空列表数据，触摸不交给列表
		if (mRefreshState == PULL_DOWN) {
			// Intercepted events then reach onTouchEvent, where startPull refuses to begin a new
			// pull while the refresh runs.
			return true;
		}
		int y = (int) e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, the rest of the gesture goes to onTouchEvent and the list
			// receives a cancel.
			return startPull(y - mLastY);
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getY();
		int deltaY = y - mLastY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			mPullState = PULL_NONE;
			// Claiming DOWN is needed to receive the rest of the gesture when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_DOWN) {
				// Only the label changes once the pull passes mRefreshDistance; no view is moved.
				mHeaderView.setText(deltaY >= mRefreshDistance ? "松开刷新" : "下拉刷新");
			} else if (mPullState == PULL_UP) {
				mFooterView.setText(-deltaY >= mRefreshDistance ? "松开加载" : "上拉加载更多");
			} else {
				// Lets a drag that no child claimed still begin a pull.
				startPull(deltaY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the distance starts a refresh: with 120px, a 130px downward pull
			// refreshes, while an 80px one just hides the indicators.
			if (mPullState == PULL_DOWN && deltaY >= mRefreshDistance) {
				headerRefreshing();
			} else if (mPullState == PULL_UP && -deltaY >= mRefreshDistance) {
				footerRefreshing();
			} else if (mPullState != PULL_NONE) {
				mHeaderView.setVisibility(View.GONE);
				mFooterView.setVisibility(View.GONE);
			}
			// Reset so that the next gesture starts with no pull.
			mPullState = PULL_NONE;
			return true;
		default:
			return super.onTouchEvent(e);
		}
	}

	/**
	 * 判断这次滑动是否开始下拉或上拉；刷新进行中时不再开始新的
	 */
	private boolean startPull(int deltaY) {
		// A drag shorter than the touch slop, or any drag while a refresh runs, is left to the
		// list.
		if (mRefreshState != PULL_NONE || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		// A downward drag needs a header listener and the list at its top; an upward drag needs a
		// footer listener and the list at its bottom.
		if (deltaY > 0 && mOnHeaderRefreshListener != null && isListTop()) {
			mPullState = PULL_DOWN;
			mHeaderView.setText("下拉刷新");
			mHeaderView.setVisibility(View.VISIBLE);
			return true;
		}
		if (deltaY < 0 && mOnFooterRefreshListener != null && isListBottom()) {
			mPullState = PULL_UP;
			mFooterView.setText("上拉加载更多");
			mFooterView.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	private boolean isListTop() {
		// A missing or empty list counts as both top and bottom, so pulls work before any data is
		// loaded.
		if (mAdapterView == null || mAdapterView.getChildCount() == 0) {
			return true;
		}
		// At the top only if the first item is visible and not scrolled up under the top padding.
		return mAdapterView.getFirstVisiblePosition() == 0
				&& mAdapterView.getChildAt(0).getTop() >= mAdapterView.getPaddingTop();
	}

	private boolean isListBottom() {
		if (mAdapterView == null || mAdapterView.getChildCount() == 0) {
			return true;
		}
		View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		// At the bottom only if the last adapter item is visible and its bottom lies within the
		// padded height.
		return mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
				&& lastChild.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom();
	}

	private void headerRefreshing() {
		// Set before the listener is called so that a completion made synchronously inside the
		// listener is not overwritten.
		mRefreshState = PULL_DOWN;
		mHeaderView.setText("正在刷新...");
		mHeaderView.setVisibility(View.VISIBLE);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mRefreshState = PULL_UP;
		mFooterView.setText("正在加载...");
		mFooterView.setVisibility(View.VISIBLE);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * 由代码开始一次下拉刷新（进入页面、删除后重新加载）
	 */
	public void onRreshViewing() {
		// Skips the gesture and the distance check, and starts the refresh even if one is already
		// running.
		headerRefreshing();
	}

	public void onHeaderRefreshComplete() {
		// Both completion methods reset the same mRefreshState, so either one ends whichever
		// refresh is running.
		mRefreshState = PULL_NONE;
		mHeaderView.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		mRefreshState = PULL_NONE;
		mFooterView.setVisibility(View.GONE);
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
