/*
 * Shows up to five text tabs over a ViewPager, with a slider view under the tabs that animates to
 * the chosen tab. Pages are BasePager objects in one list that the inner adapter reads directly,
 * and each page's initData runs once, the first time it is shown, guarded by its isLoadSuccess
 * flag. drowTab shows the titles, which come from styled attributes or the setters, and sizes the
 * slider from the first tab's measured width. A tab click or a swipe ends in onPageSelected, which
 * restyles the tabs, moves the slider by position times that width and notifies the listener.
 */
package com.jalnorix.boxsdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.utils.R;
import com.jalnorix.boxsdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyTabPage extends LinearLayout {
	private ViewPagerAdapter viewPagerAdapter;
	
	
	private RelativeLayout rl_viewpage_type;
	private LinearLayout ll_viewpage_type;
	private ViewPager viewpager;
	private View slide_background;
	
	/**
	 * Fixed at five because five tab TextViews are looked up; it bounds the title arrays, the
	 * pagers taken per setTabPageIntent call and the offscreen page limit.
	 */
	private final int pageSize = 5;
	/**
	 * Titles actually shown; in drowTab an empty or null slot ends the visible run of tabs.
	 */
	private String[] pageNames = new String[pageSize];
	/**
	 * Titles read from the styled attributes by index 0 to 4, so the attribute order gives the tab
	 * order.
	 */
	private String[] attrNames = new String[pageSize];
	
	private OnTabPageChangeListener tabPageChangeListener;
	
	/**
	 * Shared by reference with the adapter, so a page added here appears once notifyDataSetChanged
	 * runs.
	 */
	private List<BasePager> pagers = new ArrayList<BasePager>();
	
	private TextView tv_page1, tv_page2, tv_page3, tv_page4, tv_page5;
	/**
	 * Pixel offset the slider was last animated to, counted from its laid-out place at the first
	 * tab's left edge; the next animation starts here because fillAfter moves only the drawing,
	 * not the layout.
	 */
	private int currentX = 0;
	/** The last selected position, which the slider goes to once the width is measured. */
	private int selectPosition;
	/**
	 * Width of the first tab in pixels, 0 until the pre-draw listener in drowTab measures it;
	 * every tab is assumed to share this width when the slider offset is computed.
	 */
	private int baseWidth;
	/**
	 * Non-null only while setSelectStyle is polling for baseWidth.
	 */
	private Timer timer;

	public MyTabPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(
				context,
				CommonUtils.getResIdWithLayout(context, "mbox_my_tabpage"),
				this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.mbox_MyTabPage);
		// The names are kept, as drowTab falls back to them on every call and not only on the first.
		for (int i = 0; i < pageSize; i++)
			attrNames[i] = typedArray.getString(i);
		typedArray.recycle();
		// These steps must follow inflation and run in this order: initView fills the view fields
		// that the listeners, the adapter and drowTab then use.
		initView();
		setViewListener();
		initPageAdapter();
		drowTab();// 画标题
	}

	/**
	 * Returns the live list the adapter reads, not a copy.
	 */
	public List<BasePager> getPagers() {
		return pagers;
	}

	/**
	 * Appends at most the first five pagers of one call; updateTabPage then needs the list to hold
	 * at least one page, as it reads index 0.
	 */
	public void setTabPageIntent(BasePager... pager) {
		for(int i=0;i<pager.length;i++) {
			if(i<pageSize)
				pagers.add(pager[i]);
			else 
				break;
		}
		updateTabPage();
	}

	/**
	 * 显示隐藏顶部标题栏
	 * 
	 * @param visible
	 */
	public void topShowHidden(int visible) {
		// visible takes a View visibility constant such as View.GONE.
		rl_viewpage_type.setVisibility(visible);
	}

	
	/**
	 * Updates the text and stored name together; whether the tab is visible is recomputed only by
	 * drowTab, which runs from the constructor and addTabPage.
	 */
	public void setPage1Title(String title) {
		tv_page1.setText(title);
		pageNames[0]=title;
	}
	
	public void setPage2Title(String title) {
		tv_page2.setText(title);
		pageNames[1]=title;
	}
	
	public void setPage3Title(String title) {
		tv_page3.setText(title);
		pageNames[2]=title;
	}
	
	public void setPage4Title(String title) {
		tv_page4.setText(title);
		pageNames[3]=title;
	}
	
	public void setPage5Title(String title) {
		tv_page5.setText(title);
		pageNames[4]=title;
	}
	
	
	public interface OnTabPageChangeListener {
		public void tabPageChange(View tabpage,int index);
	}
	
	public void setOnTabPageChangeListener(OnTabPageChangeListener tabPageChangeListener) {
		this.tabPageChangeListener = tabPageChangeListener;
	}
	
	/**
	 * Marks the tab selected and jumps to the page without smooth scrolling; an index outside 0 to
	 * 4 marks no tab but is still passed to the pager.
	 */
	public void selectTabPage(int index) {
		switch(index) {
		case 0:
			tv_page1.setSelected(true);
			break;
		case 1:
			tv_page2.setSelected(true);
			break;
		case 2:
			tv_page3.setSelected(true);
			break;
		case 3:
			tv_page4.setSelected(true);
			break;
		case 4:
			tv_page5.setSelected(true);
			break;
		default:
			break;
		}
		viewpager.setCurrentItem(index, false);
	}
	
	/**
	 * Adds one page and uses title only if its slot has no name yet, so attribute titles copied in
	 * by the constructor win. Example: with two pages present the new one is index 2, and
	 * pageNames[2] is set only if it was empty.
	 */
	public void addTabPage(String title,BasePager pager) {
		setTabPageIntent(pager);
		if(StringUtils.isEmpty(pageNames[pagers.size()-1]))
			pageNames[pagers.size()-1]=title;
		drowTab();
	}
	
	public void setColor(int color) {
		rl_viewpage_type.setBackgroundColor(color);
	}
	
	/**
	 * 通知所有页面销毁
	 */
	@Deprecated
	public void destroyTabPage() {
		// Runs the same onDestroy loop that detaching from the window runs.
		for(int i=0;i<pagers.size();i++)
			pagers.get(i).onDestroy();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Each page's onDestroy runs here, and the poll timer is cancelled so it stops posting to
		// its handler after detach.
		for(int i=0;i<pagers.size();i++)
			pagers.get(i).onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void drowTab() {
		// Falls back to the attribute names only when the first slot is empty, and then replaces
		// all five slots together.
		if (pageNames[0] == null || pageNames[0].equals("")) {
			pageNames[0] = attrNames[0];
			pageNames[1] = attrNames[1];
			pageNames[2] = attrNames[2];
			pageNames[3] = attrNames[3];
			pageNames[4] = attrNames[4];
		}
		// All tabs are hidden first, then shown in order until the first empty name, so with names
		// A, B, empty, D only A and B show.
		tv_page1.setVisibility(View.GONE);
		tv_page2.setVisibility(View.GONE);
		tv_page3.setVisibility(View.GONE);
		tv_page4.setVisibility(View.GONE);
		tv_page5.setVisibility(View.GONE);
		for(int i=0;i<pageNames.length;i++) {
			if(StringUtils.isNotEmpty(pageNames[i])) {
				switch(i) {
				case 0:
					tv_page1.setText(pageNames[i]);
					tv_page1.setVisibility(View.VISIBLE);
					break;
				case 1:
					tv_page2.setText(pageNames[i]);
					tv_page2.setVisibility(View.VISIBLE);
					break;
				case 2:
					tv_page3.setText(pageNames[i]);
					tv_page3.setVisibility(View.VISIBLE);
					break;
				case 3:
					tv_page4.setText(pageNames[i]);
					tv_page4.setVisibility(View.VISIBLE);
					break;
				case 4:
					tv_page5.setText(pageNames[i]);
					tv_page5.setVisibility(View.VISIBLE);
					break;
				}
			}
			else {
				break;
			}
		}
		
		// This listener fires once, after the first tab is laid out, then sizes the slider to that
		// tab and places it at the tab's left edge; returning false skips this draw pass so the
		// next one uses the new layout params.
		tv_page1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				tv_page1.getViewTreeObserver().removeOnPreDrawListener(this);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slide_background
						.getLayoutParams();
				layoutParams.width = tv_page1.getWidth();
				layoutParams.leftMargin = tv_page1.getLeft();
				slide_background.setLayoutParams(layoutParams);
				baseWidth = tv_page1.getWidth();
				return false;
			}
		});
	}

	/**
	 * 更新table
	 */
	private void updateTabPage() {
		viewPagerAdapter.notifyDataSetChanged();
		// The first page is loaded and its tab marked here directly, not through onPageSelected;
		// the flag keeps later calls from loading it twice.
		if (pagers.get(0)!=null&&!pagers.get(0).isLoadSuccess) {
			tv_page1.setSelected(true);
			pagers.get(0).initData();
			pagers.get(0).isLoadSuccess = true;
		}
	}

	/**
	 * Each page's root view is its key object, so isViewFromObject is an identity check and the
	 * same views are added and removed rather than rebuilt.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		private List<BasePager> pagers;

		public ViewPagerAdapter(List<BasePager> pagers) {
			this.pagers = pagers;
		}

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pagers.get(position).getRootView());
			return pagers.get(position).getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pagers.get(position).getRootView());
		}
	}
	
	private void initPageAdapter() {
		viewPagerAdapter = new ViewPagerAdapter(pagers);
		viewpager.removeAllViews();
		viewpager.setAdapter(viewPagerAdapter);
		// With a limit of five, up to five pages on each side stay instantiated, so their views
		// are kept while swiping.
		viewpager.setOffscreenPageLimit(pageSize);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			

			@Override
			public void onPageSelected(int position) {
				unSelected();
				// Relies on the tab strip's children being the tabs in page order.
				ll_viewpage_type.getChildAt(position).setSelected(true);
				setSelectStyle(position);
				// A page is loaded only on its first selection; the flag is set before initData
				// runs.
				final BasePager pager = pagers.get(position);
				if(!pager.isLoadSuccess) {
					pager.isLoadSuccess = true;
					pager.initData();
				}
				
				if(tabPageChangeListener!=null)
					tabPageChangeListener.tabPageChange(MyTabPage.this, position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	private void setSelectStyle(final int position) {
		selectPosition = position;
		// 标签宽度未测量时,轮询等待测量完成后再执行滑块动画
		if (baseWidth == 0 && timer==null) {
			timer = new Timer();
			// Created on the calling thread, the UI thread in onPageSelected, so the timer's
			// background ticks run the animation back on that thread. Later calls during the wait
			// only update selectPosition, so the poll goes to the latest choice.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (baseWidth > 0 && timer!=null) {
						// Example: with baseWidth 120 and selectPosition 2 the slider moves from
						// currentX to 240 and the timer stops.
						startAnimation(currentX, selectPosition * baseWidth);
						currentX = selectPosition * baseWidth;
						timer.cancel();
						timer = null;
					}
				}
			};

			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
			// Polls every 50 ms with no initial delay.
			timer.schedule(task, 0, 50);

		} else if (baseWidth > 0) {
			// Example: moving from position 1 to 3 with baseWidth 100 animates the slider from 100
			// to 300.
			startAnimation(currentX, baseWidth * position);
			currentX = baseWidth * position;
		}
	}
	
	private void initView() {
		// Ids are resolved by name at run time through CommonUtils rather than through generated
		// constants.
		slide_background = findViewById(CommonUtils.getResIdWithId(getContext(), "slide_background"));
		viewpager = (ViewPager) findViewById(CommonUtils.getResIdWithId(getContext(), "viewpage_pager"));
		rl_viewpage_type = (RelativeLayout) findViewById(CommonUtils.getResIdWithId(getContext(), "rl_viewpage_type"));
		ll_viewpage_type = (LinearLayout) findViewById(CommonUtils.getResIdWithId(getContext(), "ll_viewpage_type"));
		
		tv_page1 = (TextView) findViewById(CommonUtils.getResIdWithId(getContext(), "tv_viewpage_page1"));
		tv_page2 = (TextView) findViewById(CommonUtils.getResIdWithId(getContext(), "tv_viewpage_page2"));
		tv_page3 = (TextView) findViewById(CommonUtils.getResIdWithId(getContext(), "tv_viewpage_page3"));
		tv_page4 = (TextView) findViewById(CommonUtils.getResIdWithId(getContext(), "tv_viewpage_page4"));
		tv_page5 = (TextView) findViewById(CommonUtils.getResIdWithId(getContext(), "tv_viewpage_page5"));

	}
	
	private void setViewListener() {
		
		tv_page1.setOnClickListener(clickListener);
		tv_page2.setOnClickListener(clickListener);
		tv_page3.setOnClickListener(clickListener);
		tv_page4.setOnClickListener(clickListener);
		tv_page5.setOnClickListener(clickListener);
	}
	
	/**
	 * Built as a field initializer, so it already exists when the constructor calls
	 * setViewListener.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// setCurrentItem also fires onPageSelected, which updates the selection, slider and
			// loading, and tells the change listener.
			if (v.getId() == CommonUtils.getResIdWithId(getContext(), "tv_viewpage_page1")
					&& viewpager.getCurrentItem() != 0) {
				viewpager.setCurrentItem(0, false);
			}
			if (v.getId() == CommonUtils.getResIdWithId(getContext(), "tv_viewpage_page2")
					&& viewpager.getCurrentItem() != 1) {
				viewpager.setCurrentItem(1, false);
			}
			if (v.getId() == CommonUtils.getResIdWithId(getContext(), "tv_viewpage_page3")
					&& viewpager.getCurrentItem() != 2) {
				viewpager.setCurrentItem(2, false);
			}
			if (v.getId() == CommonUtils.getResIdWithId(getContext(), "tv_viewpage_page4")
					&& viewpager.getCurrentItem() != 3) {
				viewpager.setCurrentItem(3, false);
			}
			if (v.getId() == CommonUtils.getResIdWithId(getContext(), "tv_viewpage_page5")
					&& viewpager.getCurrentItem() != 4) {
				viewpager.setCurrentItem(4, false);
			}
		}
	};
	
	private void unSelected() {
		tv_page1.setSelected(false);
		tv_page2.setSelected(false);
		tv_page3.setSelected(false);
		tv_page4.setSelected(false);
		tv_page5.setSelected(false);
	}
	
	/**
	 * Both deltas are offsets from the slider's laid-out place, which is why callers pass and then
	 * keep currentX.
	 */
	private void startAnimation(int fromXDelta, int toXDelta) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				fromXDelta, toXDelta, 0f, 0f);
		translateAnimation.setDuration(200);
		translateAnimation.setFillAfter(true);
		slide_background.startAnimation(translateAnimation);
	}
	
	/**
	 * 基类
	 * 
	 */
	public abstract class BasePager {
		/**
		 * Set once initData has been called, so the tab page loads each page only once.
		 */
		public boolean isLoadSuccess = false;
		public View view;
		public Context context;

		/**
		 * initView runs from here, before a subclass's field initializers and constructor body, so
		 * it must not rely on them; the view it returns is the root view the adapter adds to the
		 * pager.
		 */
		public BasePager(Context context) {
			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = this.initView(inflater);
		}

		public View getRootView() {
			return view;
		}

		/** 初始化View */
		public abstract View initView(LayoutInflater inflater);

		/** 初始化数据 */
		public abstract void initData();

		/** 销毁时回调 */
		public void onDestroy() {
		}

	}

}
