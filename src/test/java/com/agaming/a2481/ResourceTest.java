package com.agaming.a2481;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorix.boxsdk.entity.Replay;
import com.jalnorix.boxsdk.entity.SourceInfo;
import com.jalnorix.boxsdk.http.ConnectionCallback;
import com.jalnorix.boxsdk.http.connector.SourceDetailConnector;
import com.jalnorix.boxsdk.http.connector.SourceListConnector;
import com.jalnorix.boxsdk.ui.SourceCommonAdapter;
import com.jalnorix.boxsdk.ui.UIGameRes;
import com.jalnorix.boxsdk.utils.AppConstants;
import com.jalnorix.boxsdk.utils.CommonUtils;
import com.jalnorix.boxsdk.view.EmptyDataLayout;
import com.jalnorix.boxsdk.view.Loading;
import com.jalnorix.boxsdk.view.MyTabPage;
import com.jalnorix.boxsdk.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The resource list, a resource's detail, its comments and the resource actions, from the start. */
public class ResourceTest extends BoxTestCase {

	/**
	 * Runs after every test. The first test lowers the static page size to 3, and a static field
	 * can carry that into later tests.
	 */
	@After
	public void restorePageSize() {
		SourceListConnector.pl = 20;
	}

	/** Starts, waits for the config, taps the icon and runs just that tap. */
	private PullToRefreshListView openResourceList() throws Exception {
		startApi(SAMPLE);
		start();
		// The icon is tapped only once the config has arrived.
		waitUntil(() -> AppConstants.sdkResponse != null);
		pop("iconPop").getContentView().performClick();
		// Only one queued task is run, so later work stays pending; the first test relies on the
		// loading dialog still showing after this returns.
		shadowOf(Looper.getMainLooper()).runOneTask();
		ViewPager pager = view(pop("mainPop").getContentView(), "view_pager");
		// Pager page 0 is taken to be the resource tab, and ptrlv_common_new is its
		// pull-to-refresh list.
		return view(((UIGameRes.MyPagerAdapter) pager.getAdapter()).mListViews.get(0), "ptrlv_common_new");
	}

	@Test
	public void listShowsTheFirstPageThenTheCacheAndPullUpAppendsPages() throws Exception {
		SourceListConnector.pl = 3;
		PullToRefreshListView ptr = openResourceList();
		ListView list = ptr.getRefreshableView();
		// The latest dialog just after opening is expected to be the loading dialog shown for the
		// first page.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitUntil(() -> list.getCount() == 3);
		assertFalse(loading.isShowing());
		pull(ptr, -800);
		waitUntil(() -> list.getCount() == 5);
		pull(ptr, -800);
		waitUntil(() -> "没有更多资源".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, list.getCount());
		// With the network off, a pull-up must end at once. The footer, taken to be child 2, is
		// checked right away without any waiting.
		offline();
		pull(ptr, -800);
		assertEquals("an offline pull ends", View.GONE, ptr.getChildAt(2).getVisibility());

		// Tearing down the activity and resetting the SDK makes the second openResourceList a cold
		// start.
		controller.pause().stop().destroy();
		resetSdk();
		api.stop();
		// The count is read without waiting, so these three rows must come from the first page
		// that the earlier load cached.
		assertEquals("cached first page", 3, openResourceList().getRefreshableView().getCount());
	}

	@Test
	public void offlineWithNoCacheTheLoadingCloses() throws Exception {
		// Going offline before the first start leaves no cache and no network, so the loading
		// dialog must already be closed when openResourceList returns.
		offline();
		openResourceList();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aListAddressThatDoesNotFormatGivesNoList() throws Exception {
		start();
		// The query holds percent escapes, and the test requires SyncRefresh to return null for
		// this address rather than throw.
		assertNull(new SourceListConnector(activity, "http://box.gamebox.example/api2/Resource?tag=%E6%B1%89", "t").SyncRefresh());
	}

	@Test
	public void rowsHideTheDownloadAreaWhenAskedTo() throws Exception {
		start();
		// The adapter is built with false as its third argument, and the row it makes for an empty
		// SourceInfo must hide its download area.
		View row = new SourceCommonAdapter(activity, Collections.singletonList(new SourceInfo()), false).getView(0, null, null);
		assertEquals(View.GONE, ((View) view(row, "ll_download_operate")).getVisibility());
	}

	@Test
	public void loadingShownRightAfterADismissStaysUp() throws Exception {
		start();
		// This show, dismiss, show sequence checks that the dismiss cannot close the second
		// dialog. Idling the looper runs any pending work before the check.
		Loading.showLoading(activity);
		Loading.dismissLoading();
		Loading.showLoading(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private static MyTabPage.BasePager page(MyTabPage tabs) {
		// BasePager is an inner class of MyTabPage, so it is created through the tabs instance. It
		// holds a blank view and loads nothing, which is all MyTabPage needs to add a page.
		return tabs.new BasePager(tabs.getContext()) {
			@Override
			public View initView(LayoutInflater inflater) {
				return new View(context);
			}

			@Override
			public void initData() {
			}
		};
	}

	@Test
	public void tabPageTakesTitlesFromItsAttributesAndReportsATapOnce() throws Exception {
		start();
		MyTabPage tabs = new MyTabPage(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.mbox_page1, "评论").addAttribute(R.attr.mbox_page2, "详情").build());
		activity.setContentView(tabs);
		// Both pages are added with empty titles, so their titles come from the mbox_page1 and
		// mbox_page2 attributes.
		tabs.addTabPage("", page(tabs));
		tabs.addTabPage("", page(tabs));
		assertEquals("评论", ((TextView) view(tabs, "tv_viewpage_page1")).getText().toString());
		List<Integer> changes = new ArrayList<Integer>();
		tabs.setOnTabPageChangeListener((tabpage, index) -> changes.add(index));
		((View) view(tabs, "tv_viewpage_page2")).performClick();
		// One tap on the second title must report index 1, and report it only once.
		assertEquals(Collections.singletonList(1), changes);

		// With no names at all, a later empty title falls back to the attributes again.
		MyTabPage untitled = new MyTabPage(activity, Robolectric.buildAttributeSet().build());
		untitled.addTabPage("", page(untitled));
		// No title came from either source, yet the page is still added.
		assertEquals(1, untitled.getPagers().size());
	}

	@Test
	public void rowOpensTheDetailWithItsFieldsScreenshotsDescriptionAndInstallPrompt() throws Exception {
		ListView list = openResourceList().getRefreshableView();
		// The page size is not lowered here, so all five sample resources arrive in one page.
		waitUntil(() -> list.getCount() == 5);
		// Row 1 is the second resource, whose detail is checked field by field below.
		list.performItemClick(null, 1, 1);
		View page = currentPage();
		TextView name = view(page, "tv_name");
		waitUntil(() -> "中文汉化补丁".equals(name.getText().toString()));
		assertEquals("2000次下载 | 10MB", ((TextView) view(page, "tv_download_count")).getText().toString());
		assertEquals(" 汉 ", ((TextView) view(page, "tv_source_type")).getText().toString());
		assertEquals(" 版本：2.0", ((TextView) view(page, "tv_version")).getText().toString());
		assertEquals("12", ((TextView) view(page, "tv_like_count")).getText().toString());
		HorizontalScrollView gallery = view(page, "mhsv_horizontalScrollView");
		// The gallery's first child is the strip of screenshots, and this resource has two.
		assertEquals(2, ((LinearLayout) gallery.getChildAt(0)).getChildCount());
		WebView web = view(page, "webview");
		// The description goes into the WebView as HTML through loadDataWithBaseURL, so the
		// shadow's last such call holds it.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>中文汉化补丁的说明</p>"));
		// This resource's download button must raise the prompt to install the box app first.
		view(page, "tv_comment_download").performClick();
		assertEquals("请先安装超好玩魔盒，在魔盒中进行下载安装。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void commentsListNewestFirstPullUpForOlderAndStopAtFloorOne() throws Exception {
		startApi(SAMPLE);
		openWindow();
		// gotoDetails opens resource 1's detail directly, without going through the list.
		CommonUtils.gotoDetails(1);
		MyTabPage tabs = view(currentPage(), "tabpage");
		// The tab pages are added only after the detail loads, and page 0 is taken to be the
		// comments.
		waitUntil(() -> !tabs.getPagers().isEmpty());
		View comments = tabs.getPagers().get(0).getRootView();
		PullToRefreshListView ptr = view(comments, "ptrlv_comment_list");
		ListView list = ptr.getRefreshableView();
		waitUntil(() -> list.getCount() == 20);
		assertEquals(22, ((Replay) list.getItemAtPosition(0)).Floor);
		// On a phone-sized screen both have room: the description (measured, as Robolectric's WebView
		// takes no frame) and two whole comment rows.
		assertTrue(((View) view(currentPage(), "webview")).getMeasuredHeight() > 0);
		assertTrue(list.getChildCount() > 1 && list.getChildAt(1).getBottom() <= list.getHeight());
		pull(ptr, -800);
		// The pull-up asks for older replies. Only floors 2 and 1 remain, so the list reaches 22
		// and ends with floor 1.
		waitUntil(() -> list.getCount() == 22);
		assertEquals(1, ((Replay) list.getItemAtPosition(21)).Floor);
		pull(ptr, -800);
		// Nothing older is left, so the test expects the no-more-comments toast and an unchanged
		// count.
		waitUntil(() -> "没有更多评论".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(22, list.getCount());

		view(pop("mainPop").getContentView(), "float_back").performClick();
		// The test expects resource 3 to have no comments, so its comments tab shows the empty
		// layout and its no-comments tip.
		CommonUtils.gotoDetails(3);
		MyTabPage none = view(currentPage(), "tabpage");
		waitUntil(() -> !none.getPagers().isEmpty());
		EmptyDataLayout empty = view(none.getPagers().get(0).getRootView(), "empty_layout");
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("暂时无评论", ((TextView) view(empty, "tv_empty_tip")).getText().toString());
	}

	@Test
	public void actionsReachTheApiAndAnswerOnTheMainThread() throws Exception {
		startApi(SAMPLE);
		start();
		SourceDetailConnector connector = new SourceDetailConnector(activity);
		// Callbacks may run on any thread, so the list is synchronized. Each call is awaited
		// before the next, which keeps the answers in call order.
		List<String> answers = Collections.synchronizedList(new ArrayList<String>());
		// An answer delivered off the main thread is replaced by a marker, so the contains checks
		// below fail.
		ConnectionCallback<String> callback = result -> answers
				.add(Looper.myLooper() == Looper.getMainLooper() ? result : "off the main thread");
		connector.SourceVote(1, 1, callback);
		waitUntil(() -> answers.size() == 1);
		connector.postSourceComment(501, Collections.singletonMap("body", (Object) "好资源"), callback);
		waitUntil(() -> answers.size() == 2);
		connector.postSourceScore(501, 4, callback);
		waitUntil(() -> answers.size() == 3);
		assertTrue(answers.get(0), answers.get(0).contains("\"vote_good_count\":12"));
		assertTrue(answers.get(1), answers.get(1).contains("\"Floor\":23") && answers.get(1).contains("好资源"));
		assertTrue(answers.get(2), answers.get(2).contains("\"star\":4.0"));
	}
}
