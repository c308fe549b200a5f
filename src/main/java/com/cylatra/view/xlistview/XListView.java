/*
 * Adds pull gestures to a ListView: a header row whose inner container's height follows a downward
 * drag at the top, and a footer whose content's bottom margin follows an upward drag at the end.
 * onTouchEvent turns each move into a height or margin change, and on release it either starts a
 * refresh or load or folds the view back. The flags mPullRefreshing and mPullLoading block a
 * second start until the matching stop call. Pull loading needs addFootView and
 * setPullLoadEnable(true) first. The list is its own scroll listener and passes the calls on.
 */
package com.cylatra.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldavex.R;

/**
 * 下拉刷新, 上拉加载更多的ListView. Pulling the header down past its height and releasing calls
 * onRefresh; with pull-load enabled, pulling the footer up past PULL_LOAD_MORE_DELTA or tapping
 * it calls onLoadMore. stopRefresh/stopLoadMore end the states.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * A drag is divided by this before it moves the header or footer, so a 90 px drag moves it 50
	 * px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * The footer margin in pixels that must be exceeded; one upward move of 100 px gives (int)(100
	 * / 1.8) = 55, which is past it.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * -1 means no gesture is being tracked; any action other than down or move sets it back.
	 */
	private float mLastY = -1;
	/**
	 * The user's scroll listener. The list listens itself and passes the calls on, so setting one
	 * does not call it at once.
	 */
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContainer;
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderHintTextView;
	private TextView mHeaderTimeView;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	/**
	 * Measured content height, 0 until the first ACTION_DOWN; a header opened taller than this
	 * refreshes on release.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHintView;
	private ProgressBar mFooterProgressBar;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * The move and release handling touches the footer only while this is true.
	 */
	private boolean mFooterAdded = false;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// super is needed because this class's own setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(this);
		mHeaderContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderViewContent = (RelativeLayout) mHeaderContainer.findViewById(R.id.xlistview_header_content);
		mHeaderHintTextView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		// The header starts folded: the container's height follows the pull. A list gives a row of
		// height 0 its wrapped height, so the height is set on the container inside the row.
		mHeaderView = new LinearLayout(context);
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);

		mFooterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Pull loading starts off, with the footer's content hidden.
		setPullLoadEnable(false);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not call super, so the list stays registered as its own listener and forwards each
		// call to l.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 上拉加载是否可用. Disabled, the footer's content is hidden and neither pull nor tap loads.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
		} else {
			// Enabling clears the loading flag, so a load still running no longer blocks the next
			// one.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * Adds the footer once; a second call while it is there does nothing.
	 */
	public void addFootView() {
		if (!mFooterAdded) {
			addFooterView(mFooterView);
			mFooterAdded = true;
		}
	}

	public void removeFootView() {
		if (mFooterAdded) {
			removeFooterView(mFooterView);
			mFooterAdded = false;
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		// Runs even when no refresh is in progress, so the header is reset and folded on every
		// call.
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		// The footer margin is left as it is, since a release already sets it to 0.
		setFooterState(STATE_NORMAL);
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	private void startLoadMore() {
		// A tap and a release can both arrive here; the guards let only one onLoadMore through
		// until stopLoadMore or setPullLoadEnable(true).
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void startRefresh() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		setHeaderHeight(mHeaderViewHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A move with no down before it starts from its own position, so its delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			if (mHeaderViewHeight == 0) {
				mHeaderViewHeight = measuredHeight(mHeaderViewContent);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move while the first row shows and either the header is open or
			// the finger goes down, so an upward move shrinks an open header: height 60 and a move
			// of -36 give 60 + (-20) = 40.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 下拉: the header opens by the pull divided by OFFSET_RATIO.
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mFooterAdded && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// The sign is flipped so that an upward finger grows the margin: a move of -18
				// adds 10.
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		default:
			// Every other action, up and cancel included, ends the gesture.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				// While a refresh runs, startRefresh returns at once and the header keeps its
				// dragged height.
				if (getHeaderHeight() > mHeaderViewHeight) {
					startRefresh();
				} else if (!mPullRefreshing) {
					setHeaderHeight(0);
				}
			}
			if (mFooterAdded && getFooterBottomMargin() > 0) {
				// Every release resets the margin to 0, whether or not it loaded.
				if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				setFooterBottomMargin(0);
			}
			break;
		}
		// The list's own handling always runs, so scrolling and taps still work.
		return super.onTouchEvent(ev);
	}

	/**
	 * Uses the laid-out height when there is one; otherwise it measures with no limit on either
	 * side.
	 */
	private int measuredHeight(View v) {
		if (v.getHeight() > 0) {
			return v.getHeight();
		}
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return v.getMeasuredHeight();
	}

	private void updateHeaderHeight(float delta) {
		// The cast truncates each step, so a 1 px move gives 0.55 and adds nothing.
		setHeaderHeight((int) delta + getHeaderHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		setSelection(0);
	}

	private int getHeaderHeight() {
		// Reads the height last set in the layout params, not the laid-out one, so it follows
		// setHeaderHeight at once.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		switch (state) {
		case STATE_NORMAL:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHintTextView.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_LOADING:
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			break;
		}
		mHeaderState = state;
	}

	private void updateFooterHeight(float delta) {
		int height = getFooterBottomMargin() + (int) delta;
		// The hint follows the margin only while loading is enabled and not running; the margin
		// itself is set either way.
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int height) {
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = height;
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(int state) {
		// No state is cached here, so each call resets both views before showing one.
		mFooterHintView.setVisibility(View.INVISIBLE);
		mFooterProgressBar.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mFooterProgressBar.setVisibility(View.VISIBLE);
		} else {
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}
}
