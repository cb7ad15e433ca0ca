package com.agaming.a2481;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorix.boxsdk.http.connector.LiBaoListConnector2;
import com.jalnorix.boxsdk.manager.MagicBoxManager;
import com.jalnorix.boxsdk.ui.UIGameRes;
import com.jalnorix.boxsdk.ui.UILiBaoInfo;
import com.jalnorix.boxsdk.utils.AssetsUtils;
import com.jalnorix.boxsdk.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The gift list, a gift's detail, the install prompt and the player-package watcher, from the start. */
public class GiftTest extends BoxTestCase {

	/**
	 * Runs after every test. The first test lowers the static page size to 2, and a static field
	 * can carry that into later tests in the same JVM.
	 */
	@After
	public void restorePageSize() {
		LiBaoListConnector2.pl = 20;
	}

	/** Opens the window and the gift tab, the last one. */
	private PullToRefreshListView openGiftList() {
		View window = openWindow();
		ViewPager pager = view(window, "view_pager");
		// The pager's adapter can still be null just after the window opens, so the tabs are
		// touched only once it exists.
		waitUntil(() -> pager.getAdapter() != null);
		LinearLayout strip = view(window, "indicator");
		// The indicator's last child is taken to be the gift tab, and clicking it selects that
		// page.
		strip.getChildAt(strip.getChildCount() - 1).performClick();
		// The same index is used into mListViews, so this assumes the indicator has one child per
		// pager page.
		return view(((UIGameRes.MyPagerAdapter) pager.getAdapter()).mListViews.get(strip.getChildCount() - 1),
				"libao_listview");
	}

	@Test
	public void giftListShowsPageZeroPullUpAppendsAndPullDownRefreshes() throws Exception {
		// With 2 per page, the three gifts this tag yields split into page zero with two rows and
		// the next page with one, and a third request comes back empty.
		LiBaoListConnector2.pl = 2;
		startApi(SAMPLE);
		PullToRefreshListView ptr = openGiftList();
		ListView list = ptr.getRefreshableView();
		waitUntil(() -> list.getCount() == 2);
		// A negative distance pulls up, which loads the next page and appends its single gift.
		pull(ptr, -800);
		waitUntil(() -> list.getCount() == 3);
		// With every gift loaded, the next pull-up gets an empty page, and the SDK answers with
		// its no-more-data toast.
		pull(ptr, -800);
		waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// A positive distance pulls down, which reloads page zero and replaces the three rows with
		// the first two.
		pull(ptr, 800);
		waitUntil(() -> list.getCount() == 2);
		// With the API stopped, the next refresh cannot get an answer.
		api.stop();
		pull(ptr, 800);
		// The test treats child 0 as the refresh header, and its going GONE marks the failed
		// refresh as finished.
		waitUntil(() -> ptr.getChildAt(0).getVisibility() == View.GONE);
		assertEquals("a failed refresh keeps the list", 2, list.getCount());
	}

	@Test
	public void emptyGiftListSaysSo() throws Exception {
		// The test expects the gift request here to return no items, so the tab should show its
		// empty layout with the no-gifts tip.
		startApiWithOnlyAGiftTag();
		// The empty layout is looked up from the root view rather than inside the list.
		View empty = view(openGiftList().getRootView(), "empty_layout");
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("暂无礼包", ((TextView) view(empty, "tv_empty_tip")).getText().toString());
	}

	@Test
	public void rowOpensTheGiftDetailAndAnUnknownIdToastsTheFailure() throws Exception {
		startApi(SAMPLE);
		ListView list = openGiftList().getRefreshableView();
		// All three gifts must be in the list before a click, and position 0 is the gift that the
		// assertions below name.
		waitUntil(() -> list.getCount() == 3);
		// With a null view, performItemClick still calls the list's item click listener, which
		// opens that gift's detail page.
		list.performItemClick(null, 0, 0);
		View page = currentPage();
		TextView name = view(page, "text_libaoinfo_name");
		// The name is polled because it arrives after the detail request; the test assumes the
		// other fields are filled in the same step.
		waitUntil(() -> "示例游戏新手礼包".equals(name.getText().toString()));
		assertEquals("新手礼包：进入游戏后在礼包中心兑换。", ((TextView) view(page, "text_libaoinfo_info")).getText().toString());
		assertEquals("剩24%", ((TextView) view(page, "ProgressBarNum_libaoinfo")).getText().toString());
		assertEquals("领取资格：0积分", ((TextView) view(page, "text_libaoinfo_jifen")).getText().toString());

		// Leaving the detail page first means changeUI below opens a fresh UILiBaoInfo instead of
		// finding one already shown.
		MagicBoxManager.getInstance().goBack();
		Bundle unknown = new Bundle();
		unknown.putInt("libaoId", 999);
		MagicBoxManager.getInstance().changeUI(UILiBaoInfo.class, unknown, true);
		waitUntil(() -> "获取礼包详情失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void installPromptCopiesTheAssetAndOpensTheInstallerOrOffersTheWebsite() throws Exception {
		startApi(SAMPLE);
		ListView list = openGiftList().getRefreshableView();
		waitUntil(() -> list.getCount() == 3);
		// Row 1, the second gift, is one whose detail shows the footer button, and the button
		// appears only once the detail has loaded.
		list.performItemClick(null, 1, 1);
		View foot = view(currentPage(), "btn_libao_foot");
		waitUntil(() -> foot.getVisibility() == View.VISIBLE);
		foot.performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先安装超好玩魔盒，在魔盒中领取该礼包。", shadowOf(prompt).getMessage().toString());
		// Idling the main looper runs whatever the positive button posted, so that the installer
		// start is recorded before it is read.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity hands back the earliest activity start that Robolectric recorded
		// and removes it from the queue.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("mbox.apk"));
		// Staged in the app's own storage and handed to the installer as content it may read.
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The staged copy must match the asset named mbox byte for byte.
		assertArrayEquals(activity.getAssets().open("mbox").readAllBytes(),
				activity.getContentResolver().openInputStream(install.getData()).readAllBytes());

		File staged = new File(activity.getCacheDir(), "gamebox_bbs/download/mbox.apk");
		// A directory now sits where the staged APK was, so the next copy has nowhere to write its
		// file.
		assertTrue(staged.delete() && staged.mkdir());
		// A failed copy must start no installer and must show a dialog that mentions the official
		// website instead.
		AssetsUtils.installAssetsApk(activity);
		assertNull("no installer for a copy that could not be written", shadowOf(activity).getNextStartedActivity());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("官网"));

		// An asset name that does not exist fails too, and its dialog carries the site's address.
		AssetsUtils.installAssetsApk(activity, "absent");
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(error).getMessage().toString().contains("http://box.gamebox.example"));
		// The positive button is expected to start an activity whose data is exactly that address.
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("http://box.gamebox.example"), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void playerPackageHidesTheIconAndItsRemovalBringsItBack() throws Exception {
		PackageInfo player = new PackageInfo();
		player.packageName = "com.jalnorix.player";
		// The package is registered before start, so the SDK sees the player as installed from the
		// outset and no icon popup should be created.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);
		startApi(SAMPLE);
		start();
		assertNull(pop("iconPop"));
		// The package is removed from the shadow package manager first, so any check the SDK makes
		// on the broadcast agrees with it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.jalnorix.player");
		Uri data = Uri.parse("package:com.jalnorix.player");
		// PACKAGE_REMOVED with a package: URI for the player should bring the icon popup back.
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, data));
		waitUntil(() -> showing("iconPop"));
		// Adding the package back should hide the icon again, and the main window should stay
		// closed the whole time.
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, data));
		waitUntil(() -> !showing("iconPop"));
		assertFalse(showing("mainPop"));
	}
}
