/*
 * Robolectric tests that drive the floating icon and window from MainActivity's start. They reach
 * the manager's popup windows by reflection and check the home pages built from the API's tag
 * config. Each test starts an API server with its data first, except the last, which begins with
 * nothing listening so the refresh offer appears. Waits run the main looper in 50 ms steps because
 * network results reach the main thread through AsyncTask.
 */
package com.agaming.a2481;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorix.boxsdk.manager.MagicBoxManager;
import com.jalnorix.boxsdk.ui.UIGameRes;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.utils.SharedPreferencesUtils;

import org.junit.Test;


/** The floating icon, the floating window and its home page, from the start. */
public class FloatTest extends BoxTestCase {

	private boolean imageIs(ImageView view, String drawable) {
		// Compares constant states, so two Drawable objects loaded from the same resource count as
		// the same image.
		return view.getDrawable().getConstantState()
				.equals(activity.getDrawable(CommonUtils.getResIdWithDrawable(activity, drawable)).getConstantState());
	}

	private void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** An event sent as Android sends it: through the focused window's ViewRootImpl. */
	private void deliver(InputEvent event) {
		// Gives the popup's root window focus so key events are routed to it; idle then runs
		// whatever the dispatch posted.
		ViewRootImpl root = pop("mainPop").getContentView().getViewRootImpl();
		root.windowFocusChanged(true);
		root.dispatchInputEvent(event);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void iconDragsWithinTheScreenSnapsToTheNearerSideFadesAndOpensTheWindow() throws Exception {
		startApi(SAMPLE);
		start();
		ImageView icon = (ImageView) pop("iconPop").getContentView();
		int iconSize = CommonUtils.Dp2Px(activity, 45);
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		touch(icon, MotionEvent.ACTION_DOWN, 500, 500);
		assertTrue(imageIs(icon, "mbox_floating_icon"));
		// Moving far below the screen, to y 5000, checks that the icon is clamped. The saved top
		// must be the screen height minus the 45 dp icon, and a saved x of 0 shows it snapped to
		// the left side.
		touch(icon, MotionEvent.ACTION_MOVE, 250, 5000);
		touch(icon, MotionEvent.ACTION_UP, 250, 5000);
		SharedPreferencesUtils settings = SharedPreferencesUtils.getInstance(activity);
		waitUntil(() -> settings.getConfig("mScreenX", -1) == 0);
		assertEquals(height - iconSize, settings.getConfig("mScreenY", -1));
		assertNull("a drag is no tap", pop("mainPop"));
		// The translucent image appears only after a delay, so the looper must keep running.
		waitUntil(() -> imageIs(icon, "mbox_floating_icon_alpha"));
		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		touch(icon, MotionEvent.ACTION_UP, 10, 10);
		waitUntil(() -> showing("mainPop"));
		assertFalse(showing("iconPop"));
	}

	@Test
	public void windowShowsTheTitlesSettingsOpensAboutBackReturnsAndCloseBringsTheIcon() throws Exception {
		startApi(SAMPLE);
		View window = openWindow();
		TextView title = view(window, "float_title");
		// The title is set asynchronously, so the test waits for the expected text.
		waitUntil(() -> "游戏盒子".equals(title.getText().toString()));
		LinearLayout page = view(window, "float_mainframe");
		View home = page.getChildAt(0);
		View setting = view(window, "float_setting");
		View back = view(window, "float_back");
		assertEquals(View.GONE, back.getVisibility());
		setting.performClick();
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals(View.GONE, setting.getVisibility());
		assertTrue(page.getChildAt(0) != home);
		back.performClick();
		assertTrue(page.getChildAt(0) == home);
		MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -10, -10, 0);
		outside.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		deliver(outside);
		assertTrue("a touch outside leaves it open", showing("mainPop"));
		setting.performClick();
		// A full back press on a sub page steps back to home without closing the window.
		deliver(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		deliver(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(showing("mainPop"));
		assertTrue(page.getChildAt(0) == home);
		// On the home page, a back down event alone closes the window and brings the icon back.
		deliver(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil(() -> showing("iconPop"));
		assertFalse(showing("mainPop"));
		pop("iconPop").getContentView().performClick();
		waitUntil(() -> showing("mainPop"));
		view(window, "float_close").performClick();
		waitUntil(() -> showing("iconPop"));
		assertFalse(showing("mainPop"));
	}

	@Test
	public void homeHasOneTabPerTagAndHidesTheStripForOne() throws Exception {
		startApi(SAMPLE);
		View window = openWindow();
		ViewPager pager = view(window, "view_pager");
		LinearLayout strip = view(window, "indicator");
		waitUntil(() -> pager.getAdapter() != null);
		// The sample config yields three pages with three matching tabs; the second tab is titled
		// 汉化.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, strip.getChildCount());
		assertEquals("汉化", ((TextView) strip.getChildAt(1)).getText().toString());
		assertEquals(View.VISIBLE, strip.getVisibility());
		// Tapping the third tab moves the pager, and the strip's listener marks that tab selected.
		strip.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(strip.getChildAt(2).isSelected());
	}

	@Test
	public void homeWithOneTagHidesTheStrip() throws Exception {
		startApiWithOnlyAGiftTag();
		View window = openWindow();
		ViewPager pager = view(window, "view_pager");
		waitUntil(() -> pager.getAdapter() != null);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(View.GONE, view(window, "indicator").getVisibility());
	}

	@Test
	public void homeWithNoResourceOrGiftTagShowsNoPages() throws Exception {
		// A tag of type bbs gives no page, so the adapter exists but is empty.
		startApiWithTags("[{\"name\":\"论坛\",\"type\":\"bbs\",\"url\":\"http://bbs.gamebox.example\"}]");
		View window = openWindow();
		ViewPager pager = view(window, "view_pager");
		waitUntil(() -> pager.getAdapter() != null);
		assertEquals(0, pager.getAdapter().getCount());
	}

	@Test
	public void aNewSessionAfterTheHostIsDestroyedStepsBackToAHomePage() throws Exception {
		startApi(SAMPLE);
		openWindow();
		// The manager singleton is not reset here, so the second start reuses it along with its
		// history.
		controller.pause().stop().destroy();
		start();
		pop("iconPop").getContentView().performClick();
		waitUntil(() -> showing("mainPop"));
		// Going back in the new window must land on the home page class, not on a page left over
		// from the first session.
		MagicBoxManager.getInstance().goBack();
		assertEquals(UIGameRes.class.getName(), MagicBoxManager.getInstance().HISTORY.peekFirst());
	}

	@Test
	public void homeOffersRefreshWhileTheApiIsOutOfReachAndLoadsTheTabsOnceItIsBack() throws Exception {
		// No server is listening yet, so the home request fails and the title shows 示例游戏.
		View window = openWindow();
		View refresh = view(window, "layout_btn");
		waitUntil(() -> refresh.getVisibility() == View.VISIBLE);
		assertEquals("示例游戏", ((TextView) view(window, "float_title")).getText().toString());
		// Starting the server on the same port lets the refresh button's retry succeed.
		startApi(SAMPLE);
		view(window, "btn_refresh").performClick();
		ViewPager pager = view(window, "view_pager");
		waitUntil(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, refresh.getVisibility());
	}
}
