/*
 * LinearLayout that stacks a hidden header label, the subclass's content view and a hidden footer
 * label, and turns an over-scroll drag at either end into a refresh request. onInterceptTouchEvent
 * takes over a gesture once it passes the touch slop while the content sits at a permitted end.
 * onTouchEvent then resizes the matching label with the drag and, on a release past the threshold,
 * enters the refreshing state and calls the listener. Touches are ignored until onRefreshComplete
 * clears that state, so the listener's owner must call it when loading ends.
 */
package com.jalnorix.boxsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉/上拉刷新的容器：在内容的开头或末尾继续拖动时显示提示，松开时超过阈值则通知监听器
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 提示文字的设置 */
	public class LoadingLayoutProxy {
		public void setPullLabel(CharSequence label) {
			pullLabel = label;
		}

		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
		}
	}

	/**
	 * Drag distance is divided by this, so the label grows at half the finger's speed.
	 */
	private static final float FRICTION = 2f;

	protected T refreshableView;
	private TextView headerLayout, footerLayout;
	private CharSequence pullLabel = "下拉刷新...", releaseLabel = "松开刷新...";
	private final CharSequence refreshingLabel = "加载中...";
	private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();
	private Mode mode = Mode.DISABLED;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private final int touchSlop;
	/**
	 * The release distance needed to refresh is 60 dp; at density 2 that is 120 px, which takes
	 * 240 px of finger travel after friction.
	 */
	private final int threshold;
	private float initialY;
	/** 当前拖动的方向，未拖动时为null */
	private Mode pulling;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerLayout = createLoadingLayout(context);
		footerLayout = createLoadingLayout(context);
		// This subclass hook runs inside this constructor, before the subclass's own fields are
		// initialised, so implementations must not rely on those fields.
		refreshableView = createRefreshableView(context, attrs);
		// The labels start GONE with zero height; only the middle child has weight, so it fills
		// the space.
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView createLoadingLayout(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已在开头 */
	protected abstract boolean isReadyForPullStart();

	/** 内容是否已在末尾 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		// Only one listener kind is kept; setting either one clears the other.
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** 加载结束，收起提示 */
	public void onRefreshComplete() {
		refreshing = false;
		pulling = null;
		headerLayout.setVisibility(GONE);
		footerLayout.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			initialY = event.getY();
			pulling = null;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && pulling == null) {
			startPullIfReady(event);
		}
		// Returning true once a pull starts takes the rest of the gesture from the content, which
		// then receives ACTION_CANCEL.
		return pulling != null;
	}

	/** 超过触摸阈值且内容已在相应的一端时开始拖动 */
	private void startPullIfReady(MotionEvent event) {
		float dy = event.getY() - initialY;
		// The sign of dy picks the end. With a 16 px slop, a 20 px downward move on a list already
		// at its top starts a pull from the start.
		if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
			pulling = Mode.PULL_FROM_START;
		} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			pulling = Mode.PULL_FROM_END;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			initialY = event.getY();
			pulling = null;
			// Claiming the down event keeps later moves coming here even when no child took the
			// touch.
			return true;
		}
		if (pulling == null && event.getAction() == MotionEvent.ACTION_MOVE) {
			startPullIfReady(event);
		}
		if (pulling == null) {
			return true;
		}
		// A 300 px drag gives 150, which is past a 120 px threshold and shows the release label.
		int distance = (int) (Math.abs(event.getY() - initialY) / FRICTION);
		TextView label = pulling == Mode.PULL_FROM_START ? headerLayout : footerLayout;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			label.setText(distance >= threshold ? releaseLabel : pullLabel);
			label.getLayoutParams().height = distance;
			label.setVisibility(VISIBLE);
			label.requestLayout();
			break;
		case MotionEvent.ACTION_UP:
			if (distance >= threshold) {
				refreshing = true;
				label.setText(refreshingLabel);
				// The label stays at threshold height with the loading text until
				// onRefreshComplete.
				label.getLayoutParams().height = threshold;
				label.requestLayout();
				// refreshing is set before the listener runs, so a listener that completes
				// synchronously and calls onRefreshComplete leaves a clean state.
				callRefreshListener(pulling);
			} else {
				onRefreshComplete();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			break;
		}
		return true;
	}

	private void callRefreshListener(Mode from) {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (from == Mode.PULL_FROM_START) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
